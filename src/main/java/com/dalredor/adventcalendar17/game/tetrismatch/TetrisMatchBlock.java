/*
 * Bundles a tetris figure's type number, color array and three-level possibilities array. The
 * fields are final, but the arrays are handed out and shared by reference, and getCopy builds a
 * new block over those same arrays.
 */
package com.dalredor.adventcalendar17.game.tetrismatch;

public class TetrisMatchBlock {

    private final int type;

    private final float[] color;

    private final int[][][] possibilities;

    public TetrisMatchBlock(final int type, final float[] color, final int[][][] possibilities) {
        this.type = type;
        this.color = color;
        this.possibilities = possibilities;
    }

    public int getType() {
        return this.type;
    }

    public float[] getColor() {
        return this.color;
    }

    public int[][][] getPossibilities() {
        return this.possibilities;
    }

    public TetrisMatchBlock getCopy() {
        return new TetrisMatchBlock(this.type, this.color, this.possibilities);
    }
}
