/*
 * Runs a puzzle game on a 7-row by 6-column grid: the player drags across empty cells to trace the
 * current piece in one of its listed orientations, and an exact trace fades away, leaves those
 * cells filled, and full rows are emptied for points. The input callbacks only record key, button
 * and pointer state. doThink runs each step and turns that state into moves: it marks dragged
 * cells and asks checkWithPossibilities to match them through foundPossibility. While a placement
 * fades, doThink runs fadeOut instead, which clears rows, moves to the next piece and ends the
 * round through gameOver when foundPossibilityToFit finds no free spot. The inherited state field
 * drives both doThink and render: 0 is the start screen, 1 a running round and 2 the end screen.
 */
package com.dalredor.adventcalendar17.game.tetrismatch;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.asset.AssetLoader;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.dalredor.adventcalendar17.entity.ApoButton;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * Screen model for the game; the inherited state, hint, properties and main-panel helpers are read
 * and set here, and the shape renderer pass in render is opened and closed within one call.
 */
public class TetrisMatch extends SequentiallyThinkingScreenModel {

    // best score somebody has to reach in this game, until he can see the hint
    private final int haveToScore = 100;

    /**
     * Held-key flags, indexed directly by key code, so they cover codes 0 to 255.
     */
    private boolean[] keys = new boolean[256];
    /**
     * Set once a held key has triggered its action and cleared on release, so holding N or R acts
     * only once per press.
     */
    private boolean[] keysNeedRefresh = new boolean[256];

    /**
     * Piece type ids 0 to 6. getNextTetrisMatchBlock draws them as random integers and maps each
     * to a color and an orientation table; TETRIS_NICE is the final else branch there.
     */
    public static final int TETRIS_BLOCK = 0;
    public static final int TETRIS_LONG = 1;
    public static final int TETRIS_LEFT_N = 2;
    public static final int TETRIS_RIGHT_N = 3;
    public static final int TETRIS_LEFT_L = 4;
    public static final int TETRIS_RIGHT_L = 5;
    public static final int TETRIS_NICE = 6;

    /**
     * RGBA colors in the 0 to 1 range; render uses only the first three entries and supplies its
     * own alpha.
     */
    public static final float[] COLOR_TETRIS_BLOCK = new float[] {0.21960784f, 0.4392157f, 0.7647059f, 1.0f};
    public static final float[] COLOR_TETRIS_LONG = new float[] {0.78431374f, 0.09803922f, 0.09803922f, 1.0f};
    public static final float[] COLOR_TETRIS_LEFT_N = new float[] {0.3764706f, 0.8156863f, 0.7529412f, 1.0f};
    public static final float[] COLOR_TETRIS_RIGHT_N = new float[] {0.9490196f, 0.41960785f, 0.7882353f, 1.0f};
    public static final float[] COLOR_TETRIS_LEFT_L = new float[] {0.9529412f, 0.8509804f, 0.12941177f, 1.0f};
    public static final float[] COLOR_TETRIS_RIGHT_L = new float[] {0.56078434f, 0.4509804f, 0.007843138f, 1.0f};
    public static final float[] COLOR_TETRIS_NICE = new float[] {0.09803922f, 0.78431374f, 0.09803922f, 1.0f};

    /**
     * Each table lists a piece's orientations, each as rows of cells indexed
     * [orientation][row][column], where 1 marks a filled cell; a shape's width is the length of
     * its first row.
     */
    public static final int[][][] POSSIBILITES_TETRIS_BLOCK = new int[][][]{
            {
                    {1, 1},
                    {1, 1},
            }};
    public static final int[][][] POSSIBILITES_TETRIS_LONG = new int[][][]{
            // senkrecht
            {
                    {1},
                    {1},
                    {1},
                    {1}
                    //waagerecht
            },
            {
                    {1, 1, 1, 1}
            }
    };
    public static final int[][][] POSSIBILITES_TETRIS_LEFT_N = new int[][][]{
            // senkrecht
            {
                    {1, 0},
                    {1, 1},
                    {0, 1}
                    //waagerecht
            },
            {
                    {0, 1, 1},
                    {1, 1, 0}
            }
    };
    public static final int[][][] POSSIBILITES_TETRIS_RIGHT_N = new int[][][]{
            // senkrecht
            {
                    {0, 1},
                    {1, 1},
                    {1, 0}
                    //waagerecht
            },
            {
                    {1, 1, 0},
                    {0, 1, 1}
            }
    };
    /**
     * Four orientations, so the right-hand panel in render uses its full height for this piece,
     * while pieces with fewer get a shorter panel.
     */
    public static final int[][][] POSSIBILITES_TETRIS_LEFT_L = new int[][][]{
            // senkrecht
            {
                    {0, 1},
                    {0, 1},
                    {1, 1}
                    //waagerecht
            },
            {
                    {1, 0, 0},
                    {1, 1, 1}
            },
            // senkrecht
            {
                    {1, 1},
                    {1, 0},
                    {1, 0}
                    //waagerecht
            },
            {
                    {1, 1, 1},
                    {0, 0, 1}
            }
    };
    public static final int[][][] POSSIBILITES_TETRIS_RIGHT_L = new int[][][]{
            // senkrecht
            {
                    {1, 0},
                    {1, 0},
                    {1, 1}
                    //waagerecht
            },
            {
                    {1, 1, 1},
                    {1, 0, 0}
            },
            // senkrecht
            {
                    {1, 1},
                    {0, 1},
                    {0, 1}
                    //waagerecht
            },
            {
                    {0, 0, 1},
                    {1, 1, 1}
            }
    };
    public static final int[][][] POSSIBILITES_TETRIS_NICE = new int[][][]{
            {
                    {0, 1, 0},
                    {1, 1, 1},
            }
            ,
            {
                    {1, 0},
                    {1, 1},
                    {1, 0}
            }
            ,
            {
                    {1, 1, 1},
                    {0, 1, 0}
            }
            ,
            {
                    {0, 1},
                    {1, 1},
                    {0, 1}
            }
    };




