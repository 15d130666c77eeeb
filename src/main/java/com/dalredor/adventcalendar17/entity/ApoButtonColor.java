/*
 * Draws a coloured, rounded background and then writes the text, using the text colour for both
 * the outline and the letters. Pressing darkens the background through the inherited helper, and
 * hovering thickens the outline.
 */
package com.dalredor.adventcalendar17.entity;

import com.dalredor.adventcalendar17.game.MainPanel;

/**
 * A button with a coloured background, an outline and a text in the text colour.
 */
public class ApoButtonColor extends ApoButton {

    private final float[] background;
    private final float[] textColor;

    public ApoButtonColor(float x, float y, float width, float height, String function, String text, float[] background, float[] textColor) {
        super(x, y, width, height, function, text);
        this.background = background;
        this.textColor = textColor;
    }

    @Override
    protected void renderButton(MainPanel panel, float x, float y) {
        // textColor is passed as the border colour, so the outline always matches the text.
        this.renderBackground(panel, x, y, this.background, this.textColor);
        this.renderText(panel, x, y, this.textColor);
    }

    public float[] getTextColor() {
        return textColor;
    }
}
