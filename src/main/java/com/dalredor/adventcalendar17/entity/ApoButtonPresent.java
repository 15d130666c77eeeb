/*
 * Draws a calendar door as a present: a rounded box in the door's own colour, crossed by two white
 * ribbon bands, then a white outline and the door text in black on top. renderPresent is static so
 * that ApoButtonSolutionPresent can draw the same box for its present shape.
 */
package com.dalredor.adventcalendar17.entity;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * A door of the calendar: a present in its colour with a white ribbon and its number.
 */
public class ApoButtonPresent extends ApoButton {

    /**
     * RGB values read at indices 0 to 2; the alpha is always drawn as 1.
     */
    private final float[] color;

    public ApoButtonPresent(float x, float y, float width, float height, String function, String text, float[] color) {
        super(x, y, width, height, function, text);
        this.color = color;
    }

    @Override
    protected void renderButton(MainPanel panel, float x, float y) {
        // The order matters: the box comes first, then the outline and text over it; drawing the
        // text first would hide it under the fill.
        renderPresent(panel, x, y, this.getWidth(), this.getHeight(), this.color);
        this.renderOutline(panel, x, y, Constants.COLOR_WHITE);
        this.renderText(panel, x, y, Constants.COLOR_BLACK);
    }

    /**
     * a box in the colour with a ribbon across it
     */
    static void renderPresent(MainPanel panel, float x, float y, float width, float height, float[] color) {
        // The method begins and ends its own filled batch, so the renderer must not already be
        // drawing when it is called.
        panel.getRenderer().begin(ShapeRenderer.ShapeType.Filled);
        panel.getRenderer().setColor(color[0], color[1], color[2], 1.0f);
        panel.getRenderer().roundedRect(x, y, width, height, 5);
        panel.getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1.0f);
        // Each band is 16% of the side and starts at 42%, so it sits in the middle (0.42 + 0.16 +
        // 0.42 = 1); a box 100 wide gets a vertical band from x+42 to x+58.
        panel.getRenderer().rect(x + width * 0.42f, y, width * 0.16f, height);
        panel.getRenderer().rect(x, y + height * 0.42f, width, height * 0.16f);
        panel.getRenderer().end();
    }
}
