/*
 * One tile of the Swap board: a fixed color index and shape code plus animation state. changeX and
 * changeY are a pixel offset from the tile's resting place, and fadeAway is a countdown that sets
 * transparency. Each think call moves all three toward zero and sets three flags that describe
 * only that call. render then draws the shape at its cell plus the current offset, coloring it
 * from Swap.COLORS by color index. Callers that react to a finished slide or fade must read the
 * flags after think and before the next think.
 */
package com.dalredor.adventcalendar17.game.swap;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.backend.GameScreen;

public class SwapEntity {

    /**
     * Offset in pixels added to the cell position when drawing; a nonzero value means the tile is
     * still sliding toward rest.
     */
    private float changeX;
    private float changeY;
    private final int shape;
    private final int color;
    /**
     * Zero means the tile is not fading; a positive value counts down in think, and render uses
     * fadeAway / 255 as alpha, so 255 starts fully opaque.
     */
    private float fadeAway;

    /**
     * Inset in pixels: ellipses and rounded rectangles are drawn tileSize - 10 wide and shifted by
     * 5, leaving a 5-pixel margin on every side of the cell.
     */
    private final float CHANGE = 10;
    /**
     * Each think call takes 4.5 off every active offset and off fadeAway, so a fade from 255 ends
     * on the 57th call (255 / 4.5 is about 56.7).
     */
    private final float SPEED = 180.0f / 40.0f;
    private boolean isChanging;
    private boolean isReadyWithChanging;
    private boolean isReadyWithFading;

    public SwapEntity(int color, int shape) {
        this.color = color;
        this.shape = shape;

        this.changeX = 0;
        this.changeY = 0;
        this.fadeAway = 0;
    }

    /**
     * Kopie erstellen
     * @return Kopie
     */
    public SwapEntity getCopy() {
        // Color, shape, offsets and fade carry over, but the three flags do not; they start false
        // on the copy until its first think.
        SwapEntity new_shift = new SwapEntity(this.color, this.shape);
        new_shift.setChangeX(this.changeX);
        new_shift.setChangeY(this.changeY);
        new_shift.fadeAway = this.fadeAway;
        return new_shift;
    }

    public float getFadeAway() {
        return this.fadeAway;
    }

    public void setFadeAway(float fadeAway) {
        this.fadeAway = fadeAway;
    }

    /**
     * gibt TRUE zurück wenn sich das Objekt noch gerade bewegt
     * @return TRUE = änderung / FALSE = gerade keine änderung
     */
    public boolean isChanging() {
        return this.isChanging;
    }

    public void setChanging(boolean isChanging) {
        this.isChanging = isChanging;
    }

    public boolean isReadyWithChanging() {
        return this.isReadyWithChanging;
    }

    public void setReadyWithChanging(boolean isReadyWithChanging) {
        this.isReadyWithChanging = isReadyWithChanging;
    }

    public boolean isReadyWithFading() {
        return this.isReadyWithFading;
    }

    public int getColor() {
        return color;
    }

    public int getShape() {
        return shape;
    }

    public float getChangeX() {
        return this.changeX;
    }

    public void setChangeX(float changeX) {
        this.changeX = changeX;
    }

    public float getChangeY() {
        return this.changeY;
    }

    public void setChangeY(float changeY) {
        this.changeY = changeY;
    }

    public void think(float delta) {
        // All flags are cleared first, so the ready flags are true only on the single call in
        // which a value reaches zero.
        this.isChanging = false;
        this.isReadyWithFading = false;
        this.isReadyWithChanging = false;
        // change on x
        if (this.changeX < 0) {
            this.isChanging = true;
            this.changeX += this.SPEED;
            if (this.changeX >= 0) {
                this.isReadyWithChanging = true;
                this.changeX = 0;
            }
        } else if (this.changeX > 0) {
            this.isChanging = true;
            this.changeX -= this.SPEED;
            if (this.changeX <= 0) {
                this.isReadyWithChanging = true;
                this.changeX = 0;
            }
        }

        // change on y
        if (this.changeY < 0) {
            this.isChanging = true;
            this.changeY += this.SPEED;
            if (this.changeY >= 0) {
                this.isReadyWithChanging = true;
                this.changeY = 0;
            }
        } else if (this.changeY > 0) {
            this.isChanging = true;
            this.changeY -= this.SPEED;
            if (this.changeY <= 0) {
                this.isReadyWithChanging = true;
                this.changeY = 0;
            }
        }

        // fading
        if (this.fadeAway > 0) {
            this.isChanging = true;
            this.fadeAway -= this.SPEED;
            if (this.fadeAway <= 0) {
                this.isReadyWithFading = true;
                this.fadeAway = 0;
            }
        }
    }

