/*
 * Runs a grid puzzle screen in which the player drags a railway, one neighbouring tile at a time,
 * from the engine's start cell to an end cell, and then runs a train made of an engine and wagons
 * that can carry presents. The integer state drives the screen: doThink rebuilds the board from a
 * level string in state 0, the mouse handlers edit the path in state 1, state 3 moves the train
 * each frame, and state 2 shows the result once the tail wagon reaches an end cell. level holds
 * the live tiles, org_level the tiles as loaded with end cells marked 100, and railway the drawn
 * path in order. The mouse handlers, TrainHelper.think (which receives this screen) and render all
 * read these shared structures. A level counts as solved when no goal tile is left without a
 * present and no wagon is still loaded.
 */
package com.dalredor.adventcalendar17.game.train;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.asset.AssetLoader;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.dalredor.adventcalendar17.entity.ApoButton;
import com.dalredor.adventcalendar17.entity.ApoButtonColor;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.GridPoint2;

import java.util.ArrayList;

/**
 * Extends SequentiallyThinkingScreenModel; the fields state, curLevel, levels, hint and hintColor
 * used below are inherited from it.
 */
public class ChristmasTrain extends SequentiallyThinkingScreenModel {

    /**
     * Travel directions of train pieces. Codes 2 to 5 are the four straight directions that level
     * strings place on start cells, and the two-word names are turns from the first direction into
     * the second. Codes from 6 upward share values with the tile codes below, so a number is read
     * as a direction only where it comes from TrainHelper.getDirection.
     */
    public static final int DIRECTION_UP = 2;
    public static final int DIRECTION_LEFT = 3;
    public static final int DIRECTION_DOWN = 4;
    public static final int DIRECTION_RIGHT = 5;
    public static final int DIRECTION_LEFT_UP = 6;
    public static final int DIRECTION_LEFT_DOWN = 7;
    public static final int DIRECTION_UP_LEFT = 8;
    public static final int DIRECTION_UP_RIGHT = 9;
    public static final int DIRECTION_RIGHT_UP = 10;
    public static final int DIRECTION_RIGHT_DOWN = 11;
    public static final int DIRECTION_DOWN_LEFT = 12;
    public static final int DIRECTION_DOWN_RIGHT = 13;
    /**
     * Tile codes for level cells: plain goals are 11, 12 and 19, loose presents 13, 14 and 17, and
     * goals holding a delivered present 15, 16 and 18. render turns the blue and red codes into
     * sprite columns by subtracting GOAL_BLUE, so the order of 11 to 16 matters.
     */
    public static final int GOAL_BLUE = 11;
    public static final int GOAL_RED = 12;
    public static final int PRESENT_BLUE = 13;
    public static final int PRESENT_RED = 14;
    public static final int GOAL_WITH_PRESENT_BLUE = 15;
    public static final int GOAL_WITH_PRESENT_RED = 16;
    public static final int PRESENT_YELLOW = 17;
    public static final int GOAL_WITH_PRESENT_YELLOW = 18;
    public static final int GOAL_YELLOW = 19;
    /**
     * Track tile codes. TRACK_UP is a vertical straight and TRACK_LEFT a horizontal one. Each
     * corner code names the two neighbours it joins, as checkNextPoint chooses them.
     */
    public static final int TRACK_UP = 6;
    public static final int TRACK_LEFT = 7;
    public static final int TRACK_DOWN_RIGHT = 20;
    public static final int TRACK_DOWN_LEFT = 21;
    public static final int TRACK_UP_RIGHT = 22;
    public static final int TRACK_UP_LEFT = 23;
    /**
     * Pressed state per key code, indexed directly by the code given to keyPressed.
     * keysNeedRefresh latches a key once its action has fired, so holding the key triggers it only
     * once; releasing the key clears the latch.
     */
    private boolean[] keys;
    private boolean[] keysNeedRefresh;
    /**
     * Grid cell at the current end of the path being dragged, or -1 in both coordinates when no
     * drag is active. mouseDragged and the release handler leave the path alone while it is -1.
     */
    private int curDragX = -1;
    private int curDragY = -1;

    /**
     * bPressed makes mousePressed choose a drag start only on the first press. doThink clears it
     * on the pass after a release has set bReleased.
     */
    private boolean bPressed;
    private boolean bReleased;
    /**
     * SCALE doubles the 240 by 160 logical area into a 480 by 320 board. Each tile is drawn
     * TILE_SIZE * SCALE = 64 pixels wide, so the 15 by 10 tile grid fills the 960 by 640 window
     * set in init.
     */
    public static final int SCALE = 2;
    public static final int WIDTH = 240 * SCALE;
    public static final int HEIGHT = 160 * SCALE;
    /**
     * Button function names: mouseButtonFunction compares against them, and they are also used to
     * look the buttons up on the main panel.
     */
    public static final String START = "start";
    public static final String STOP = "stop";
    public static final String RESET = "reset";

    /**
     * Sizes the level arrays (WIDTH / TILE_SIZE columns) and, multiplied by SCALE, converts
     * between grid cells and pixels.
     */
    private final int TILE_SIZE = 32;

    /**
     * Set only by hasWon, when a finished run has also delivered every present. It decides whether
     * space moves to the next level and which result panel render draws.
     */
    private boolean bWin = false;

    /**
     * org_level keeps each cell as loaded, except that start cells become straight track and 'e'
     * or 'w' end cells become 100. The editor checks org_level for where a path may finish, and
     * setStateEditor copies goals and presents back from it. level is the live board that the path
     * and train change. add_level picks one of two ground sprites per cell.
     */
    private int[][] org_level;
    private int[][] level;
    private int[][] add_level;
    /**
     * Engine at index 0 followed by the wagons; the array length is the level string's wagon count
     * plus one.
     */
    private TrainHelper[] train;
    /**
     * Cells of the drawn path in order, starting with the level's start cell. The last entry is
     * the only cell a drag may resume from, and render outlines it in red.
     */
    private ArrayList<GridPoint2> railway;

    /**
     * RGBA components in the 0 to 1 range that ShapeRenderer.setColor takes. For COLOR_GRID,
     * render uses only the RGB values, with its own alpha of 0.4.
     */
    public static final float[] COLOR_GRID = new float[]{0.7529411764705882f, 0.7529411764705882f, 0.7529411764705882f, 1};
    public static final float[] COLOR_RED = new float[]{1, 0, 0, 1.0f};
    private final float[] COLOR_BUTTON_DARK = new float[]{5f / 255f, 44f / 255f, 106f / 255f, 1};

    /**
     * Four floats per flake: x, y, x step and y step. The 1200 entries therefore hold 300 flakes.
     */
    private float[] snowflakes;

    /**
     * addTree alternates between 0 and 1 and is added to the sprite row of filled goals, which
     * gives them a two-frame animation. curAddTreeTime accumulates doThink's delta until it
     * reaches ADD_TREE_CHANGE_TIME.
     */
    private int addTree = 0;
    private int curAddTreeTime = 0;
    private final int ADD_TREE_CHANGE_TIME = 500;

    /**
     * Layout shown behind the title menu. It has the same format as the entries of
     * ChristmasTrainLevels.LEVELS and is parsed by readAndCreateNewLevel(true).
     */
    private final String menu = "151001@@@@@..@e@@@@@@@@.*......%@@@@@@@....@@..@!@@@...o...@@...@@@.............@--r..x.y..@@.@@@.......@@...@@@.o.*....%..@@@@@@....!...@@@@@@@@@@@@@@@@@@@";

    /**
     * Allocates the key, path and snowflake buffers and creates the level-select buttons. The
     * board arrays stay null until readAndCreateNewLevel runs, so render and the non-menu mouse
     * paths expect a level to be loaded first.
     */
    public ChristmasTrain(MainPanel game) {
        super(game);

        this.keys = new boolean[256];
        this.keysNeedRefresh = new boolean[256];

        railway = new ArrayList<>();

        this.snowflakes = new float[1200];

        this.setMenuButtons();
    }

