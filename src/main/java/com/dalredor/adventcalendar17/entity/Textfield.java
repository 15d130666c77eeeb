/*
 * A single-line input for an e-mail address. Key codes are mapped to lower-case letters, digits,
 * '@' and '.', which are inserted at a cursor index, and the delete and arrow keys edit the text
 * or move the cursor. The mouse methods only track hovering through isIn, which also makes a
 * hidden field ignore the pointer; selection is set from outside with setBSelect. think advances a
 * blink clock, and render uses it to show the cursor during the first half of each cycle.
 */
package com.dalredor.adventcalendar17.entity;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * A one line field for an e-mail address, typed with libGDX key codes while it is selected.
 */
public class Textfield {

    /**
     * Half of a blink cycle, in the same unit as the delta passed to think.
     */
    private static final int CURSOR_BLINK = 500;

    private final float x, y, width, height;
    private final BitmapFont font;

    private String curString = "";
    /**
     * The insert position runs from 0 to curString.length(); every edit below keeps it in that
     * range.
     */
    private int cursor = 0;
    private int blinkTime = 0;

    private boolean bVisible = true;
    private boolean bSelect = false;
    private boolean bOver = false;

    public Textfield(float x, float y, float width, float height, BitmapFont font) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.font = font;
    }

    /**
     * The bounds are half-open, and a hidden field never counts as hit.
     */
    private boolean isIn(int x, int y) {
        return this.bVisible && x >= this.x && x < this.x + this.width && y >= this.y && y < this.y + this.height;
    }

    /**
     * letters, digits, AT, PERIOD and DEL change the text, LEFT and RIGHT move the cursor, while
     * the field is visible
     */
    public void addCharacter(int keyCode, char character) {
        if (!this.bVisible) {
            return;
        }
        String add = null;
        if (keyCode >= Keys.A && keyCode <= Keys.Z) {
            // Keys.A to Keys.Z are consecutive codes, so the offset gives the letter: Keys.C -
            // Keys.A = 2 gives 'c'. Only lower case is produced.
            add = String.valueOf((char) ('a' + keyCode - Keys.A));
        } else if (keyCode >= Keys.NUM_0 && keyCode <= Keys.NUM_9) {
            add = String.valueOf((char) ('0' + keyCode - Keys.NUM_0));
        } else if (keyCode == Keys.AT) {
            add = "@";
        } else if (keyCode == Keys.PERIOD) {
            add = ".";
        } else if (keyCode == Keys.DEL && this.cursor > 0) {
            // DEL removes the character before the cursor: "abc" with the cursor at 2 becomes "ac"
            // with the cursor at 1. At cursor 0 nothing changes.
            this.curString = this.curString.substring(0, this.cursor - 1) + this.curString.substring(this.cursor);
            this.cursor -= 1;
        } else if (keyCode == Keys.LEFT && this.cursor > 0) {
            this.cursor -= 1;
        } else if (keyCode == Keys.RIGHT && this.cursor < this.curString.length()) {
            this.cursor += 1;
        }
        if (add != null) {
            // Inserts at the cursor and moves the cursor past the new character: "ab" with the
            // cursor at 1 plus "x" gives "axb" with the cursor at 2.
            this.curString = this.curString.substring(0, this.cursor) + add + this.curString.substring(this.cursor);
            this.cursor += 1;
        }
    }

    public String getCurString() {
        return curString;
    }

    /**
     * @return true for an address like name@host.de, and for a hidden field, which asks for none
     */
    public boolean isStringAValidEMailAdress() {
        return !this.bVisible || this.curString.matches("[a-z0-9.]+@[a-z0-9]+(\\.[a-z0-9]+)*\\.[a-z]{2,}");
    }

    public void mousePressed(int x, int y) {
        this.bOver = this.isIn(x, y);
    }

    public void mouseDragged(int x, int y) {
        this.bOver = this.isIn(x, y);
    }

    /**
     * @return true if the release is inside the visible field
     */
    public boolean mouseReleased(int x, int y) {
        // Unlike the other mouse methods, this leaves bOver unchanged.
        return this.isIn(x, y);
    }

    public boolean getMove(int x, int y) {
        this.bOver = this.isIn(x, y);
        return this.bOver;
    }

    public void think(int delta) {
        // The modulo keeps the clock in 0 to 999: at 900, a delta of 200 gives 100, so the cursor
        // shows again.
        this.blinkTime = (this.blinkTime + delta) % (2 * CURSOR_BLINK);
    }

    public void render(MainPanel panel) {
        if (!this.bVisible) {
            return;
        }
        panel.getRenderer().begin(ShapeRenderer.ShapeType.Filled);
        panel.getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1.0f);
        panel.getRenderer().roundedRect(this.x, this.y, this.width, this.height, 5);
        panel.getRenderer().end();
        panel.getRenderer().begin(ShapeRenderer.ShapeType.Line);
        panel.getRenderer().setColor(Constants.COLOR_BLACK[0], Constants.COLOR_BLACK[1], Constants.COLOR_BLACK[2], 1.0f);
        // A selected or hovered field gets three nested outlines, each inset by one more pixel.
        int lines = (this.bSelect || this.bOver) ? 3 : 1;
        for (int i = 0; i < lines; i++) {
            panel.getRenderer().roundedRectLine(this.x + i, this.y + i, this.width - 2 * i, this.height - 2 * i, 5);
        }
        panel.getRenderer().end();

        // Centres the text vertically by its cap height; abs covers fonts whose cap height is
        // negative.
        float textY = this.y + this.height / 2 - Math.abs(this.font.getCapHeight()) / 2;
        // The text is drawn in two parts split at the cursor, so that the cursor can sit between
        // them.
        panel.drawString(this.curString.substring(0, this.cursor), this.x + 5, textY, Constants.COLOR_BLACK, this.font, false);
        // Takes MainPanel.glyphLayout.width as the width of the part just drawn. At cursor 0 that
        // part is empty, so 0 is used instead.
        float cursorX = this.x + 5 + (this.cursor > 0 ? MainPanel.glyphLayout.width : 0);
        panel.drawString(this.curString.substring(this.cursor), cursorX, textY, Constants.COLOR_BLACK, this.font, false);
        // Only a selected field shows the cursor, and only in the first half of each blink cycle.
        if (this.bSelect && this.blinkTime < CURSOR_BLINK) {
            panel.getRenderer().begin(ShapeRenderer.ShapeType.Filled);
            panel.getRenderer().setColor(Constants.COLOR_BLACK[0], Constants.COLOR_BLACK[1], Constants.COLOR_BLACK[2], 1.0f);
            // The cursor bar is 2 wide and stops 5 short of the top and bottom of the field.
            panel.getRenderer().rect(cursorX, this.y + 5, 2, this.height - 10);
            panel.getRenderer().end();
        }
    }

    public boolean isBSelect() {
        return bSelect;
    }

    public void setBSelect(boolean bSelect) {
        this.bSelect = bSelect;
    }

    public boolean isBVisible() {
        return bVisible;
    }

    public void setBVisible(boolean bVisible) {
        this.bVisible = bVisible;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
