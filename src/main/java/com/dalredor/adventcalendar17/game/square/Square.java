/*
 * Runs a grid puzzle on a 16-column, 11-row board. Each level string is parsed into a terrain grid
 * (wall, floor, beamer) and an entity grid that holds player heads and the fill trail they leave.
 * doThink drives a state value: 0 loads the level, 1 plays and 2 shows the win panel. In state 1
 * it turns keys or direction flags into one step for every head at once, saving the entity grid
 * for undo before the step. Moves are animated through per-cell pixel offsets that doThink shrinks
 * each tick, and the win test runs only on the tick an animation ends. render draws the terrain,
 * entities, overlay panels and buttons from the same grids, or the level menu.
 */
package com.dalredor.adventcalendar17.game.square;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.asset.AssetLoader;
import com.dalredor.adventcalendar17.backend.DrawString;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.dalredor.adventcalendar17.entity.ApoButton;
import com.dalredor.adventcalendar17.entity.ApoButtonColor;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.ArrayList;

public class Square extends SequentiallyThinkingScreenModel {

    /**
     * Value handed to the superclass through getHaveToSolveLevels.
     */
    private final int HAVETOSOLVELEVEL = 25;

    /**
     * Pixel insets: CHANGE shrinks each floor tile to 58 px, CHANGE_ELLIPSE leaves a 14 px dot on
     * a head, and CHANGE_BEAMER leaves a 24 px beamer circle before the pulse is subtracted.
     */
    private final int CHANGE = 6;
    private final int CHANGE_ELLIPSE = 50;
    private final int CHANGE_BEAMER = 40;

    /**
     * Terrain codes for level and entity codes share one number space, and an entity code also
     * indexes COLORS. A head code plus 3 gives its fill code (PLAYER_TWO 4 becomes PLAYER_TWO_FILL
     * 7), which checkAndMoveObjects relies on.
     */
    private final int WALL = 0;
    private final int EMPTY = 1;
    private final int BEAMER = 2;
    private final int PLAYER_ONE = 3;
    private final int PLAYER_TWO = 4;
    private final int PLAYER_THREE = 5;
    private final int PLAYER_ONE_FILL = 6;
    private final int PLAYER_TWO_FILL = 7;
    private final int PLAYER_THREE_FILL = 8;

    /**
     * Held-key flags indexed by key code, so any code handled here must be below 256.
     * keysNeedRefresh marks a key already acted on while it stays down, so U, R, N and P fire once
     * per press. Both arrays are cleared on key release and replaced when a level loads.
     */
    private boolean [] keys = new boolean[256];
    private boolean [] keysNeedRefresh = new boolean[256];

    public static final int WIDTH = 1024;
    public static final int HEIGHT = 768;

    /**
     * Edge of one grid cell in pixels; the cell at column x starts at startX + x * 64.
     */
    private final int TILE_SIZE = 64;

    /**
     * Pixels per tick that an animation offset moves toward zero; a one-cell offset of 64 takes 26
     * ticks.
     */
    private static final float ADD_SPEED = 2.5f;

    private boolean bWin = false;

    private final float[] COLOR_BACKGROUND = new float[] {1, 1, 1, 1};
    private final float[] COLOR_BACKGROUND_BRIGHT = new float[] {0.76862746f, 0.76862746f, 0.76862746f, 1};

    private final float[] COLOR_BUTTON = new float[] {0.14117648f, 0.14117648f, 0.23529412f, 0.7f};
    private final float[] COLOR_BUTTON_TEXT = new float[] {1, 1, 1, 1};

    /**
     * Pixel origin of the board, set in init. readAndCreateNewLevel has locals of the same names
     * that hold cell offsets instead.
     */
    private int startX;
    private int startY;

    /**
     * Beamer pulse: curBeamer moves by addBeamer each tick, and the step flips sign once the value
     * leaves 0..10, so it swings roughly between -0.08 and 10.08.
     */
    private final int BEAMER_ADD = 10;

    private float curBeamer = 0;
    private float addBeamer = 0.08f;

    // Status of this level
    private int [][]  level;
    // Entities of this level
    private int [][]  entity;
    // for undo
    private int [][][] undoLevel;

    // difference (add for moving objekts)
    private float [][][] dif;

