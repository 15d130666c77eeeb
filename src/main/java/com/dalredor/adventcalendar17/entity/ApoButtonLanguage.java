package com.dalredor.adventcalendar17.entity;

/**
 * A button whose text is a language code, "en" at first; changeText switches it.
 */
public class ApoButtonLanguage extends ApoButtonColor {

    public ApoButtonLanguage(float x, float y, float width, float height, String function, float[] background, float[] textColor) {
        super(x, y, width, height, function, "en", background, textColor);
    }

    public void changeText() {
        this.setText("en".equals(this.getText()) ? "de" : "en");
    }
}