    /**
     * Builds one 70 by 70 button per level, but only when the model has no buttons yet, so
     * repeated calls add nothing. Each button's function and label are its 1-based level number,
     * which mouseButtonFunction passes to checkIfLevelButtonIsReleased. Buttons advance 80 pixels
     * and wrap once x + 110 + 70 exceeds 960, which gives nine per row. For example, after the
     * button at x = 750, x becomes 830, and 830 + 180 = 1010 wraps the next button back to x =
     * 110, 80 pixels further in y.
     */
    public void setMenuButtons() {
        if (this.getModelButtons().size() <= 0) {
            int startX = 110;
            int x = startX;
            int y = 240;
            BitmapFont font = AssetLoader.font40;
            for (int i = 0; i < ChristmasTrainLevels.LEVELS.length; i++) {
                String text = "" + (i + 1);
                String function = text;
                int width = 70;
                int height = 70;
                ApoButton button = new ApoButtonColor(x, y, width, height, function, text, COLOR_BUTTON, COLOR_BUTTON_TEXT);
                button.setSolvedImage(AssetLoader.solvedImage);
                button.setStroke(3);
                button.setFont(font);
                this.getModelButtons().add(button);
                x += width + 10;
                if (x + startX + width > 960) {
                    x = startX;
                    y += height + 10;
                }
            }
        }
    }

    /**
     * Points the inherited level list and hint at this game's data and scatters every snowflake
     * over the whole screen. It then sets a white clear colour and a 960 by 640 window, and
     * creates the properties object only if none exists before loading it.
     */
    @Override
    public void init() {
        this.levels = ChristmasTrainLevels.LEVELS;
        this.hint = ChristmasTrainConstants.STRING_HINT;
        this.hintColor = ChristmasTrainConstants.HINT;
        for (int i = 0; i < snowflakes.length; i+=4) {
            this.createSnowflake(i, true);
        }

        Constants.COLOR_CLEAR = new float[]{1, 1, 1, 1};
        this.getMainPanel().resetSize(960, 640);
        if (this.getGameProperties() == null) {
            this.setGameProperties(new ChristmasTrainProperties(this));
        }
        this.loadProperties();
        //und wenn nötig das Menü erstellen und setzen
        this.setMyMenu();
    }

    /**
     * i is the index of the flake's first float. A flake for a new screen gets a random position
     * in 0 to 960 by 0 to 640. A recycled flake starts at y = -2 instead, just outside the side
     * opposite the one where doThink removes it. The x drift lies between -0.0005 and 0.0005, and
     * the y step between 0.05 and 0.15 per doThink call.
     */
    protected void createSnowflake(int i, boolean bNew) {
        this.snowflakes[i] = (float) (Math.random() * WIDTH * SCALE);
        this.snowflakes[i + 1] = (float) (Math.random() * HEIGHT * SCALE);
        if (!bNew) {
            this.snowflakes[i + 1] = -2;
        }
        this.snowflakes[i + 2] = (float) (Math.random() * 0.001f) - 0.0005f;
        this.snowflakes[i + 3] = (float) (Math.random() * 0.1f) + 0.05f;
    }

    /**
     * Only records the key as held; the action runs later, when doThink polls the keys once per
     * frame.
     */
    @Override
    public void keyPressed(int keyCode, char keyCharacter) {
        super.keyPressed(keyCode, keyCharacter);
        this.keys[keyCode] = true;
    }

    /**
     * Clears both the held flag and the latch, so the next press of the same key fires again.
     */
    @Override
    public void keyButtonReleased(int keyCode, char character) {
        super.keyButtonReleased(keyCode, character);
        this.keys[keyCode] = false;
        this.keysNeedRefresh[keyCode] = false;
    }

    /**
     * Dispatches panel buttons by function name, and treats any name that matches none of them as
     * a level button label. main_play advances curLevel before calling setLevel. main_reload
     * returns the current board to editing without reloading it.
     */
    @Override
    public void mouseButtonFunction(String function) {
        super.mouseButtonFunction(function);
        if (function.equals(START)) {
            this.startGame(true);
        } else if (function.equals(STOP)) {
            this.startGame(false);
        } else if (function.equals(RESET)) {
            this.reset();
        } else if (function.equals("main_play")) {
            this.curLevel++;

            this.setLevel(this.curLevel);
        } else if (function.equals("main_reload")) {
            this.setStateEditor();
        } else if (function.equals("main_menu")) {
            this.quit();
        } else {
            this.checkIfLevelButtonIsReleased(function);
        }
    }

    /**
     * Swaps the visible buttons so only STOP shows while the train runs. Starting sets state 3 so
     * doThink moves the train; stopping puts the train back on its start through setStateEditor.
     */
    private void startGame(boolean bStart) {
        this.getMainPanel().getButtonByFunction(START).setBVisible(!bStart);
        this.getMainPanel().getButtonByFunction(STOP).setBVisible(bStart);
        this.getMainPanel().getButtonByFunction(RESET).setBVisible(!bStart);
        if (bStart) {
            this.state = 3;
        } else {
            this.setStateEditor();
        }
    }

    /**
     * State 0 makes the next doThink rebuild the current level from its string, which discards the
     * drawn path.
     */
    private void reset() {
        this.state = 0;
    }

    /**
     * Returns the live array, not a copy, so writes by a caller change the board that render
     * draws.
     */
    public int[][] getLevel() {
        return this.level;
    }

    /**
     * First lets a drag that ends beside an end cell connect to it, then ends the drag. bReleased
     * lets doThink clear bPressed on its next pass.
     */
    @Override
    public void mouseButtonReleased(int x, int y, boolean isRightButton) {
        super.mouseButtonReleased(x, y, isRightButton);

        if (this.state == STATE_MENU) {
            return;
        }

        this.bReleased = true;
        this.checkIfGoalIsNear();

        //zurücksetzen, damit wird dann nicht mehr gemalt
        this.curDragX = -1;
        this.curDragY = -1;

    }

    /**
     * Tries the neighbours at x+1, x-1, y+1 and y-1 in that order. Each try reads the current drag
     * cell, so if one try extends the path onto an end cell, the later tries start from that end
     * cell.
     */
    private void checkIfGoalIsNear() {
        if (this.curDragX >= 0) {
            this.checkIfGoalIsNear( 1,  0);
            this.checkIfGoalIsNear(-1,  0);
            this.checkIfGoalIsNear( 0,  1);
            this.checkIfGoalIsNear( 0, -1);
        }
    }

    /**
     * Returns true when the neighbour at the given offset lies inside the board and is marked 100
     * in org_level. It then passes that cell to checkNextPoint, which still applies its own rules.
     * A neighbour the path end cannot step to therefore leaves the path unchanged even though true
     * is returned.
     */
    private boolean checkIfGoalIsNear(int addX, int addY) {
        int x = curDragX;
        int y = curDragY;
        if (x + addX >= 0 && y + addY >= 0 && y+addY < this.level.length && x + addX < this.level[0].length) {
            if (this.org_level[y + addY][x + addX] == 100) {
                this.checkNextPoint(curDragX + addX, curDragY + addY);
                return true;
            }
        }
        return false;
    }

    /**
     * Converts pixels to a cell by dividing by 64, so a drag at (200, 70) lands on cell (3, 1). It
     * acts only on cells inside the board while a drag is active, and only when the pointer enters
     * a different cell. checkNextPoint rejects anything but a direct neighbour, so a fast drag
     * that skips a cell changes nothing.
     */
    @Override
    public void mouseDragged(int x, int y, boolean isRightButton) {
        super.mouseDragged(x, y, isRightButton);

        if (this.state == STATE_MENU) {
            return;
        }

        if (x >= 0 && y >= 0 && x / (TILE_SIZE * SCALE) < this.level[0].length && y / (TILE_SIZE * SCALE) < this.level.length) {
            if (this.curDragX >= 0) {
                int nextPointX = x / (TILE_SIZE * SCALE);
                int nextPointY = y / (TILE_SIZE * SCALE);
                if (nextPointX != this.curDragX || nextPointY != this.curDragY) {
                    this.checkNextPoint(nextPointX, nextPointY);
                }
            }

        }
    }

