/*
 * Moves one train piece, the engine or a wagon, tile by tile along a railway held by
 * ChristmasTrain, and lets wagons pick up and drop presents on the level grid. Each call to think
 * advances a progress counter. At the halfway mark a wagon scans the cells beside its track for
 * presents to load or goals to deliver to. At the end of a tile, setNewTile steps to the next
 * railway index, picks a new direction from the tile type and snaps the position to that cell. The
 * level array is shared with ChristmasTrain and is written in place when a present is taken or
 * delivered.
 */
package com.dalredor.adventcalendar17.game.train;

public class TrainHelper {

    /**
     * Progress added per think call; with a tile being 90 units long, a helper crosses one tile in
     * 30 calls.
     */
    private static final float ADD_SPEED = 3f;

    private int x, y;
    /**
     * Progress through the current tile, from 0 to 90. It starts at 45, so the first halfway
     * crossing is skipped and the first step comes after 15 calls (45 + 15 × 3 = 90).
     */
    private float count = 45f;
    /**
     * Index into train.getRailway() of the occupied tile; values of 0 or below mean the helper is
     * still approaching the track.
     */
    private int stepInRailway;
    private final boolean isTrain;
    /**
     * Level value of the carried present, copied from the grid cell it came from; 0 means empty,
     * which isFilled relies on.
     */
    private int filled;
    /**
     * Set when a yellow present is loaded and cleared only through setContaminated; while it is
     * set, blue and red presents are not picked up.
     */
    private boolean contaminated;

    /**
     * One of ChristmasTrain's DIRECTION_ constants, rewritten on each step that lands on a railway
     * cell.
     */
    private int direction;

