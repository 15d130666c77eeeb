package com.dalredor.adventcalendar17.game.drawLine;

import com.dalredor.adventcalendar17.game.MainPanel;

/**
 * A circle of a level: a pickup, which fades out once it is touched, or an obstacle. x and y are
 * the top left corner of its box and width is its radius.
 */
public class LevelEntity {

    private static final int FADE_TIME = 300;

    private final int x;
    private final int y;
    private final int width;
    private final float[] color;
    private final boolean bPickupObject;

    private boolean bVisible = true;
    private boolean bFadeOut = false;
    private int fadeTime = 0;

    public LevelEntity(final int x, final int y, final int width, final float[] color, final boolean bPickupObject) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.color = color;
        this.bPickupObject = bPickupObject;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getWidth() {
        return this.width;
    }

    public boolean isBVisible() {
        return this.bVisible;
    }

    public boolean isPickupObject() {
        return this.bPickupObject;
    }

    public boolean isFadeOut() {
        return this.bFadeOut;
    }

    public void setFadeOut(final boolean bFadeOut) {
        this.bFadeOut = bFadeOut;
    }

    /**
     * Advances the fade-out of a touched pickup; once it has run, the pickup is gone.
     */
    public void think(final int delta) {
        if (this.bPickupObject && this.bFadeOut && this.bVisible) {
            this.fadeTime += delta;
            if (this.fadeTime >= FADE_TIME) {
                this.bVisible = false;
            }
        }
    }

    /**
     * Draws the circle; the renderer is already begun filled.
     */
    public void render(final MainPanel mainPanel, final int offsetX, final int offsetY) {
        if (!this.bVisible) {
            return;
        }
        float alpha = 1 - this.fadeTime / (float) FADE_TIME;
        mainPanel.getRenderer().setColor(this.color[0], this.color[1], this.color[2], alpha);
        mainPanel.getRenderer().circle(this.x + this.width + offsetX, this.y + this.width + offsetY, this.width);
    }
}
