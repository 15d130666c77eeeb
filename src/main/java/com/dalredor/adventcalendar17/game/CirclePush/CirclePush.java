/*
 * Runs a sliding puzzle on a 20 by 14 grid of 32-pixel cells. Each level string is parsed into
 * level, what currently sits on each cell, and org_level, the same board with the movable pieces
 * replaced by plain circles. A direction input slides every green, blue or red piece along the
 * connections until it rests on the last circle it can reach. doThink drives a small state machine
 * of load, play and level end, and animates each move through per-cell pixel offsets in dif that
 * moveEntities eases to zero before new input is read. Each accepted input first snapshots level
 * into undoLevel so U can restore it, and the level is won once every target in org_level holds
 * the piece of its matching letter.
 */
package com.dalredor.adventcalendar17.game.CirclePush;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.asset.AssetLoader;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.dalredor.adventcalendar17.entity.ApoButton;
import com.dalredor.adventcalendar17.entity.ApoButtonColor;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * Game screen driven through the inherited SequentiallyThinkingScreenModel hooks; curLevel, state
 * and the button lists come from that superclass.
 */
public class CirclePush extends SequentiallyThinkingScreenModel {

    /**
     * Both arrays are indexed by libGDX key code and have 256 entries; keys tells whether a key is
     * down, keysNeedRefresh marks a key already used by a one-shot action until it is released.
     */
    private boolean[] keys, keysNeedRefresh;

    /**
     * RGBA components in 0..1 for the ShapeRenderer: green colors g pieces and h targets, blue
     * colors b and n, red colors j and k, bright colors the board lines and dark is the clear
     * color.
     */
    private static final float[] COLOR_BLUE = new float[] { 1f / 0x11 , 0xEB / 255f, 1f, 1f};
    private static final float[] COLOR_GREEN = new float[] { 0x32 / 255f , 1, 0x1E / 255f, 1f};
    private static final float[] COLOR_RED = new float[] { 1, 0x20 / 255f, 0x20 / 255f, 1f};
    private static final float[] COLOR_BRIGHT = new float[] { 0x64 / 255f , 0x64 / 255f, 0x64 / 255f, 1f};
    private static final float[] COLOR_DARK = new float[] { 0x16 / 255f , 0x16 / 255f, 0x16 / 255f, 1f};

    /**
     * Twenty 32-pixel columns give 640 and fourteen rows give 448, so the fixed 20 by 14 grid
     * fills the screen exactly.
     */
    public static final int WIDTH = 640;
    private static final int HEIGHT = 448;

    public static final String QUIT = "X";

    /**
     * Pixels per frame by which moveEntities shrinks an offset; a two-cell slide starts at 64 px
     * and reaches zero after 26 frames (25 steps leave 1.5, the 26th clamps to 0).
     */
    private static final float ADD_SPEED = 2.5f;

    /**
     * bMove is true while any piece is still animating; bWin is set when hasWon succeeds and
     * selects the end-of-level text.
     */
    private boolean bMove, bWin;
    /**
     * Here g, b and j cells are stored as o, so this grid gives what a moving piece leaves behind
     * and where the h, n and k targets are read from.
     */
    private String[][] org_level;
    private String[][] level;
    /**
     * Board snapshots per cell; the third index is the curSteps value at which saveLastStep stored
     * them.
     */
    private String[][][] undoLevel;
    /**
     * Per-cell x and y pixel offsets of a piece that just arrived, added to its drawn position and
     * eased back to zero.
     */
    private float[][][] dif;
    /**
     * curSteps counts accepted moves and is the undo index; goalSteps comes from the level header
     * and is only shown in the HUD.
     */
    private int curSteps = 0, goalSteps = 0;

    private boolean bReleased;

    private String[] levels;

    /**
     * Function name of the reload button looked up on the main panel; it is handled the same as
     * main_reload.
     */
    public static final String RELOAD = "CirclePush_r";

    /**
     * Layout shown behind the level-select menu, in the same header-plus-grid format as the
     * levels; it is also appended as the final level.
     */
    private final String menu = "080415    h-o               |         k-o-g-o   o-o     |   |   | |     o-olo-g-o-o-o     | |   | | |     o-o   h j-o                 ";