    /**
     * Number of snapshots held in undoLevel; the next snapshot is written at this index.
     */
    private int curSteps = 0;

    /**
     * Indexed by the tile and entity codes: entry 1 for floor, 2 for beamers, and 3 to 5 for the
     * three players. Fill codes reuse their head's entry.
     */
    private final float[][] COLORS = new float[][] {
            {0.28235295f, 0.59607846f, 0.28235295f, 1f},
            {0.6392157f, 0.7529412f, 1f, 1f},
            {0.6392157f, 1f, 0.68235296f, 1f},
            {1f, 0.6392157f, 0.6392157f, 1f},
            {0.9372549f, 0.6392157f, 1f, 1f},
            {0.93333334f, 0.93333334f, 0.93333334f, 1f},
            {0.93333334f, 0.93333334f, 0.93333334f, 1f},
            {1f, 0.8235294f, 0.3137255f, 1f},
    };

    /**
     * Button function strings that mouseButtonFunction handles and setButtonsVisible toggles.
     */
    public static final String FUNCTION_UNDO = "square_u";
    public static final String FUNCTION_RETRY = "square_r";

    /**
     * Set on every mouse release and cleared at the end of each doThink, so it stays true for at
     * most one tick.
     */
    private boolean bReleased = false;

    /**
     * Board loaded when readAndCreateNewLevel gets bMenu true: width 1, height 2, then the cells '
     * ' and '1', which make a floor cell above a player-one head.
     */
    private final String menu = "0102 " +
            "1";

    /**
     * Level buttons are built as soon as the model exists.
     */
    public Square(MainPanel game) {
        super(game);

        this.setMenuButtons();
    }

    /**
     * Creates one 90 px square button per level, with function and label both set to the 1-based
     * level number, laid out from (70, 200) in steps of 100 px. After each button the cursor moves
     * right and wraps once x + 100 reaches 1024, so buttons sit at x 70 to 870, nine per row.
     * Nothing happens if buttons already exist, so repeated calls add no duplicates.
     */
    public void setMenuButtons() {
        if (this.getModelButtons().size() <= 0) {
            int x = 70;
            int y = 200;
            int width = 90;
            int height = 90;
            int add = width + 10;
            BitmapFont font = AssetLoader.font40;
            String text, function;
            for (int i = 0; i < SquareLevels.LEVELS.length; i++) {
                text = "" + (i + 1);
                function = text;
                ApoButton button = new ApoButtonColor(x, y, width, height, function, text, this.COLOR_BUTTON, this.COLOR_BUTTON_TEXT);
                button.setSolvedImage(AssetLoader.solvedImage);
                button.setStroke(3);
                button.setFont(font);
                this.getModelButtons().add(button);

                x += add;
                if (x + add >= WIDTH) {
                    x = 70;
                    y += height + 10;
                }
            }
        }
    }

    @Override
    public void init() {
        // Configures the shared panel for this game: level list, hint text, clear color and a
        // 1024x768 size.
        this.levels = SquareLevels.LEVELS;
        this.hint = SquareConstants.STRING_HINT;
        this.hintColor = 9;

        Constants.COLOR_CLEAR = COLOR_BACKGROUND;

        this.getMainPanel().resetSize(WIDTH, HEIGHT);

        // Board origin in pixels; rows start 32 px in, past the level label box that spans y 3 to
        // 33.
        this.startX = 0;
        this.startY = 32;

        // Preferences are created only on the first init and reused afterwards; loadProperties
        // then reads them.
        if (this.getGameProperties() == null) {
            this.setGameProperties(new SquarePreferences(this));
        }
        this.loadProperties();

        this.setMyMenu();
        this.changeButtons();
    }

    /**
     * changes the size and position of the buttons
     */
    private void changeButtons() {
        // Places the three end-of-level buttons, each 120 px wide and 125 px high, side by side
        // around x 512: menu at 327, reload at 452 (spanning 452 to 572, centred) and play at 577,
        // with 5 px gaps between them.
        int width = 120;
        this.changeButton(this.getMainPanel().getButtonByFunction("main_menu"), 512 - width * 3 / 2 - 5, 384, width, width + 5);
        this.changeButton(this.getMainPanel().getButtonByFunction("main_play"), 512 + width * 1/ 2 + 5, 384, width, width + 5);
        this.changeButton(this.getMainPanel().getButtonByFunction("main_reload"), 512 - width * 1/ 2, 384, width, width + 5);
    }

