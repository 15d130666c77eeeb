/*
 * Runs the LightTheTree puzzle: a level string is parsed into a 10×15 grid of tile codes, doThink
 * reads held keys or the on-screen directions once per tick and pushes the player, candles and
 * trees across that grid, and render draws the grid with a slide offset per cell. A move writes
 * pixel offsets into move_level, and moveEntities winds them down toward zero; input is read only
 * after every offset has settled, and a cell that settles spreads flame through the candles
 * touching it. The state field orders play: 0 loads the current level, 1 accepts moves, and 2
 * shows the win panel until another level is chosen. A level is won once no plain tree and no tree
 * holding an unlit candle remains.
 */
package com.dalredor.adventcalendar17.game.lightthetree;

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
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

/**
 * Die Klasse, die den Ablauf des Spieles LightTheTree steuert
 */
public class LightTheTree extends SequentiallyThinkingScreenModel {

    /**
     * Pixels by which a move_level offset shrinks each tick, so a one-tile offset of 32 settles
     * after 20 ticks (32 / 1.6).
     */
    private final float SPEED = 1.6f;

    /**
     * Tile codes stored in level. Floor is 1, and walls, as well as the padding around a level,
     * are 10. TREE_LIGHT is the only tree state that hasWon accepts; TREE_CANDLE is a tree holding
     * an unlit candle.
     */
    private final int PLAYER = 2;
    private final int TREE = 3;
    private final int TREE_LIGHT = 4;
    private final int CANDLE = 5;
    private final int CANDLE_LIGHT = 6;
    private final int TREE_CANDLE = 7;

    /**
     * Held state per key code, set by keyPressed and cleared by keyButtonReleased;
     * readAndCreateNewLevel replaces it with a fresh array on every load.
     */
    private boolean[] keys = new boolean[256];
    /**
     * Latch for one-shot keys: an action sets it when it fires so that holding the key does not
     * repeat the action every tick, and releasing the key clears it.
     */
    private boolean[] keysNeedRefresh = new boolean[256];

    /**
     * The playfield is WIDTH×HEIGHT times SCALE, i.e. 960×640, which is the size passed to
     * resetSize in init.
     */
    public final static int SCALE = 2;
    public final static int WIDTH = 480;
    public final static int HEIGHT = 320;

    /**
     * Tile edge in unscaled pixels; drawing multiplies by SCALE, so a cell is 64 pixels wide.
     */
    private final int TILE_SIZE = 32;
    private boolean bWin = false;

    /**
     * Undo snapshots indexed [row][column][step], written by saveLastStep and read by
     * undoLastStep.
     */
    private int[][][] undoLevel;
    /**
     * Current grid of tile codes indexed [row][column]; readAndCreateNewLevel always allocates 10
     * rows of 15 columns.
     */
    private int[][] level;
    /**
     * Slide offsets in pixels, indexed [axis][row][column] with axis 0 horizontal and axis 1
     * vertical. A nonzero value means the cell's sprite is still drawn away from its cell and
     * moving toward it.
     */
    private float[][][] move_level;
    /**
     * Number of stored undo snapshots, which is also the next free slot.
     */
    private int curSteps = 0;

    /**
     * 300 flakes of four floats each: x, y, sideways drift and fall speed per tick.
     */
    private float[] snowflakes = new float[300*4];
    /**
     * Flips between 0 and 1 every ADD_LIGHT_CHANGE_TIME, so the sprite column of a lit tree
     * alternates.
     */
    private int addLight = 0;
    private int curAddLightTime = 0;
    private final int ADD_LIGHT_CHANGE_TIME = 500;

    /**
     * Counts up to ADD_ALPHA_LIGHT_CHANGE_TIME and wraps; drawFlicker turns it into the candle
     * halo alpha.
     */
    private int curAddAlphaLightTime = 0;
    private final float ADD_ALPHA_LIGHT_CHANGE_TIME = 1250*2;

    /**
     * Last horizontal direction, which render uses to pick the left- or right-facing player
     * sprite; vertical moves leave it unchanged.
     */
    private boolean bLeft = false;

    private final float[] COLOR_BACKGROUND = {1, 1, 1, 1};
    private final float[] COLOR_BACKGROUND_BRIGHT = {0, 0, 0, 1};
    private final float[] COLOR_BUTTON = {0.26666668f, 0.26666668f, 0.26666668f, 0.8f};
    private final float[] COLOR_BUTTON_TEXT = {1f, 1f, 1f, 1f};

    public final static String FUNCTION_UNDO = "ltt_u";
    public final static String FUNCTION_RETRY = "ltt_r";

    /**
     * Set by a mouse release outside the menu and cleared at the end of every doThink, so it lasts
     * for at most one tick.
     */
    private boolean bReleased = false;

    /**
     * Layout string in the same format as the levels, loaded when readAndCreateNewLevel is called
     * with bMenu; it is also an entry of levels.
     */
    private final String menu = "1007###########o....#####....@#####...||...#####@....#####....o#######p###";