    /**
     * Shape 0 draws nothing. Shapes 3 and 9 are ellipses; 1, 2 and 8 are rounded rectangles with
     * radius 5; and 4 to 7 are triangles. Shapes 8 and 9 also get corner squares, and 1 and 8 also
     * get white inner squares. Any other shape code sets the color and draws nothing.
     */
    public void render(GameScreen gameScreen, float x, float y, float tileSize) {
        if (this.shape == 0) {
            // nothing
        } else {
            // Alpha is 1 unless fading; for example, fadeAway 127.5 gives 0.5.
            float alpha = 1.0f;
            if (this.fadeAway > 0) {
                alpha = this.fadeAway / 255.0f;
            }
            // The color index picks a row of Swap.COLORS, so it must be within that table's
            // bounds; the first three entries of the row are passed with the computed alpha.
            gameScreen.getRenderer().setColor(Swap.COLORS[this.color][0], Swap.COLORS[this.color][1], Swap.COLORS[this.color][2], alpha);

            if (this.shape == 3) {
                // Example: with x 100, changeX 0 and tileSize 60, the ellipse gets position 105
                // and size 50.
                gameScreen.getRenderer().ellipse(x + (this.changeX) + (this.CHANGE / 2), y + (this.changeY) + (this.CHANGE / 2), tileSize - this.CHANGE, tileSize - this.CHANGE);
            }
            if (this.shape == 9) {
                gameScreen.getRenderer().ellipse(x + (this.changeX) + (this.CHANGE / 2), y + (this.changeY) + (this.CHANGE / 2), tileSize - this.CHANGE, tileSize - this.CHANGE);
                // renderFixed uses x and y without the offsets, so these corner marks stay in
                // place while the shape slides, and they take the shape's color because it is
                // still set.
                this.renderFixed(gameScreen, x, y, tileSize);
            }

            if (this.shape == 2) {
                gameScreen.getRenderer().roundedRect(x + (this.changeX) + (this.CHANGE / 2), y + (this.changeY) + (this.CHANGE / 2), tileSize - this.CHANGE, tileSize - this.CHANGE, 5);
            }
            if (this.shape == 8) {
                gameScreen.getRenderer().roundedRect(x + (this.changeX) + (this.CHANGE / 2), y + (this.changeY) + (this.CHANGE / 2), tileSize - this.CHANGE, tileSize - this.CHANGE, 5);
                this.renderFixed(gameScreen, x, y, tileSize);
                // This switches the renderer to white and leaves it white; the next render call
                // sets the color again before drawing.
                renderFixedIntern(gameScreen, x, y, tileSize);
            }
            if (this.shape == 1) {
                gameScreen.getRenderer().roundedRect(x + (this.changeX) + (this.CHANGE / 2), y + (this.changeY) + (this.CHANGE / 2), tileSize - this.CHANGE, tileSize - this.CHANGE, 5);
                this.renderFixed(gameScreen, x, y, tileSize);
                renderFixedIntern(gameScreen, x, y, tileSize);
            }
            if (this.shape == 4) {
                // The near edges of the triangles are inset by 5 and the far edges by 10. This
                // triangle has its tip at the middle of the cell's left side (x + 5) and its other
                // two corners on the line x + tileSize - 10.
                float[] vertices = new float[6];
                vertices[0] = x + (this.changeX) + (this.CHANGE / 2);
                vertices[1] = y + (tileSize / 2) + (this.changeY);
                vertices[2] = x + (tileSize) + (this.changeX) - this.CHANGE;
                vertices[3] = y + (this.changeY) + (this.CHANGE / 2);
                vertices[4] = x + (tileSize) + (this.changeX) - this.CHANGE;
                vertices[5] = y + (tileSize) + (this.changeY) - this.CHANGE;
                gameScreen.getRenderer().fillpolygon(vertices);
            }
            if (this.shape == 5) {
                // Mirror of shape 4: the tip is at the right (x + tileSize - 10) and the base is
                // at x + 5.
                float[] vertices = new float[6];
                vertices[0] = x + (tileSize) + (this.changeX) - this.CHANGE;
                vertices[1] = y + (tileSize / 2) + (this.changeY);
                vertices[2] = x + (this.changeX) + (this.CHANGE / 2);
                vertices[3] = y + (this.changeY) + (this.CHANGE / 2);
                vertices[4] = x + (this.changeX) + (this.CHANGE / 2);
                vertices[5] = y + (tileSize) + (this.changeY) - this.CHANGE;
                gameScreen.getRenderer().fillpolygon(vertices);
            }
            if (this.shape == 7) {
                // Two corners lie on y + 5 and the tip lies at the middle of y + tileSize - 10.
                float[] vertices = new float[6];
                vertices[0] = x + (tileSize) + (this.changeX) - this.CHANGE;
                vertices[1] = y + (this.changeY) + (this.CHANGE / 2);
                vertices[2] = x + (this.changeX) + (this.CHANGE / 2);
                vertices[3] = y + (this.changeY) + (this.CHANGE / 2);
                vertices[4] = x + (tileSize / 2) + (this.changeX);
                vertices[5] = y + (tileSize) + (this.changeY) - this.CHANGE;
                gameScreen.getRenderer().fillpolygon(vertices);
            }
            if (this.shape == 6) {
                // Mirror of shape 7: the base lies on y + tileSize - 10 and the tip lies at y + 5.
                float[] vertices = new float[6];
                vertices[0] = x + (tileSize) + (this.changeX) - this.CHANGE;
                vertices[1] = y + (tileSize) + (this.changeY) - this.CHANGE;
                vertices[2] = x + (this.changeX) + (this.CHANGE / 2);
                vertices[3] = y + (tileSize) + (this.changeY) - this.CHANGE;
                vertices[4] = x + (tileSize / 2) + (this.changeX);
                vertices[5] = y + (this.changeY) + (this.CHANGE / 2);
                gameScreen.getRenderer().fillpolygon(vertices);
            }

        }
    }