    /**
     * WIDTH is 480 and HEIGHT 360, half the 960 by 720 window; render uses WIDTH * 2 and HEIGHT *
     * 2 for the full area and WIDTH as the horizontal center.
     */
    public static final int SCALE = 2;
    public static final int WIDTH = 240 * SCALE;
    public static final int HEIGHT = WIDTH * 3 / 4;

    /**
     * 40; every grid cell spans TILE_SIZE * 2 = 80 pixels, both on screen and in the mouse hit
     * test.
     */
    private final int TILE_SIZE = 20 * SCALE;

    /**
     * The first piece is always the long one; nextBlock stays null until the first doThink step.
     */
    private TetrisMatchBlock currentBlock = new TetrisMatchBlock(TETRIS_LONG, COLOR_TETRIS_LONG, POSSIBILITES_TETRIS_LONG);
    private TetrisMatchBlock nextBlock;

    /**
     * Raised by 1 for each placed piece and by 2 to the power of the rows cleared at once; reset
     * only when a round starts.
     */
    private int score = 0;
    private int bestScore = 0;

    private boolean bMousePressed;
    private int mouseX, mouseY;

    //the tetrismatchblock is fadeout
    private boolean bFadeOut = false;
    /**
     * Per-cell alpha of a piece being placed: 1.0 when marked, lowered by fadeOut; any value above
     * 0 means the cell is still fading.
     */
    private float[][] fadeOutArray = new float[7][6];

    /**
     * Cells covered by the current drag. Its 7 by 6 size is repeated at every reallocation and
     * must match level.
     */
    private boolean[][] dragBlockArray = new boolean[7][6];

    /**
     * Grid contents, level[row][column]: 0 is empty, 1 is filled. Filled cells are not drawn, so
     * the gray frame behind them shows.
     */
    private final int[][] level = new int[][] {
            {0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0},
    };

    // some colors
    private static final float[] COLOR_TILE_DARK = {38.0f / 255.0f, 28.0f / 255.0f, 19.0f / 255.0f, 1.0f};
    private static final float[] COLOR_TILE_MIDDLE = {138.0f / 255.0f, 128.0f / 255.0f, 119.0f / 255.0f, 1.0f};
    private static final float[] COLOR_TILE = {238.0f / 255.0f, 228.0f / 255.0f, 219.0f / 255.0f, 1.0f};
    private static final float[] COLOR_BACKGROUND = {1.0f, 1.0f, 1.0f, 1.0f};

    /**
     * 480 - (6 / 2) * 40 * 2 = 240, so the grid spans x 240 to 720 and, with startY 80 and seven
     * rows, y 80 to 640.
     */
    private final float startX = WIDTH - ((level[0].length / 2) * TILE_SIZE * 2);
    private final float startY = 80;


    public TetrisMatch(MainPanel game) {
        super(game);
    }

    @Override
    public void init() {
        // The window is resized to 960 by 720, which is WIDTH * 2 by HEIGHT * 2, the area render
        // fills.
        Constants.COLOR_CLEAR = COLOR_TILE_DARK;

        getMainPanel().resetSize(960, 720);

        this.hint = TetrisMatchConstants.STRING_HINT;
        this.hintColor = TetrisMatchConstants.HINT;

        // Properties are created only when none are attached, so entering the screen again reuses
        // the existing object before loadProperties.
        if (this.getGameProperties() == null) {
            this.setGameProperties(new TetrisMatchPreferences(this));
        }
        this.loadProperties();
    }