    /**
     * Applies one editor step from the current drag cell to a neighbouring cell. An occupied
     * target is accepted only when it is the previous path cell, which undoes the last step. A
     * free target (code 1) or an end cell (org_level 100) gets straight track, and the current
     * cell becomes a straight or corner piece. An accepted target is appended to railway and
     * becomes the new drag cell.
     */
    private void checkNextPoint(int nextPointX, int nextPointY) {
        boolean bSetNew = false;

        // A Manhattan distance of 1 admits only the four orthogonal neighbours; diagonals and the
        // same cell are rejected.
        if (Math.abs(this.curDragX - nextPointX) + Math.abs(this.curDragY - nextPointY) == 1) {
            if (this.level[nextPointY][nextPointX] != 1 && this.org_level[nextPointY][nextPointX] != 100) {
                // Undo case: the target is the second-to-last path cell. Both last entries are
                // removed and the target is added again further down, so the path shrinks by one.
                // For example, [A, B, C] with a step from C to B becomes [A, B]. The abandoned
                // cell goes back to free (1) unless it is an end cell, and START hides.
                if ((this.railway.size() > 1 && this.railway.get(this.railway.size() - 2).y == nextPointY && this.railway.get(this.railway.size() - 2).x == nextPointX)) {
                    //das nächste Feld ist das vorletzte -> hier reinmalen (also ein Schritt zurück)
                    this.railway.remove(this.railway.size() - 1);
                    this.railway.remove(this.railway.size() - 1);
                    if (this.org_level[this.curDragY][this.curDragX] != 100) {
                        this.level[this.curDragY][this.curDragX] = 1;
                    }
                    this.getMainPanel().getButtonByFunction(START).setBVisible(false);
                    bSetNew = true;
                }

            } else {
                //wenn railway == 1, dann muss nur geschaut werden, ob endpoint woanders geht.
                //ansonsten muss hier geschaut werden, ob er überall hin darf, ausser er würde zurücklaufen
                if (this.railway.size() == 1) {
                    // With only the start cell in the path, the first step must follow the start's
                    // orientation. A vertical start (TRACK_UP in org_level) accepts only a change
                    // of row, and a horizontal one only a change of column. The start cell keeps
                    // its straight piece.
                    if (this.curDragY != nextPointY && org_level[this.railway.get(this.railway.size() - 1).y][this.railway.get(this.railway.size() - 1).x] == TRACK_UP) {
                        this.level[nextPointY][nextPointX] = TRACK_UP;
                        bSetNew = true;
                    } else if (this.curDragX != nextPointX && org_level[this.railway.get(this.railway.size() - 1).y][this.railway.get(this.railway.size() - 1).x] == TRACK_LEFT) {
                        this.level[nextPointY][nextPointX] = TRACK_LEFT;
                        bSetNew = true;
                    }
                } else {
                    // Vertical step: the target gets a vertical straight, and the current cell's
                    // piece depends on where the previous cell lies. Example: previous (2,3),
                    // current (3,3), target (3,4) gives previous x 2 < 3 and previous y 3 < 4, so
                    // the current cell becomes TRACK_DOWN_LEFT. If the previous cell is in the
                    // same column, the current cell stays vertical.
                    if (this.curDragY != nextPointY) {
                        this.level[nextPointY][nextPointX] = TRACK_UP;
                        bSetNew = true;
                        if (this.railway.get(this.railway.size() - 2).x < this.curDragX) {
                            if (this.railway.get(this.railway.size() - 2).y < nextPointY) {
                                this.level[this.curDragY][this.curDragX] = TRACK_DOWN_LEFT;
                            } else {
                                this.level[this.curDragY][this.curDragX] = TRACK_UP_LEFT;
                            }
                        } else if (this.railway.get(this.railway.size() - 2).x > this.curDragX) {
                            if (this.railway.get(this.railway.size() - 2).y < nextPointY) {
                                this.level[this.curDragY][this.curDragX] = TRACK_DOWN_RIGHT;
                            } else {
                                this.level[this.curDragY][this.curDragX] = TRACK_UP_RIGHT;
                            }
                        } else {
                            this.level[this.curDragY][this.curDragX] = TRACK_UP;
                        }
                    } else {
                        // Horizontal step, mirrored. Example: previous (3,2), current (3,3),
                        // target (4,3) gives previous y 2 < 3 and previous x 3 < 4, so the current
                        // cell becomes TRACK_UP_RIGHT. If the previous cell is in the same row,
                        // the current cell stays horizontal.
                        this.level[nextPointY][nextPointX] = TRACK_LEFT;
                        bSetNew = true;
                        if (this.railway.get(this.railway.size() - 2).y < this.curDragY) {
                            if (this.railway.get(this.railway.size() - 2).x < nextPointX) {
                                this.level[this.curDragY][this.curDragX] = TRACK_UP_RIGHT;
                            } else {
                                this.level[this.curDragY][this.curDragX] = TRACK_UP_LEFT;
                            }
                        } else if (this.railway.get(this.railway.size() - 2).y > this.curDragY) {
                            if (this.railway.get(this.railway.size() - 2).x < nextPointX) {
                                this.level[this.curDragY][this.curDragX] = TRACK_DOWN_RIGHT;
                            } else {
                                this.level[this.curDragY][this.curDragX] = TRACK_DOWN_LEFT;
                            }
                        } else {
                            this.level[this.curDragY][this.curDragX] = TRACK_LEFT;
                        }
                    }
                }

                // Stepping onto an end cell is the only way the drag logic shows START.
                if (this.org_level[nextPointY][nextPointX] == 100) {
                    this.getMainPanel().getButtonByFunction(START).setBVisible(true);
                }
            }
        }

        // Only an accepted step moves the drag cell, so after a rejected target the pointer can
        // come back to a valid neighbour.
        if (bSetNew) {
            this.railway.add(new GridPoint2(nextPointX, nextPointY));
            this.curDragX = nextPointX;
            this.curDragY = nextPointY;
        }
    }

    /**
     * Begins a drag only if the pressed cell is the last cell of railway, so the path can only
     * grow from its current end. A press anywhere else leaves the drag cell at -1. bPressed stops
     * a held button from choosing the start again until a release has been processed.
     */
    @Override
    public void mousePressed(int x, int y, boolean isRightButton) {
        super.mousePressed(x, y, isRightButton);

        if (this.state == STATE_MENU) {
            return;
        }

        if (x >= 0 && y >= 0 && x / (TILE_SIZE * SCALE) < this.level[0].length && y / (TILE_SIZE * SCALE) < this.level.length) {
            if (!this.bPressed) {
                //wenn mit der Maus gedrückt wurde und es dann auf dem Startfeld ist,
                //dann hier Start speichern und später dann malen
                this.curDragX = x / (TILE_SIZE * SCALE);
                this.curDragY = y / (TILE_SIZE * SCALE);

                if (this.curDragX < 0 || this.curDragY < 0 || this.curDragX >= this.level[0].length || this.curDragY >= this.level.length
                        || this.curDragX != this.railway.get(this.railway.size() - 1).x || this.curDragY != this.railway.get(this.railway.size() - 1).y) {
                    //zurücksetzen, damit wird dann nicht mehr gemalt
                    this.curDragX = -1;
                    this.curDragY = -1;
                }
            }
            bPressed = true;

        }
    }