    public CirclePush(MainPanel game) {
        super(game);

        this.bMove = false;
        this.bReleased = false;
        this.bWin = false;
        this.curSteps = 0;
        this.goalSteps = 0;
        this.keys = new boolean[256];
        this.keysNeedRefresh = new boolean[256];

        // each level: width/2, height/2 and goal steps (two digits each), followed by the grid row by row
        this.levels = new String[] {
                                   "030304  o-o   | | g-o-o   |     h         ",
                                   "040406    o-o     | |   o-o-o   | |   b-o-o     |       n             ",
                                   "040405b-o     | |     o-o-o-n | |     h o       |       g             ",
                                   "040404  h       |       o-b-o   | | | n-o-o-o   | | |   o-o-g         ",
                                   "040406o   h   |   |   o-o-o-n | | |   o-o-b     |       g             ",
                                   "040310b   o-o |   | | o-o-o-o | | |   o-h g-n         ",
                                   "040607      h       |   o-g-o   |   |   o   o   |   | o-o-n o | | | | o-o-o-o   |       b             ",
                                   "050510  o-o-h     | | |     o-o-o-n   |   | | b-o   o-o   |   | |   o-o-o-o     |         g               ",
                                   "050303    h         |         o         |     g-oro-o-o           ",
                                   "040305o-org-o | | |   o-o-o-h u | |   o-o-o           ",
                                   "030506o-o   | |   n-g-o   | |   o o   u d h-b-o   | |   o-o       ",
                                   "050406o-o-o-g   | | | |   o-k o-b-n |   |     o-o-o       | |       j-o-h             ",
                                   "050408j-o       | |       o-o-o-o-k | | | |   k o-j-o     | u |     g-o h             ",
                                   "060508    k     n     |     |     o-o-j-o     |     | k-o-o     o   | |     |   b-o-o-o-o   | |   | |   o-o   j-o             ",
                                   "040606k   k   |   |   jro-o-o u | u | j-o o-o             o-n     | u   o-o-o   | |     o-o-b         ",
                                   menu
        };

        // Creates the level buttons once; later calls find the list filled and add nothing.
        this.setMenuButtons();
    }

    public void setMenuButtons() {
        if (this.getModelButtons().size() <= 0) {
            int x = 75;
            int y = 180;
            BitmapFont font = AssetLoader.font40;
            for (int i = 0; i < this.levels.length; i++) {
                // Text and function are both the 1-based level number, which mouseButtonFunction
                // passes on to checkIfLevelButtonIsReleased.
                String text = "" + (i + 1);
                String function = text;
                int width = 65;
                int height = 65;
                ApoButton button = new ApoButtonColor(x, y, width, height, function, text, COLOR_BUTTON, COLOR_BUTTON_TEXT);
                button.setSolvedImage(AssetLoader.solvedImage);
                button.setStroke(3);
                button.setFont(font);
                this.getModelButtons().add(button);

                // Buttons advance 70 px and wrap when x + 85 would pass 640. x runs 75, 145 up to
                // 495, and the next value, 565, wraps, so a row holds 7 buttons; the 16 entries
                // give rows of 7, 7 and 2 at y 180, 250 and 320.
                x += width + 5;
                if (x + 20 + width > this.WIDTH) {
                    x = 75;
                    y += height + 5;
                }
            }
        }
    }

    @Override
    public void init() {
        // Hands the level strings to the superclass, which keeps its own levels field.
        super.levels = this.levels;
        this.hint = CirclePushConstants.STRING_HINT;
        this.hintColor = 3;
        // Copies the dark color into the global clear color with full alpha.
        Constants.COLOR_CLEAR = new float[] { this.COLOR_DARK[0], this.COLOR_DARK[1], this.COLOR_DARK[2], 1.0f };
        this.getMainPanel().resetSize(this.WIDTH, this.HEIGHT);
        // The properties object is created only on the first init, but loadProperties runs on
        // every init.
        if (this.getGameProperties() == null) {
            this.setGameProperties(new CirclePushProperties(this));
        }
        this.loadProperties();

        this.setMyMenu();

        this.changeButtons();
    }

