package com.dalredor.adventcalendar17.backend;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Holds the batch, the renderer and the y-down camera of the current screen size, and draws strings.
 */
public class GameScreen {

    /** the layout of the string drawn last */
    public static GlyphLayout glyphLayout = new GlyphLayout();

    public SpriteBatch spriteBatch;

    private final Renderer renderer;

    private final OrthographicCamera camera;

    public GameScreen() {
        this.spriteBatch = new SpriteBatch();
        this.renderer = new Renderer();
        this.camera = new OrthographicCamera();
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    /**
     * sets the size of the screen, (0,0) is the top left corner
     */
    public void resetSize(int width, int height) {
        this.camera.setToOrtho(true, width, height);
        this.camera.update();
        this.spriteBatch.setProjectionMatrix(this.camera.combined);
        this.renderer.setProjectionMatrix(this.camera.combined);
    }

    /**
     * draws the string with its top at y
     * @param bCenter true: x is the centre of the string, false: its left edge
     */
    public void drawString(String s, float x, float y, float[] color, BitmapFont font, boolean bCenter) {
        this.drawString(s, x, y, color, font, bCenter ? DrawString.MIDDLE : DrawString.BEGIN);
    }

    public void drawString(String s, float x, float y, float[] color, BitmapFont font, DrawString align) {
        font.setColor(color[0], color[1], color[2], color.length > 3 ? color[3] : 1.0f);
        glyphLayout.setText(font, s);
        if (align == DrawString.MIDDLE) {
            x -= glyphLayout.width / 2;
        } else if (align == DrawString.END) {
            x -= glyphLayout.width;
        }
        this.spriteBatch.begin();
        font.draw(this.spriteBatch, glyphLayout, x, y);
        this.spriteBatch.end();
    }

    public void dispose() {
        this.spriteBatch.dispose();
        this.renderer.dispose();
    }
}