    /**
     * Runs once per frame. It advances the tree animation and the snow in every state, does the
     * work of the current state, and then handles the one-shot keys. State 0 rebuilds the level.
     * State 3 moves each train piece, passing delta times 1000 as an int, and checks for a finish.
     * In state 2 the pieces keep moving, and space either calls setLevel with the next index after
     * a win or returns to the editor.
     */
    @Override
    public void doThink(float delta) {

        this.curAddTreeTime += delta;
        // Subtracting the period instead of zeroing keeps any overshoot, so the toggle period does
        // not drift.
        if (this.curAddTreeTime >= this.ADD_TREE_CHANGE_TIME) {
            this.curAddTreeTime -= this.ADD_TREE_CHANGE_TIME;
            this.addTree++;
            if (this.addTree > 1) {
                this.addTree = 0;
            }
        }
        // Moves each flake by its own step and recycles it once y passes 640 (HEIGHT * SCALE).
        for (int i = 0; i < this.snowflakes.length; i+=4) {
            snowflakes[i] += snowflakes[i + 2];
            snowflakes[i + 1] += snowflakes[i + 3];
            if (this.snowflakes[i+1] > HEIGHT * SCALE) {
                this.createSnowflake(i, false);
            }
        }

        if (state == 0) {
            this.readAndCreateNewLevel();
        } else if (state == 2) {

            //hier dann den Zug bewegen
            for (int i = 0; i < this.train.length; i++) {
                this.train[i].think((int) (1000 * delta), this);
            }
            if (this.keys[Input.Keys.SPACE] && !this.keysNeedRefresh[Input.Keys.SPACE]) {
                if (this.bWin) {
                    this.setLevel(this.curLevel + 1);
                } else {
                    this.setStateEditor();
                }
            }
        } else if (state == 3) {
            // bCheck keeps only the value returned by the last piece, the same index hasWon tests.
            // hasWon runs only when that value is true.
            boolean bCheck = false;
            for (int i = 0; i < this.train.length; i++) {
                bCheck = this.train[i].think((int) (1000 * delta), this);
            }
            if (bCheck) {
                this.hasWon();
            }
        }

        // Clearing bPressed one pass after the release lets the next mousePressed choose a drag
        // start again.
        if (this.bReleased) {
            this.bReleased = false;
            this.bPressed = false;
        }

        // R rebuilds the current level, and N and P move one level forward or back.
        // readAndCreateNewLevel wraps curLevel, so P on the first level loads the last one. Each
        // key stays latched until it is released.
        if (this.state != STATE_MENU) {
            if (this.keys[Input.Keys.R] && !this.keysNeedRefresh[Input.Keys.R]) {
                this.keysNeedRefresh[Input.Keys.R] = true;
                this.reset();
            }
            if (this.keys[Input.Keys.N] && !this.keysNeedRefresh[Input.Keys.N]) {
                this.keysNeedRefresh[Input.Keys.N] = true;
                this.curLevel++;

                this.state = 0;
            }
            if (this.keys[Input.Keys.P] && !this.keysNeedRefresh[Input.Keys.P]) {
                this.keysNeedRefresh[Input.Keys.P] = true;
                this.curLevel--;

                this.state = 0;
            }
        }
    }

