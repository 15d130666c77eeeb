package com.dalredor.adventcalendar17.entity;

/**
 * The button of the swap game: its border colour is also the colour of its text.
 */
public class ApoButtonSwap extends ApoButtonColor {

    public ApoButtonSwap(float x, float y, float width, float height, String function, String text, float[] border, float[] background) {
        super(x, y, width, height, function, text, background, border);
    }
}