    @Override
    public String getHintText() {
        // The locked text wraps the haveToScore threshold between two fixed strings; once
        // canShowHint allows it, the stored hint replaces it, and a null hint becomes an empty
        // string.
        String hint = TetrisMatchConstants.STRING_HINT_TEXT[0] + " " + this.haveToScore + " " + TetrisMatchConstants.STRING_HINT_TEXT[1];
        if (this.canShowHint()) {
            hint = this.hint;
        }
        if (hint == null) {
            hint = "";
        }
        return hint;
    }

    @Override
    public boolean canShowHint() {
        // Both conditions are needed: the best score must reach 100, and the inherited readiness
        // check must also pass.
        if (this.getBestScore() >= this.haveToScore) {
            return this.isReadyToShowHint();
        }
        return false;
    }

    public int getBestScore() {
        return bestScore;
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    @Override
    public void keyPressed(int keyCode, char keyCharacter) {
        super.keyPressed(keyCode, keyCharacter);
        this.keys[keyCode] = true;
    }

    @Override
    public void keyButtonReleased(int keyCode, char character) {
        super.keyButtonReleased(keyCode, character);
        this.keys[keyCode] = false;
        // Releasing a key clears both flags, which re-arms its one-shot action for the next press.
        this.keysNeedRefresh[keyCode] = false;
    }

    @Override
    public void mousePressed(int x, int y, boolean isRightButton) {
        // Each press starts a new trace; doThink reads bMousePressed to decide whether the pointer
        // cell is added.
        bMousePressed = true;
        dragBlockArray = new boolean[7][6];
    }

    @Override
    public void mouseButtonReleased(int x, int y, boolean isRightButton) {
        // Releasing before a trace matches exactly throws away the partial trace.
        bMousePressed = false;
        dragBlockArray = new boolean[7][6];
    }

    @Override
    public void mouseButtonFunction(String function) {
        super.mouseButtonFunction(function);

    }

    @Override
    public void mouseMoved(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    @Override
    public void mouseDragged(int x, int y, boolean isRightButton) {
        // A drag only updates the pointer position; doThink adds cells from it while the button is
        // held.
        mouseMoved(x, y);
    }

    @Override
    public void doThink(float delta) {
        // Created lazily and never of the same type as currentBlock, because the type is passed as
        // the one to exclude.
        if (nextBlock == null) {
            nextBlock = getNextTetrisMatchBlock(currentBlock.getType());
        }
        // On the start or end screen, any press starts a round; the game logic below runs only in
        // state 1.
        if ((state == 0) || (state == 2)) {
            if (bMousePressed) {
                resetLevelAndStart();
            }
        } else if (state == 1) {
            // N skips the current piece without placing it, and a new next piece is drawn.
            if (keys[Input.Keys.N] && keysNeedRefresh[Input.Keys.N] ==false) {
                keysNeedRefresh[Input.Keys.N] = true;
                currentBlock = nextBlock.getCopy();
                nextBlock = getNextTetrisMatchBlock(currentBlock.getType());
            }
            // R ends the round through gameOver, so a new best is kept, and starts a new one.
            if (keys[Input.Keys.R] && keysNeedRefresh[Input.Keys.R] ==false) {
                keysNeedRefresh[Input.Keys.R] = true;
                gameOver();
                resetLevelAndStart();
            }

            // While a placement fades, drag input is ignored; fadeOut both animates and finishes
            // the move.
            if (bFadeOut) {
                fadeOut();
            } else {
                if (bMousePressed) {
                    int curLevelX = -1;
                    int curLevelY = -1;
                    // Maps the pointer to a grid cell. Example: mouseX 330, mouseY 250 gives
                    // column (330 - 240) / 80 = 1 and row (250 - 80) / 80 = 2. Outside the grid
                    // both stay -1.
                    if (mouseX >= startX && mouseX < startX + level[0].length * TILE_SIZE * 2 && mouseY >= startY && mouseY < startY + level.length * TILE_SIZE * 2) {
                        curLevelX = (int)((mouseX - startX) / (TILE_SIZE * 2));
                        curLevelY = (int)((mouseY - startY) / (TILE_SIZE * 2));
                    }
                    if (curLevelX >= 0) {
                        // Only empty cells join a trace, which is why foundPossibility's drag mode
                        // never has to look at level.
                        if (level[curLevelY][curLevelX] == 0) {
                            dragBlockArray[curLevelY][curLevelX] = true;
                            // Runs on every step while the button is held, even when the pointer
                            // stays on a cell already marked.
                            checkWithPossibilities();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void quit() {
        // Quitting during a round ends it through gameOver, so a new best is kept; only the start
        // or end screen leaves the game.
        if (state == 1) {
            gameOver();
        } else {
            super.quit();
        }
    }


    private void resetLevelAndStart() {
        // Only the board, score and input are reset; currentBlock and nextBlock carry over into
        // the new round.
        this.state = 1;
        bFadeOut = false;
        score = 0;
        for (int y = 0; y < level.length; y++) {
            for (int x = 0; x < level[0].length; x++) {
                fadeOutArray[y][x] = 0;
                dragBlockArray[y][x] = false;
                level[y][x] = 0;
            }
        }
        // Clearing the press and moving the pointer off the grid keeps the click that started the
        // round from also marking a cell.
        bMousePressed = false;
        mouseX = -1;
        mouseY = -1;
    }

    /**
     * Fades the marked cells, then settles the move. Every cell of a placement starts at 1.0 and
     * drops 0.02 per step, so all of them reach zero together after about 50 steps and become
     * filled cells.
     */
    private void fadeOut() {
        for (int y = 0; y < level.length; y++) {
            for (int x = 0; x < level[0].length; x++) {
                if (this.fadeOutArray[y][x] > 0) {
                    this.fadeOutArray[y][x] -= 0.02f;
                    if (this.fadeOutArray[y][x] <= 0) {
                        this.bFadeOut = false;
                        this.level[y][x] = 1;
                    }
                }
            }
        }
        // Runs once, on the step the fade ends. Full rows are emptied in place, and nothing above
        // them moves down.
        if (!this.bFadeOut) {
            //wenn nicht mehr gefadeouted wird, dann kann das nächste dran
            int lines = 0;
            for (int y = 0; y < level.length; y++) {
                boolean bLine = true;
                for (int x = 0; x < level[0].length; x++) {
                    if (this.level[y][x] == 0) {
                        bLine = false;
                    }
                }
                if (bLine) {
                    lines++;
                    for (int x = 0; x < level[0].length; x++) {
                        this.level[y][x] = 0;
                    }
                }
            }
            if (lines > 0) {
                // Example: clearing two rows at once adds 2^2 = 4, three rows add 8.
                this.score += (int)Math.pow(2, lines);
            }
            currentBlock = nextBlock.getCopy();
            nextBlock = getNextTetrisMatchBlock(currentBlock.getType());
            bMousePressed = false;
            // The trace must be cleared before foundPossibilityToFit, because foundPossibility
            // rejects every offset when a dragged cell lies outside the shape's box.
            dragBlockArray = new boolean[7][6];
            boolean bFoundPossibilityToFit = foundPossibilityToFit();
            if (!bFoundPossibilityToFit) {
                //there is no possibility for currentBlock to fit in the field
                gameOver();
            }
        }
    }

    /**
     * Marks the round as over; the properties are asked to write only when the score beats the
     * best, so a tie is not written.
     */
    private void gameOver() {
        this.state = 2;
        if (this.score > this.bestScore) {
            this.bestScore = this.score;
            this.getGameProperties().writeLevel();
        }
    }

    /**
     * Tries every orientation of currentBlock at every offset in check mode, and returns true at
     * the first one that stays in bounds and covers no filled cell.
     */
    private boolean foundPossibilityToFit() {
        for (int possibility = 0; possibility < currentBlock.getPossibilities().length; possibility++) {
            for (int x = 0; x < level[0].length; x++) {
                for (int y = 0; y < level.length; y++) {
                    int cur = foundPossibility(x, y, possibility, true);
                    if (cur == 2) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Compares the current trace with every orientation and offset of currentBlock. An exact match
     * marks those cells for fading and scores 1. A trace that is not even part of any orientation
     * is dropped and the press is cancelled. A partial match is kept so the drag can go on.
     */
    private void checkWithPossibilities() {
        int firstLeftUpX = -1;
        int firstLeftUpY = -1;
        // Finds the leftmost traced column and the top traced cell in it; if nothing matches
        // exactly, these values serve only the empty check below, and on a match the match's
        // offset replaces them.
        for (int x = 0; x < level[0].length; x++) {
            for (int y = 0; y < level.length; y++) {
                if (dragBlockArray[y][x]) {
                    if ((firstLeftUpX < 0) || (firstLeftUpX > x)) {
                        firstLeftUpX = x;
                    }
                    if ((firstLeftUpY < 0) || (firstLeftUpY > y)) {
                        firstLeftUpY = y;
                    }
                }
            }
            if (firstLeftUpX >= 0) {
                break;
            }
        }
        if (firstLeftUpX < 0) {
            return;
        }
        int foundPossibility = -1;
        boolean bOk = false;
        for (int possibility = 0; possibility < currentBlock.getPossibilities().length; possibility++) {
            // max starts at -1, so a result only counts when it is 1 or 2; bOk then records that
            // at least one orientation still contains the trace.
            int max = -1;
            for (int x = 0; x < level[0].length; x++) {
                for (int y = 0; y < level.length; y++) {
                    int cur = foundPossibility(x, y, possibility, false);
                    if (cur > max) {
                        max = cur;
                        bOk = true;
                        // Only the first exact offset of an orientation is taken, and a later
                        // orientation with an exact match replaces an earlier one.
                        if (cur == 2) {
                            //nice one found
                            foundPossibility = possibility;
                            firstLeftUpX = x;
                            firstLeftUpY = y;
                        }
                    }
                }
            }

        }

        // Copies the matched shape's filled cells into fadeOutArray at the found offset; the
        // clamps keep the loop inside the grid.
        if (foundPossibility >= 0) {
            for (int x = firstLeftUpX; (x < level[0].length) && (x < (firstLeftUpX + currentBlock.getPossibilities()[foundPossibility][0].length)); x++) {
                for (int y = firstLeftUpY; (y < level.length) && (y < (firstLeftUpY + currentBlock.getPossibilities()[foundPossibility].length)); y++) {
                    int posX = x - firstLeftUpX;
                    int posY = y - firstLeftUpY;
                    if (currentBlock.getPossibilities()[foundPossibility][posY][posX] == 1) {
                        fadeOutArray[y][x] = 1.0f;
                        bFadeOut = true;
                    }
                }
            }
        } else if (!bOk) {
            bMousePressed = false;
            dragBlockArray = new boolean[7][6];
        }
        // doThink calls this method only while no fade runs, so bFadeOut being true here means a
        // match was just marked.
        if (bFadeOut) {
            this.score += 1;
        }
    }

    /**
     * Tests one orientation at offset (myX, myY) and returns -1 when it does not apply, 1 when the
     * trace is a strict part of the shape, or 2 when it matches the shape exactly. With
     * bCheckIsPossible set, it instead tests whether the shape can be placed over empty cells, and
     * then returns 2 when it can.
     */
    private int foundPossibility(int myX, int myY, int possibility, boolean bCheckIsPossible) {
        boolean bCurOk = true;
        boolean bComplete = true;
        // A shape whose box would cross the right or bottom edge at this offset is rejected at
        // once.
        if (myX + currentBlock.getPossibilities()[possibility][0].length > level[0].length) {
            return - 1;
        }
        if (myY + currentBlock.getPossibilities()[possibility].length > level.length) {
            return - 1;
        }
        for (int x = myX; (x < level[0].length) && (x < (myX + currentBlock.getPossibilities()[possibility][0].length)); x++) {
            for (int y = myY; (y < level.length) && (y < (myY + currentBlock.getPossibilities()[possibility].length)); y++) {
                // Drag mode: a traced cell on a 0 of the shape spoils the fit, and any shape cell
                // not traced yet means the match is incomplete.
                if (!bCheckIsPossible) {
                    if (dragBlockArray[y][x]) {
                        if (currentBlock.getPossibilities()[possibility][y - myY][x - myX] == 0) {
                            bCurOk = false;
                        }
                    }
                    if (!dragBlockArray[y][x]) {
                        if (currentBlock.getPossibilities()[possibility][y - myY][x - myX] == 1) {
                            bComplete = false;
                        }
                    }
                } else {
                    if ((level[y][x] == 1) && (currentBlock.getPossibilities()[possibility][y - myY][x - myX] == 1)) {
                        bCurOk = false;
                    }
                }
            }
        }

        // Every traced cell must lie inside the shape's box, otherwise the offset is rejected,
        // even in check mode.
        if (bCurOk) {
            for (int x = 0; x < level[0].length; x++) {
                for (int y = 0; y < level.length; y++) {
                    if (dragBlockArray[y][x]) {
                        if ((x < myX) || (x >= myX + currentBlock.getPossibilities()[possibility][0].length) || (y < myY) || (y >= myY + currentBlock.getPossibilities()[possibility].length)) {
                            bCurOk = false;
                            return -1;
                        }
                    }

                }
            }
            if (bComplete) {
                return 2;
            } else {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Draws a type from 0 to 6 and draws again until it differs from the excluded one, so two
     * pieces in a row never share a type.
     */
    private TetrisMatchBlock getNextTetrisMatchBlock(int notNextBlock) {
        int random = (int)(Math.random() * 7);
        while (random == notNextBlock) {
            random = (int)(Math.random() * 7);
        }
        if (random == TETRIS_BLOCK) {
            return new TetrisMatchBlock(random, COLOR_TETRIS_BLOCK, POSSIBILITES_TETRIS_BLOCK);
        } else if (random == TETRIS_LEFT_L) {
            return new TetrisMatchBlock(random, COLOR_TETRIS_LEFT_L, POSSIBILITES_TETRIS_LEFT_L);
        } else if (random == TETRIS_RIGHT_L) {
            return new TetrisMatchBlock(random, COLOR_TETRIS_RIGHT_L, POSSIBILITES_TETRIS_RIGHT_L);
        } else if (random == TETRIS_LEFT_N) {
            return new TetrisMatchBlock(random, COLOR_TETRIS_LEFT_N, POSSIBILITES_TETRIS_LEFT_N);
        } else if (random == TETRIS_RIGHT_N) {
            return new TetrisMatchBlock(random, COLOR_TETRIS_RIGHT_N, POSSIBILITES_TETRIS_RIGHT_N);
        } else if (random == TETRIS_LONG) {
            return new TetrisMatchBlock(random, COLOR_TETRIS_LONG, POSSIBILITES_TETRIS_LONG);
        } else {
            return new TetrisMatchBlock(random, COLOR_TETRIS_NICE, POSSIBILITES_TETRIS_NICE);
        }
    }

    @Override
    public void render() {
        float sizePreview = 2.5f;
        float sizeShowPreview = 2.5f;
        // 960 - 40 * 2.5 * 2 - 10 = 750, the left edge of the right-hand panel, which is 200
        // pixels wide.
        float startXRight = WIDTH * 2 - (TILE_SIZE * sizeShowPreview) * 2.0f - 10;


        Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
        getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
        //Hintergrund
        getMainPanel().getRenderer().setColor(COLOR_BACKGROUND[0], COLOR_BACKGROUND[1], COLOR_BACKGROUND[2], 1.0f);
        getMainPanel().getRenderer().rect(0, 0, WIDTH * 2, HEIGHT * 2);

        // 560 - 6 = 554 for four orientations, scaled by count / 4 for fewer: 277 for two, 138.5
        // for one. Each orientation's slice is therefore 138.5 high.
        float possibilitesHeight = (level.length * TILE_SIZE * 2) - 6;

        if (currentBlock.getPossibilities().length < 4) {
            possibilitesHeight = possibilitesHeight * currentBlock.getPossibilities().length / 4.0f;
        }

        //früh wg. grid
        getMainPanel().getRenderer().setColor(COLOR_TILE_MIDDLE[0], COLOR_TILE_MIDDLE[1], COLOR_TILE_MIDDLE[2], 1.0f);
        // Drawn before the tiles so the 4-pixel gaps between them and the filled cells show this
        // color as a grid.
        getMainPanel().getRenderer().rect(startX - 2, startY - 2, level[0].length * TILE_SIZE * 2 + 4, level.length * TILE_SIZE * 2 + 4);

        if (state >= 1) {
            getMainPanel().getRenderer().setColor(COLOR_TILE_DARK[0], COLOR_TILE_DARK[1], COLOR_TILE_DARK[2], 1.0f);
            // Left panels for the current and next piece, each (7 / 2) * 80 - 6 = 274 high,
            // starting at y 82 and 362.
            getMainPanel().getRenderer().roundedRect(10, 82, TILE_SIZE * sizePreview * 2, (level.length / 2.0f) * TILE_SIZE * 2 - 6, 10);
            getMainPanel().getRenderer().roundedRect(10, 80  + (level.length / 2.0f) * TILE_SIZE * 2 + 2, TILE_SIZE * sizePreview * 2, (level.length / 2.0f) * TILE_SIZE * 2 - 6, 10);
            getMainPanel().getRenderer().roundedRect(startXRight, 82, TILE_SIZE * sizeShowPreview * 2, possibilitesHeight, 10);
        }

        // Each empty cell gets a dark shadow offset by 4 pixels and a tile on top. The tile takes
        // the piece color when traced or fading, and its alpha follows the fade so placed cells
        // vanish.
        for (int y = 0; y < level.length; y++) {
            for (int x = 0; x < level[0].length; x++) {
                if (level[y][x] == 0) {
                    float alpha = 1.0f;
                    if (this.fadeOutArray[y][x] > 0) {
                        alpha = this.fadeOutArray[y][x];
                    }
                    getMainPanel().getRenderer().setColor(COLOR_TILE_DARK[0], COLOR_TILE_DARK[1], COLOR_TILE_DARK[2], alpha);
                    getMainPanel().getRenderer().roundedRect(startX + x * TILE_SIZE * 2 + 4, startY + y * TILE_SIZE * 2 + 4, TILE_SIZE * 2 - 4, TILE_SIZE * 2 - 4, 10);
                    getMainPanel().getRenderer().setColor(COLOR_TILE[0], COLOR_TILE[1], COLOR_TILE[2], 1.0f);
                    if (dragBlockArray[y][x] || this.fadeOutArray[y][x] > 0) {
                        getMainPanel().getRenderer().setColor(currentBlock.getColor()[0], currentBlock.getColor()[1], currentBlock.getColor()[2], alpha);
                    }

                    getMainPanel().getRenderer().roundedRect(startX + x * TILE_SIZE * 2, startY + y * TILE_SIZE * 2, TILE_SIZE * 2 - 4, TILE_SIZE * 2 - 4, 10);
                }
            }
        }


        // Center of the lower left panel: 80 + 280 + 2 + 274 / 2 = 499.
        float startNextBlockerDown = 80  + (level.length / 2.0f) * TILE_SIZE * 2 + 2 + (((level.length / 2.0f) * (TILE_SIZE * 2)) - 6) / 2;

        if (state >= 1) {
            drawNextBlocker(currentBlock, 10 + TILE_SIZE * sizePreview * 2 / 2, 82  + (((level.length / 2.0f) * (TILE_SIZE * 2)) - 6) / 2);
            drawNextBlocker(nextBlock, 10 + TILE_SIZE * sizePreview * 2 / 2, startNextBlockerDown);

            // Stacks every orientation of the current piece in the right panel, centered in
            // 138.5-pixel slices.
            float possibilitesHeightOne = possibilitesHeight / currentBlock.getPossibilities().length;
            float startNextBlockerX = startXRight + TILE_SIZE * sizeShowPreview * 2 / 2;
            for (int i = 0; i < currentBlock.getPossibilities().length; i++) {
                float startNextBlockerY = 82 + possibilitesHeightOne / 2 + possibilitesHeightOne * i + 4;
                drawNextBlocker(currentBlock, startNextBlockerX, startNextBlockerY, i);
            }
        } else if (state == 0) {
            // The start screen shows the two pieces beside the grid: the current one at x 120, the
            // next one at x 850.
            drawNextBlocker(currentBlock, startX / 2, startNextBlockerDown);
            drawNextBlocker(nextBlock, startXRight + sizeShowPreview / 2 * TILE_SIZE * 2, startNextBlockerDown);
        }

        // A translucent 400 by 200 panel centered on the window at 480, 360, under the end-screen
        // text.
        if ((state == 2)) {
            getMainPanel().getRenderer().setColor(COLOR_TILE[0], COLOR_TILE[1], COLOR_TILE[2], 0.9f);
            getMainPanel().getRenderer().roundedRect(WIDTH - 200, HEIGHT - 100, 400, 200, 5);
        }

        // The shape pass ends and blending is turned off before any text is drawn.
        getMainPanel().getRenderer().end();
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
        String s = "TetrisMatch";
        getMainPanel().drawString(s, WIDTH, 10, COLOR_TILE_DARK, AssetLoader.font30, true);

        if (state < 2) {
            s = "score: " + score;
            getMainPanel().drawString(s, 10, 33, COLOR_TILE_DARK, AssetLoader.font20, false);
            if (bestScore > 0) {
                s = "best score: " + bestScore;
                getMainPanel().drawString(s, 800, 33, COLOR_TILE_DARK, AssetLoader.font20, false);
            }
        }

        if (state == 0) {
            s = TetrisMatchConstants.STRING_START[0];
            if (Constants.IS_ANDROID) {
                s = TetrisMatchConstants.STRING_START[1];
            }
            getMainPanel().drawString(s, WIDTH, 636, COLOR_TILE_DARK, AssetLoader.font30, true);

            s = TetrisMatchConstants.STRING_TUTORIAL[0];
            getMainPanel().drawString(s, startX / 2, 200, COLOR_TILE_DARK, AssetLoader.font20, true);
            s = TetrisMatchConstants.STRING_TUTORIAL[1];
            getMainPanel().drawString(s, startX / 2, 240, COLOR_TILE_DARK, AssetLoader.font20, true);
            s = TetrisMatchConstants.STRING_TUTORIAL[2];
            getMainPanel().drawString(s, startX / 2, 280, COLOR_TILE_DARK, AssetLoader.font20, true);
            s = TetrisMatchConstants.STRING_TUTORIAL[3];
            getMainPanel().drawString(s, startX / 2, 320, COLOR_TILE_DARK, AssetLoader.font20, true);

            int width = 770;
            this.drawHint(WIDTH - width / 2, 685, width, 30, COLOR_BUTTON, AssetLoader.font20);
        } else if (state == 1) {
            s = TetrisMatchConstants.STRING_DESCRIPTION[0];
            getMainPanel().drawString(s, 10 + sizePreview / 2 * TILE_SIZE * 2, 86, COLOR_TILE, AssetLoader.font20, true);
            s = TetrisMatchConstants.STRING_DESCRIPTION[1];
            getMainPanel().drawString(s, 10 + sizePreview / 2 * TILE_SIZE * 2, 86 + (level.length / 2.0f) * TILE_SIZE * 2, COLOR_TILE, AssetLoader.font20, true);
            s = TetrisMatchConstants.STRING_DESCRIPTION[2];
            getMainPanel().drawString(s, startXRight + sizeShowPreview / 2 * TILE_SIZE * 2, 86, COLOR_TILE, AssetLoader.font20, true);

            s = TetrisMatchConstants.STRING_TUTORIAL[0] + " " + TetrisMatchConstants.STRING_TUTORIAL[1] + " " + TetrisMatchConstants.STRING_TUTORIAL[2] + " " + TetrisMatchConstants.STRING_TUTORIAL[3];
            getMainPanel().drawString(s, WIDTH, 650, COLOR_TILE_DARK, AssetLoader.font20, true);
        } else {
            s = TetrisMatchConstants.STRING_CANTPLACED;
            getMainPanel().drawString(s, WIDTH, 290, COLOR_TILE_DARK, AssetLoader.font25, true);
            s = "Score: " + score;
            getMainPanel().drawString(s, WIDTH, 350, COLOR_TILE_DARK, AssetLoader.font30, true);

            // Shown whenever this round's score equals the best, including a tie that gameOver did
            // not write.
            if (bestScore == score) {
                s = TetrisMatchConstants.STRING_BESTSCORE;
                getMainPanel().drawString(s, WIDTH, 390, COLOR_TILE_DARK, AssetLoader.font30, true);
            }

            s = TetrisMatchConstants.STRING_RESTART[0];
            if (Constants.IS_ANDROID) {
                s = TetrisMatchConstants.STRING_RESTART[1];
            }
            getMainPanel().drawString(s, WIDTH, 636, COLOR_TILE_DARK, AssetLoader.font30, true);

            int width = 770;
            this.drawHint(WIDTH - width / 2, 685, width, 30, COLOR_BUTTON, AssetLoader.font20);
        }
        // Buttons are drawn last so they sit above all other content.
        for (ApoButton button : getMainPanel().getButtons()) {
            button.render(getMainPanel(), 0, 0);
        }
    }

    /**
     * Draws a piece's first orientation centered on (startX, startY) with a 52-pixel pitch; for
     * the long piece, 1 by 4, the top starts 104 pixels above the center.
     */
    private void drawNextBlocker(TetrisMatchBlock block, float startX, float startY) {
        // nextBlock is made on the first step, a frame before it draws nothing.
        if (block == null) return;
        float myTileSize = 26.0f;

        getMainPanel().getRenderer().setColor(block.getColor()[0], block.getColor()[1], block.getColor()[2], 1.0f);
        float myStartX = startX - (block.getPossibilities()[0][0].length / 2.0f) * myTileSize * 2;
        float myStartY = startY - (block.getPossibilities()[0].length / 2.0f) * myTileSize * 2;
        for (int y = 0; y < block.getPossibilities()[0].length; y++) {
            for (int x = 0; x < block.getPossibilities()[0][0].length; x++) {
                if (block.getPossibilities()[0][y][x] == 1) {
                    getMainPanel().getRenderer().roundedRect(myStartX + x * myTileSize * 2, myStartY + y * myTileSize * 2, myTileSize * 2 - 4, myTileSize * 2 - 4, 4);
                }
            }
        }
    }

    /**
     * Draws one chosen orientation centered on the given point at a smaller 24-pixel pitch, for
     * the orientation list in the right panel.
     */
    private void drawNextBlocker(TetrisMatchBlock block, float startX, float startY, int possibility) {
        float myTileSize = 12.0f;

        getMainPanel().getRenderer().setColor(block.getColor()[0], block.getColor()[1], block.getColor()[2], 1.0f);
        float myStartX = startX - (block.getPossibilities()[possibility][0].length / 2.0f) * myTileSize * 2;
        float myStartY = startY - (block.getPossibilities()[possibility].length / 2.0f) * myTileSize * 2;
        for (int y = 0; y < block.getPossibilities()[possibility].length; y++) {
            for (int x = 0; x < block.getPossibilities()[possibility][0].length; x++) {
                if (block.getPossibilities()[possibility][y][x] == 1) {
                    getMainPanel().getRenderer().roundedRect(myStartX + x * myTileSize * 2, myStartY + y * myTileSize * 2, myTileSize * 2 - 2, myTileSize * 2 - 2, 3);
                }
            }
        }
    }

    @Override
    public void drawOverlay() {

    }

    @Override
    public void dispose() {

    }
}
