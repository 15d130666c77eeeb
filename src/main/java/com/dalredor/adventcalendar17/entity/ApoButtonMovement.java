/*
 * A colour button with empty text plus a filled triangle pointing in its direction, which is LEFT
 * until setMovement changes it. The triangle is drawn after the background and outline so that it
 * sits on top.
 */
package com.dalredor.adventcalendar17.entity;

import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * A button that shows an arrow in its direction.
 */
public class ApoButtonMovement extends ApoButtonColor {

    public enum MOVEMENT {
        LEFT,
        RIGHT,
        UP
    }

    private MOVEMENT movement = MOVEMENT.LEFT;

    public ApoButtonMovement(float x, float y, float width, float height, String function, float[] background, float[] textColor) {
        super(x, y, width, height, function, "", background, textColor);
    }

    public void setMovement(MOVEMENT movement) {
        this.movement = movement;
    }

    @Override
    protected void renderButton(MainPanel panel, float x, float y) {
        super.renderButton(panel, x, y);
        float cx = x + this.getWidth() / 2;
        float cy = y + this.getHeight() / 2;
        // The arrow's half-size is a quarter of the smaller side; a 60 by 40 button gives r 10, so
        // the arrow is 20 pixels across.
        float r = Math.min(this.getWidth(), this.getHeight()) / 4;
        panel.getRenderer().begin(ShapeRenderer.ShapeType.Filled);
        // The arrow always uses alpha 1, and blending is not switched on here.
        panel.getRenderer().setColor(this.getTextColor()[0], this.getTextColor()[1], this.getTextColor()[2], 1.0f);
        if (this.movement == MOVEMENT.LEFT) {
            panel.getRenderer().triangle(cx - r, cy, cx + r, cy - r, cx + r, cy + r);
        } else if (this.movement == MOVEMENT.RIGHT) {
            panel.getRenderer().triangle(cx + r, cy, cx - r, cy - r, cx - r, cy + r);
        } else {
            // This branch covers UP; smaller y is higher on the y-down screen, so the tip at cy -
            // r points upward.
            panel.getRenderer().triangle(cx, cy - r, cx - r, cy + r, cx + r, cy + r);
        }
        panel.getRenderer().end();
    }
}