    public TrainHelper(int x, int y, boolean isTrain, int stepInRailway, int direction) {
        this.x = x;
        this.y = y;
        this.isTrain = isTrain;
        this.stepInRailway = stepInRailway;
        this.direction = direction;
        this.count = 45f;
        this.filled = 0;
        this.contaminated = false;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public boolean isTrain() {
        return isTrain;
    }

    public boolean isContaminated() {
        return contaminated;
    }

    public void setContaminated(boolean contaminated) {
        this.contaminated = contaminated;
    }

    public boolean isFilled() {
        return this.filled > 0;
    }

    public int getFilled() {
        return this.filled;
    }

    public float getCount() {
        return this.count;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Returns true only on the call that moves to a new tile; the loading step and all other calls
     * return false.
     */
    public boolean think(int delta, ChristmasTrain train) {
        float oldCount = this.count;
        this.count+=ADD_SPEED;
        if (this.count >= 90f) {
            return this.setNewTile(train);
        } else if (this.count >= 45f && oldCount < 45f) {
            // halfway through the tile: load or deliver presents
            if (this.stepInRailway < train.getRailway().size() && this.x >= 0 && this.y >= 0) {
                // Reached only when the step lies within the railway and both coordinates are
                // non-negative, so the level lookup that follows starts from a valid index. After
                // a step resets count to 0, this fires on the 15th call, going from 42 to 45.
                return this.checkCanTakePresentsOrLoadUp(train);
            }
        }

        return false;
    }

    /**
     * Resets progress, advances the railway index and moves the helper; it always returns true so
     * think can report the tile change.
     */
    private boolean setNewTile(ChristmasTrain train) {
        this.count = 0f;
        this.stepInRailway++;
        int tile;
        // Past the last railway tile the helper keeps going straight. It moves along x on a
        // TRACK_LEFT tile and along y on a TRACK_UP tile, with the sign taken from its direction.
        if (this.stepInRailway >= train.getRailway().size()) {
            // Uses the last railway tile's type as the heading; curve tiles match neither branch,
            // so on them the helper stays where it is.
            tile = train.getLevel()[train.getRailway().get(train.getRailway().size()-1).y][train.getRailway().get(train.getRailway().size()-1).x];
            if (tile == ChristmasTrain.TRACK_LEFT) {
                if (this.direction == ChristmasTrain.DIRECTION_RIGHT) {
                    this.x++;
                } else {
                    this.x--;
                }
            } else if (tile == ChristmasTrain.TRACK_UP) {
                if (this.direction == ChristmasTrain.DIRECTION_DOWN) {
                    this.y++;
                } else {
                    this.y--;
                }
            }

            return true;
        } else {
            if (this.stepInRailway > 0) {
                // The direction comes from comparing the current position with the next railway
                // cell, so it must be worked out before x and y are overwritten below. Example: at
                // x 3 moving onto a TRACK_LEFT cell at x 4 gives DIRECTION_RIGHT; at x 5 it gives
                // DIRECTION_LEFT.
                tile = train.getLevel()[train.getRailway().get(this.stepInRailway).y][train.getRailway().get(this.stepInRailway).x];
                if (tile == ChristmasTrain.TRACK_LEFT) {
                    if (this.x < train.getRailway().get(this.stepInRailway).x) {
                        this.direction = ChristmasTrain.DIRECTION_RIGHT;
                    } else {
                        this.direction = ChristmasTrain.DIRECTION_LEFT;
                    }
                } else if (tile == ChristmasTrain.TRACK_UP) {
                    if (this.y < train.getRailway().get(this.stepInRailway).y) {
                        this.direction = ChristmasTrain.DIRECTION_DOWN;
                    } else {
                        this.direction = ChristmasTrain.DIRECTION_UP;
                    }
                } else if (tile == ChristmasTrain.TRACK_DOWN_LEFT) {
                    // Curve tiles compare only x, so a helper entering with an equal x takes the
                    // else branch; for TRACK_DOWN_LEFT that gives DIRECTION_UP_LEFT.
                    if (this.x < train.getRailway().get(this.stepInRailway).x) {
                        this.direction = ChristmasTrain.DIRECTION_RIGHT_DOWN;
                    } else {
                        this.direction = ChristmasTrain.DIRECTION_UP_LEFT;
                    }
                } else if (tile == ChristmasTrain.TRACK_DOWN_RIGHT) {
                    if (this.x > train.getRailway().get(this.stepInRailway).x) {
                        this.direction = ChristmasTrain.DIRECTION_LEFT_DOWN;
                    } else {
                        this.direction = ChristmasTrain.DIRECTION_UP_RIGHT;
                    }
                } else if (tile == ChristmasTrain.TRACK_UP_LEFT) {
                    if (this.x < train.getRailway().get(this.stepInRailway).x) {
                        this.direction = ChristmasTrain.DIRECTION_RIGHT_UP;
                    } else {
                        this.direction = ChristmasTrain.DIRECTION_DOWN_LEFT;
                    }
                } else if (tile == ChristmasTrain.TRACK_UP_RIGHT) {
                    if (this.x > train.getRailway().get(this.stepInRailway).x) {
                        this.direction = ChristmasTrain.DIRECTION_LEFT_UP;
                    } else {
                        this.direction = ChristmasTrain.DIRECTION_DOWN_RIGHT;
                    }
                }

                // Snaps to the railway cell, so the position always matches the railway from index
                // 1 onward.
                this.x = train.getRailway().get(stepInRailway).x;
                this.y = train.getRailway().get(stepInRailway).y;
            } else {
                // With a step of 0 or below the helper has not reached the railway yet. It moves
                // by direction only, and a turning direction leaves it in place.
                if (this.direction == ChristmasTrain.DIRECTION_RIGHT) {
                    this.x++;
                } else if (this.direction == ChristmasTrain.DIRECTION_LEFT) {
                    this.x--;
                } else if (this.direction == ChristmasTrain.DIRECTION_UP) {
                    this.y--;
                } else if (this.direction == ChristmasTrain.DIRECTION_DOWN) {
                    this.y++;
                }
            }
        }

        return true;
    }

    private boolean checkCanTakePresentsOrLoadUp(ChristmasTrain train) {
        // Tile type under the helper; it decides which two neighbouring cells are scanned.
        int tile = train.getLevel()[this.y][this.x];

        // Loading runs both before and after delivering. A wagon that arrives full can drop its
        // present and take a new one in the same halfway step. The engine is left untouched
        // because both scans require isTrain to be false.
        this.checkPresentToGoAll(train, tile);
        this.checkPresentToDeserveAll(train, tile);
        this.checkPresentToGoAll(train, tile);
        return false;
    }

    /**
     * Only wagons (isTrain false) deliver. Each tile type checks its two open sides: TRACK_UP checks
     * x-1/x+1 and TRACK_LEFT checks y-1/y+1.
     */
    protected void checkPresentToDeserveAll(ChristmasTrain train, int tile) {
        if (this.isTrain == false) {
            if (tile == ChristmasTrain.TRACK_UP) {
                this.checkPresentToDeserve(train, -1, 0);
                this.checkPresentToDeserve(train, 1, 0);
            } else if (tile == ChristmasTrain.TRACK_LEFT) {
                this.checkPresentToDeserve(train, 0, -1);
                this.checkPresentToDeserve(train, 0, 1);
            } else if (tile == ChristmasTrain.TRACK_DOWN_LEFT) {
                this.checkPresentToDeserve(train, 1, 0);
                this.checkPresentToDeserve(train, 0, -1);
            } else if (tile == ChristmasTrain.TRACK_DOWN_RIGHT) {
                this.checkPresentToDeserve(train, -1, 0);
                this.checkPresentToDeserve(train, 0, -1);
            } else if (tile == ChristmasTrain.TRACK_UP_LEFT) {
                this.checkPresentToDeserve(train, 1, 0);
                this.checkPresentToDeserve(train, 0, 1);
            } else if (tile == ChristmasTrain.TRACK_UP_RIGHT) {
                this.checkPresentToDeserve(train, -1, 0);
                this.checkPresentToDeserve(train, 0, 1);
            }
        }
    }

    /**
     * Scans the same neighbour pairs per tile type as checkPresentToDeserveAll, but looks for
     * presents to load; once the first neighbour fills the wagon, the second call finds it full
     * and takes nothing.
     */
    protected void checkPresentToGoAll(ChristmasTrain train, int tile) {
        if (this.isTrain == false) {
            if (tile == ChristmasTrain.TRACK_UP) {
                this.checkPresentToGo(train, -1, 0);
                this.checkPresentToGo(train, 1, 0);
            } else if (tile == ChristmasTrain.TRACK_LEFT) {
                this.checkPresentToGo(train, 0, -1);
                this.checkPresentToGo(train, 0, 1);
            } else if (tile == ChristmasTrain.TRACK_DOWN_LEFT) {
                this.checkPresentToGo(train, 1, 0);
                this.checkPresentToGo(train, 0, -1);
            } else if (tile == ChristmasTrain.TRACK_DOWN_RIGHT) {
                this.checkPresentToGo(train, -1, 0);
                this.checkPresentToGo(train, 0, -1);
            } else if (tile == ChristmasTrain.TRACK_UP_LEFT) {
                this.checkPresentToGo(train, 1, 0);
                this.checkPresentToGo(train, 0, 1);
            } else if (tile == ChristmasTrain.TRACK_UP_RIGHT) {
                this.checkPresentToGo(train, -1, 0);
                this.checkPresentToGo(train, 0, 1);
            }
        }
    }

    private void checkPresentToGo(ChristmasTrain train, int addX, int addY) {
        // Blue and red presents load only into an empty, uncontaminated wagon. The bounds test
        // assumes every level row is as wide as row 0.
        if (this.isFilled() == false && this.x+addX >= 0 && this.y+addY >= 0 && this.y+addY < train.getLevel().length && this.x+addX < train.getLevel()[0].length && (train.getLevel()[this.y+addY][this.x+addX] == ChristmasTrain.PRESENT_BLUE || train.getLevel()[this.y+addY][this.x+addX] == ChristmasTrain.PRESENT_RED) && this.contaminated == false) {
            this.filled = train.getLevel()[this.y+addY][this.x+addX];
            // The cell is overwritten with 1 in the shared level array, which ChristmasTrain sees
            // as well.
            train.getLevel()[this.y+addY][this.x+addX] = 1;
        } else if (this.isFilled() == false && this.x+addX >= 0 && this.y+addY >= 0 && this.y+addY < train.getLevel().length && this.x+addX < train.getLevel()[0].length && train.getLevel()[this.y+addY][this.x+addX] == ChristmasTrain.PRESENT_YELLOW) {
            // Yellow presents load into any empty wagon, even a contaminated one, and mark it
            // contaminated, which bars later blue or red loads.
            this.filled = train.getLevel()[this.y+addY][this.x+addX];
            this.contaminated = true;
            train.getLevel()[this.y+addY][this.x+addX] = 1;
        }
    }

    private void checkPresentToDeserve(ChristmasTrain train, int addX, int addY) {
        // Blue or red cargo goes to a neighbour whose value is the carried value minus 2; that
        // cell is set to the carried value plus 2 and the wagon is emptied. Example: carrying 7, a
        // neighbour holding 5 becomes 9.
        if (this.isFilled() && this.filled != ChristmasTrain.PRESENT_YELLOW && this.x+addX >= 0 && this.y+addY >= 0 && this.y+addY < train.getLevel().length && this.x+addX < train.getLevel()[0].length && (train.getLevel()[this.y+addY][this.x+addX] == this.filled-2 || train.getLevel()[this.y+addY][this.x+addX] == this.filled-2)) {
            train.getLevel()[this.y+addY][this.x+addX] = this.filled+2;
            this.filled = 0;
        } if (this.isFilled() && this.x+addX >= 0 && this.y+addY >= 0 && this.y+addY < train.getLevel().length && this.x+addX < train.getLevel()[0].length && this.filled == ChristmasTrain.PRESENT_YELLOW && train.getLevel()[this.y+addY][this.x+addX] == ChristmasTrain.GOAL_YELLOW) {
            train.getLevel()[this.y+addY][this.x+addX] = ChristmasTrain.GOAL_WITH_PRESENT_YELLOW;
            this.filled = 0;
        }
    }
}