    /**
     * Each level has two digits of width, two digits of height, then width×height cells row by
     * row. "0907" gives 9 columns by 7 rows, i.e. 63 cells. readAndCreateNewLevel maps the
     * characters to tile codes.
     */
    private final String[] levels = new String[] {
    		"0907##########..o#...##.....*.#p.......##.....*.##..o#...##########",
    		"0707#########..###p.o...####*#.####.#.####...########",
    		"0907##########...#...##.....#.#p.o.#.*.##.....#.##...#...##########",
    		"0707########...####.#*.o#p.....##.#*.o##...##########",
    		"0607#######.o..##.o..#p.#.###.*..##.*..#######",
    		"0608######p....##.*..##.#####.o.###...###...########",
    		"0907#############p######..*..###..o.o..##...|...####...############",
    		"0907##########...#...##o|.#...#p.....@.##o|.#...##...#...##########",
    		"0906##########...######.#.@.oo##.|...|.##...#...#######p##",
    		"0707#p######.@...##.....##.######.o.|.##.....########",
    		"0510#####p..###@.###..###.####...##..o##.|.##...######",
    		"0709#########...####.@.####...#####.####..o..##.|.|.##..o..####p###",
    		"0808########p..#...##.|..|.##..oo.###..oo.###.|..*.##..#...#########",
    		"0707###p####.....##|@|@|##.....##.@.@.##o.o.o########",
    		"0707########..#####.o.|.#p..#..##.*.o.##..###########",
    		menu,
    		"0808############...##....|.##.o#...#p..######.@######..#############",
    		"0707#######p..o..##.|.|.##o.@.o##.|.|.##..o..########"
    };

    public LightTheTree(MainPanel game) {
        super(game);

        // Level buttons are built here so they exist before init runs.
        setMenuButtons();
    }

    public void setMenuButtons() {
        // Builds one button per level, labelled and keyed by its 1-based number. It does so only
        // when the list is empty, so repeated calls add no duplicates.
        if (getModelButtons().size() <= 0) {
            int startX = 80;
            int x = startX;
            int y = 240;

            BitmapFont font = AssetLoader.font40;
            for (int i = 0; i < this.levels.length; i++) {
                String text = ""+(i+1);
                String function = text;
                int width = 90;
                int height = 90;

                ApoButton button = new ApoButtonColor(x, y, width, height, function, text, COLOR_BUTTON, COLOR_BUTTON_TEXT);
                button.setSolvedImage(AssetLoader.solvedImage);
                button.setStroke(3);
                button.setFont(font);
                getModelButtons().add(button);

                // Buttons are 90 wide with a gap of 10, and a row wraps when the next button plus
                // the left margin would pass 960. Starting at x=80, buttons land at 80, 180 … 780;
                // then x=880 gives 880+80+90=1050>960. So eight fit per row, and the 18 levels
                // fill rows of 8, 8 and 2.
                x += width + 10;
                if (x + startX + width > WIDTH*SCALE) {
                    x = startX;
                    y += height + 10;
                }
            }
        }
    }

    @Override
    public void init() {
        super.levels = this.levels;

        this.hint = LightTheTreeConstants.STRING_HINT;
        this.hintColor = LightTheTreeConstants.HINT;

        // Initial flakes are spread over the whole height; later respawns start at the edge
        // instead.
        for (int i = 0; i < snowflakes.length; i+=4) {
            createSnowflake(i, true);
        }

        Constants.COLOR_CLEAR = Constants.COLOR_WHITE;

        getMainPanel().resetSize(960, 640);
        // Properties are created on the first init only and reused afterwards.
        if (getGameProperties() == null) {
            setGameProperties(new LightTheTreeProperties(this));
        }
        loadProperties();
        this.setMyMenu();
    }

    @Override
    protected int getHeight() {
        return 640;
    }

    @Override
    protected float getScale() {
        return 3.8f;
    }

    /**
     * Stellt alle benötigten Buttons so ein, dass sie auf dem Bildschirm angezeigt werden
     */
    @Override
    public void setNeededButtonsVisible() {
        // The on-screen retry and undo buttons are shown only on Android; elsewhere the R and U
        // keys do the same job.
        if (Constants.IS_ANDROID) {
            this.setButtonsVisible(true);
        }
    }

    @Override
    public void setButtonsVisible(final boolean visible) {
        getMainPanel().getButtonByFunction(LightTheTree.FUNCTION_RETRY).setBVisible(visible);
        getMainPanel().getButtonByFunction(LightTheTree.FUNCTION_UNDO).setBVisible(visible);
    }

    /**
     * Refills the four floats starting at index i, which must be a multiple of 4. With bNew false
     * the flake restarts at y = -2, just before the 0 edge and opposite the 640 edge where doThink
     * recycles it, so recycled flakes enter from the edge. Drift lies in [-0.0005, 0.0005) and
     * fall speed in [0.05, 0.15).
     */
    private void createSnowflake(final int i, final boolean bNew) {
        this.snowflakes[i] = (float)(Math.random() * LightTheTree.WIDTH*LightTheTree.SCALE);
        this.snowflakes[i+1] = (float)(Math.random() * LightTheTree.HEIGHT*LightTheTree.SCALE);
        if (!bNew) {
            this.snowflakes[i+1] = -2;
        }
        this.snowflakes[i+2] = (float)(Math.random() * 0.001f) - 0.0005f;
        this.snowflakes[i+3] = (float)(Math.random() * 0.1f) + 0.05f;
    }