    /**
     * Moves and resizes the given button in place. It must not be null, so every named button has
     * to exist in the main panel.
     */
    private void changeButton(ApoButton button, float x, float y, float width, float height) {
        button.setX(x);
        button.setY(y);
        button.setWidth(width);
        button.setHeight(height);
    }

    @Override
    public int getHaveToSolveLevels() {
        return this.HAVETOSOLVELEVEL;
    }

    @Override
    public void keyPressed(int keyCode, char keyCharacter) {
        // The superclass handles the key first, then the key is marked as held for doThink to read
        // on the next tick.
        super.keyPressed(keyCode, keyCharacter);

        this.keys[keyCode] = true;
    }

    @Override
    public void keyButtonReleased(int keyCode, char character) {
        // Clears both the held flag and the once-per-press lock, which re-arms the key for its
        // next press.
        super.keyButtonReleased(keyCode, character);

        this.keys[keyCode] = false;
        this.keysNeedRefresh[keyCode] = false;
    }

    @Override
    public void setButtonsVisible(boolean visible) {
        // Shows or hides the retry and undo buttons together; both must be registered in the main
        // panel.
        this.getMainPanel().getButtonByFunction(FUNCTION_RETRY).setBVisible(visible);
        this.getMainPanel().getButtonByFunction(FUNCTION_UNDO).setBVisible(visible);
    }

    @Override
    public void mouseButtonFunction(String function) {
        super.mouseButtonFunction(function);

        // Retry and main_reload both restart the current level, and main_play passes curLevel + 1,
        // which readAndCreateNewLevel wraps to 0 past the last level. Unmatched strings go to
        // checkIfLevelButtonIsReleased, which suits the level buttons because their functions are
        // their 1-based numbers.
        if (function.equals(FUNCTION_RETRY)) {
            this.setLevel(this.curLevel);
        } else if (function.equals(FUNCTION_UNDO)) {
            this.undoLastStep();
        } else if (function.equals("main_play")) {
            this.setLevel(this.curLevel + 1);
        } else if (function.equals("main_reload")) {
            this.setLevel(this.curLevel);
        } else if (function.equals("main_menu")) {
            this.quit();
        } else {
            this.checkIfLevelButtonIsReleased(function);
        }
    }

    @Override
    public void mouseButtonReleased(int x, int y, boolean isRightButton) {
        // Only raises bReleased; doThink lowers it again.
        super.mouseButtonReleased(x, y, isRightButton);

        this.bReleased = true;
    }

    @Override
    protected int getHeight() {
        return HEIGHT;
    }

    @Override
    protected float getScale() {
        return 4f;
    }

