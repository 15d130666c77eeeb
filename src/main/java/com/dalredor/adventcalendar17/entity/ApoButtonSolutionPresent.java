/*
 * A tree decoration button that shows one colour from a fixed list, drawn either as a filled ball
 * with a black rim or as the present box of ApoButtonPresent. addColor steps through the list in a
 * cycle, getCurColor and setCurColor let a caller read and restore the chosen index, and
 * setPresent picks the shape. The text is drawn last, in black, over either shape.
 */
package com.dalredor.adventcalendar17.entity;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * A christmas ball or a present of the tree, in one of the colours; each click takes the next one.
 */
public class ApoButtonSolutionPresent extends ApoButton {

    public enum PRESENT {
        BALL,
        PRESENT
    }

    /**
     * Must hold at least one colour: renderButton indexes it and addColor divides by its length.
     */
    private final float[][] colors;
    private int curColor = 0;
    private PRESENT present = PRESENT.BALL;

    public ApoButtonSolutionPresent(float x, float y, float width, float height, String function, String text, float[][] colors) {
        super(x, y, width, height, function, text);
        this.colors = colors;
    }

    public void addColor() {
        // Wraps around: with three colours, index 2 becomes (2 + 1) % 3 = 0.
        this.curColor = (this.curColor + 1) % this.colors.length;
    }

    public int getCurColor() {
        return curColor;
    }

    public void setCurColor(int curColor) {
        // The value must lie in 0 to colors.length - 1, because renderButton reads colors at this
        // index.
        this.curColor = curColor;
    }

    public void setPresent(PRESENT present) {
        this.present = present;
    }

    @Override
    protected void renderButton(MainPanel panel, float x, float y) {
        float[] color = this.colors[this.curColor];
        if (this.present == PRESENT.PRESENT) {
            ApoButtonPresent.renderPresent(panel, x, y, this.getWidth(), this.getHeight(), color);
            this.renderOutline(panel, x, y, Constants.COLOR_WHITE);
        } else {
            panel.getRenderer().begin(ShapeRenderer.ShapeType.Filled);
            panel.getRenderer().setColor(color[0], color[1], color[2], 1.0f);
            // The radius comes from the width alone, and the circle is centred in the button's
            // box.
            panel.getRenderer().circle(x + this.getWidth() / 2, y + this.getHeight() / 2, this.getWidth() / 2);
            panel.getRenderer().end();
            // A second pass in line mode draws a black rim over the filled ball; the filled batch
            // has to end first, because each begin needs its own end.
            panel.getRenderer().begin(ShapeRenderer.ShapeType.Line);
            panel.getRenderer().setColor(Constants.COLOR_BLACK[0], Constants.COLOR_BLACK[1], Constants.COLOR_BLACK[2], 1.0f);
            panel.getRenderer().circle(x + this.getWidth() / 2, y + this.getHeight() / 2, this.getWidth() / 2);
            panel.getRenderer().end();
        }
        this.renderText(panel, x, y, Constants.COLOR_BLACK);
    }
}
