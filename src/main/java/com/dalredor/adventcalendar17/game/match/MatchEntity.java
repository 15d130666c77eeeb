package com.dalredor.adventcalendar17.game.match;

/**
 * A piece that can be dragged onto the grid: its shape and whether it was placed.
 */
public class MatchEntity {

    private final int[][] shape;

    private boolean bUsed = false;

    public MatchEntity(final int[][] shape) {
        this.shape = shape;
    }

    public int[][] getShape() {
        return this.shape;
    }

    public boolean isUsed() {
        return this.bUsed;
    }

    public void setUsed(final boolean bUsed) {
        this.bUsed = bUsed;
    }

    /**
     * The copy shares the shape array and starts unused.
     */
    public MatchEntity getCopy() {
        return new MatchEntity(this.shape);
    }
}