    @Override
    public void mouseButtonFunction(final String function) {
        super.mouseButtonFunction(function);

        if (function.equals(LightTheTree.FUNCTION_RETRY)) {
            // Retry only sets state 0; the reload itself happens in the next doThink.
            this.state = 0;
        } else if (function.equals(LightTheTree.FUNCTION_UNDO)) {
            undoLastStep();
        } else if (function.equals(MainPanel.FUNCTION_PLAY)) {
            this.setLevel(this.curLevel + 1);
        } else if (function.equals(MainPanel.FUNCTION_RELOAD)) {
            this.setLevel(this.curLevel);
        } else if (function.equals(MainPanel.FUNCTION_MENU)) {
            quit();
        } else {
            // Any other function string is treated as a level button, whose function is its
            // 1-based level number.
            checkIfLevelButtonIsReleased(function);
        }
    }

    @Override
    public void keyPressed(int keyCode, char character) {
        super.keyPressed(keyCode, character);

        // Only recorded here; doThink acts on held keys once per tick.
        keys[keyCode] = true;
    }

    @Override
    public void keyButtonReleased(int keyCode, char character) {
        super.keyButtonReleased(keyCode, character);

        keys[keyCode] = false;
        // Releasing a key also re-arms its one-shot latch.
        keysNeedRefresh[keyCode] = false;
    }

    @Override
    public void mouseButtonReleased(int x, int y, boolean isRightButton) {
        super.mouseButtonReleased(x, y, isRightButton);

        if (this.state == STATE_MENU) {
            return;
        }
        this.bReleased = true;
    }


    @Override
    public void doThink(float delta) {
        // Both timers are ints, so each += truncates the sum: with a delta of 16.7, 0 becomes 16
        // and then 32.
        this.curAddLightTime += delta;
        if (this.curAddLightTime >= ADD_LIGHT_CHANGE_TIME) {
            // Subtracting the period instead of resetting to 0 keeps the overshoot, so the flips
            // stay on a steady 500 rhythm.
            this.curAddLightTime -= ADD_LIGHT_CHANGE_TIME;
            this.addLight++;
            if (this.addLight > 1) {
                this.addLight = 0;
            }
        }
        this.curAddAlphaLightTime += delta;
        if (this.curAddAlphaLightTime >= ADD_ALPHA_LIGHT_CHANGE_TIME) {
            this.curAddAlphaLightTime -= ADD_ALPHA_LIGHT_CHANGE_TIME;
        }
        // Flakes move by fixed steps per tick that are not scaled by delta.
        for (int i = 0; i < snowflakes.length; i+=4) {
            snowflakes[i] += snowflakes[i+2];
            snowflakes[i+1] += snowflakes[i+3];
            // A flake that has passed 640 is recycled at the starting edge.
            if (snowflakes[i+1] > LightTheTree.HEIGHT*LightTheTree.SCALE) {
                createSnowflake(i, false);
            }
        }
        // lade ein neues Level
        if (this.state == 0) {
            this.readAndCreateNewLevel();
        } else if (this.state == 1) {
            // gehe nur weiter, wenn sich kein Objekt mehr bewegt
            boolean bMove = moveEntities();
            if (!bMove) {
                if (this.hasWon()) {
                    super.setLevelWinButtonVisible(true);
                    setButtonsVisible(false);

                    // Records this level's string as solved. State 2 stops move handling until the
                    // next level is chosen.
                    super.addSolvedLevel(this.levels[this.curLevel]);
                    this.state = 2;
                    this.bWin = true;
                } else {
                    // undo
                    if (this.keys[Input.Keys.U] && !this.keysNeedRefresh[Input.Keys.U]) {
                        this.keysNeedRefresh[Input.Keys.U] = true;
                        undoLastStep();
                    } else {
                        // bewegung?
                        int addX = 0;
                        // Horizontal input is checked before vertical, and left before right, so
                        // each step moves along one axis only.
                        if (this.keys[Input.Keys.LEFT] || this.keys[Input.Keys.A] || this.isbLeft()) {
                            addX = -1;
                            this.bLeft = true;
                        } else
                        if (this.keys[Input.Keys.RIGHT] || this.keys[Input.Keys.D] || this.isbRight()) {
                            addX = 1;
                            this.bLeft = false;
                        }
                        int addY = 0;
                        if (addX == 0) {
                            if (this.keys[Input.Keys.UP] || this.keys[Input.Keys.W] || this.isbUp()) {
                                addY = -1;
                            } else
                            if (this.keys[Input.Keys.DOWN] || this.keys[Input.Keys.S] || this.isbDown()) {
                                addY = 1;
                            }
                        }

                        if (addX != 0 || addY != 0) {
                            // A snapshot is taken before the move is tried. If the move is
                            // blocked, stepping curSteps back drops the snapshot just taken, so
                            // undo does not land on an identical board.
                            this.saveLastStep();
                            if (!checkIfPlayerCanGo(addX, addY)) {
                                this.curSteps--;
                            }
                        }
                    }
                }
            }
        } else if (this.state == 2) {
            // SPACE or ENTER moves on from the win panel; these two keys check the latch but do
            // not set it.
            if ((this.keys[Input.Keys.SPACE] && !this.keysNeedRefresh[Input.Keys.SPACE]) || (this.keys[Input.Keys.ENTER] && !this.keysNeedRefresh[Input.Keys.ENTER])) {
                setNextLevel();
            }
        }
        if (this.bReleased) {
            this.bReleased = false;
        }

        // Restart (R), next (N) and previous (P) work in every state except the menu. P lowers
        // curLevel and reloads; from the first level it goes to -1, which readAndCreateNewLevel
        // wraps to the last level.
        if (this.state != STATE_MENU) {
            if (this.keys[Input.Keys.R] && !this.keysNeedRefresh[Input.Keys.R]) {
                this.keysNeedRefresh[Input.Keys.R] = true;

                this.state = 0;
            }
            if (this.keys[Input.Keys.N] && !this.keysNeedRefresh[Input.Keys.N]) {
                this.keysNeedRefresh[Input.Keys.N] = true;

                setNextLevel();
            }
            if (this.keys[Input.Keys.P] && !this.keysNeedRefresh[Input.Keys.P]) {
                this.keysNeedRefresh[Input.Keys.P] = true;

                this.curLevel--;
                this.state = 0;
            }
        }
    }

