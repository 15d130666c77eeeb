/*
 * Stretches its image over the button's current width and height, then draws a black outline and
 * black text on top. It does not call renderBackground, so pressing does not darken it; hovering
 * still adds an outline ring.
 */
package com.dalredor.adventcalendar17.entity;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A button that shows an image over its whole size.
 */
public class ApoButtonImage extends ApoButton {

    private final TextureRegion image;

    public ApoButtonImage(float x, float y, float width, float height, String function, String text, TextureRegion image) {
        super(x, y, width, height, function, text);
        this.image = image;
    }

    @Override
    protected void renderButton(MainPanel panel, float x, float y) {
        panel.spriteBatch.begin();
        // The image is scaled to the current size, so setWidth or setHeight stretch it.
        panel.spriteBatch.draw(this.image, x, y, this.getWidth(), this.getHeight());
        panel.spriteBatch.end();
        this.renderOutline(panel, x, y, Constants.COLOR_BLACK);
        this.renderText(panel, x, y, Constants.COLOR_BLACK);
    }
}