    @Override
    public void doThink(float delta) {
        // The beamer pulse advances first and in every state, so beamers keep pulsing on the win
        // screen too.
        this.curBeamer += this.addBeamer;
        if ((this.curBeamer < 0) || (this.curBeamer > this.BEAMER_ADD)) {
            this.addBeamer = -this.addBeamer;
        }
        // read the level
        if (this.state == 0) {
            this.readAndCreateNewLevel();
        // Level is running
        } else if (this.state == 1) {
            // Animation advances before any input is read. A step that ends on this tick triggers
            // the win test, so the board is judged only after the heads have slid into place.
            Result isMoving = moveEntities();
            if (isMoving != Result.MOVING) {
                if (isMoving == Result.FINISH_WITH_MOVING) {
                    // On a win the superclass shows the win button and records the level string as
                    // solved, and state 2 stops further moves.
                    if (this.hasWon()) {
                        super.setLevelWinButtonVisible(true);
                        this.setButtonsVisible(false);
                        super.addSolvedLevel(this.levels[this.curLevel]);
                        this.state = 2;
                        this.bWin = true;
                    }
                }
            }
            // user cant move entities, if there are doing something
            if (isMoving != Result.MOVING) {
                // U undoes once per press and takes precedence over movement in the same tick.
                if (keys[Input.Keys.U] && (!keysNeedRefresh[Input.Keys.U])) {
                    keysNeedRefresh[Input.Keys.U] = true;
                    this.undoLastStep();
                } else {
                    // Horizontal input wins: a vertical direction is read only when no left or
                    // right key or flag is set, so there are no diagonal steps. Keys are checked
                    // every tick while held, so holding a direction repeats the step each time the
                    // previous animation finishes.
                    int addX = 0;
                    if (keys[Input.Keys.LEFT] || keys[Input.Keys.A] || this.isbLeft()) {
                        addX = -1;
                    } else if (keys[Input.Keys.RIGHT] || keys[Input.Keys.D] || this.isbRight()) {
                        addX = 1;
                    }
                    int addY = 0;
                    if (addX == 0) {
                        if (keys[Input.Keys.UP] || keys[Input.Keys.W] || this.isbUp()) {
                            addY = -1;
                        } else if (keys[Input.Keys.DOWN] || keys[Input.Keys.S] || this.isbDown()) {
                            addY = 1;
                        }
                    }

                    if ((addX != 0) || (addY != 0)) {
                        // moving the objects
                        this.checkAndMoveObjects(addX, addY);
                    }
                }
            }
        // user have won
        } else if (this.state == 2) {
            // Space advances only if its lock is clear; locks are set only by U, R, N and P and
            // are reset when a new level is read.
            if (keys[Input.Keys.SPACE]) {
                if (!keysNeedRefresh[Input.Keys.SPACE]) {
                    this.setLevel(this.curLevel + 1);
                }
            }
        }
        if (this.bReleased) {
            this.bReleased = false;
        }

        // R, N and P work in every state except the menu, each once per press. R reloads the
        // current level by returning to state 0. P lowers curLevel first, and a value of -1 wraps
        // to the last level when the level is read.
        if (this.state != STATE_MENU) {
            if (keys[Input.Keys.R]) {
                if (!this.keysNeedRefresh[Input.Keys.R]) {
                    this.keysNeedRefresh[Input.Keys.R] = true;
                    this.state = 0;
                }
            }
            if (keys[Input.Keys.N]) {
                if (!this.keysNeedRefresh[Input.Keys.N]) {
                    this.keysNeedRefresh[Input.Keys.N] = true;
                    this.setLevel(this.curLevel + 1);
                }
            }
            if (keys[Input.Keys.P]) {
                if (!this.keysNeedRefresh[Input.Keys.P]) {
                    this.keysNeedRefresh[Input.Keys.P] = true;
                    this.curLevel--;
                    this.state = 0;
                }
            }
        }
    }

    private void readAndCreateNewLevel() {
        this.readAndCreateNewLevel(false);
    }