    private void changeButtons() {
        int widthButton = 65;

        // Integer math with widthButton 65 puts menu at 320 - 97 - 5 = 218, reload at 320 - 32 =
        // 288 and play at 320 + 32 + 5 = 357, all at y 224 and 70 px tall, so they sit side by
        // side four to five pixels apart.
        this.changeButton(this.getMainPanel().getButtonByFunction("main_menu"), this.WIDTH / 2 - widthButton * 3 / 2 - 5, this.HEIGHT / 2, widthButton, widthButton + 5);
        this.changeButton(this.getMainPanel().getButtonByFunction("main_play"), this.WIDTH / 2 + widthButton * 1 / 2 + 5, this.HEIGHT / 2, widthButton, widthButton + 5);
        this.changeButton(this.getMainPanel().getButtonByFunction("main_reload"), this.WIDTH / 2 - widthButton * 1 / 2, this.HEIGHT / 2, widthButton, widthButton + 5);
    }

    private void changeButton(ApoButton button, float posX, float posY, float width, float height) {
        button.setX(posX);
        button.setY(posY);
        button.setWidth(width);
        button.setHeight(height);
    }

    @Override
    public void keyPressed(int keys, char keyCharacter) {
        super.keyPressed(keys, keyCharacter);
        // The key code is used directly as an index, so codes must be below 256.
        this.keys[keys] = true;
    }

    @Override
    public void keyButtonReleased(int keys, char keyCharacter) {
        super.keyButtonReleased(keys, keyCharacter);
        // Clearing both flags re-arms the one-shot actions for the next press.
        this.keys[keys] = false;
        this.keysNeedRefresh[keys] = false;
    }

    @Override
    public void mouseButtonReleased(int x, int y, boolean isDown) {
        super.mouseButtonReleased(x, y, isDown);
        // state 10 is the menu
        if (this.state == STATE_MENU) {
            return;
        }
        // This flag is cleared again at the end of the next doThink.
        this.bReleased = true;
    }

    @Override
    public void mouseButtonFunction(String function) {
        super.mouseButtonFunction(function);
        // RELOAD and main_reload both restart the current level, main_play loads curLevel + 1, and
        // any unmatched function is treated as a possible level-button press.
        if (function.equals(this.RELOAD)) {
            this.setLevel(this.curLevel);
        } else if (function.equals("main_play")) {
            this.setLevel(this.curLevel + 1);
        } else if (function.equals("main_reload")) {
            this.setLevel(this.curLevel);
        } else if (function.equals("main_menu")) {
            this.quit();
        } else this.checkIfLevelButtonIsReleased(function);
    }

    @Override
    protected int getHeight() {
        return this.HEIGHT;
    }

    @Override
    protected float getScale() {
        return 2.4f;
    }

    @Override
    public void setNeededButtonsVisible() {
        // The reload button is shown only on Android.
        if (Constants.IS_ANDROID) {
            this.setButtonsVisible(true);
        }
    }

    @Override
    public void setButtonsVisible(boolean bVisible) {
        // Only the reload button is toggled; the level-end buttons go through
        // setLevelWinButtonVisible instead.
        this.getMainPanel().getButtonByFunction(this.RELOAD).setBVisible(bVisible);
    }

