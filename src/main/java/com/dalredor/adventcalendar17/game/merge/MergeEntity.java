package com.dalredor.adventcalendar17.game.merge;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.asset.AssetLoader;
import com.dalredor.adventcalendar17.backend.DrawString;
import com.dalredor.adventcalendar17.game.MainPanel;

/**
 * A tile of the board: its type (colour), the number it shows, the size of its group, and its
 * slide into a merging tile and its fall.
 */
public class MergeEntity {

    /** a tile becomes type 3 once its number reaches this */
    private static final int COUNT_TYPE_THREE = 50;

    private int type;
    private int count = 1;
    private int neighbors;

    private float changeX, changeY, speedX, speedY; // the slide and the step toward it
    private float offsetX, offsetY;                 // how far the tile has slid

    private float fallValue, fallSpeed;             // how far above its cell the tile still is

    public MergeEntity(final int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(final int count) {
        this.count = count;
    }

    public void addCount(final int count) {
        this.count += count;
        if (this.count >= COUNT_TYPE_THREE) {
            this.type = 3;
        }
    }

    public int getNeighbors() {
        return this.neighbors;
    }

    public void setNeighbors(final int neighbors) {
        this.neighbors = neighbors;
    }

    public boolean isChanging() {
        return (this.changeX != 0) || (this.changeY != 0);
    }

    /**
     * Starts a slide over changeX/changeY pixels by speedX/speedY per step; all zero stops it.
     */
    public void setChangeValue(final float changeX, final float changeY, final float speedX, final float speedY) {
        this.changeX = changeX;
        this.changeY = changeY;
        this.speedX = speedX;
        this.speedY = speedY;
        this.offsetX = 0;
        this.offsetY = 0;
    }

    /**
     * One step of the slide. When it arrives, the tile has merged and is empty.
     */
    public void doThinkChange(final float delta) {
        this.offsetX += this.speedX;
        this.offsetY += this.speedY;
        if (Math.abs(this.offsetX) >= Math.abs(this.changeX) && Math.abs(this.offsetY) >= Math.abs(this.changeY)) {
            this.setChangeValue(0, 0, 0, 0);
            this.type = Merge.TYPE_EMPTY;
        }
    }

    public boolean isFalling() {
        return this.fallValue > 0;
    }

    /**
     * The tile is already in its new cell and is drawn distance pixels above it, falling faster
     * from speed on.
     */
    public void setFallValue(final float distance, final float speed) {
        this.fallValue = distance;
        this.fallSpeed = speed;
    }

    public void doThinkFall(final float delta) {
        this.fallValue -= this.fallSpeed;
        this.fallSpeed += 0.5f;
        if (this.fallValue < 0) {
            this.fallValue = 0;
        }
    }

    /**
     * @return true if the tile is drawn in this pass: the moving tiles in one, the resting in the other
     */
    private boolean isDrawn(final boolean bMoving) {
        return (this.type != Merge.TYPE_EMPTY) && ((this.isChanging() || this.isFalling()) == bMoving);
    }

    /**
     * Draws the tile; the renderer is already begun filled.
     */
    public void render(final MainPanel mainPanel, final float x, final float y, final int tileSize, final boolean bMoving) {
        if (!this.isDrawn(bMoving)) {
            return;
        }
        mainPanel.getRenderer().setColor(Merge.COLORS[this.type][0], Merge.COLORS[this.type][1], Merge.COLORS[this.type][2], 1f);
        mainPanel.getRenderer().roundedRect(x + this.offsetX + 5, y + this.offsetY - this.fallValue + 5, tileSize - 10, tileSize - 10, 10);
    }

    public void renderString(final MainPanel mainPanel, final float x, final float y, final int tileSize, final boolean bMoving) {
        if (!this.isDrawn(bMoving)) {
            return;
        }
        mainPanel.drawString(String.valueOf(this.count), x + this.offsetX + tileSize / 2, y + this.offsetY - this.fallValue + tileSize / 2 - 15, Constants.COLOR_WHITE, AssetLoader.font40, DrawString.MIDDLE);
    }

    /**
     * Draws the link to the right or the lower neighbour of the same type; the renderer is begun
     * filled.
     */
    public void renderNeightbor(final MainPanel mainPanel, final float x, final float y, final int tileSize, final boolean bMoving, final boolean bRight) {
        if (!this.isDrawn(bMoving)) {
            return;
        }
        mainPanel.getRenderer().setColor(Merge.COLORS[this.type][0], Merge.COLORS[this.type][1], Merge.COLORS[this.type][2], 1f);
        if (bRight) {
            mainPanel.getRenderer().rect(x + tileSize - 5, y + tileSize / 4, 10, tileSize / 2);
        } else {
            mainPanel.getRenderer().rect(x + tileSize / 4, y + tileSize - 5, tileSize / 2, 10);
        }
    }
}