    /**
     * Reads a new level
     */
    @Override
    public void readAndCreateNewLevel(boolean bMenu) {
        // curLevel is wrapped into range first, so -1 becomes the last level and levels.length
        // becomes 0. With bMenu the fixed menu string replaces the level, but curLevel is still
        // brought into range.
        if (this.curLevel < 0) {
            this.curLevel = this.levels.length - 1;
        } else if (this.curLevel >= this.levels.length) {
            this.curLevel = 0;
        }
        String curString = this.levels[this.curLevel];
        if (bMenu) {
            curString = this.menu;
        }

        // A two-digit width and a two-digit height come first, followed by width * height cells
        // read row by row; for example "0503" is 5 wide and 3 tall. Sizes above 16 by 11 do not
        // fit the grid.
        int xSize = Integer.valueOf(curString.substring(0, 2));
        int ySize = Integer.valueOf(curString.substring(2, 4));
        curString = curString.substring(4);

        // Fresh arrays are built on each load, so the offsets and undo history of the previous
        // level are dropped. undoLevel keeps one entity snapshot per step for up to 10000 steps.
        this.dif = new float[11][16][3];
        this.level = new int[11][16];
        this.entity = new int[11][16];
        this.undoLevel = new int[this.level.length][this.level[0].length][10000];
        // Centres the level in the 16x11 grid in whole cells: a 5x3 level gets startX (16-5)/2 = 5
        // and startY (11-3)/2 = 4.
        int startX = (this.level[0].length - xSize) / 2;
        int startY = (this.level.length - ySize) / 2;

        // fill everything with walls and no entities
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                this.level[y][x] = WALL;
                this.entity[y][x] = EMPTY;
            }
        }

        for (int y = startY; y < (ySize + (startY)); y++) {
            for (int x = startX; x < (xSize + (startX)); x++) {
                // The cell index is the column plus the row times the width within the level
                // string. A character other than those below leaves the cell a wall with no
                // entity, and a player digit also makes its cell floor.
                char c = curString.charAt(x - startX + (y - startY) * xSize);
                if (c == ' ') {
                    this.level[y][x] = EMPTY;
                } else if (c == '#') {
                    this.level[y][x] = WALL;
                } else if (c == 'o') {
                    this.level[y][x] = BEAMER;
                } else if (c == '1') {
                    this.entity[y][x] = PLAYER_ONE;
                    this.level[y][x] = EMPTY;
                } else if (c == '2') {
                    this.entity[y][x] = PLAYER_TWO;
                    this.level[y][x] = EMPTY;
                } else if (c == '3') {
                    this.entity[y][x] = PLAYER_THREE;
                    this.level[y][x] = EMPTY;
                }
            }
        }

        // Resetting the step count ties undo to this level, and replacing the key arrays drops
        // every held flag and lock.
        this.curSteps = 0;
        this.state = 1;
        this.bWin = false;
        this.keys = new boolean[256];
        this.keysNeedRefresh = new boolean[256];
        this.setMenuButtonVisible(false);
        super.setLevelWinButtonVisible(false);
    }

    /**
     * Advances every cell's offset by one tick on both axes and combines the results: NOT_MOVING
     * if all offsets are zero, MOVING while some are non-zero, and FINISH_WITH_MOVING once any
     * offset reaches zero on this tick.
     */
    private Result moveEntities() {
        Result isMoving = Result.NOT_MOVING;

        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                isMoving = this.checkIsMoving(isMoving, y, x, 0);
                isMoving = this.checkIsMoving(isMoving, y, x, 1);
            }
        }

        return isMoving;
    }

    /**
     * Steps one axis offset by ADD_SPEED toward zero and clamps on overshoot. For example, -64
     * goes to -61.5, -59 and so on down to -1.5, then 1.0 is clamped to 0 on the 26th tick. MOVING
     * is set only from NOT_MOVING, so a FINISH_WITH_MOVING found earlier in the scan is kept.
     */
    private Result checkIsMoving(Result isMoving, int y, int x, int value) {
        if (this.dif[y][x][value] != 0) {
            if (isMoving == Result.NOT_MOVING) {
                isMoving = Result.MOVING;
            }
            if (this.dif[y][x][value] < 0) {
                this.dif[y][x][value] += ADD_SPEED;
                if (this.dif[y][x][value] >= 0) {
                    this.dif[y][x][value] = 0;
                    isMoving = Result.FINISH_WITH_MOVING;
                }
            } else if (this.dif[y][x][value] > 0) {
                this.dif[y][x][value] -= ADD_SPEED;
                if (this.dif[y][x][value] <= 0) {
                    this.dif[y][x][value] = 0;
                    isMoving = Result.FINISH_WITH_MOVING;
                }
            }
        }

        return isMoving;
    }

    /**
     * Tests every head against the board as it was before the move and collects the x,y pairs of
     * those that can step, scanning heads column by column. If no head can move, nothing is saved
     * or changed, so a blocked key leaves no undo entry.
     */
    private void checkAndMoveObjects(int addX, int addY) {
        ArrayList<Integer> move = new ArrayList<Integer>();
        for (int x = 0; x < this.level[0].length; x++) {
            for (int y = 0; y < this.level.length; y++) {
                if ((this.entity[y][x] == PLAYER_ONE) || (this.entity[y][x] == PLAYER_TWO) ||  (this.entity[y][x] == PLAYER_THREE)) {
                    ArrayList<Integer> result = this.canMove(x, y, addX, addY);
                    if (result.size() > 0) {
                        move.addAll(result);
                    }
                }
            }
        }
        if (move.size() > 0) {
            // The snapshot is taken before any entity changes, so undo returns the board as it
            // was.
            this.saveLastStep();
            for (int i = 0; i < move.size(); i+=2) {
                int x = move.get(i);
                int y = move.get(i + 1);
                // Floor target: the head moves over and leaves its fill code behind. The new
                // cell's offset starts one cell back (a step right gives an x offset of -64), so
                // the head is drawn at its old spot and slides in.
                if (this.level[y + addY][x + addX] == EMPTY) {
                    this.entity[y + addY][x + addX] = this.entity[y][x];
                    this.entity[y][x] = this.entity[y][x] + 3;
                    this.dif[y + addY][x + addX][0] = -addX * TILE_SIZE;
                    this.dif[y + addY][x + addX][1] = -addY * TILE_SIZE;
                } else if (this.level[y + addY][x + addX] == BEAMER) {
                    int old = this.entity[y][x];
                    this.entity[y + addY][x + addX] = this.entity[y][x];
                    this.entity[y][x] = old + 3;
                    this.entity[y + addY][x + addX] = old + 3;
                    this.dif[y + addY][x + addX][0] = -addX * TILE_SIZE;
                    this.dif[y + addY][x + addX][1] = -addY * TILE_SIZE;
                    for (int beamx = 0; beamx < this.level[0].length; beamx++) {
                        for (int beamy  = 0; beamy  < this.level.length; beamy ++) {
                            if ((this.level[beamy][beamx] == BEAMER) && (this.entity[beamy][beamx] == EMPTY)) {
                                this.dif[beamy][beamx][0] = -addX * TILE_SIZE;
                                this.dif[beamy][beamx][1] = -addY * TILE_SIZE;
                                this.entity[beamy][beamx] = old;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the cell's x and y when the neighbour in the step direction is inside the grid, is
     * not a wall and holds no entity; otherwise returns an empty list. Fill trails and other heads
     * therefore block the step.
     */
    private ArrayList<Integer> canMove(int x, int y, int addX, int addY) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        if ((x + addX >= 0) && (x + addX < this.level[0].length) && (y + addY >= 0) && (y + addY < this.level.length)) {
            if (this.level[y + addY][x + addX] != WALL) {
                if (this.entity[y + addY][x + addX] == EMPTY) {
                    result.add(x);
                    result.add(y);
                }
            }
        }
        return result;
    }

    /**
     * Copies the entity grid into slot curSteps; terrain never changes during play, so it is not
     * stored.
     */
    private void saveLastStep() {
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                this.undoLevel[y][x][this.curSteps] = this.entity[y][x];
            }
        }
        this.curSteps++;
    }

    /**
     * Restores the entities from the latest snapshot and drops that snapshot. Animation offsets
     * are left as they are.
     */
    private void undoLastStep() {
        // only restore when a step has been saved before
        if (this.curSteps >= 1) {
            this.curSteps--;
            for (int y = 0; y < this.level.length; y++) {
                for (int x = 0; x < this.level[0].length; x++) {
                    this.entity[y][x] = this.undoLevel[y][x][this.curSteps];
                }
            }
        }
    }

    /**
     * The level is won when no floor cell is left without an entity. Beamer cells are not checked,
     * and heads count as filled cells.
     */
    private boolean hasWon() {
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                if ((this.entity[y][x] == EMPTY) && (this.level[y][x] == EMPTY)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void render() {
        // The first pass draws the opaque floor and beamers, then the entities on top.
        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);

        this.renderBackgroundEntities();
        this.renderMainEntities();

        this.getMainPanel().getRenderer().end();

        // The second pass, with blending on, lays translucent white boxes behind the level label
        // and the win text, and also behind the tutorial line on the first two levels.
        Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
        this.getMainPanel().getRenderer().setColor(this.COLOR_BACKGROUND[0], this.COLOR_BACKGROUND[1], this.COLOR_BACKGROUND[2], 0.7f);
        this.getMainPanel().getRenderer().rect(889, 3, 130, 30);
        int width = 600;
        int height = 100;
        if (this.state != STATE_MENU) {
            if (this.state == 2) {
                this.getMainPanel().getRenderer().rect(512 - width / 2, 384 - height, width, height);
            }
            if (this.curLevel < 2) {
                this.getMainPanel().getRenderer().rect(10, 733, 1004, 30);
            }
        }
        this.getMainPanel().getRenderer().end();
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

        if (this.state == STATE_MENU) {
            this.renderMenu();
        } else {
            // Outlines the same boxes in light grey; the label box spans x 889 to 1019, centred on
            // x 954 where the level text is drawn.
            this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
            this.getMainPanel().getRenderer().setColor(this.COLOR_BACKGROUND_BRIGHT[0], this.COLOR_BACKGROUND_BRIGHT[1], this.COLOR_BACKGROUND_BRIGHT[2], 1);
            this.getMainPanel().getRenderer().rect(889, 3, 130, 30);
            if (this.state == 2) {
                this.getMainPanel().getRenderer().rect(512 - width / 2, 384 - height, width, height);
            }
            if (this.curLevel < 2) {
                this.getMainPanel().getRenderer().rect(10, 733, 1004, 30);
            }
            this.getMainPanel().getRenderer().end();

            String s = "level: " + (this.curLevel + 1) + " / " + this.levels.length;
            this.getMainPanel().drawString(s, 954, 10, Constants.COLOR_BLACK, AssetLoader.font20, true);

            this.renderWinScreen(height);
            this.renderTutorialInformations();
            this.renderDPad();
        }

        // Every main panel button is drawn last, so it sits over the board.
        for (ApoButton button : this.getMainPanel().getButtons()) {
            button.render(this.getMainPanel(), 0, 0);
        }
    }

    /**
     * Only on the first two levels: the step-back text at the left and the restart text
     * right-aligned at x 1009.
     */
    private void renderTutorialInformations() {
        if (this.curLevel < 2) {
            String s = Constants.STRING_STEP_BACK;
            this.getMainPanel().drawString(s, 15, 740, Constants.COLOR_BLACK, AssetLoader.font20, false);
            s = Constants.STRING_RESTART;
            this.getMainPanel().drawString(s, 1009, 740, Constants.COLOR_BLACK, AssetLoader.font20, DrawString.END);
        }
    }

    /**
     * Draws only in state 2; shows the try-again text when bWin is false, plus the hint bar at y
     * 688.
     */
    private void renderWinScreen(int height) {
        if (this.state == 2) {
            String s = Constants.STRING_CONGRATULATION;
            if (this.bWin == false) {
                s = Constants.STRING_TRYAGAIN;
            }
            this.getMainPanel().drawString(s, 512, 384 - height + 20, Constants.COLOR_BLACK, AssetLoader.font40, true);
            int width = 600;
            this.drawHint(512 - width / 2, 688, width, 30, this.COLOR_BUTTON);
        }
    }

    /**
     * Each non-empty entity cell becomes a 58 px square in its player's colour, shifted by the
     * cell's animation offset so moving heads slide. Heads also get a 14 px white dot spanning +25
     * to +39, centred in the cell; fill cells do not.
     */
    private void renderMainEntities() {
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                if (this.entity[y][x] != EMPTY) {
                    if ((this.entity[y][x] == PLAYER_ONE) || (this.entity[y][x] == PLAYER_ONE_FILL)) {
                        this.getMainPanel().getRenderer().setColor(this.COLORS[PLAYER_ONE][0], this.COLORS[PLAYER_ONE][1], this.COLORS[PLAYER_ONE][2], 1);
                    } else if ((this.entity[y][x] == PLAYER_TWO) || (this.entity[y][x] == PLAYER_TWO_FILL)) {
                        this.getMainPanel().getRenderer().setColor(this.COLORS[PLAYER_TWO][0], this.COLORS[PLAYER_TWO][1], this.COLORS[PLAYER_TWO][2], 1);
                    } else if ((this.entity[y][x] == PLAYER_THREE) || (this.entity[y][x] == PLAYER_THREE_FILL)) {
                        this.getMainPanel().getRenderer().setColor(this.COLORS[PLAYER_THREE][0], this.COLORS[PLAYER_THREE][1], this.COLORS[PLAYER_THREE][2], 1);
                    }
                    this.getMainPanel().getRenderer().rect(this.startX + this.dif[y][x][0] + x * TILE_SIZE + 3, this.startY + this.dif[y][x][1] + y * TILE_SIZE + 3, TILE_SIZE - 6, TILE_SIZE - 6);
                    if ((this.entity[y][x] == PLAYER_ONE) || (this.entity[y][x] == PLAYER_TWO) || (this.entity[y][x] == PLAYER_THREE)) {
                        this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1);
                        this.getMainPanel().getRenderer().ellipse(this.startX + this.dif[y][x][0] + x * TILE_SIZE + 25, this.startY + this.dif[y][x][1] + y * TILE_SIZE + 25, TILE_SIZE - CHANGE_ELLIPSE, TILE_SIZE - CHANGE_ELLIPSE);
                    }
                }
            }
        }
    }

    /**
     * Each non-wall cell gets a 58 px floor square. Beamers add a pulsing circle of size 24 -
     * curBeamer placed at 20 + curBeamer / 2, which keeps its centre at 32 px in the cell for any
     * pulse value. Walls are left in the clear color.
     */
    private void renderBackgroundEntities() {
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                if (this.level[y][x] != WALL) {
                    this.getMainPanel().getRenderer().setColor(this.COLORS[EMPTY][0], this.COLORS[EMPTY][1], this.COLORS[EMPTY][2], 1);
                    this.getMainPanel().getRenderer().rect(this.startX + x * TILE_SIZE + 3, this.startY + y * TILE_SIZE + 3, TILE_SIZE - CHANGE, TILE_SIZE - CHANGE);
                    if (this.level[y][x] == BEAMER) {
                        this.getMainPanel().getRenderer().setColor(this.COLORS[BEAMER][0], this.COLORS[BEAMER][1], this.COLORS[BEAMER][2], 1);
                        this.getMainPanel().getRenderer().ellipse(this.startX + x * TILE_SIZE + CHANGE_BEAMER / 2 + this.curBeamer / 2, this.startY + y * TILE_SIZE + CHANGE_BEAMER / 2 + this.curBeamer / 2, TILE_SIZE - CHANGE_BEAMER - this.curBeamer, TILE_SIZE - CHANGE_BEAMER - this.curBeamer);
                    }
                }
            }
        }
    }

    /**
     * Draws translucent title and description panels centred on the 1024 px width (at x 337 and
     * 162) and outlines them in white. It then draws the title, two description lines, the hint
     * bar and the level buttons.
     */
    @Override
    public void renderMenu() {
        Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
        this.getMainPanel().getRenderer().setColor(this.COLOR_BUTTON[0], this.COLOR_BUTTON[1], this.COLOR_BUTTON[2], this.COLOR_BUTTON[3]);

        int width = 350;
        int height = 55;
        this.getMainPanel().getRenderer().roundedRect((WIDTH - width) / 2, 20, width, height, 5.0f);
        width = 700;
        height = 90;
        this.getMainPanel().getRenderer().roundedRect((WIDTH - width) / 2, 85, width, height, 5.0f);

        this.getMainPanel().getRenderer().end();
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
        this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1);

        width = 350;
        height = 55;
        this.getMainPanel().getRenderer().roundedRectLine((WIDTH - width) / 2, 20, width, height, 5.0f);
        width = 700;
        height = 90;
        this.getMainPanel().getRenderer().roundedRectLine((WIDTH - width) / 2, 85, width, height, 5.0f);

        this.getMainPanel().getRenderer().end();

        String s = "Square";
        this.getMainPanel().drawString(s, WIDTH / 2, 15, this.COLOR_BUTTON_TEXT, AssetLoader.font40, true);
        s = SquareConstants.STRING_TEXT[0];
        this.getMainPanel().drawString(s, WIDTH / 2, 85 + 20, this.COLOR_BUTTON_TEXT, AssetLoader.font20, true);
        s = SquareConstants.STRING_TEXT[1];
        this.getMainPanel().drawString(s, WIDTH / 2, 85 + 45, this.COLOR_BUTTON_TEXT, AssetLoader.font20, true);
        width = 600;
        this.drawHint(512 - width / 2, 733, width, 30, COLOR_BUTTON);

        for (ApoButton button: this.getModelButtons()) {
            button.render(this.getMainPanel(), 0, 0);
        }
    }

    /**
     * Nothing extra is drawn over this game.
     */
    @Override
    public void drawOverlay() {

    }

    /**
     * Holds no resources of its own to release.
     */
    @Override
    public void dispose() {

    }
}