    /**
     * setzt das Level auf das Nächste
     */
    protected void setNextLevel() {
        this.curLevel++;
        this.setLevel(this.curLevel);
    }

    /**
     * Erzeugt ein Level aus einem String
     */
    private void readAndCreateNewLevel() {
        readAndCreateNewLevel(false);
    }

    /**
     * Erzeugt ein Level aus einem String
     */
    @Override
    public void readAndCreateNewLevel(final boolean bMenu) {
        // Wraps an index that is out of range: -1 becomes 17, the last of the 18 levels, and 18
        // becomes 0.
        if (this.curLevel < 0) {
            this.curLevel = this.levels.length-1;
        } else
        if (this.curLevel >= this.levels.length) {
            this.curLevel = 0;
        }
        String curString = this.levels[this.curLevel];
        // The menu flag only swaps the layout string; curLevel keeps its wrapped value.
        if (bMenu) {
            curString = this.menu;
        }

        // The first four characters give the size: "0907" yields xSize 9 and ySize 7.
        int xSize = Integer.valueOf(curString.substring(0, 2));
        int ySize = Integer.valueOf(curString.substring(2, 4));
        curString = curString.substring(4);

        // New arrays on every load clear the undo history and any leftover slide offsets. The grid
        // is fixed at 10 rows by 15 columns whatever the level size, with room for up to 10000
        // undo snapshots.
        this.undoLevel = new int[10][15][10000];
        this.level = new int[10][15];
        this.move_level = new float[2][10][15];
        // Centres the level. For 9×7, startX=(15-9)/2=3 and startY=(10-7)/2=1, so it fills columns
        // 3–11 and rows 1–7; integer division moves any odd leftover toward the origin.
        int startX = (this.level[0].length-xSize)/2;
        int startY = (this.level.length-ySize)/2;

        // Prefilling with the wall code makes cells outside the level, and any character not
        // matched below, behave as walls.
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                this.level[y][x] = 10;
            }
        }
        for (int y = startY; y < ySize+startY; y++) {
            for (int x = startX; x < xSize+startX; x++) {
                // Row-major read: cell (x,y) takes character (x-startX)+(y-startY)*xSize of the
                // string after the size prefix.
                char c = curString.charAt(x - startX + (y-startY) * xSize);
                if (c == '.') {
                    this.level[y][x] = 1;
                } else
                if (c == 'p') {
                    this.level[y][x] = PLAYER;
                } else
                if (c == 'o') {
                    this.level[y][x] = TREE;
                } else
                if (c == '@') {
                    this.level[y][x] = TREE_LIGHT;
                } else
                if (c == '*') {
                    this.level[y][x] = CANDLE_LIGHT;
                } else
                if (c == '|') {
                    this.level[y][x] = CANDLE;
                } else if (c == '#') {
                    this.level[y][x] = 10;
                }
            }
        }
        this.state = 1;
        this.bWin = false;
        this.curSteps = 0;

        // Fresh key arrays forget keys held during the load, so a held direction does not move the
        // player on the first tick of the new level.
        this.keys = new boolean[256];
        this.keysNeedRefresh = new boolean[256];
        super.setMenuButtonVisible(false);
        super.setLevelWinButtonVisible(false);
    }

    /**
     * Moves every nonzero offset toward zero by SPEED, clamping at 0, and returns whether any
     * offset was nonzero at the start of this pass. When a cell's offset reaches zero it calls
     * checkAroundIfLightCandle there, so a pushed candle lights, or is lit, only once it has
     * arrived.
     */
    private boolean moveEntities() {
        boolean bMove = false;
        for (int z = 0; z < move_level.length; z++) {
            for (int y = 0; y < this.level.length; y++) {
                for (int x = 0; x < this.level[0].length; x++) {
                    // A fresh visited grid for each cell keeps one arrival's flood fill from
                    // blocking another's.
                    boolean[][] bVisited = new boolean[level.length][level[0].length];
                    if (move_level[z][y][x] > 0) {
                        bMove = true;
                        this.move_level[z][y][x] -= SPEED;
                        if (this.move_level[z][y][x] <= 0) {
                            this.move_level[z][y][x] = 0;
                            checkAroundIfLightCandle(x, y, bVisited);
                        }
                    }
                    if (move_level[z][y][x] < 0) {
                        bMove = true;
                        this.move_level[z][y][x] += SPEED;
                        if (this.move_level[z][y][x] >= 0) {
                            this.move_level[z][y][x] = 0;
                            checkAroundIfLightCandle(x, y, bVisited);
                        }
                    }
                }
            }
        }
        return bMove;
    }

    /**
     * Flood fill over orthogonally adjacent candles. A lit candle ignites each unlit neighbour and
     * carries on from it, while an unlit candle checks its neighbours so it catches from any lit
     * one; any other code only marks the cell visited. b stops the mutual recursion with
     * checkAllAroundIfLightCandle from revisiting a cell. Example: a lit candle at (4,5) with
     * unlit candles at (5,5) and (6,5) lights both in one call.
     */
    private void checkAroundIfLightCandle(final int x, final int y, final boolean[][] b) {
        if (b[y][x]) {
            return;
        }
        b[y][x] = true;
        if (this.level[y][x] == CANDLE_LIGHT) {
            if (x-1 >= 0) {
                if (this.level[y][x-1] == CANDLE) {
                    this.level[y][x-1] = CANDLE_LIGHT;
                    checkAllAroundIfLightCandle(x-1, y, b);
                }
            }
            if (x+1 < this.level[0].length) {
                if (this.level[y][x+1] == CANDLE) {
                    this.level[y][x+1] = CANDLE_LIGHT;
                    checkAllAroundIfLightCandle(x+1, y, b);
                }
            }
            if (y-1 >= 0) {
                if (this.level[y-1][x] == CANDLE) {
                    this.level[y-1][x] = CANDLE_LIGHT;
                    checkAllAroundIfLightCandle(x, y-1, b);
                }
            }
            if (y+1 < this.level.length) {
                if (this.level[y+1][x] == CANDLE) {
                    this.level[y+1][x] = CANDLE_LIGHT;
                    checkAllAroundIfLightCandle(x, y+1, b);
                }
            }
        } else if (this.level[y][x] == CANDLE) {
            checkAllAroundIfLightCandle(x, y, b);
        }
    }

    private void checkAllAroundIfLightCandle(final int x, final int y, final boolean[][] b) {
        // Visits the four orthogonal neighbours; checkAroundIfLightCandle does the visited check
        // itself.
        checkAroundIfLightCandle(x-1, y, b);
        checkAroundIfLightCandle(x+1, y, b);
        checkAroundIfLightCandle(x, y-1, b);
        checkAroundIfLightCandle(x, y+1, b);
    }

    private boolean hasWon() {
        // A level is won when no TREE or TREE_CANDLE cell is left; a grid without trees counts as
        // won at once.
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                if (this.level[y][x] == TREE || this.level[y][x] == TREE_CANDLE) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * prüft, ob sich der Player bewegen kann, wenn ja wird das dann gemacht
     */
    private boolean checkIfPlayerCanGo(final int addX, final int addY) {
        // add selects the offset axis: 0 for horizontal moves, 1 for vertical ones.
        int add = 0;
        if (addY != 0) {
            add = 1;
        }
        // Scans for the player. Returning from inside the loop matters: after a right or down move
        // the scan would otherwise reach the player again in its new cell and move it a second
        // time.
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                if (this.level[y][x] == PLAYER) {
                    // A positive count is the number of cells that shift one step, counting either
                    // the floor cell that is filled or the tree that absorbs a candle. -3 and -5
                    // mean a lit or candle-holding tree in front gives up its candle, and any
                    // other value blocks the move.
                    int count = checkIfPlayerCanGo(x, y, addX, addY, 0);
                    if (count > 0) {
                        // Shifts from the far end back toward the player, so each cell copies its
                        // neighbour before that neighbour is overwritten. Moving right with the
                        // player at x=3, a candle at 4 and floor at 5, count is 2: cell 5 gets the
                        // candle, cell 4 the player, cell 3 becomes floor, and both moved cells
                        // get an offset of -32.
                        for (int i = count; i > 0; i--) {
                            // When the chain ends at a tree, the candle merges into the tree and
                            // the tree does not move: a lit candle makes TREE_LIGHT and an unlit
                            // one TREE_CANDLE. The tree's cell still gets an offset, which render
                            // uses to slide the candle in.
                            if (this.level[y+addY*i][x+addX*i] == TREE && i == count && (this.level[y+addY*(i-1)][x+addX*(i-1)] == CANDLE || this.level[y+addY*(i-1)][x+addX*(i-1)] == CANDLE_LIGHT)) {
                                this.level[y+addY*i][x+addX*i] = TREE_LIGHT;
                                if (this.level[y+addY*(i-1)][x+addX*(i-1)] == CANDLE) {
                                    this.level[y+addY*i][x+addX*i] = TREE_CANDLE;
                                }
                            } else {
                                this.level[y+addY*i][x+addX*i] = this.level[y+addY*(i-1)][x+addX*(i-1)];
                            }
                            // The offset is minus one tile in the move direction, so the sprite
                            // starts in its old cell: moving left gives +32 and moving right gives
                            // -32, and render draws the sprite at x + offset/32.
                            this.move_level[add][y+addY*i][x+addX*i] = -(addX+addY)*TILE_SIZE;
                        }
                        this.level[y][x] = 1;

                        return true;
                    } else if (count == -3) {
                        this.level[y+addY][x+addX] = TREE;
                        this.level[y+addY*2][x+addX*2] = CANDLE_LIGHT;
                        this.move_level[add][y+addY*2][x+addX*2] = -(addX+addY)*TILE_SIZE;

                        return true;
                    } else if (count == -5) {
                        this.level[y+addY][x+addX] = TREE;
                        this.level[y+addY*2][x+addX*2] = CANDLE;
                        this.move_level[add][y+addY*2][x+addX*2] = -(addX+addY)*TILE_SIZE;

                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Walks from (x,y) one cell at a time in the move direction, with curCount counting the cells
     * passed so far. A tree can be pushed only when it is directly in front of the player; further
     * along, a tree ends the chain and counts only if the cell before it holds a candle. Candles
     * chain in any number. Player, tree, floor gives 2; player, candle, candle, tree gives 3;
     * player, tree, tree gives -1.
     */
    private int checkIfPlayerCanGo(final int x, final int y, final int addX, final int addY, int curCount) {
        // Stepping off the grid returns the count so far instead of blocking the move.
        if (x+addX < 0 || x+addX >= this.level[0].length || y+addY < 0 || y+addY >= this.level.length) {
            return curCount;
        }
        if (this.level[y+addY][x+addX] == 10) {
            return -1;
        } else if (this.level[y+addY][x+addX] == 1) {
            return curCount+1;
        } else if (this.level[y+addY][x+addX] == TREE && curCount == 0) {
            return checkIfPlayerCanGo(x+addX, y+addY, addX, addY, curCount+1);
        } else if (this.level[y+addY][x+addX] == TREE && curCount > 0 && (this.level[y][x] == CANDLE || this.level[y][x] == CANDLE_LIGHT)) {
            return curCount+1;
        } else if (this.level[y+addY][x+addX] == CANDLE || this.level[y+addY][x+addX] == CANDLE_LIGHT) {
            return checkIfPlayerCanGo(x+addX, y+addY, addX, addY, curCount+1);
        } else if (this.level[y+addY][x+addX] == TREE_LIGHT && curCount == 0 && this.level[y+addY*2][x+addX*2] == 1) {
            return -3;
        } else if (this.level[y+addY][x+addX] == TREE_CANDLE && curCount == 0 && this.level[y+addY*2][x+addX*2] == 1) {
            return -5;
        }

        return -1;
    }
    
    /**
     * speichert den letzten Zug
     */
    private void saveLastStep() {
        // Stores at most 9999 snapshots; once that many are stored, further moves are not
        // recorded.
        if (this.curSteps + 1 < this.undoLevel[0][0].length) {
            for (int y = 0; y < this.level.length; y++) {
                for (int x = 0; x < this.level[0].length; x++) {
                    this.undoLevel[y][x][this.curSteps] = this.level[y][x];
                }
            }
            this.curSteps++;
        }
    }

    /**
     * lädt den letzten gespeicherten Zug
     */
    private void undoLastStep() {
        // Restores the tile codes of the latest snapshot and frees its slot for the next save.
        if (this.curSteps >= 1) {
            this.curSteps--;
            for (int y = 0; y < this.level.length; y++) {
                for (int x = 0; x < this.level[0].length; x++) {
                    this.level[y][x] = this.undoLevel[y][x][this.curSteps];
                }
            }
        }
    }

    @Override
    public void render() {
        // Drawing goes in layers: wall tiles, blended candle halos, entities with their slide
        // offsets, snowflakes, then either the menu or the HUD, and last the main panel's buttons.
        // Each sprite or shape batch is ended before the other begins.
        getMainPanel().spriteBatch.begin();
        int curX = 0;
        int curY = 0;

        // Sheet column 6, row 2 is drawn for every wall cell.
        curX = 6;
        curY = 2;

        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length-1; x++) {
                if (y-1 >= 0) {
                    // Wherever a 2×2 block is all walls (this row and the one above, this column
                    // and the next), an extra wall sprite is drawn half a tile over, centred on
                    // the block's shared corner.
                    if (this.level[y][x] == 10 && this.level[y][x + 1] == 10 && this.level[y - 1][x] == 10 && this.level[y - 1][x + 1] == 10) {
                        drawSprite(curX, curY, x, y, 0.5f, -0.5f);
                    }
                }
            }
            for (int x = 0; x < this.level[0].length; x++) {
                if (this.level[y][x] == 10) {
                    drawSprite(curX, curY, x, y);
                }
            }
        }

        getMainPanel().spriteBatch.end();

        // Blending is on so that the alpha set in drawFlicker takes effect.
        Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
        getMainPanel().getRenderer().begin(ShapeType.Filled);

        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                if (this.level[y][x] == CANDLE_LIGHT) {
                    // Halos follow a sliding candle because the offset is passed in tiles.
                    drawFlicker(x, y, this.move_level[0][y][x]/TILE_SIZE, this.move_level[1][y][x]/TILE_SIZE);
                }
            }
        }

        getMainPanel().getRenderer().end();
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
        getMainPanel().spriteBatch.begin();

        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                if (this.level[y][x] == PLAYER) {
                    int add = 0;
                    // The player uses sheet column 5 when facing left and column 4 otherwise.
                    if (this.bLeft) {
                        add = 1;
                    }
                    drawSprite(4 + add, 1, x, y, this.move_level[0][y][x]/TILE_SIZE, this.move_level[1][y][x]/TILE_SIZE);
                } else if (this.level[y][x] == TREE) {
                    drawSprite(2, 3, x, y, this.move_level[0][y][x]/TILE_SIZE, this.move_level[1][y][x]/TILE_SIZE);
                } else if (this.level[y][x] == TREE_LIGHT) {
                    // A settled lit tree alternates sheet columns 4 and 5 with addLight. While its
                    // candle is still sliding in, the plain tree is drawn in place and the candle
                    // sprite moves over it.
                    if (this.move_level[0][y][x] == 0 && this.move_level[1][y][x] == 0) {
                        drawSprite(4 + this.addLight, 3, x, y);
                    } else {
                        drawSprite(2, 3, x, y);
                        drawSprite(3, 3, x, y, this.move_level[0][y][x]/TILE_SIZE, this.move_level[1][y][x]/TILE_SIZE);
                    }
                } else if (this.level[y][x] == CANDLE) {
                    drawSprite(6, 3, x, y, this.move_level[0][y][x]/TILE_SIZE, this.move_level[1][y][x]/TILE_SIZE);
                } else if (this.level[y][x] == CANDLE_LIGHT) {
                    drawSprite(3, 3, x, y, this.move_level[0][y][x]/TILE_SIZE, this.move_level[1][y][x]/TILE_SIZE);
                } else if (this.level[y][x] == TREE_CANDLE) {
                    // The same for a tree holding an unlit candle, which shows column 7 once
                    // settled.
                    if (this.move_level[0][y][x] == 0 && this.move_level[1][y][x] == 0) {
                        drawSprite(7, 3, x, y);
                    } else {
                        drawSprite(2, 3, x, y);
                        drawSprite(6, 3, x, y, this.move_level[0][y][x]/TILE_SIZE, this.move_level[1][y][x]/TILE_SIZE);
                    }
                }
            }
        }
        getMainPanel().spriteBatch.end();

        getMainPanel().getRenderer().begin(ShapeType.Filled);
        getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1);
        for (int i = 0; i < this.snowflakes.length; i+=4) {
            getMainPanel().getRenderer().rect(this.snowflakes[i], this.snowflakes[i+1], 4, 4);
        }
        getMainPanel().getRenderer().end();

        if (this.state == STATE_MENU) {
            this.renderMenu();
        } else {
            getMainPanel().getRenderer().begin(ShapeType.Filled);
            getMainPanel().getRenderer().setColor(COLOR_BACKGROUND[0], COLOR_BACKGROUND[1], COLOR_BACKGROUND[2], 1);
            // Box behind the level counter: filled here and outlined in the line pass below.
            getMainPanel().getRenderer().rect(830, 3, 125, 30);

            int width = 400;
            int height = 200;
            if (this.state == 2) {
                // The win panel is centred: (960-400)/2=280 and (640-200)/2=220.
                getMainPanel().getRenderer().rect((WIDTH*SCALE-width)/2, (HEIGHT*SCALE-height)/2, width, height);
            }
            // The first two levels show a bar with the step-back and restart key texts.
            if (this.curLevel < 2) {
                getMainPanel().getRenderer().rect(10, HEIGHT * SCALE - 35, WIDTH * SCALE - 20, 30);
            }
            getMainPanel().getRenderer().end();

            getMainPanel().getRenderer().begin(ShapeType.Line);
            getMainPanel().getRenderer().setColor(COLOR_BACKGROUND_BRIGHT[0], COLOR_BACKGROUND_BRIGHT[1], COLOR_BACKGROUND_BRIGHT[2], 1);
            getMainPanel().getRenderer().rect(830, 3, 125, 30);

            if (this.state == 2) {
                getMainPanel().getRenderer().rect((WIDTH*SCALE-width)/2, (HEIGHT*SCALE-height)/2, width, height);
            }
            if (this.curLevel < 2) {
                getMainPanel().getRenderer().rect(10, HEIGHT * SCALE - 35, WIDTH * SCALE - 20, 30);
            }
            getMainPanel().getRenderer().end();
            if (this.state == 2) {
                getMainPanel().spriteBatch.begin();
                // The win panel shows the player at grid cell (7,5), with lit trees two cells to
                // either side whose sprite columns alternate in opposite phase.
                drawSprite(5, 1, this.level[0].length/2, this.level.length/2, 0, -0.5f);
                drawSprite(4 + this.addLight, 3, this.level[0].length/2 - 2, this.level.length/2, 0, -0.5f);
                drawSprite(5 - this.addLight, 3, this.level[0].length/2 + 2, this.level.length/2, 0, -0.5f);
                getMainPanel().spriteBatch.end();
            }
            String s;
            s = "level: " + (curLevel+1) + " / " + this.levels.length;
            getMainPanel().drawString(s, 895, 10, Constants.COLOR_BLACK, AssetLoader.font20, true);

            if (this.state == 2) {
                s = Constants.STRING_CONGRATULATION;
                if (!this.bWin) {
                    s = Constants.STRING_TRYAGAIN;
                }
                getMainPanel().drawString(s, WIDTH * SCALE / 2, (HEIGHT * SCALE-height)/2 + 10, Constants.COLOR_BLACK, AssetLoader.font20, true);
                width = 800;
                this.drawHint((WIDTH*SCALE-width)/2, HEIGHT*SCALE-70, width, 60);
            } else if (this.curLevel < 2) {
                s = Constants.STRING_STEP_BACK;
                getMainPanel().drawString(s, 15, HEIGHT * SCALE - 28, Constants.COLOR_BLACK, AssetLoader.font20, false);
                s = Constants.STRING_RESTART;
                getMainPanel().drawString(s, WIDTH * SCALE - 15, HEIGHT * SCALE - 28, Constants.COLOR_BLACK, AssetLoader.font20, DrawString.END);
            }

            this.renderDPad();
        }

        for (ApoButton button: getMainPanel().getButtons()) {
            button.render(getMainPanel(), 0, 0);
        }
    }

    private void drawSprite(final int subX, final int subY, final float x, final float y) {
        drawSprite(subX, subY, x, y, 0, 0);
    }

    /**
     * Draws sheet cell [subY][subX] at grid position (x+addX, y+addY), one unit being a 64-pixel
     * tile: cell (3,1) with addX -0.5 lands at x=(3-0.5)*64=160.
     */
    private void drawSprite(final int subX, final int subY, final float x, final float y, final float addX, final float addY) {
        getMainPanel().spriteBatch.draw(AssetLoader.trainTextureRegion[subY][subX],
                (x+addX)*TILE_SIZE*SCALE,
                (y+addY)*TILE_SIZE*SCALE,
                TILE_SIZE*SCALE,
                TILE_SIZE*SCALE);
    }

    private void drawFlicker(final float x, final float y, final float addX, final float addY) {
        // Alpha falls linearly from 0.7 at t=0 to 0.2 at t=1250 and rises back to 0.7 toward
        // t=2500, so a halo pulses once per cycle.
        float alpha = Math.abs(ADD_ALPHA_LIGHT_CHANGE_TIME/2 - this.curAddAlphaLightTime)/2500f + 0.2f;
        getMainPanel().getRenderer().setColor(1, 1, 0, alpha);
        getMainPanel().getRenderer().ellipse((x+addX)*TILE_SIZE*SCALE + 12, (y+addY)*TILE_SIZE*SCALE-5, TILE_SIZE+8, TILE_SIZE+8);
    }

    @Override
    public void renderMenu() {
        // Blending is on so that COLOR_BUTTON's 0.8 alpha shows through the boxes behind the title
        // and description.
        Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
        getMainPanel().getRenderer().begin(ShapeType.Filled);

        getMainPanel().getRenderer().setColor(COLOR_BUTTON[0], COLOR_BUTTON[1], COLOR_BUTTON[2], COLOR_BUTTON[3]);

        int width = 400;
        int height = 70;

        // Both boxes are centred horizontally: (960-400)/2=280 and (960-800)/2=80.
        getMainPanel().getRenderer().roundedRect((WIDTH*SCALE-width)/2, 32, width, height, 5);

        width = 800;
        height = 110;

        getMainPanel().getRenderer().roundedRect((WIDTH*SCALE-width)/2, 112, width, height, 5);

        getMainPanel().getRenderer().end();
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

        String s;
        s = "LightTheTrees";

        getMainPanel().drawString(s, WIDTH * SCALE / 2, 32, COLOR_BUTTON_TEXT, AssetLoader.font40, true);
        s = LightTheTreeConstants.STRING_TEXT[0];
        getMainPanel().drawString(s, WIDTH * SCALE / 2, 132, COLOR_BUTTON_TEXT, AssetLoader.font20, true);
        s = LightTheTreeConstants.STRING_TEXT[1];
        getMainPanel().drawString(s, WIDTH * SCALE / 2, 172, COLOR_BUTTON_TEXT, AssetLoader.font20, true);

        width = 800;
        this.drawHint((WIDTH*SCALE-width)/2, HEIGHT*SCALE-70, width, 60);

        // The menu renders the level buttons from getModelButtons, not the main panel's buttons
        // used during play.
        for (ApoButton button: getModelButtons()) {
            button.render(getMainPanel(), 0, 0);
        }
    }

    @Override
    public void drawOverlay() {
    }

    @Override
    public void dispose() {

    }

}