    /**
     * Draws four white 5x5 squares, each set in by 10 from a corner of the cell, ignoring the
     * slide offsets.
     */
    protected void renderFixedIntern(GameScreen gameScreen, float x, float y, float tileSize) {
        gameScreen.getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], Constants.COLOR_WHITE[3]);

        gameScreen.getRenderer().rect(x + (this.CHANGE), y + (this.CHANGE), 5, 5);
        gameScreen.getRenderer().rect(x + tileSize - (this.CHANGE) - 5, y + (this.CHANGE), 5, 5);

        gameScreen.getRenderer().rect(x + tileSize - (this.CHANGE) - 5, y + tileSize - (this.CHANGE) - 5, 5, 5);
        gameScreen.getRenderer().rect(x + (this.CHANGE), y + tileSize - (this.CHANGE) - 5, 5, 5);
    }

    /**
     * Draws four 5x5 squares flush in the cell corners in whatever color is currently set,
     * ignoring the slide offsets.
     */
    protected void renderFixed(GameScreen gameScreen, float x, float y, float tileSize) {
        gameScreen.getRenderer().rect(x, y, 5, 5);
        gameScreen.getRenderer().rect(x + tileSize - 5, y, 5, 5);

        gameScreen.getRenderer().rect(x + tileSize - 5, y + tileSize - 5, 5, 5);
        gameScreen.getRenderer().rect(x, y + tileSize - 5, 5, 5);
    }


}