    @Override
    public void doThink(float delta) {
        // states: 0 = level init, 1 = playing, 2 = level end, 10 = menu
        if (this.state == 0) {
            this.readAndCreateNewLevel();
        } else if (this.state == 1) {
            // Input is read only once every offset has reached zero, so a move can't start while
            // pieces are still sliding.
            this.bMove = this.moveEntities();
            if (!this.bMove) {
                if (this.hasWon()) {
                    super.setLevelWinButtonVisible(true);
                    this.setButtonsVisible(false);
                    // Records the finished level's string as solved before switching to the
                    // level-end state.
                    this.addSolvedLevel(this.levels[curLevel]);

                    this.state = 2;
                    this.bWin = true;
                } else {
                    // U acts once per press because keysNeedRefresh blocks repeats until release.
                    // A held direction key, by contrast, repeats a move each time the animation
                    // finishes.
                    if (this.keys[Keys.U] && !this.keysNeedRefresh[Keys.U]) {
                        this.keysNeedRefresh[Keys.U] = true;
                        this.undoLastStep();
                    } else {
                        int addX = 0;
                        // Horizontal input wins: vertical keys, or the inherited isbUp and isbDown
                        // flags, are only read when no left or right input is active, so a move
                        // never goes diagonally.
                        if (this.keys[Keys.LEFT] || this.keys[Keys.A] || this.isbLeft()) {
                            addX = -1;
                        } else if (this.keys[Keys.RIGHT] || this.keys[Keys.D] || this.isbRight()) {
                            addX = 1;
                        }
                        int addY = 0;
                        if (addX == 0) {
                            if (this.keys[Keys.UP] || this.keys[Keys.W] || this.isbUp()) {
                                addY = -1;
                            } else if (this.keys[Keys.DOWN] || this.keys[Keys.S] || this.isbDown()) {
                                addY = 1;
                            }
                        }
                        if (addX != 0 || addY != 0) {
                            // The board is saved before the attempt. On failure curSteps-- drops
                            // that step again, so the next save overwrites the slot and the
                            // counter only counts real moves.
                            this.saveLastStep();

                            boolean bMove = this.tryAndMove(addX, addY);
                            if (!bMove) {
                                this.curSteps--;
                            }
                        }
                    }
                }
            }
        } else if (this.state == 2) {
            // SPACE advances; once curLevel reaches levels.length the screen quits, where state 0
            // would otherwise wrap to the first level.
            if (this.keys[Keys.SPACE] && !this.keysNeedRefresh[Keys.SPACE]) {
                this.setNextLevel();
                if (this.curLevel >= this.levels.length) {
                    this.quit();
                }
            }
        }

        if (this.bReleased) {
            this.bReleased = false;
        }

        // Shortcuts outside the menu: R reloads through state 0, N skips ahead and P goes back
        // one. Because readAndCreateNewLevel wraps curLevel, P on the first level loads the last
        // one.
        if (this.state != STATE_MENU) {
            if (this.keys[Keys.R] && !this.keysNeedRefresh[Keys.R]) {
                this.keysNeedRefresh[Keys.R] = true;
                this.state = 0;
            }
            if (this.keys[Keys.N] && !this.keysNeedRefresh[Keys.N]) {
                this.keysNeedRefresh[Keys.N] = true;
                this.setNextLevel();
            }
            if (this.keys[Keys.P] && !this.keysNeedRefresh[Keys.P]) {
                this.keysNeedRefresh[Keys.P] = true;
                this.curLevel--;
                this.state = 0;
            }
        }
    }

    /**
     * Only bumps the index; the range wrap happens when state 0 loads the level.
     */
    protected void setNextLevel() {
        this.curLevel++;
        this.state = 0;
    }

    private void readAndCreateNewLevel() {
        this.readAndCreateNewLevel(false);
    }

