/*
 * An abstract clickable rectangle, found by its function string, whose press, hover and solved
 * state is driven by a screen's input calls. A click takes two calls: getPressed on the down event
 * marks the button only if the point is inside, and getReleased reports a click only if the
 * release is also inside, clearing the press either way. Subclasses draw in renderButton, using
 * the background, outline and text helpers here, which react to the pressed and hover flags.
 * render adds an offset and a solved mark on top.
 */
package com.dalredor.adventcalendar17.entity;

import com.dalredor.adventcalendar17.asset.AssetLoader;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * A button, known by its function string. x and y are its top left corner.
 */
public abstract class ApoButton {

    /**
     * These are captured once in the constructor; the setters below change only the current
     * values, which init brings back to these.
     */
    private final float startX, startY, startWidth, startHeight; // the place init() restores

    private float x, y, width, height;
    private final String function;
    private String text;

    private boolean bVisible = true;
    private boolean bPressed;
    private boolean bOver;
    private boolean bSolved;
    private boolean bOpaque = true;
    private int stroke = 1;
    private BitmapFont font;
    private TextureRegion solvedImage;

    public ApoButton(float x, float y, float width, float height, String function, String text) {
        this.startX = this.x = x;
        this.startY = this.y = y;
        this.startWidth = this.width = width;
        this.startHeight = this.height = height;
        this.function = function;
        this.text = text;
        // The font is read at construction, so AssetLoader.load must already have run; otherwise
        // the font is null and renderText fails.
        this.font = AssetLoader.font40;
    }

    /**
     * puts the button back to its first place and size and forgets press and hover
     */
    public void init() {
        this.x = this.startX;
        this.y = this.startY;
        this.width = this.startWidth;
        this.height = this.startHeight;
        this.bPressed = false;
        this.bOver = false;
    }

    private boolean isIn(int x, int y) {
        // The hit area is half-open: with x 10 and width 64, points 10 to 73 hit and 74 does not.
        // An invisible button is never hit.
        return this.bVisible && x >= this.x && x < this.x + this.width && y >= this.y && y < this.y + this.height;
    }

    public boolean getPressed(int x, int y) {
        // The flag is overwritten on each call, so a press outside the button also clears an
        // earlier press.
        this.bPressed = this.isIn(x, y);
        return this.bPressed;
    }

    /**
     * @return true if the button was pressed and is released inside while it is visible
     */
    public boolean getReleased(int x, int y) {
        boolean bReleased = this.bPressed && this.isIn(x, y);
        // The press is cleared even when the release lands outside, so dragging off the button and
        // letting go cancels the click.
        this.bPressed = false;
        return bReleased;
    }

    public boolean getMove(int x, int y) {
        // Hover only changes the look: renderOutline draws one extra outline ring while bOver is
        // set.
        this.bOver = this.isIn(x, y);
        return this.bOver;
    }

    public boolean isBPressed() {
        return bPressed;
    }

    /**
     * This lets a screen drop a press without it turning into a click.
     */
    public void releaseButton() {
        this.bPressed = false;
    }

    /**
     * dx and dy move only the drawing; isIn still tests the unshifted x and y, so a drawn offset
     * does not move the hit area.
     */
    public void render(MainPanel panel, int dx, int dy) {
        if (!this.bVisible) {
            return;
        }
        this.renderButton(panel, this.x + dx, this.y + dy);
        if (this.bSolved && this.solvedImage != null) {
            panel.spriteBatch.begin();
            // The solved mark sits 3 pixels in from the top-right corner; with width 64 and a
            // 32-wide image, it is drawn at x + 29.
            panel.spriteBatch.draw(this.solvedImage, this.x + dx + this.width - this.solvedImage.getRegionWidth() - 3, this.y + dy + 3);
            panel.spriteBatch.end();
        }
    }

    protected abstract void renderButton(MainPanel panel, float x, float y);

    /**
     * draws the rounded background and the outline in the stroke width
     */
    protected void renderBackground(MainPanel panel, float x, float y, float[] background, float[] border) {
        // The alpha is 1 for an opaque button or a three-entry colour; otherwise it comes from
        // background[3].
        float alpha = (this.bOpaque || background.length < 4) ? 1.0f : background[3];
        // A pressed button is darkened to 70 percent in each colour channel, so 1.0 becomes 0.7;
        // alpha is not darkened.
        float dark = this.bPressed ? 0.7f : 1.0f;
        // Blending is on only around the fill, so the outline drawn next is not blended.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        panel.getRenderer().begin(ShapeRenderer.ShapeType.Filled);
        panel.getRenderer().setColor(background[0] * dark, background[1] * dark, background[2] * dark, alpha);
        // Every button uses the same corner radius of 5.
        panel.getRenderer().roundedRect(x, y, this.width, this.height, 5);
        panel.getRenderer().end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
        this.renderOutline(panel, x, y, border);
    }

    protected void renderOutline(MainPanel panel, float x, float y, float[] border) {
        panel.getRenderer().begin(ShapeRenderer.ShapeType.Line);
        panel.getRenderer().setColor(border[0], border[1], border[2], 1.0f);
        // Rings step 1 pixel inward each time; with stroke 1 and hover on, two rings are drawn, at
        // inset 0 and inset 1.
        int lines = this.bOver ? this.stroke + 1 : this.stroke;
        for (int i = 0; i < lines; i++) {
            panel.getRenderer().roundedRectLine(x + i, y + i, this.width - 2 * i, this.height - 2 * i, 5);
        }
        panel.getRenderer().end();
    }

    /**
     * draws the text in the middle of the button
     */
    protected void renderText(MainPanel panel, float x, float y, float[] color) {
        if (this.text != null && this.text.length() > 0) {
            // The text's top is placed half a cap height above the centre, so capital letters sit
            // in the middle. Math.abs is used because a flipped font can report a negative cap
            // height. Null or empty text draws nothing.
            panel.drawString(this.text, x + this.width / 2, y + this.height / 2 - Math.abs(this.font.getCapHeight()) / 2, color, this.font, true);
        }
    }

    public String getFunction() {
        return function;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isBVisible() {
        return bVisible;
    }

    public void setBVisible(boolean bVisible) {
        this.bVisible = bVisible;
    }

    public void setSolved(boolean bSolved) {
        this.bSolved = bSolved;
    }

    public void setSolvedImage(TextureRegion solvedImage) {
        this.solvedImage = solvedImage;
    }

    public void setStroke(int stroke) {
        this.stroke = stroke;
    }

    public void setFont(BitmapFont font) {
        this.font = font;
    }

    public void setBOpaque(boolean bOpaque) {
        this.bOpaque = bOpaque;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
