package com.dalredor.adventcalendar17.entity;

import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.math.MathUtils;

/**
 * A flake that falls down the area and drifts a little to the side.
 */
public class Snowflake {

    private final int width;
    private final int height;

    private float x, y;
    private float speed;  // pixel per second downward
    private float drift;  // pixel per second sideways
    private float size;

    public Snowflake(int width, int height) {
        this.width = width;
        this.height = height;
        this.resetSnowflake(true);
    }

    /**
     * puts the flake back with a new speed
     * @param bRandomY true: anywhere in the area, false: just above its top
     */
    public void resetSnowflake(boolean bRandomY) {
        this.x = MathUtils.random(0f, this.width - 1);
        this.y = bRandomY ? MathUtils.random(0f, this.height) : -MathUtils.random(5f, 50f);
        this.speed = MathUtils.random(25f, 70f);
        this.drift = MathUtils.random(-10f, 10f);
        this.size = MathUtils.random(1.5f, 3.5f);
    }

    /**
     * @param microseconds the time that has past
     */
    public void think(int microseconds) {
        float seconds = microseconds / 1000000f;
        this.y += this.speed * seconds;
        this.x += this.drift * seconds;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * draws the flake, the renderer is already begun filled
     */
    public void render(MainPanel panel) {
        panel.getRenderer().setColor(1f, 1f, 1f, 1f);
        panel.getRenderer().rect(this.x, this.y, this.size, this.size);
    }
}