    @Override
    public void readAndCreateNewLevel(boolean bMenu) {
        // Wraps out-of-range indices, so -1 becomes the last level and levels.length becomes 0.
        if (this.curLevel < 0) {
            this.curLevel = this.levels.length - 1;
        } else if (this.curLevel >= this.levels.length) {
            this.curLevel = 0;
        }
        String curString = this.levels[this.curLevel];

        // With bMenu the current level's string is replaced, but the index wrap above still runs.
        if (bMenu) {
            curString = this.menu;
        }

        // The header is three two-digit numbers: half-width, half-height and goal steps. For
        // example 05 and 03 give a 10 by 6 grid.
        int xSize = Integer.valueOf(curString.substring(0, 2)) * 2;
        int ySize = Integer.valueOf(curString.substring(2, 4)) * 2;
        this.goalSteps = Integer.valueOf(curString.substring(4, 6));
        curString = curString.substring(6);
        // Every array is rebuilt at the full 14 by 20 size, whatever the level's size, and dif
        // starts at zero, so no piece is animating.
        this.dif = new float[14][20][3];
        this.level = new String[14][20];
        this.org_level = new String[14][20];
        this.undoLevel = new String[14][20][10000];

        // Cells outside the level hold empty strings, so every equals check in the game logic
        // meets a non-null value and treats the cell as blocked.
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                this.level[y][x] = "";
                this.org_level[y][x] = "";
            }
        }

        // Centers the level: a 10-wide level starts at column (20 - 10) / 2 = 5 and a 6-high one
        // at row (14 - 6) / 2 = 4, with odd differences rounding down.
        int startX =  (this.level[0].length - xSize) / 2;
        int startY =  (this.level.length - ySize) / 2;
        for (int y = startY; y < ySize + startY; y++) {
            for (int x = startX; x < xSize + startX; x++) {
                // Reads one character at index column offset + row offset * xSize, so the grid is
                // stored row by row.
                String substring = curString.substring(x - startX + ((y - startY) * xSize), (x - startX + ((y - startY) * xSize)) + 1);
                this.level[y][x] = substring;
                this.org_level[y][x] = this.level[y][x];
                // org_level gets a plain circle under each piece, which the piece leaves behind
                // when it moves.
                if (this.level[y][x].equals("g") || this.level[y][x].equals("b") || this.level[y][x].equals("j")) {
                    this.org_level[y][x] = "o";
                }
            }
        }
        // Resets the counters, switches to playing, hides the level-end buttons and replaces the
        // key arrays, so a key still held from loading doesn't count as new input.
        this.curSteps = 0;
        this.state = 1;
        this.bWin = false;
        this.setMenuButtonVisible(false);
        super.setLevelWinButtonVisible(false);
        this.keys = new boolean[256];
        this.keysNeedRefresh = new boolean[256];
    }

    /**
     * Returns true if at least one piece moved.
     */
    private boolean tryAndMove(int addX, int addY) {
        boolean bMove = false;

        // Scans from the side the pieces move toward; for a move to the right, x runs 19 down to
        // 0. The leading piece moves first, so one behind it can slide up to where the first one
        // stopped. A moved piece also lands on a cell already scanned, so it isn't moved twice in
        // one step.
        int myAddX = 1;
        int startX = 0;
        if (addX > 0) {
            startX = this.level[0].length - 1;
            myAddX = -1;
        }

        int myAddY = 1;
        int startY = 0;
        if (addY > 0) {
            startY = this.level.length - 1;
            myAddY = -1;
        }

        for (int y = startY; y < this.level.length && y >= 0; y += myAddY) {
            for (int x = startX; x < this.level[0].length && x >= 0; x += myAddX) {
                // All three piece kinds move on the same input.
                if (this.level[y][x].equals("g") || this.level[y][x].equals("b") || this.level[y][x].equals("j")) {
                    boolean bCheck = this.checkAndMove(addX, addY, y, x);
                    if (bCheck) {
                        bMove = true;
                    }
                }
            }
        }

        return (bMove);
    }

    /**
     * Walks from the piece in the move direction and counts the cells it may pass: any circle (o,
     * h, n or k), a two-way connection (- across, | up or down), or a one-way connection in its
     * own direction (l left, r right, u up, d down). Another piece, a blank or an empty cell ends
     * the walk.
     */
    private boolean checkAndMove(int addX, int addY, int y, int x) {
        boolean bBreak = false;
        int count = 1;

        while (!bBreak) {
            if (x + count * addX >= 0 && x + count * addX < this.level[0].length && y + count * addY >= 0 && y + count * addY < this.level.length) {
                if ((this.level[y + count * addY][x + count * addX].equals("o")) || (this.level[y + count * addY][x + count * addX].equals("h")) || (this.level[y + count * addY][x + count * addX].equals("n")) || (this.level[y + count * addY][x + count * addX].equals("k"))) {
                    count++;
                } else if (addX < 0 && ((this.level[y + count * addY][x + count * addX].equals("-")) || (this.level[y + count * addY][x + count * addX].equals("l")))) {
                    count++;
                } else if (addX > 0 && ((this.level[y + count * addY][x + count * addX].equals("-")) || (this.level[y + count * addY][x + count * addX].equals("r")))) {
                    count++;
                } else if (addY < 0 && ((this.level[y + count * addY][x + count * addX].equals("|")) || (this.level[y + count * addY][x + count * addX].equals("u")))) {
                    count++;
                } else if (addY > 0 && ((this.level[y + count * addY][x + count * addX].equals("|")) || (this.level[y + count * addY][x + count * addX].equals("d")))) {
                    count++;
                } else {
                    // Example moving right with x+1 '-', x+2 'o', x+3 '-' and x+4 blank: count
                    // climbs to 4, drops to 3 at the blank, then to 2 because x+3 is a connection,
                    // so the piece rests on x+2.
                    count--;
                    // step back once more if the last passed field is a connection rather than a circle
                    if (!this.level[y + count * addY][x + count * addX].equals("o") && !this.level[y + count * addY][x + count * addX].equals("h") && !this.level[y + count * addY][x + count * addX].equals("n") && !this.level[y + count * addY][x + count * addX].equals("k")) {
                        count--;
                    }
                    bBreak = true;
                }
            } else {
                bBreak = true;
            }
        }

        // A count of 1 or less means no further circle was reached. Otherwise the target cell
        // takes the piece letter, even on an h, n or k, since org_level keeps the target. The old
        // cell reverts to its org_level value, and an offset of count * 32 px against the move
        // makes the piece appear at its old spot, e.g. -64 for two cells right.
        if (count > 1) {
            this.dif[y + count * addY][x + count * addX][0] = -addX * count * 32;
            this.dif[y + count * addY][x + count * addX][1] = -addY * count * 32;
            this.level[y + count * addY][x + count * addX] = this.level[y][x];
            this.level[y][x] = this.org_level[y][x];
            return (true);
        }

        return (false);
    }

    /**
     * Stores the board at index curSteps and then increments, so index k holds the board as it was
     * before move k + 1.
     */
    private void saveLastStep() {
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                this.undoLevel[y][x][this.curSteps] = this.level[y][x];
            }
        }
        this.curSteps++;
    }

    /**
     * Restores the latest saved board and steps curSteps back; with nothing saved it does nothing.
     * dif is left as it is.
     */
    private void undoLastStep() {
        if (this.curSteps >= 1) {
            this.curSteps--;
            for (int y = 0; y < this.level.length; y++) {
                for (int x = 0; x < this.level[0].length; x++) {
                    this.level[y][x] = this.undoLevel[y][x][this.curSteps];
                }
            }
        }
    }

    /**
     * Each nonzero x or y offset moves ADD_SPEED toward zero and is clamped so it never crosses
     * zero. The result reports whether any offset was nonzero when this call started.
     */
    private boolean moveEntities() {
        boolean bMove = false;

        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                if (this.dif[y][x][0] != 0 || this.dif[y][x][1] != 0) {
                    bMove = true;
                    for (int i = 0; i < 2; i++) {
                        if (this.dif[y][x][i] > 0) {
                            this.dif[y][x][i] -= this.ADD_SPEED;
                            if (this.dif[y][x][i] <= 0) {
                                this.dif[y][x][i] = 0;
                            }
                        }
                        if (this.dif[y][x][i] < 0) {
                            this.dif[y][x][i] += this.ADD_SPEED;
                            if (this.dif[y][x][i] >= 0) {
                                this.dif[y][x][i] = 0;
                            }
                        }
                    }
                }
            }
        }

        return (bMove);
    }

    /**
     * Only target cells are checked: each h needs g, each n needs b and each k needs j on the
     * current board. A level without targets counts as won at once.
     */
    private boolean hasWon() {
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                if (this.org_level[y][x].equals("h")) {
                    if (!this.level[y][x].equals("g")) {
                        return (false);
                    }
                } else if (this.org_level[y][x].equals("n")) {
                    if (!this.level[y][x].equals("b")) {
                        return (false);
                    }
                } else if (this.org_level[y][x].equals("k")) {
                    if (!this.level[y][x].equals("j")) {
                        return (false);
                    }
                }
            }
        }

        return (true);
    }

    @Override
    public void render() {
        // Draws in three passes: board outlines, then pieces, then filled target dots. The dots
        // come last, so they show through the ring of a piece resting on them.
        Gdx.gl20.glLineWidth(2);
        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                this.getMainPanel().getRenderer().setColor(this.COLOR_BRIGHT[0], this.COLOR_BRIGHT[1], this.COLOR_BRIGHT[2], 1);

                if (this.level[y][x].equals("o") || this.level[y][x].equals("g") || this.level[y][x].equals("b") || this.level[y][x].equals("h") || this.level[y][x].equals("n") || this.level[y][x].equals("j") || this.level[y][x].equals("k")) {
                    // The 16 px circle outline sits 8 px into its 32 px cell, centered.
                    this.getMainPanel().getRenderer().ellipse(x * 32 + 8, y * 32 + 8, 16, 16);
                }

                if (this.level[y][x].equals("-")) {
                    // A two-way connection runs from 8 px before its cell to 8 px past it,
                    // touching the outlines of both neighbouring circles. r and l draw 32 px lines
                    // that leave a 16 px gap at their right or left end, and d and u do the same
                    // at the lower or upper end.
                    this.getMainPanel().getRenderer().line(x * 32 - 8, y * 32 + 16, (x + 1) * 32 + 8, y * 32 + 16);
                }
                if (this.level[y][x].equals("r")) {
                    this.getMainPanel().getRenderer().line(x * 32 - 8, y * 32 + 16, (x + 1) * 32 - 8, y * 32 + 16);
                }
                if (this.level[y][x].equals("l")) {
                    this.getMainPanel().getRenderer().line(x * 32 + 8, y * 32 + 16, (x + 1) * 32 + 8, y * 32 + 16);
                }
                if (this.level[y][x].equals("|")) {
                    this.getMainPanel().getRenderer().line(x * 32 + 16, y * 32 - 8, x * 32 + 16, (y + 1) * 32 + 8);
                }
                if (this.level[y][x].equals("u")) {
                    this.getMainPanel().getRenderer().line(x * 32 + 16, y * 32 + 8, x * 32 + 16, (y + 1) * 32 + 8);
                }
                if (this.level[y][x].equals("d")) {
                    this.getMainPanel().getRenderer().line(x * 32 + 16, y * 32 - 8, x * 32 + 16, (y + 1) * 32 - 8);
                }
            }
        }
        this.getMainPanel().getRenderer().end();

        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                if (this.level[y][x].equals("b") || this.level[y][x].equals("g") || this.level[y][x].equals("j")) {
                    this.getMainPanel().getRenderer().setColor(this.COLOR_RED[0], this.COLOR_RED[1], this.COLOR_RED[2], 1);
                    if (this.level[y][x].equals("g")) {
                        this.getMainPanel().getRenderer().setColor(this.COLOR_GREEN[0], this.COLOR_GREEN[1], this.COLOR_GREEN[2], 1);
                    }
                    if (this.level[y][x].equals("b")) {
                        this.getMainPanel().getRenderer().setColor(this.COLOR_BLUE[0], this.COLOR_BLUE[1], this.COLOR_BLUE[2], 1);
                    }
                    // Twelve nested outlines shrink from 28 to 17 px in diameter, each shifted by
                    // half the shrink so all keep the center x*32+16. The dif offset moves the
                    // whole ring while a piece slides.
                    for (int i = 0; i < 12; i++) {
                        this.getMainPanel().getRenderer().ellipse(x * 32 + 2 + i / 2f + this.dif[y][x][0], y * 32 + 2 + i / 2f + this.dif[y][x][1], 28 - i, 28 - i);
                    }
                }
            }
        }
        this.getMainPanel().getRenderer().end();

        Gdx.gl20.glLineWidth(1);
        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                // Targets come from org_level, so a 14 px dot in the color of the piece it needs
                // stays drawn even when a piece covers it.
                if (this.org_level[y][x].equals("h")) {
                    this.getMainPanel().getRenderer().setColor(this.COLOR_GREEN[0], this.COLOR_GREEN[1], this.COLOR_GREEN[2], 1);
                    this.getMainPanel().getRenderer().ellipse(x * 32 + 9, y * 32 + 9, 14, 14);
                }
                if (this.org_level[y][x].equals("n")) {
                    this.getMainPanel().getRenderer().setColor(this.COLOR_BLUE[0], this.COLOR_BLUE[1], this.COLOR_BLUE[2], 1);
                    this.getMainPanel().getRenderer().ellipse(x * 32 + 9, y * 32 + 9, 14, 14);
                }
                if (this.org_level[y][x].equals("k")) {
                    this.getMainPanel().getRenderer().setColor(this.COLOR_RED[0], this.COLOR_RED[1], this.COLOR_RED[2], 1);
                    this.getMainPanel().getRenderer().ellipse(x * 32 + 9, y * 32 + 9, 14, 14);
                }
            }
        }
        this.getMainPanel().getRenderer().end();

        if (this.state == STATE_MENU) {
            this.renderMenu();
        } else {
            Gdx.gl20.glLineWidth(1);

            // The level counter sits at the right and the "steps / goal" counter at the top
            // center.
            String s = "level: " + (this.curLevel + 1) + " / " + this.levels.length;
            this.getMainPanel().drawString(s, this.WIDTH - 65, 5, Constants.COLOR_WHITE, AssetLoader.font15, true);

            s = this.curSteps + " / " + this.goalSteps;
            this.getMainPanel().drawString(s, this.WIDTH / 2, 5, Constants.COLOR_WHITE, AssetLoader.font20, true);

            // The end-of-level box is 450 by 60 at x 95, y 224 - 60 + 10 = 174, drawn translucent
            // with blending on and then outlined in white.
            if (this.state == 2) {
                int width = 450;
                float height = 60f;
                Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
                this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
                this.getMainPanel().getRenderer().setColor(COLOR_BUTTON[0], COLOR_BUTTON[1], COLOR_BUTTON[2], COLOR_BUTTON[3]);
                this.getMainPanel().getRenderer().roundedRect(this.WIDTH / 2 - width / 2, this.HEIGHT / 2 - height + 10, width, height, 10);
                this.getMainPanel().getRenderer().end();
                Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

                this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
                this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1);
                this.getMainPanel().getRenderer().roundedRectLine(this.WIDTH / 2 - width / 2, this.HEIGHT / 2 - height + 10, width, height, 10);
                this.getMainPanel().getRenderer().end();


                // bWin picks between the congratulation and try-again texts.
                s = (this.bWin)?(Constants.STRING_CONGRATULATION):(Constants.STRING_TRYAGAIN);
                this.getMainPanel().drawString(s, this.WIDTH / 2, this.HEIGHT / 2 - height + 10, Constants.COLOR_WHITE, AssetLoader.font30, true);

                width = 600;
                this.drawHint(this.WIDTH / 2 - width / 2, this.HEIGHT - 35, width, 30);
            } else {
                // The restart hint shows only on the first three levels and not on Android.
                if (this.curLevel < 3) {
                    if (!Constants.IS_ANDROID) {
                        s = Constants.STRING_RESTART;
                        this.getMainPanel().drawString(s, this.WIDTH / 2, this.HEIGHT - 30, Constants.COLOR_WHITE, AssetLoader.font20, true);
                    }
                }
            }
            this.renderDPad();
        }

        // Main-panel buttons are drawn after the board, so they appear on top of it.
        for (ApoButton button : this.getMainPanel().getButtons()) {
            button.render(this.getMainPanel(), 0, 0);
        }
    }

    /**
     * Translucent gray at alpha 0.8; it only blends while GL_BLEND is enabled around the filled
     * draws.
     */
    public static final float[] COLOR_BUTTON = new float[] { 0.266666667f, 0.266666667f, 0.266666667f, 0.8f };
    public static final float[] COLOR_BUTTON_TEXT = new float[] { 1f, 1f, 1f, 1f };

    @Override
    public void renderMenu() {
        // Blending is enabled only for the filled translucent panels and turned off again before
        // the outlines.
        Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
        this.getMainPanel().getRenderer().setColor(COLOR_BUTTON[0], COLOR_BUTTON[1], COLOR_BUTTON[2], COLOR_BUTTON[3]);

        int width = 300;
        int height = 50;
        // The title panel is 300 by 50 at x 170, y 20; the description panel is 600 by 55 at x 20,
        // y 80.
        this.getMainPanel().getRenderer().roundedRect((this.WIDTH - width) / 2, 20, width, height, 5);

        width = 600;
        height = 55;
        this.getMainPanel().getRenderer().roundedRect((this.WIDTH - width) / 2, 80, width, height, 5);
        this.getMainPanel().getRenderer().end();
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
        this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1);

        width = 300;
        height = 50;
        this.getMainPanel().getRenderer().roundedRectLine((this.WIDTH - width) / 2, 20, width, height, 5);

        width = 600;
        height = 55;
        this.getMainPanel().getRenderer().roundedRectLine((this.WIDTH - width) / 2, 80, width, height, 5);
        this.getMainPanel().getRenderer().end();


        String s = "CirclePush";
        this.getMainPanel().drawString(s, this.WIDTH / 2, 15, COLOR_BUTTON_TEXT, AssetLoader.font40, true);

        s = CirclePushConstants.STRING_TEXT[0];
        this.getMainPanel().drawString(s, this.WIDTH / 2, 90, COLOR_BUTTON_TEXT, AssetLoader.font20, true);
        s = CirclePushConstants.STRING_TEXT[1];
        this.getMainPanel().drawString(s, this.WIDTH / 2, 110, COLOR_BUTTON_TEXT, AssetLoader.font20, true);

        width = 600;
        this.drawHint(this.WIDTH / 2 - width / 2, this.HEIGHT - 35, width, 30);

        // The level buttons are drawn last, over the panels and the menu board.
        for (ApoButton button : this.getModelButtons()) {
            button.render(this.getMainPanel(), 0, 0);
        }
    }

    @Override
    public void dispose() {

    }
}