    /**
     * Returns from a run to editing and keeps the drawn path. Every cell still holding a start
     * direction (2 to 5) puts the train back there. Every cell whose loaded tile was a goal or
     * present (11 to 19) gets that tile back, which undoes pickups and deliveries. It then shows
     * RESET and START and hides STOP and the result buttons.
     */
    private void setStateEditor() {
        this.bWin = false;
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                if (this.level[y][x] >= DIRECTION_UP && this.level[y][x] <= DIRECTION_RIGHT) {
                    this.resetTrainBack(y, x);
                } else if (this.org_level[y][x] >= GOAL_BLUE && this.org_level[y][x] <= GOAL_YELLOW) {
                    this.level[y][x] = this.org_level[y][x];
                }
            }
        }
        this.state = 1;
        this.getMainPanel().getButtonByFunction(RESET).setBVisible(true);
        this.getMainPanel().getButtonByFunction(START).setBVisible(true);
        this.getMainPanel().getButtonByFunction(STOP).setBVisible(false);
        this.setLevelWinButtonVisible(false);
    }

    /**
     * Loads the current level string rather than the menu layout.
     */
    private void readAndCreateNewLevel() {
        this.readAndCreateNewLevel(false);
    }


    /**
     * Parses a level string into fresh 10 by 15 boards. The first six characters are the two-digit
     * width, height and wagon count; the rest is width * height tile characters read row by row. A
     * 15 by 10 map gives startX = (15 - 15) / 2 = 0 and startY = 0, while a 9 by 6 map is centred
     * at startX 3 and startY 2. The method ends in state 1 with the keys cleared and no drag
     * active.
     */
    @Override
    public void readAndCreateNewLevel(boolean bMenu) {
        String curString;
        int ySize;
        int xSize;
        int countWagon;
        // Wraps the index in both directions, which lets the N and P keys cycle through the list.
        if (curLevel < 0) {
            curLevel = this.levels.length - 1;
        } else if (curLevel >= levels.length) {
            curLevel = 0;
        }
        curString = this.levels[curLevel];
        if (bMenu) {
            curString = this.menu;
        }
        xSize = Integer.valueOf(curString.substring(0, 2));
        ySize = Integer.valueOf(curString.substring(2, 4));
        countWagon = Integer.valueOf(curString.substring(4, 6));

        // One engine plus countWagon wagons; resetTrainBack fills the slots when the scan reaches
        // the start cell.
        this.train = new TrainHelper[countWagon + 1];

        // railway is refilled below with the start cell found in the map.
        this.railway.clear();

        curString = curString.substring(6, curString.length());
        this.org_level = new int[HEIGHT / TILE_SIZE][WIDTH / TILE_SIZE];
        this.level = new int[HEIGHT / TILE_SIZE][WIDTH / TILE_SIZE];
        this.add_level = new int[HEIGHT / TILE_SIZE][WIDTH / TILE_SIZE];
        int startX = (this.level[0].length -xSize) / 2;
        int startY = (this.level.length - ySize) / 2;

        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                // Every cell starts as scenery code 10, so the area around a smaller centred map
                // stays filled.
                this.level[y][x] = 10;
                this.org_level[y][x] = 10;
            }
        }

        this.getMainPanel().getButtonByFunction(RESET).setBVisible(!bMenu);
        this.getMainPanel().getButtonByFunction(START).setBVisible(false);
        this.getMainPanel().getButtonByFunction(STOP).setBVisible(false);

        super.setLevelWinButtonVisible(false);

        char c;

        for (int y = startY; y < ySize + startY; y++) {
            for (int x = startX; x < xSize + startX; x++) {
                // Row-major index into the map part: with a width of 15, map column 4 of map row 2
                // reads character 4 + 2 * 15 = 34. A character that matches none of the cases
                // below leaves the cell as it was: 10, or a rail written by an earlier start or
                // end cell.
                c = curString.charAt(((x - startX) + ((y - startY) * xSize)));
                if (c == '.') {
                    this.level[y][x] = 1;
                } else if (c == 'u') {
                    this.level[y][x] = ChristmasTrain.DIRECTION_UP;
                } else if (c == 'l') {
                    this.level[y][x] = ChristmasTrain.DIRECTION_LEFT;
                } else if (c == 'd') {
                    this.level[y][x] = ChristmasTrain.DIRECTION_DOWN;
                } else if (c == 'r') {
                    this.level[y][x] = ChristmasTrain.DIRECTION_RIGHT;
                } else if (c == 'e' || c == '|') {
                    this.level[y][x] = ChristmasTrain.TRACK_UP;
                } else if (c == 'w' || c == '-') {
                    this.level[y][x] = ChristmasTrain.TRACK_LEFT;
                } else if (c == '@') {
                    this.level[y][x] = 10;
                } else if (c == 'o') {
                    this.level[y][x] = ChristmasTrain.GOAL_BLUE;
                } else if (c == '*') {
                    this.level[y][x] = ChristmasTrain.PRESENT_BLUE;
                } else if (c == '!') {
                    this.level[y][x] = ChristmasTrain.GOAL_RED;
                } else if (c == '%') {
                    this.level[y][x] = ChristmasTrain.PRESENT_RED;
                } else if (c == 'y') {
                    this.level[y][x] = ChristmasTrain.PRESENT_YELLOW;
                } else if (c == 'x') {
                    this.level[y][x] = ChristmasTrain.GOAL_YELLOW;
                }

                //original level setzen, damit wir wissen wo der Weg gehen darf
                this.org_level[y][x] = this.level[y][x];
                // Start cells are recorded as the first railway entry and stored in org_level as
                // the matching straight track, so the editor treats each as the vertical or
                // horizontal piece that the first step must follow.
                if (this.org_level[y][x] == ChristmasTrain.DIRECTION_UP || this.org_level[y][x] == ChristmasTrain.DIRECTION_DOWN) {
                    this.railway.add(new GridPoint2(x, y));
                    this.org_level[y][x] = TRACK_UP;
                } else if (this.org_level[y][x] == ChristmasTrain.DIRECTION_LEFT || this.org_level[y][x] == ChristmasTrain.DIRECTION_RIGHT) {
                    this.railway.add(new GridPoint2(x, y));
                    this.org_level[y][x] = TRACK_LEFT;
                }

                // 'e' and 'w' are end cells: level shows straight track there, while org_level
                // marks them 100 as places a path may finish. '|' and '-' give the same track
                // without that mark.
                if (c == 'w' || c == 'e') {
                    this.org_level[y][x] = 100;
                }

                //hier das Mini Eisenbahgleis malen
                if ((this.level[y][x] == ChristmasTrain.DIRECTION_UP || (c == 'e' && y > startY))) {
                    for (int i = y + 1; i < level.length; i++) {
                        this.level[i][x] = ChristmasTrain.TRACK_UP;
                    }
                } else if ((this.level[y][x] == ChristmasTrain.DIRECTION_LEFT || (c == 'w' && x > startX))) {
                    for (int i = x + 1; i < level[0].length; i++) {
                        this.level[y][i] = ChristmasTrain.TRACK_LEFT;
                    }
                } else if (this.level[y][x] == ChristmasTrain.DIRECTION_DOWN || (c == 'e' && y <= startY)) {
                    for (int i = y - 1; i >= 0; i--) {
                        this.level[i][x] = ChristmasTrain.TRACK_UP;
                    }
                } else if (this.level[y][x] == ChristmasTrain.DIRECTION_RIGHT || (c == 'w' && x <= startX)) {
                    for (int i = x - 1; i >= 0; i--) {
                        this.level[y][i] = ChristmasTrain.TRACK_LEFT;
                    }
                }
                // Called for every cell, but it acts only on a start cell, where it places the
                // engine and wagons.
                this.resetTrainBack(y, x);
            }

        }

        this.curDragX = -1;
        this.curDragY = -1;
        state = 1;
        this.bWin = false;

        // Fresh key arrays drop any key that was held or latched before the level change.
        this.keys = new boolean[256];
        this.keysNeedRefresh = new boolean[256];
        this.setMenuButtonVisible(false);
        super.setLevelWinButtonVisible(false);

        // Rolls a new random ground pattern for this board.
        this.createBackgroundWithLevelImage();
    }

    /**
     * Puts the engine on the start cell and wagon i at i cells behind it, opposite the start
     * direction, passing -i as the fourth TrainHelper argument. Example: an engine at (3,4) with
     * DIRECTION_LEFT and two wagons gives addX = 1, so the wagons sit at (4,4) and (5,4). Any cell
     * outside the start-code range leaves the train untouched.
     */
    private void resetTrainBack(int y, int x) {
        if (this.level[y][x] >= ChristmasTrain.DIRECTION_UP && this.level[y][x] <= ChristmasTrain.DIRECTION_RIGHT) {
            //Zug muss dahin gelegt werden.
            for (int i = 0; i < this.train.length; i++) {
                int addX = 0;
                if (this.level[y][x] == ChristmasTrain.DIRECTION_LEFT) {
                    addX += 1;
                } else if (this.level[y][x] == ChristmasTrain.DIRECTION_RIGHT) {
                    addX -= 1;
                }
                int addY = 0;
                if (this.level[y][x] == ChristmasTrain.DIRECTION_UP) {
                    addY += 1;
                } else if (this.level[y][x] == ChristmasTrain.DIRECTION_DOWN) {
                    addY -= 1;
                }
                if (i == 0) {
                    this.train[i] = new TrainHelper(x, y, true, 0, this.level[y][x]);
                } else {
                    this.train[i] = new TrainHelper(x + addX * i, y + addY * i, false, -i, this.level[y][x]);
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, ordered from the start cell to the current path end.
     */
    public ArrayList<GridPoint2> getRailway() {
        return this.railway;
    }

    /**
     * Decides the outcome once the tail piece stands on a cell whose org_level code is 100 or
     * more; the tail is the last train entry and must not be the engine. The run is won only if no
     * wagon is still loaded and no plain goal tile (11, 12 or 19) remains. Either way the run ends
     * in state 2 with the result buttons shown. A loss hides main_play, and a win is recorded
     * through addSolvedLevel. Returns whether the tail reached an end cell.
     */
    private boolean hasWon() {
        boolean bTrainIsInFinish = false;
        boolean bPresent = true;

        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                if (this.org_level[y][x] >= 100) {
                    // Starts at the last index, so only the tail piece is tested.
                    for (int i = this.train.length - 1; i < this.train.length; i++) {
                        if (this.train[i].getX() == x && this.train[i].getY() == y && !this.train[i].isTrain()) {
                            bTrainIsInFinish = true;
                            for (int j = 0; j < this.train.length; j++) {
                                if (!this.train[j].isTrain() && this.train[j].isFilled()) {
                                    bPresent = false;
                                }
                            }
                        }
                    }
                }
                if (this.level[y][x] == GOAL_RED || this.level[y][x] == GOAL_BLUE || this.level[y][x] == GOAL_YELLOW) {
                    bPresent = false;
                }
            }
        }

        if (bTrainIsInFinish) {
            this.state = 2;

            if (bPresent) {
                this.bWin = true;
                this.addSolvedLevel(this.levels[this.curLevel]);
            }

            this.getMainPanel().getButtonByFunction(START).setBVisible(false);
            this.getMainPanel().getButtonByFunction(STOP).setBVisible(false);
            super.setLevelWinButtonVisible(true);
            if (!this.bWin) {
                this.getMainPanel().getButtonByFunction("main_play").setBVisible(false);
            }
        }

        return bTrainIsInFinish;
    }

    /**
     * True when either board holds a straight track at the cell, or level holds any of the four
     * corners. Checking org_level too means start cells and fixed '|' or '-' track count whatever
     * level now holds there.
     */
    private boolean isTrackNear(int x, int y) {
        if (this.org_level[y][x] == TRACK_UP) {
            return true;
        }
        if (this.org_level[y][x] == TRACK_LEFT) {
            return true;
        }
        if (this.level[y][x] == TRACK_UP) {
            return true;
        }
        if (this.level[y][x] == TRACK_LEFT) {
            return true;
        }

        if (this.level[y][x] == TRACK_DOWN_RIGHT) {
            return true;
        }
        if (this.level[y][x] == TRACK_DOWN_LEFT) {
            return true;
        }
        if (this.level[y][x] == TRACK_UP_RIGHT) {
            return true;
        }
        if (this.level[y][x] == TRACK_UP_LEFT) {
            return true;
        }
        return false;
    }

    /**
     * Gives every cell except the last column a random 0 or 1. render adds this to sprite column 4
     * to pick one of two ground tiles, and it skips the last column as well.
     */
    private void createBackgroundWithLevelImage() {
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length - 1; x++) {
                int random = (int) (Math.random() * 2);
                add_level[y][x] = random;

            }
        }
    }

    /**
     * Draws one frame in layers, switching between the sprite batch and the shape renderer; each
     * must be ended before the other begins. The order is ground tiles, scenery, a translucent
     * checkerboard on playable cells (with a red outline on the path end while editing), track and
     * goal sprites, the train, snowflakes and dark edge strips. After that comes either the title
     * menu or the level counter, result panel and tutorial text, and last the visible panel
     * buttons.
     */
    @Override
    public void render() {
        this.getMainPanel().spriteBatch.begin();

        int curX = 0;
        int curY = 0;
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length - 1; x++) {
                curX = 4 + this.add_level[y][x];
                curY = 2;
                this.drawSprite(curX, curY, y, x);
            }
        }
        // Scenery sprite (6,2) is drawn offset by half a tile between the four cells of each 2 by
        // 2 scenery block to fill the gaps, and then on every scenery cell of the row.
        curX = 6;
        curY = 2;
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length - 1; x++) {
                if (y - 1 >= 0) {
                    if (this.level[y][x] == 10 && this.level[y][x + 1] == 10 && this.level[y - 1][x] == 10 && this.level[y - 1][x + 1] == 10) {
                        this.drawSprite(curX, curY, y, x, 0.5f, -0.5f);
                    }
                }
            }
            for (int x = 0; x < this.level[0].length; x++) {
                if (this.level[y][x] == 10) {
                    this.drawSprite(curX, curY, y, x);
                }
            }
        }

        this.getMainPanel().spriteBatch.end();
        Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);

        //zeichnet das startgrid
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                if (this.level[y][x] != 10) {
                    // Only cells with an even x + y get the grey square at alpha 0.4, which forms
                    // a checkerboard over the cells that are not scenery.
                    if ((x + y) % 2 == 0) {
                        this.getMainPanel().getRenderer().setColor(COLOR_GRID[0], COLOR_GRID[1], COLOR_GRID[2], 0.4f);
                        this.getMainPanel().getRenderer().rect(x * TILE_SIZE * SCALE, y * TILE_SIZE * SCALE, TILE_SIZE * SCALE, TILE_SIZE * SCALE);
                    }
                    // The path end is outlined only in state 1. The filled batch is ended, a red
                    // rectangle with 4-pixel lines and a 2-pixel inset is drawn, and the filled
                    // batch restarts with a line width of 1 so the remaining squares still draw.
                    if (x == this.railway.get(this.railway.size() - 1).x && y == this.railway.get(this.railway.size() - 1).y && state == 1) {
                        this.getMainPanel().getRenderer().end();

                        Gdx.gl20.glLineWidth(4);
                        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);

                        this.getMainPanel().getRenderer().setColor(COLOR_RED[0], COLOR_RED[1], COLOR_RED[2], 1.0f);
                        this.getMainPanel().getRenderer().rect(x * TILE_SIZE * SCALE + 2, y * TILE_SIZE * SCALE + 2, TILE_SIZE * SCALE - 4, TILE_SIZE * SCALE - 4);

                        this.getMainPanel().getRenderer().end();

                        Gdx.gl20.glLineWidth(1);
                        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
                    }
                }
            }
        }

        this.getMainPanel().getRenderer().end();
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

        this.getMainPanel().spriteBatch.begin();
        // Track sprites sit in row 0 of the sheet: column 1 is vertical, column 0 horizontal, and
        // columns 2 to 5 the corners. org_level is checked first, so start cells and fixed track
        // always show their straight piece.
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                //Eisenbahngleis wird gemalt
                if (this.org_level[y][x] == TRACK_UP) {
                    this.drawSprite(1, 0, y, x);
                } else if (this.org_level[y][x] == TRACK_LEFT) {
                    this.drawSprite(0, 0, y, x);
                } else if (this.level[y][x] == TRACK_UP) {
                    this.drawSprite(1, 0, y, x);
                } else if (this.level[y][x] == TRACK_LEFT) {
                    this.drawSprite(0, 0, y, x);
                } else if (this.level[y][x] == TRACK_DOWN_RIGHT) {
                    this.drawSprite(2, 0, y, x);
                } else if (this.level[y][x] == TRACK_DOWN_LEFT) {
                    this.drawSprite(3, 0, y, x);
                } else if (this.level[y][x] == TRACK_UP_RIGHT) {
                    this.drawSprite(4, 0, y, x);
                } else if (this.level[y][x] == TRACK_UP_LEFT) {
                    this.drawSprite(5, 0, y, x);
                }

                // Blue and red goals and presents (11 to 14) map to columns 0 to 3 of row 2 by
                // subtracting GOAL_BLUE; for example, PRESENT_RED 14 uses column 3.
                if (this.level[y][x] >= GOAL_BLUE && this.level[y][x] <= PRESENT_RED) {
                    this.drawSprite(this.level[y][x] - GOAL_BLUE, 2, y, x);
                }

                //Baom
                if (this.level[y][x] >= GOAL_WITH_PRESENT_BLUE && this.level[y][x] <= GOAL_WITH_PRESENT_RED) {
                    // A filled goal draws its goal sprite (column 0 for 15, column 1 for 16) on
                    // row 2 or 3 as addTree flips. It then draws the matching present from column
                    // 2 or 3 (the code minus PRESENT_BLUE), shifted 0.3 tiles on both axes.
                    this.drawSprite(this.level[y][x] - GOAL_WITH_PRESENT_BLUE, 2 + this.addTree, y, x, 0, 0);
                    //und das Geschenk
                    this.drawSprite(this.level[y][x] - PRESENT_BLUE, 2, y, x, 0.3f, 0.3f);
                }


                // Yellow pieces use fixed columns 6 and 7 of row 1 instead of the arithmetic
                // above, because their codes 17 to 19 lie outside those ranges.
                if (this.level[y][x] == PRESENT_YELLOW) {
                    this.drawSprite(6, 1, y, x);
                } else if (this.level[y][x] == GOAL_YELLOW) {
                    this.drawSprite(7, 1, y, x);
                } else if (this.level[y][x] == GOAL_WITH_PRESENT_YELLOW) {
                    this.drawSprite(7, 1 + this.addTree, y, x);
                    this.drawSprite(6, 1, y, x, 0.3f, 0.3f);
                }

            }
        }

        // Trains are drawn whenever state is at least 1, so they also show at their start while
        // editing.
        if (this.state >= 1) {
            //jetzt die Eisenbahn drüber
            for (int i = 0; i < this.train.length; i++) {
                // Wagons use sprite (1,1) by default and the engine uses (6,0). A contaminated
                // piece uses (2,1); that check comes last, so it overrides the engine sprite as
                // well.
                int trainX = 1;
                int trainY = 1;
                TextureRegion region = AssetLoader.trainTextureRegion[trainY][trainX];
                if (this.train[i].isTrain()) {
                    region = AssetLoader.trainTextureRegion[0][6];
                    trainX = 6;
                    trainY = 0;
                }
                if (this.train[i].isContaminated()) {
                    region = AssetLoader.trainTextureRegion[1][2];
                    trainX = 2;
                    trainY = 1;
                }
                int x = this.train[i].getX();
                int y = this.train[i].getY();

                // The load's sprite column is the filled code minus GOAL_BLUE, so PRESENT_BLUE 13
                // gives column 2 and PRESENT_RED 14 gives column 3 on row 2. Yellow is
                // special-cased to (6,1).
                int presentX = this.train[i].getFilled() - ChristmasTrain.GOAL_BLUE;
                int presentY = 2;
                if (this.train[i].getFilled() == ChristmasTrain.PRESENT_YELLOW) {
                    presentX = 6;
                    presentY = 1;
                }

                // count is getCount() / 90 and sets how far the piece is drawn through its cell.
                // Straight moves offset the sprite by 0.5 - count tiles along their axis. Turns
                // offset it half as far on each axis and rotate it by count * 90 degrees. Example:
                // a DIRECTION_UP_RIGHT piece with getCount() 45 gives count 0.5, drawn at x +
                // 0.25, y + 0.25 with angle -45.
                float count = this.train[i].getCount() / 90.0f;


                int direction = this.train[i].getDirection();
                if (direction == ChristmasTrain.DIRECTION_UP) {
                    drawRotatedImage(x, y + 0.5f - count, -90, region);
                    if (this.train[i].isFilled()) {
                        this.drawRotatedImage(x, y + 0.5f - count, 0, AssetLoader.trainTextureRegion[presentY][presentX]);
                    }
                } else if (direction == ChristmasTrain.DIRECTION_LEFT) {
                    drawRotatedImage(x + 0.5f - count, y, 180, region);
                    if (this.train[i].isFilled()) {
                        this.drawRotatedImage(x + 0.5f - count, y - 0.2f, 0, AssetLoader.trainTextureRegion[presentY][presentX]);
                    }
                } else if (direction == ChristmasTrain.DIRECTION_DOWN) {
                    drawRotatedImage(x, y - 0.5f + count, 90, region);
                    if (this.train[i].isFilled()) {
                        this.drawRotatedImage(x, y - 0.5f + count, 0, AssetLoader.trainTextureRegion[presentY][presentX]);
                    }
                } else if (direction == ChristmasTrain.DIRECTION_RIGHT) {
                    // Moving right draws the sheet sprite without rotation, which is why trainX
                    // and trainY are tracked alongside region.
                    this.drawSprite(trainX, trainY, y, x, -0.5f + count, 0);
                    if (this.train[i].isFilled()) {
                        this.drawSprite(presentX, presentY, y, x, -0.5f + count, -0.2f);
                    }
                } else if (direction == ChristmasTrain.DIRECTION_UP_LEFT) {
                    drawRotatedImage(x - count / 2.0f, y + 0.5f - count / 2.0f, -90 - count * 90, region);
                    if (this.train[i].isFilled()) {
                        this.drawRotatedImage(x - count / 2.0f, y + 0.5f - count / 2.0f, 0, AssetLoader.trainTextureRegion[presentY][presentX]);
                    }
                } else if (direction == ChristmasTrain.DIRECTION_UP_RIGHT) {
                    drawRotatedImage(x + count / 2.0f, y + 0.5f - count / 2.0f, -90 + count * 90, region);
                    if (this.train[i].isFilled()) {
                        this.drawRotatedImage(x + count / 2.0f, y + 0.5f - count / 2.0f, 0, AssetLoader.trainTextureRegion[presentY][presentX]);
                    }
                } else if (direction == ChristmasTrain.DIRECTION_DOWN_LEFT) {
                    drawRotatedImage(x - count / 2.0f, y - 0.5f + count / 2.0f, 90 + count * 90, region);
                    if (this.train[i].isFilled()) {
                        this.drawRotatedImage(x - count / 2.0f, y - 0.5f + count / 2.0f, 0, AssetLoader.trainTextureRegion[presentY][presentX]);
                    }
                } else if (direction == ChristmasTrain.DIRECTION_DOWN_RIGHT) {
                    drawRotatedImage(x + count / 2.0f, y - 0.5f + count / 2.0f, 90 - count * 90, region);
                    if (this.train[i].isFilled()) {
                        this.drawRotatedImage(x + count / 2.0f, y - 0.5f + count / 2.0f, 0, AssetLoader.trainTextureRegion[presentY][presentX]);
                    }
                } else if (direction == ChristmasTrain.DIRECTION_LEFT_UP) {
                    drawRotatedImage(x + 0.5f - count / 2.0f, y - count / 2.0f, 180 + count * 90, region);
                    if (this.train[i].isFilled()) {
                        this.drawRotatedImage(x + 0.5f - count / 2.0f, y - count / 2.0f, 0, AssetLoader.trainTextureRegion[presentY][presentX]);
                    }
                } else if (direction == ChristmasTrain.DIRECTION_LEFT_DOWN) {
                    drawRotatedImage(x + 0.5f - count / 2.0f, y + count / 2.0f, 180 - count * 90, region);
                    if (this.train[i].isFilled()) {
                        this.drawRotatedImage(x + 0.5f - count / 2.0f, y + count / 2.0f, 0, AssetLoader.trainTextureRegion[presentY][presentX]);
                    }
                } else if (direction == ChristmasTrain.DIRECTION_RIGHT_UP) {
                    drawRotatedImage(x - 0.5f + count / 2.0f, y - count / 2.0f, 0 - count * 90, region);
                    if (this.train[i].isFilled()) {
                        this.drawRotatedImage(x - 0.5f + count / 2.0f, y - count / 2.0f, 0, AssetLoader.trainTextureRegion[presentY][presentX]);
                    }
                } else if (direction == ChristmasTrain.DIRECTION_RIGHT_DOWN) {
                    drawRotatedImage(x - 0.5f + count / 2.0f, y + count / 2.0f, 0 + count * 90, region);
                    if (this.train[i].isFilled()) {
                        this.drawRotatedImage(x - 0.5f + count / 2.0f, y + count / 2.0f, 0, AssetLoader.trainTextureRegion[presentY][presentX]);
                    }
                }
            }
        }
        this.getMainPanel().spriteBatch.end();

        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);

        this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1);
            // Flakes are drawn as 4-pixel squares at their raw pixel positions.
            for (int i = 0; i < this.snowflakes.length; i+=4) {
                this.getMainPanel().getRenderer().rect(this.snowflakes[i], this.snowflakes[i+1], 4, 4);
            }
        this.getMainPanel().getRenderer().setColor(this.COLOR_BUTTON_DARK[0], this.COLOR_BUTTON_DARK[1], this.COLOR_BUTTON_DARK[2], 1);
        // For each plain goal or loose present, dark 6-pixel strips are drawn along every edge
        // that touches a track cell; filled goals (15, 16, 18) get none. The shape renderer is
        // still in filled mode from the snow.
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                if (this.level[y][x] >= ChristmasTrain.GOAL_BLUE && this.level[y][x] <= ChristmasTrain.PRESENT_RED) {
                    this.checkAndDrawTrackNear(x, y);
                }
                if (this.level[y][x] == ChristmasTrain.PRESENT_YELLOW || this.level[y][x] == ChristmasTrain.GOAL_YELLOW) {
                    this.checkAndDrawTrackNear(x, y);
                }
            }
        }

        // In the title state the renderer is ended before renderMenu, which begins its own batch.
        if (this.state == STATE_MENU) {
            this.getMainPanel().getRenderer().end();

            this.renderMenu();
        } else {

            this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1);
                // A white box with a black border at (835, 3), 120 by 25, sits behind the level
                // counter drawn later. In state 2 a 500 by 200 result panel is centred in the 960
                // by 640 window at (230, 220).
                this.getMainPanel().getRenderer().rect(835, 3, 120, 25);
                int width = 500;
                int height = 200;
                if (this.state == 2) {
                    this.getMainPanel().getRenderer().rect(960 / 2 - width / 2, 640 / 2 - height / 2, width, height);
                }
            this.getMainPanel().getRenderer().end();

            this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
                this.getMainPanel().getRenderer().setColor(Constants.COLOR_BLACK[0], Constants.COLOR_BLACK[1], Constants.COLOR_BLACK[2], 1);
                this.getMainPanel().getRenderer().rect(835, 3, 120, 25);

                if (this.state == 2) {
                    this.getMainPanel().getRenderer().rect(960 / 2 - width / 2, 640 / 2 - height / 2, width, height);
                }
            this.getMainPanel().getRenderer().end();
            // Result sprites. After a loss, the two goal sprites and the two presents are drawn
            // apart from each other. After a win, each animated goal gets its present on top, with
            // the engine and a wagon between them.
            if (this.state == 2) {
                //Render Win -> rest oben mittig

                this.getMainPanel().spriteBatch.begin();
                if (!this.bWin) {
                    this.drawSprite(0, 2, this.level.length / 2, this.level[0].length / 2 - 2, 0, -0.5f);
                    this.drawSprite(2, 2, this.level.length / 2, this.level[0].length / 2 - 1, 0.5f, -0.5f);
                    this.drawSprite(1, 2, this.level.length / 2, this.level[0].length / 2 + 2, 0f, -0.5f);
                    this.drawSprite(3, 2, this.level.length / 2, this.level[0].length / 2 + 1, -0.5f, -0.5f);
                } else {
                    this.drawSprite(0, 2 + this.addTree, this.level.length / 2, this.level[0].length / 2 - 2, 0, -0.5f);
                    this.drawSprite(2, 2             , this.level.length / 2, this.level[0].length / 2 - 2, 0.3f, -0.2f);
                    this.drawSprite(1, 2 + this.addTree, this.level.length / 2, this.level[0].length / 2 + 2, 0f, -0.5f);
                    this.drawSprite(3, 2             , this.level.length / 2, this.level[0].length / 2 + 2, 0.3f, -0.2f);

                    this.drawSprite(6, 0 , this.level.length / 2, this.level[0].length / 2, 0.5f, -0.5f);
                    this.drawSprite(1, 1 , this.level.length / 2, this.level[0].length / 2 - 1.02f, 0.5f, -0.5f);
                }
                this.getMainPanel().spriteBatch.end();
            } else if (this.state == 1) {
                //Tutorial Texte -> Rest als obere
                if (this.curLevel == 0) {
                    if (Constants.IS_ANDROID) {
                        this.drawTutorialText(ChristmasTrainConstants.STRING_TUTORIAL_ANDROID_ONE);
                    } else {
                        this.drawTutorialText(ChristmasTrainConstants.STRING_TUTORIAL_ONE);
                    }
                } else if (this.curLevel == 1) {
                    this.drawTutorialText(ChristmasTrainConstants.STRING_TUTORIAL_TWO);
                } else if (this.curLevel == 2) {
                    this.drawTutorialText(ChristmasTrainConstants.STRING_TUTORIAL_THREE);
                } else if (this.curLevel == 4) {
                    this.drawTutorialText(ChristmasTrainConstants.STRING_TUTORIAL_FOUR);
                } else if (this.curLevel == 5) {
                    this.drawTutorialText(ChristmasTrainConstants.STRING_TUTORIAL_FIVE);
                } else if (this.curLevel == 7) {
                    this.drawTutorialText(ChristmasTrainConstants.STRING_TUTORIAL_SIX);
                } else if (this.curLevel == 11) {
                    this.drawTutorialText(960 - 20, 40, ChristmasTrainConstants.STRING_TUTORIAL_SEVEN);
                }
            }

            // Shows the level number 1-based against the total; curLevel 2 out of 20 levels reads
            // "level: 3 / 20".
            String s = "level: " + (this.curLevel + 1) + " / " + this.levels.length;
            this.getMainPanel().drawString(s, 835 + 60, 5, Constants.COLOR_BLACK, AssetLoader.font15, true);

            //und was geschrieben, wenn gewonnen oder verloren
            if (this.state == 2) {
                s = Constants.STRING_CONGRATULATION;
                if (!this.bWin) {
                    s = Constants.STRING_TRYAGAIN;
                }
                this.getMainPanel().drawString(s, 960 / 2, 640 / 2 - height / 2 - 3, Constants.COLOR_BLACK, AssetLoader.font25, true);
                if (!this.bWin) {
                    s = ChristmasTrainConstants.STRING_NEED_PRESENT;
                    this.getMainPanel().drawString(s, 960 / 2, 640 / 2 - height / 2 + 35, Constants.COLOR_BLACK, AssetLoader.font20, true);
                }

                width = 800;

                this.drawHint(960 / 2 - width / 2, 570, width, 60);
            }
        }
        // Panel buttons are drawn last, so they sit on top of everything, and only when visible.
        for (ApoButton button : this.getMainPanel().getButtons()) {
            if (button.isBVisible()) {
                button.render(this.getMainPanel(), 0, 0);
            }
        }
    }

    /**
     * The default box is 700 pixels wide and 40 pixels tall per line of text.
     */
    private void drawTutorialText(String... text) {
        this.drawTutorialText(960 - 260, 40, text);
    }

    /**
     * startWidth is the box width and startHeight the height per line. Two lines give an 80-pixel
     * box at y = 640 - 80 - 80 = 480, centred in x at (960 - width) / 2. Text lines are centred on
     * x = 480, 40 pixels apart, starting at y + height / 2 - 20 - 20 * (lines - 1), which is 480 +
     * 40 - 20 - 20 = 480 for two lines.
     */
    private void drawTutorialText(int startWidth, int startHeight, String... text) {
        int width = startWidth;
        int height = startHeight * text.length;
        Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
        this.getMainPanel().getRenderer().setColor(COLOR_BUTTON[0], COLOR_BUTTON[1], COLOR_BUTTON[2], COLOR_BUTTON[3]);
        int y = 640 - height - 80;
        this.getMainPanel().getRenderer().roundedRect((960 - width) / 2, y, width, height, 5);
        this.getMainPanel().getRenderer().end();

        int startY = y + height / 2 - 20 - 20 * (text.length - 1);
        for (int i = 0; i < text.length; i++) {
            this.getMainPanel().drawString(text[i], 960 / 2, startY + 40 * i, Constants.COLOR_WHITE, AssetLoader.font25, true);
        }
    }

    /**
     * Draws a strip 6 pixels deep inside the tile along each side whose in-board neighbour holds
     * track. The renderer must already be in filled mode with the colour set.
     */
    private void checkAndDrawTrackNear(int x, int y) {
        int width = 6;
        if (x - 1 >= 0) {
            //hier checken, ob an Position x-1 ein Gleis liegt
            if (this.isTrackNear(x - 1, y)) {
                this.getMainPanel().getRenderer().rect(x * TILE_SIZE * SCALE, y * TILE_SIZE * SCALE, width, TILE_SIZE * SCALE);
            }
        }
        if (x + 1 < this.level[0].length) {
            //hier checken, ob an Position x+1 ein Gleis liegt
            if (this.isTrackNear(x + 1, y)) {
                this.getMainPanel().getRenderer().rect((x + 1) * TILE_SIZE * SCALE - width, y * TILE_SIZE * SCALE, width, TILE_SIZE * SCALE);
            }
        }
        if (y - 1 >= 0) {
            //hier checken, ob an Position y-1 ein Gleis liegt
            if (this.isTrackNear(x, y - 1)) {
                this.getMainPanel().getRenderer().rect(x * TILE_SIZE * SCALE, y * TILE_SIZE * SCALE, TILE_SIZE * SCALE, width);
            }
        }
        if (y + 1 < this.level.length) {
            //hier checken, ob an Position y+1 ein Gleis liegt
            if (this.isTrackNear(x, y + 1)) {
                this.getMainPanel().getRenderer().rect(x * TILE_SIZE * SCALE, (y + 1) * TILE_SIZE * SCALE - width, TILE_SIZE * SCALE, width);
            }
        }
    }

    /**
     * Draws the Image at position (x|y) in logic grid and top left
     *
     * @param subX     x pos on texture
     * @param subY     y pos on texture
     * @param y        y pos on grid
     * @param x        x pos on grid
     */
    private void drawSprite(int subX, int subY, float y, float x) {
        this.drawSprite(subX, subY, y, x, 0, 0);
    }

    /**
     * Converts grid coordinates plus a fractional offset in tiles to pixels at 64 per tile and
     * draws a full tile; for example, x = 3 with addX = 0.5 draws at pixel x 224. The sheet is
     * indexed row first, so subY selects the row.
     */
    private void drawSprite(int subX, int subY, float y, float x, float addX, float addY) {
        this.getMainPanel().spriteBatch.draw(AssetLoader.trainTextureRegion[subY][subX], (x + addX) * TILE_SIZE * SCALE, (y + addY) * TILE_SIZE * SCALE, TILE_SIZE * SCALE, TILE_SIZE * SCALE);
    }

    /**
     * Uses the same grid-to-pixel conversion as drawSprite, without offset arguments, for the
     * rotated train pieces.
     */
    private void drawRotatedImage(float x, float y, float angle, TextureRegion iTexture) {
        this.drawRotatedImageAbsolut((x) * TILE_SIZE * SCALE, (y) * TILE_SIZE * SCALE, angle, iTexture);
    }

    /**
     * Draws the region at its own size times SCALE, with the rotation origin at its centre. The
     * angle is reduced by 90, so a caller's angle of 90 draws the region unrotated.
     */
    private void drawRotatedImageAbsolut(float x, float y, float angle, TextureRegion iTexture) {
        float locationX = (iTexture.getRegionWidth() * SCALE) / 2f;
        float locationY = (iTexture.getRegionHeight() * SCALE) / 2f;

        this.getMainPanel()
                .spriteBatch
                .draw(iTexture, x, y,
                        locationX,         locationY,
                        iTexture.getRegionWidth() * SCALE, iTexture.getRegionHeight() * SCALE,
                        1f, 1f, angle - 90, false);
    }

    /**
     * Draws the title screen: two rounded boxes for the title and the two help lines, their texts,
     * the hint strip, and every level-select button from setMenuButtons whatever its visibility
     * flag.
     */
    @Override
    public void renderMenu() {
        Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);

        this.getMainPanel().getRenderer().setColor(COLOR_BUTTON[0], COLOR_BUTTON[1], COLOR_BUTTON[2], COLOR_BUTTON[3]);

        int width = 400;
        int height = 70;
        this.getMainPanel().getRenderer().roundedRect((960 - width) / 2, 1 * TILE_SIZE, width, height, 5);
        width = 800;
        height = 110;
        this.getMainPanel().getRenderer().roundedRect((960 - width) / 2, 3.5f * TILE_SIZE, width, height, 5);

        this.getMainPanel().getRenderer().end();
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

        //hier dann halt die Texte schreiben
        String s = "ChristmasTrain";
        this.getMainPanel().drawString(s, 960 / 2, 1 * TILE_SIZE, this.COLOR_BUTTON_TEXT, AssetLoader.font40, true);

        s = ChristmasTrainConstants.STRING_TITLE_HELP_ONE;
        this.getMainPanel().drawString(s, 960 / 2, 4.125f * TILE_SIZE, this.COLOR_BUTTON_TEXT, AssetLoader.font20, true);

        s = ChristmasTrainConstants.STRING_TITLE_HELP_TWO;
        this.getMainPanel().drawString(s, 960 / 2, 5.375f * TILE_SIZE, this.COLOR_BUTTON_TEXT, AssetLoader.font20, true);
        width = 800;

        this.drawHint(960 / 2 - width / 2, 570, width, 60);

        for (ApoButton button : this.getModelButtons()) {
            button.render(this.getMainPanel(), 0, 0);
        }
    }

    @Override
    public void drawOverlay() {
    }

    @Override
    public void dispose() {
    }
}
