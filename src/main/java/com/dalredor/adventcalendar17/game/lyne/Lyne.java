/*
 * Runs a path-drawing puzzle on a 6 by 8 grid of 128-pixel tiles. readAndCreateNewLevel parses a
 * level string into LyneEntity cells and links each cell to its non-empty neighbours. The mouse
 * handlers start or resume one coloured path at a time, and checkMouse, called from doThink,
 * extends or retracts that path once per frame. Each colour's path is kept twice: as an ordered
 * point list in lastPoints and as link values in the cells' 3 by 3 corner arrays, so both must be
 * changed together. A level counts as solved when every non-empty cell reports completed after a
 * release, which sets state 2 and records the level; render draws the same grid and selection
 * fields in layers.
 */
package com.dalredor.adventcalendar17.game.lyne;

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
import com.badlogic.gdx.math.GridPoint2;

import java.util.ArrayList;

/**
 * State values 0, 1 and 2 are set and tested directly here, next to STATE_MENU from the parent.
 * The input callbacks only record flags and coordinates, and doThink acts on them on the next
 * frame.
 */
public class Lyne extends SequentiallyThinkingScreenModel {

    //here are the keys
    private boolean keys[] = new boolean[256];
    /**
     * Both arrays are indexed by key code. keys marks a key as held, and keysNeedRefresh marks
     * that its press was already acted on, so holding R, N or P fires once until release. Both
     * arrays are replaced on every level build, which drops any held state.
     */
    private boolean keysNeedRefresh[] = new boolean[256];

    /**
     * amount of levels that have to be solved
     */
    private final int HAVETOSOLVELEVEL = 25;

    /**
     * width of the preferred resolution
     */
    public static final int WIDTH = 1024;

    /**
     * height of the preferred resolution
     */
    public static final int HEIGHT = 768;

    /**
     * These cell type codes also index COLOR_TYPE. Each start type is its plain colour plus 6
     * (blue 1 → 7, green 2 → 8, red 3 → 9), an offset used throughout this class. The three
     * connectors need 2, 3 and 4 visits.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_BLUE = 1;
    public static final int TYPE_GREEN = 2;
    public static final int TYPE_RED = 3;
    public static final int TYPE_CONNECTOR_TWO = 4;
    public static final int TYPE_CONNECTOR_THREE = 5;
    public static final int TYPE_CONNECTOR_FOUR = 6;
    public static final int TYPE_BLUE_START = 7;
    public static final int TYPE_GREEN_START = 8;
    public static final int TYPE_RED_START = 9;

    private final int SCALE = 2;
    /**
     * PLUS is the inset in pixels from a tile's edge to its shape: 30 + 68 + 30 = 128, so the
     * 68-pixel squares sit centred. ADD insets the inner square by a further 10 pixels, and
     * TRIANGLE_ADD insets the inner triangle by a further 12.
     */
    private final int PLUS = 30;
    private final int ADD = 10;
    private final int TRIANGLE_ADD = 12;
    /**
     * Pixels per grid cell. Pointer coordinates divided by it give the cell, and 8 columns × 128 =
     * 1024 and 6 rows × 128 = 768 fill the preferred resolution.
     */
    private final int TILE_SIZE = 128;

    /**
     * A press is handled only once, until doThink sees the matching release and clears both flags.
     * In state 2 the two flags together mean a full click, which starts the next level.
     */
    private boolean bMouseReleased = false;
    private boolean bMousePressed = false;

    /**
     * One ordered path of grid points per colour, indexed by start type minus TYPE_BLUE_START
     * (blue 0, green 1, red 2). The lists are created in readAndCreateNewLevel, so input that
     * reaches them must come after a level has been built. The last entry is where a drag may
     * resume, and the entry before it is the only backtrack target.
     */
    private ArrayList<GridPoint2>[] lastPoints = new ArrayList[3];

    /**
     * A value of -1 means there is no pointer position; mouseButtonReleased resets both to it.
     */
    private int mouseX = -1;
    private int mouseY = -1;

    /**
     * The grid cell at the head of the path being dragged. curSelectionX of -1 means no drag,
     * which keeps doThink from calling checkMouse. curSelectionType holds the start type of the
     * dragged colour, or TYPE_EMPTY.
     */
    private int curSelectionX = -1;
    private int curSelectionY = -1;
    private int curSelectionType = 0;

    /**
     * value for a button to retry the level
     */
    public static final String FUNCTION_RETRY = "lyne_r";

    /**
     * colors for the background
     */
    private final float[] COLOR_BACKGROUND = new float[] {127f / 255f, 199f / 255f, 155f / 255f, 1f };

    /**
     * color for the background of the hint
     */
    private final float[] COLOR_BUTTON = new float[] { 36f / 255f, 36f / 255f, 60f / 255f, 0.8f };

    /**
     * color for the text in the buttons
     */
    private final float[] COLOR_BUTTON_TEXT = new float[] { 1f, 1f, 1f, 1f };

    /**
     * color for the level buttons in the menu
     */
    private final float[] COLOR_INGAME_BACKGROUND = new float[] {11f / 255f, 72f / 255f, 106f / 255f, 1f };

    /**
     * Indexed by cell type 0 to 9. Link values above 1 in a corner array are start types, so the
     * same table colours the drawn paths; the three connector rows are identical.
     */
    private final float[][] COLOR_TYPE = { {143f / 255f, 204f / 255f, 166f / 255f, 1f }, { 60f / 255f, 130f / 255f, 135f / 255f, 1f }, {  170f / 255f, 230f / 255f, 170f / 255f, 1f },
            { 189f / 255f, 113f / 255f, 95f / 255f, 1f }, { 167f / 255f, 218f / 255f, 218f / 255f, 1f }, {167f / 255f, 218f / 255f, 218f / 255f, 1f }, { 167f / 255f, 218f / 255f, 218f / 255f, 1f },
            { 11f / 255f, 72f / 255f, 106f / 255f, 1f }, { 206f / 255f, 239f / 255f, 182f / 255f, 1f }, { 179f / 255f, 71f / 255f, 36f / 255f, 1f }
    };

    /**
     * Rows come first: level[y][x], 6 rows by 8 columns. Every slot is replaced with a new
     * LyneEntity on each build, and cells outside the loaded level stay TYPE_EMPTY.
     */
    private LyneEntity[][] level = new LyneEntity[6][8];

    /**
     * The level string built behind the menu when readAndCreateNewLevel is called with true.
     */
    private String menu = LyneLevels.LEVELS[0];

    /**
     * The level buttons are made here once; init runs later and does not rebuild them.
     */
    public Lyne(MainPanel game) {
        super(game);

        this.setMenuButtons();
    }

    /**
     * sets all the buttons
     */
    public void setMenuButtons() {
        // Buttons are built only while the list is empty, so repeat calls add nothing.
        if (this.getModelButtons().size() <= 0) {
            int x = 60;
            int y = 150;
            int width = 60;
            int height = 60;
            int add = width + 10;

            BitmapFont font = AssetLoader.font40;

            // There is one button per level, labelled and keyed by its 1-based number;
            // mouseButtonFunction passes that string on to checkIfLevelButtonIsReleased.
            for (int i = 0; i < LyneLevels.LEVELS.length; i++) {
                String text = "" + (i + 1);
                String function = text;
                ApoButton button = new ApoButtonColor(x, y, width, height, function, text, this.COLOR_INGAME_BACKGROUND, this.COLOR_BUTTON_TEXT);
                button.setSolvedImage(AssetLoader.solvedImage);
                button.setStroke(3);
                button.setFont(font);
                this.getModelButtons().add(button);

                // Buttons step 70 px to the right. The wrap test starts a new row once x + 70
                // reaches 1024, so 13 fit per row (x = 60 to 900), with rows 70 px apart starting
                // at y = 150.
                x += add;
                if (x + add >= Lyne.WIDTH) {
                    x = 60;
                    y += height + 10;
                }

            }
        }
    }

    /**
     * Each call swaps in this game's level list, clear colour, screen size and hint. It creates
     * the preferences object only on the first call, then loads the saved properties before
     * building the menu and moving the shared buttons.
     */
    @Override
    public void init() {
        this.levels = LyneLevels.LEVELS;
        Constants.COLOR_CLEAR = this.COLOR_BACKGROUND;
        this.getMainPanel().resetSize(Lyne.WIDTH, Lyne.HEIGHT);

        this.hint = LyneConstants.STRING_HINT;
        this.hintColor = LyneConstants.HINT;

        if (this.getGameProperties() == null) {
            this.setGameProperties(new LynePreferences(this));
        }
        this.loadProperties();
        this.setMyMenu();

        this.changeButtons();
    }

    /**
     * Places the shared menu, reload and play buttons side by side at y 108, each 120 px wide and
     * 125 px high with 5 px gaps: menu at x 327, reload at x 452 and play at x 577.
     */
    private void changeButtons() {
        final int width = 120;
        this.changeButton(this.getMainPanel().getButtonByFunction("main_menu"), Lyne.WIDTH / 2 - width * 3 / 2 - 5, 108, width, width + 5);
        this.changeButton(this.getMainPanel().getButtonByFunction("main_play"), Lyne.WIDTH / 2 + width * 1 / 2 + 5, 108, width, width + 5);
        this.changeButton(this.getMainPanel().getButtonByFunction("main_reload"), Lyne.WIDTH / 2 - width * 1 / 2, 108, width, width + 5);
    }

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

    /**
     * Only records the key; doThink acts on it on its next frame.
     */
    @Override
    public void keyPressed(int keyCode, char keyCharacter) {
        super.keyPressed(keyCode, keyCharacter);
        this.keys[keyCode] = true;
    }

    /**
     * Clearing keysNeedRefresh as well is what lets the next press of the same key fire again.
     */
    @Override
    public void keyButtonReleased(int keyCode, char character) {
        super.keyButtonReleased(keyCode, character);
        this.keys[keyCode] = false;
        this.keysNeedRefresh[keyCode] = false;
    }

    /**
     * Play loads curLevel + 1, and reload or retry loads curLevel again; setLevel receives the
     * index as is. Any other function string is taken as a level button label.
     */
    @Override
    public void mouseButtonFunction(String function) {
        super.mouseButtonFunction(function);
        if (function.equals("main_play")) {
            this.setLevel(this.curLevel + 1);
        } else if (function.equals("main_reload")) {
            this.setLevel(this.curLevel);
        } else if (function.equals(FUNCTION_RETRY)) {
            this.setLevel(this.curLevel);
        } else if (function.equals("main_menu")) {
            this.quit();
        } else {
            this.checkIfLevelButtonIsReleased(function);
        }
    }

    /**
     * Only the retry button is toggled; checkWin hides it once a level is solved.
     */
    @Override
    public void setButtonsVisible(boolean visible) {
        this.getMainPanel().getButtonByFunction(FUNCTION_RETRY).setBVisible(visible);
    }

    /**
     * Releases are ignored in the menu. Resetting the pointer and curSelectionType ends the drag
     * preview at once, while curSelectionX and the press flag are cleared later by doThink, which
     * also runs the win check. checkMouse calls this method too when a step lands on a tile of the
     * dragged start type.
     */
    @Override
    public void mouseButtonReleased(int x, int y, boolean isRightButton) {
        super.mouseButtonReleased(x, y, isRightButton);
        if (this.state == STATE_MENU) {
            return;
        }
        this.bMouseReleased = true;
        this.mouseX = -1;
        this.mouseY = -1;
        this.curSelectionType = this.TYPE_EMPTY;
    }

    /**
     * Only the first press before a processed release counts. A press on a start tile begins that
     * colour afresh: its old path and links are cleared, then the start is visited and becomes the
     * first point. A press on any other tile resumes a colour only if that tile is the last point
     * of the colour's path; otherwise the selection is cleared.
     */
    @Override
    public void mousePressed(int x, int y, boolean isRightButton) {
        super.mousePressed(x, y, isRightButton);
        if (this.state == STATE_MENU) {
            return;
        }
        if (!this.bMousePressed) {
            this.bMousePressed = true;

            this.mouseX = x;
            this.mouseY = y;
            int levelX = this.mouseX / this.TILE_SIZE;
            int levelY = this.mouseY / this.TILE_SIZE;
            // A pointer outside the 8 × 6 grid becomes cell -1, which the next test treats as not
            // a start tile without indexing level. The explicit mouseX < 0 test is needed because
            // -1 / 128 is 0 in integer division.
            if (this.mouseX < 0 || levelX < 0 || levelX >= this.level[0].length || levelY < 0 || levelY >= this.level.length) {
                levelX = -1;
                levelY = -1;
            }
            if (levelX < 0 || !this.isStartType(this.level[levelY][levelX].getType())) {

                boolean bLastPoint = false;
                // Checks the end of each colour's path, and the first match resumes that colour
                // with its start type as curSelectionType. Empty paths are skipped by the size
                // test.
                for (int i = 0; i < this.lastPoints.length; i++) {
                    if (this.lastPoints[i].size() > 0 && levelX == this.lastPoints[i].get(this.lastPoints[i].size() - 1).x && levelY == this.lastPoints[i].get(this.lastPoints[i].size() - 1).y) {
                        bLastPoint = true;
                        this.curSelectionType = i + this.TYPE_BLUE_START;
                        this.curSelectionX = levelX;
                        this.curSelectionY = levelY;
                        break;
                    }
                }

                if (!bLastPoint) {
                    this.curSelectionX = -1;
                    this.curSelectionY = -1;
                }
                return;
            }
            this.curSelectionX = levelX;
            this.curSelectionY = levelY;

            this.curSelectionType = this.level[levelY][levelX].getType();

            // The old path of this colour is cleared before the start is visited and added,
            // because the clearing also reaches this start tile.
            this.removeAllOldLinesFromThisColor(this.curSelectionType);
            this.lastPoints[this.curSelectionType - this.TYPE_BLUE_START].clear();

            this.level[levelY][levelX].visitEntity();
            this.lastPoints[this.curSelectionType - this.TYPE_BLUE_START].add(new GridPoint2(levelX, levelY));
        }

    }

    /**
     * type is a start type, and type - 6 is the plain tile of the same colour. Every tile of that
     * colour is reinitialised through init, and each connector drops only the links of that colour
     * through deleteTypeFromCorner, so links of other colours stay.
     */
    private void removeAllOldLinesFromThisColor(int type) {
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                if (this.level[y][x].getType() == type || this.level[y][x].getType() == type - 6) {
                    this.level[y][x].init();
                }
                if (this.level[y][x].getType() == this.TYPE_CONNECTOR_TWO ||
                        this.level[y][x].getType() == this.TYPE_CONNECTOR_THREE ||
                        this.level[y][x].getType() == this.TYPE_CONNECTOR_FOUR) {
                    this.level[y][x].deleteTypeFromCorner(type);
                }
            }
        }
    }

    private boolean isStartType(int type) {
        if (type == Lyne.TYPE_BLUE_START ||
                type == Lyne.TYPE_RED_START ||
                type == Lyne.TYPE_GREEN_START
        ) {
            return true;
        }
        return false;
    }

    /**
     * Only stores the pointer, also in the menu; checkMouse reads it on the next frame.
     */
    @Override
    public void mouseDragged(int x, int y, boolean isRightButton) {
        super.mouseDragged(x, y, isRightButton);
        this.mouseX = x;
        this.mouseY = y;
    }

    /**
     * Each frame runs in this order: state work, entity updates, key shortcuts, then release
     * handling. Release handling comes last, so a path finished by checkMouse earlier in the same
     * frame is already linked when checkWin runs.
     */
    @Override
    public void doThink(float delta) {
        // states: 0 = build the level, 1 = playing, 2 = level solved, 10 = menu
        if (this.state == 0) {
            readAndCreateNewLevel();
        } else if (this.state == 1) {
            if (this.curSelectionX >= 0) {
                this.checkMouse();
            }
        } else if (this.state == 2) {
            // Both flags are set only after a press and a release made while the level is shown as
            // solved; the release block further down then clears them.
            if (this.bMouseReleased && this.bMousePressed) {
                this.startNextLevel();
            }
        }

        // Every cell thinks each frame, empty ones included, so all 48 slots must hold an entity;
        // in state 0 the rebuild above fills them first.
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                this.level[y][x].think(delta);
            }
        }

        if (this.state != STATE_MENU) {
            // Each shortcut fires once per press: R rebuilds the current level, and N and P step
            // the level index up or down by one. readAndCreateNewLevel wraps that index at either
            // end.
            if (keys[Input.Keys.R] && !keysNeedRefresh[Input.Keys.R]) {
                keysNeedRefresh[Input.Keys.R] = true;
                this.reset();
            }

            if (keys[Input.Keys.N] && !keysNeedRefresh[Input.Keys.N]) {
                keysNeedRefresh[Input.Keys.N] = true;
                this.curLevel++;
                this.state = 0;
            }
            if (keys[Input.Keys.P] && !keysNeedRefresh[Input.Keys.P]) {
                keysNeedRefresh[Input.Keys.P] = true;
                this.curLevel--;
                this.state = 0;
            }
        }

        // Consumes a release: both press flags and the drag head are cleared, and the board is
        // tested for a win only while playing.
        if (this.bMouseReleased) {
            this.bMouseReleased = false;
            this.bMousePressed = false;
            this.curSelectionX = -1;
            if (this.state == 1) {
                this.checkWin();
            }
        }

    }

    /**
     * The index may pass the last level; the rebuild in state 0 wraps it back to 0.
     */
    private void startNextLevel() {
        this.state = 0;
        this.curLevel++;
    }

    /**
     * Moves the head of the dragged path one cell at a time. The target cell under the pointer
     * must differ from the head, be one of its eight neighbours, and be the same colour or a
     * connector, and the pointer must be inside its central area. A forward step needs an
     * uncompleted target and a free link, while a step back onto the previous path point undoes
     * the last link instead.
     */
    private void checkMouse() {
        int levelX = this.mouseX / this.TILE_SIZE;
        int levelY = this.mouseY / this.TILE_SIZE;
        // Off-grid pointers are handled the same way as in mousePressed.
        if (this.mouseX < 0 || levelX < 0 || levelX >= this.level[0].length || levelY < 0 || levelY >= this.level.length) {
            levelX = -1;
            levelY = -1;
        }
        if (levelX >= 0 && (levelX != this.curSelectionX || levelY != this.curSelectionY) && this.curSelectionType >= this.TYPE_BLUE_START
                && Math.abs(levelX - this.curSelectionX) <= 1 && Math.abs(levelY - this.curSelectionY) <= 1) {

            if (this.isCorrectType(levelX, levelY)) {
                if (this.isInMiddleOfEntity(levelX, levelY)) {
                    if (!this.level[levelY][levelX].isCompleted() && this.checkAndSetCorner(levelX, levelY)) {
                        this.level[levelY][levelX].visitEntity();
                        this.curSelectionX = levelX;
                        this.curSelectionY = levelY;
                        this.lastPoints[this.curSelectionType - this.TYPE_BLUE_START].add(new GridPoint2(this.curSelectionX, this.curSelectionY));
                        // Stepping onto a tile of exactly the start type ends the drag, as if the
                        // button had been released.
                        if (this.level[levelY][levelX].getType() == this.curSelectionType) {
                            this.mouseButtonReleased(this.mouseX, this.mouseY, false);
                        }
                    } else if (this.checkAndSetCornerLastStep(levelX, levelY)) {
                        // On a backtrack, the link between the head and the previous point is set
                        // back to 1 (free) on both sides, the head loses one visit, and the head
                        // moves back with its point removed from the path. Index [dy + 1][dx + 1]
                        // turns the step direction into a corner slot; for example, a step from (x
                        // 3, y 2) to (x 2, y 2) writes [1][0] on the head and [1][2] on the
                        // target.
                        this.level[this.curSelectionY][this.curSelectionX].getCorner()[levelY - this.curSelectionY + 1][levelX - this.curSelectionX + 1] = 1;
                        this.level[this.curSelectionY][this.curSelectionX].decreaseCurVisited();
                        this.level[levelY][levelX].getCorner()[this.curSelectionY - levelY + 1][this.curSelectionX - levelX + 1] = 1;

                        this.curSelectionX = levelX;
                        this.curSelectionY = levelY;
                        this.lastPoints[this.curSelectionType - this.TYPE_BLUE_START].remove(this.lastPoints[this.curSelectionType - this.TYPE_BLUE_START].size() - 1);
                    }
                }
            }
        }
    }

    /**
     * True when the target cell is the second-to-last point of the dragged colour's path, which
     * makes the move a step backwards; a path with fewer than two points has no such point.
     */
    private boolean checkAndSetCornerLastStep(int levelX, int levelY) {
        if (this.lastPoints[this.curSelectionType - this.TYPE_BLUE_START].size() - 2 >= 0) {
            GridPoint2 gridPoint2 = this.lastPoints[this.curSelectionType - this.TYPE_BLUE_START].get(this.lastPoints[this.curSelectionType - this.TYPE_BLUE_START].size() - 2);
            if (gridPoint2.x == levelX && gridPoint2.y == levelY) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts the pointer only when it is more than 16 px inside each edge of the target tile, so
     * offsets 17 to 111 out of 0 to 127 pass. For example, a pointer at x 300 lies 44 px into
     * column 2 and passes, while one at x 262 lies 6 px in and fails. A drag that only grazes a
     * tile's border or corner therefore does not enter it.
     */
    private boolean isInMiddleOfEntity(int levelX, int levelY) {
        final int size = 32;
        float difX = this.mouseX - levelX * TILE_SIZE;
        float difY = this.mouseY - levelY * TILE_SIZE;
        if (difX > size / 2 &&
                difX < TILE_SIZE - size / 2 &&
                difY > size / 2 &&
                difY < TILE_SIZE - size / 2) {
            return true;
        }
        return false;
    }

    /**
     * A diagonal step is one where the row and the column both change, since the caller already
     * limits moves to neighbours. It is refused when the other diagonal of the same 2 × 2 block
     * already carries a colour, read from the cell at (head column, target row) toward (target
     * column, head row). For example, head (x 3, y 2) to target (x 4, y 3) checks
     * level[3][3].corner[0][2], the link from (3,3) to (4,2).
     */
    private boolean checkAndSetCorner(int levelX, int levelY) {
        if (Math.abs(this.curSelectionY - levelY) + Math.abs(this.curSelectionX - levelX) > 1) {
            if (levelX < this.curSelectionX) {
                if (levelY < this.curSelectionY) {
                    if (this.level[levelY][this.curSelectionX].getCorner()[2][0] > 1) {
                        return false;
                    }
                } else {
                    if (this.level[levelY][this.curSelectionX].getCorner()[0][0] > 1) {
                        return false;
                    }
                }
            } else {
                if (levelY < this.curSelectionY) {
                    if (this.level[levelY][this.curSelectionX].getCorner()[2][2] > 1) {
                        return false;
                    }
                } else {
                    if (this.level[levelY][this.curSelectionX].getCorner()[0][2] > 1) {
                        return false;
                    }
                }
            }
        }

        // The step succeeds only when the link is free (value 1), and then curSelectionType is
        // written into it on both cells. A value of 0 (no neighbour) or a colour already in place
        // returns false.
        if (this.level[this.curSelectionY][this.curSelectionX].getCorner()[levelY - this.curSelectionY + 1][levelX - this.curSelectionX + 1] == 1) {
            this.level[this.curSelectionY][this.curSelectionX].getCorner()[levelY - this.curSelectionY + 1][levelX - this.curSelectionX + 1] = this.curSelectionType;
            this.level[levelY][levelX].getCorner()[this.curSelectionY - levelY + 1][this.curSelectionX - levelX + 1] = this.curSelectionType;
            return true;
        }
        return false;
    }

    /**
     * Accepts the dragged colour's start tile, its plain tile (start type minus 6) and any
     * connector; tiles of other colours block the step.
     */
    private boolean isCorrectType(int levelX, int levelY) {
        return this.level[levelY][levelX].getType() == this.curSelectionType || this.level[levelY][levelX].getType() == this.curSelectionType - 6 ||
                this.level[levelY][levelX].getType() == this.TYPE_CONNECTOR_TWO || this.level[levelY][levelX].getType() == this.TYPE_CONNECTOR_THREE ||
                this.level[levelY][levelX].getType() == this.TYPE_CONNECTOR_FOUR;
    }

    /**
     * The level is solved when no non-empty cell is incomplete, and the scan stops at the first
     * incomplete cell. When solved, state becomes 2, the level-win button is shown, retry is
     * hidden and the level string is recorded as solved.
     */
    private void checkWin() {
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                if (this.level[y][x].getType() != this.TYPE_EMPTY && !this.level[y][x].isCompleted()) {
                    return;
                }
            }
        }
        this.state = 2;
        super.setLevelWinButtonVisible(true);
        this.setButtonsVisible(false);

        this.addSolvedLevel(levels[curLevel]);
    }

    /**
     * State 0 makes the next doThink rebuild the current level from its string.
     */
    private void reset() {
        this.state = 0;
    }

    private void readAndCreateNewLevel() {
        this.readAndCreateNewLevel(false);
    }

    /**
     * Wraps curLevel first, so values below 0 go to the last level and values past the end go to
     * 0. It then parses the string: two digits of width, two of height, then one digit per cell
     * row by row. The level is centred in the 8 × 6 grid; for example, a string starting "0302"
     * gives 3 columns and 2 rows placed from column (8 - 3) / 2 = 2 and row (6 - 2) / 2 = 2.
     */
    @Override
    public void readAndCreateNewLevel(boolean bMenu) {
        if (this.curLevel < 0) {
            this.curLevel = LyneLevels.LEVELS.length - 1;
        } else if (this.curLevel >= LyneLevels.LEVELS.length) {
            this.curLevel = 0;
        }
        String curString = LyneLevels.LEVELS[this.curLevel];
        if (bMenu) {
            curString = menu;
        }

        // Integer.valueOf throws NumberFormatException on non-digit characters, and the per-cell
        // substring calls throw if the string is shorter than its declared size.
        int xSize = Integer.valueOf(curString.substring(0, 2));
        int ySize = Integer.valueOf(curString.substring(2, 4));

        curString = curString.substring(4);

        // All 48 slots are reset to empty first, so nothing from the previous level survives
        // outside the new area.
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                this.level[y][x] = new LyneEntity(this.TYPE_EMPTY);
            }
        }

        int startX = (this.level[0].length - xSize) / 2;
        int startY = (this.level.length - ySize) / 2;
        for (int y = startY; y < ySize + startY; y++) {
            for (int x = startX; x < xSize + startX; x++) {
                // Cell (x, y) reads character (y - startY) × xSize + (x - startX); for example,
                // the first cell of the second row of a 3-wide level is character 3.
                String s = curString.substring(x - startX + (y - startY) * xSize, x - startX + (y - startY) * xSize + 1);

                this.level[y][x] = new LyneEntity(Integer.valueOf(s));
                if (this.level[y][x].getType() == this.TYPE_CONNECTOR_TWO ||
                    this.level[y][x].getType() == this.TYPE_CONNECTOR_THREE ||
                    this.level[y][x].getType() == this.TYPE_CONNECTOR_FOUR) {
                    // Connector types 4, 5 and 6 map to 2, 3 and 4 required visits.
                    this.level[y][x].setHaveToVisited(this.level[y][x].getType() - this.TYPE_CONNECTOR_TWO + 2);
                }
                if (this.level[y][x].getType() == this.TYPE_GREEN ||
                        this.level[y][x].getType() == this.TYPE_GREEN_START) {
                    // Green tiles, drawn as equilateral triangles, get a maximum rotation of 120,
                    // the angle after which such a triangle looks the same.
                    this.level[y][x].setMaxRotation(120f);
                }
            }
        }
        // Links are computed only after all cells exist, because each cell looks at its
        // neighbours.
        this.setCorner(xSize, ySize, startX, startY);

        this.state = 1;

        this.mouseX = -1;
        this.mouseY = -1;
        this.curSelectionX = -1;
        this.curSelectionY = -1;
        this.curSelectionType = this.TYPE_EMPTY;

        // The path lists are created on the first build and only cleared afterwards.
        for (int i = 0; i < this.lastPoints.length; i++) {
            if (this.lastPoints[i] == null) {
                this.lastPoints[i] = new ArrayList<GridPoint2>();
            } else {
                this.lastPoints[i].clear();
            }
        }

        // Fresh key arrays drop any key still held from before the rebuild, so a held N or P does
        // not step again.
        this.keys = new boolean[256];
        this.keysNeedRefresh = new boolean[256];

        super.setMenuButtonVisible(false);

        super.setLevelWinButtonVisible(false);
    }

    /**
     * Gives each non-empty cell a 3 × 3 array indexed [dy + 1][dx + 1] around it, with 1 where the
     * neighbour in that direction is non-empty and 0 otherwise, diagonals included; the centre
     * stays 0. Bounds are tested against the full grid rather than the level area, since cells
     * outside the level are empty anyway. Values above 1 are written later by checkAndSetCorner as
     * the colour holding that link.
     */
    private void setCorner(int xSize, int ySize, int startX, int startY) {
        for (int y = startY; y < ySize + startY; y++) {
            for (int x = startX; x < xSize + startX; x++) {
                if (this.level[y][x].getType() != this.TYPE_EMPTY) {
                    int[][] corner = new int[3][3];
                    if (y - 1 >= 0) {
                        if (x - 1 >= 0) {
                            if (this.level[y - 1][x - 1].getType() != this.TYPE_EMPTY) {
                                corner[0][0] = 1;
                            }
                        }
                        if (this.level[y - 1][x].getType() != this.TYPE_EMPTY) {
                            corner[0][1] = 1;
                        }
                        if (x + 1 < this.level[0].length) {
                            if (this.level[y - 1][x + 1].getType() != this.TYPE_EMPTY) {
                                corner[0][2] = 1;
                            }
                        }
                    }
                    if (x - 1 >= 0) {
                        if (this.level[y][x - 1].getType() != this.TYPE_EMPTY) {
                            corner[1][0] = 1;
                        }
                    }
                    if (x + 1 < this.level[0].length) {
                        if (this.level[y][x + 1].getType() != this.TYPE_EMPTY) {
                            corner[1][2] = 1;
                        }
                    }
                    if (y + 1 < this.level.length) {
                        if (x - 1 >= 0) {
                            if (this.level[y + 1][x - 1].getType() != this.TYPE_EMPTY) {
                                corner[2][0] = 1;
                            }
                        }
                        if (this.level[y + 1][x].getType() != this.TYPE_EMPTY) {
                            corner[2][1] = 1;
                        }
                        if (x + 1 < this.level[0].length) {
                            if (this.level[y + 1][x + 1].getType() != this.TYPE_EMPTY) {
                                corner[2][2] = 1;
                            }
                        }
                    }

                    this.level[y][x].setCorner(corner);
                }
            }
        }
    }

    /**
     * Draws in layers inside one filled ShapeRenderer batch: thin free links, thick coloured links
     * on top, then the tiles over the link ends. A second batch with GL blending draws the drag
     * preview at the pointer, followed by the menu or state overlays and finally every button.
     */
    @Override
    public void render() {
        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);

        float size = 6f;
        float bigSize = 10f;
        float curSize = size;

        // Each link is drawn once, from the cell whose corner points right, down, down-right or
        // up-right; the remaining slots are the same links seen from the other end. This pass
        // takes only free links (value 1), 6 px wide in the empty-cell colour.
        for (int y = 0; y < this.level.length - 1; y++) {
            for (int x = 0; x < this.level[0].length - 1; x++) {
                if (this.level[y][x].getType() == this.TYPE_EMPTY) {
                    continue;
                }
                curSize = size;
                this.getMainPanel().getRenderer().setColor(COLOR_TYPE[this.TYPE_EMPTY][0], COLOR_TYPE[this.TYPE_EMPTY][1], COLOR_TYPE[this.TYPE_EMPTY][2], COLOR_TYPE[this.TYPE_EMPTY][3]);
                if ((this.level[y][x].getCorner()[1][2] == 1)) {
                    this.drawRectLineHorizontal(x, y, 0, curSize);
                }
                if ((this.level[y][x].getCorner()[2][1] == 1)) {
                    this.drawRectLineVertical(x, y, 0, curSize);
                }
                if ((this.level[y][x].getCorner()[2][2] == 1)) {
                    this.drawRectLineDiagonalRightDown(x, y, 0, curSize);
                }
                if ((this.level[y][x].getCorner()[0][2] == 1)) {
                    this.drawRectLineDiagonalLeftDown(x, y, 0, curSize);
                }
            }
        }

        // Coloured links (value above 1) are 10 px wide, in the colour table row of the start type
        // stored in the link, or white once solved. Drawing them after the free links puts them on
        // top.
        for (int y = 0; y < this.level.length - 1; y++) {
            for (int x = 0; x < this.level[0].length - 1; x++) {
                if (this.level[y][x].getType() == this.TYPE_EMPTY) {
                    continue;
                }

                curSize = size;
                this.getMainPanel().getRenderer().setColor(COLOR_TYPE[this.TYPE_EMPTY][0], COLOR_TYPE[this.TYPE_EMPTY][1], COLOR_TYPE[this.TYPE_EMPTY][2], COLOR_TYPE[this.TYPE_EMPTY][3]);
                if (this.level[y][x].getCorner()[1][2] > 1) {
                    curSize = bigSize;
                    this.getMainPanel().getRenderer().setColor(COLOR_TYPE[this.level[y][x].getCorner()[1][2]][0], COLOR_TYPE[this.level[y][x].getCorner()[1][2]][1], COLOR_TYPE[this.level[y][x].getCorner()[1][2]][2], COLOR_TYPE[this.level[y][x].getCorner()[1][2]][3]);
                    if (this.state == 2) {
                        this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1f);
                    }
                    this.drawRectLineHorizontal(x, y, 0, curSize);
                }
                curSize = size;
                this.getMainPanel().getRenderer().setColor(COLOR_TYPE[this.TYPE_EMPTY][0], COLOR_TYPE[this.TYPE_EMPTY][1], COLOR_TYPE[this.TYPE_EMPTY][2], COLOR_TYPE[this.TYPE_EMPTY][3]);
                if (this.level[y][x].getCorner()[2][1] > 1) {
                    curSize = bigSize;
                    this.getMainPanel().getRenderer().setColor(COLOR_TYPE[this.level[y][x].getCorner()[2][1]][0], COLOR_TYPE[this.level[y][x].getCorner()[2][1]][1], COLOR_TYPE[this.level[y][x].getCorner()[2][1]][2], COLOR_TYPE[this.level[y][x].getCorner()[2][1]][3]);
                    if (this.state == 2) {
                        this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1f);
                    }
                    this.drawRectLineVertical(x, y, 0, curSize);
                }
                curSize = size;
                this.getMainPanel().getRenderer().setColor(COLOR_TYPE[this.TYPE_EMPTY][0], COLOR_TYPE[this.TYPE_EMPTY][1], COLOR_TYPE[this.TYPE_EMPTY][2], COLOR_TYPE[this.TYPE_EMPTY][3]);
                if (this.level[y][x].getCorner()[2][2] > 1) {
                    curSize = bigSize;
                    this.getMainPanel().getRenderer().setColor(COLOR_TYPE[this.level[y][x].getCorner()[2][2]][0], COLOR_TYPE[this.level[y][x].getCorner()[2][2]][1], COLOR_TYPE[this.level[y][x].getCorner()[2][2]][2], COLOR_TYPE[this.level[y][x].getCorner()[2][2]][3]);
                    if (this.state == 2) {
                        this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1f);
                    }
                    this.drawRectLineDiagonalRightDown(x, y, 0, curSize);
                }
                curSize = size;
                this.getMainPanel().getRenderer().setColor(COLOR_TYPE[this.TYPE_EMPTY][0], COLOR_TYPE[this.TYPE_EMPTY][1], COLOR_TYPE[this.TYPE_EMPTY][2], COLOR_TYPE[this.TYPE_EMPTY][3]);
                if (this.level[y][x].getCorner()[0][2] > 1) {
                    curSize = bigSize;
                    this.getMainPanel().getRenderer().setColor(COLOR_TYPE[this.level[y][x].getCorner()[0][2]][0], COLOR_TYPE[this.level[y][x].getCorner()[0][2]][1], COLOR_TYPE[this.level[y][x].getCorner()[0][2]][2], COLOR_TYPE[this.level[y][x].getCorner()[0][2]][3]);
                    if (this.state == 2) {
                        this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1f);
                    }
                    this.drawRectLineDiagonalLeftDown(x, y, 0, curSize);
                }
            }
        }

        // Each cell first sets the fill colour at its own type index, and its shape is then drawn
        // below.
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                this.getMainPanel().getRenderer().setColor(COLOR_TYPE[this.level[y][x].getType()][0], COLOR_TYPE[this.level[y][x].getType()][1], COLOR_TYPE[this.level[y][x].getType()][2], COLOR_TYPE[this.level[y][x].getType()][3]);
                if (this.level[y][x].getType() == this.TYPE_EMPTY) {
                    // Outside the menu, the top-right empty cell is filled in the blue start
                    // colour. It sits under the level counter drawn at x (8 - 0.5) × 128 = 960,
                    // the centre of that column.
                    if (x == this.level[0].length - 1 && y == 0 && this.state != STATE_MENU) {
                        this.getMainPanel().getRenderer().setColor(COLOR_TYPE[this.TYPE_BLUE_START][0], COLOR_TYPE[this.TYPE_BLUE_START][1], COLOR_TYPE[this.TYPE_BLUE_START][2], COLOR_TYPE[this.TYPE_BLUE_START][3]);
                    }
                    this.renderRectTile(x, y, 45f);
                }
                // An incomplete plain tile is a single shape. A completed one is drawn like a
                // start tile without the white dot: the outer shape in the start colour (type + 6)
                // and the inner shape in the plain colour. Blue squares are turned 45° into
                // diamonds, red ones stay upright, and green tiles are triangles.
                if (this.level[y][x].getType() == this.TYPE_BLUE) {
                    if (!this.level[y][x].isCompleted()) {
                        this.renderRectTile(x, y, 45f + this.level[y][x].getRotation());
                    } else {
                        this.getMainPanel().getRenderer().setColor(COLOR_TYPE[this.level[y][x].getType() + 6][0], COLOR_TYPE[this.level[y][x].getType() + 6][1], COLOR_TYPE[this.level[y][x].getType() + 6][2], COLOR_TYPE[this.level[y][x].getType() + 6][3]);
                        this.renderRectTile(x, y, 45f + this.level[y][x].getRotation(), true, false, this.level[y][x].getType() + 6);
                    }
                }
                if (this.level[y][x].getType() == this.TYPE_BLUE_START) {
                    this.renderRectTile(x, y, 45f + this.level[y][x].getRotation(), true, true, this.level[y][x].getType());
                }

                if (this.level[y][x].getType() == this.TYPE_RED) {
                    if (!this.level[y][x].isCompleted()) {
                        this.renderRectTile(x, y, this.level[y][x].getRotation());
                    } else {
                        this.getMainPanel().getRenderer().setColor(COLOR_TYPE[this.level[y][x].getType() + 6][0], COLOR_TYPE[this.level[y][x].getType() + 6][1], COLOR_TYPE[this.level[y][x].getType() + 6][2], COLOR_TYPE[this.level[y][x].getType() + 6][3]);
                        this.renderRectTile(x, y, this.level[y][x].getRotation(), true, false, this.level[y][x].getType() + 6);
                    }
                }
                if (this.level[y][x].getType() == this.TYPE_RED_START) {
                    this.renderRectTile(x, y, this.level[y][x].getRotation(), true, true, this.level[y][x].getType());
                }

                if (this.level[y][x].getType() == this.TYPE_GREEN) {
                    if (!this.level[y][x].isCompleted()) {
                        this.renderTriangleTile(x, y, this.level[y][x].getRotation());
                    } else {
                        this.getMainPanel().getRenderer().setColor(COLOR_TYPE[this.level[y][x].getType() + 6][0], COLOR_TYPE[this.level[y][x].getType() + 6][1], COLOR_TYPE[this.level[y][x].getType() + 6][2], COLOR_TYPE[this.level[y][x].getType() + 6][3]);
                        this.renderTriangleTile(x, y, this.level[y][x].getRotation(), true, false, this.level[y][x].getType() + 6);
                    }
                }
                if (this.level[y][x].getType() == this.TYPE_GREEN_START) {
                    this.renderTriangleTile(x, y, this.level[y][x].getRotation(), true, true, this.level[y][x].getType());
                }

                // Connectors are drawn as octagons with one pip per required visit.
                if (this.level[y][x].getType() == this.TYPE_CONNECTOR_TWO) {
                    this.renderSixPolygon(x, y, this.level[y][x].getRotation(), 2);
                }
                if (this.level[y][x].getType() == this.TYPE_CONNECTOR_THREE) {
                    this.renderSixPolygon(x, y, this.level[y][x].getRotation(), 3);
                }
                if (this.level[y][x].getType() == this.TYPE_CONNECTOR_FOUR) {
                    this.renderSixPolygon(x, y, this.level[y][x].getRotation(), 4);
                }
            }
        }

        this.getMainPanel().getRenderer().end();

        // The drag preview is a 192 px shape of the dragged colour centred on the pointer at alpha
        // 0.3, which needs blending enabled around its batch.
        if (this.curSelectionType != this.TYPE_EMPTY) {
            Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
            this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
            this.getMainPanel().getRenderer().setColor(COLOR_TYPE[this.curSelectionType][0], COLOR_TYPE[this.curSelectionType][1], COLOR_TYPE[this.curSelectionType][2], 0.3f);
            if (this.curSelectionType == this.TYPE_BLUE_START) {
                size = 192f;
                // rect takes its origin relative to its corner, so an origin of size / 2 rotates
                // the square about the pointer.
                this.getMainPanel().getRenderer().rect(mouseX - size / 2, mouseY - size / 2, size / 2, size / 2, size, size, 1, 1, 45);
            } else if (this.curSelectionType == this.TYPE_RED_START) {
                size = 192f;
                this.getMainPanel().getRenderer().rect(mouseX - size / 2, mouseY - size / 2, size / 2, size / 2, size, size, 1, 1, 0);
            } else if (this.curSelectionType == this.TYPE_GREEN_START) {
                this.renderTriangleTransparent();
            }
            this.getMainPanel().getRenderer().end();
            Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
        }

        // In state 2 both banners, the congratulation text and the hint are shown; while playing
        // the first level, only the top banner and its text are shown. The counter is 1-based, so
        // curLevel 2 reads "3 / " followed by the level count.
        if (this.state == STATE_MENU) {
            this.renderMenu();
        } else {
            if (this.state == 2) {
                this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
                this.drawStatBackground(Lyne.HEIGHT - 64f);
                this.drawStatBackground(64f);
                this.getMainPanel().getRenderer().end();
                this.getMainPanel().drawString(Constants.STRING_CONGRATULATION, Lyne.WIDTH / 2, 40, Constants.COLOR_WHITE, AssetLoader.font30, true);
                this.getMainPanel().drawString(LyneConstants.STRING_TEXT[0], Lyne.WIDTH / 2, Lyne.HEIGHT - 90, Constants.COLOR_WHITE, AssetLoader.font30, true);

                final int width = Lyne.WIDTH - 2 * 62;
                this.drawHint(Lyne.WIDTH / 2 - width / 2, 601, width, 30, COLOR_BUTTON);
            }
            if (this.state == 1 && this.curLevel == 0) {
                this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
                this.drawStatBackground(Lyne.HEIGHT - 64f);
                this.getMainPanel().getRenderer().end();
                this.getMainPanel().drawString(LyneConstants.STRING_TEXT[0], Lyne.WIDTH / 2, Lyne.HEIGHT - 90, Constants.COLOR_WHITE, AssetLoader.font30, true);
            }
            this.getMainPanel().drawString((this.curLevel + 1) + " / " + LyneLevels.LEVELS.length, (this.level[0].length - 0.5f) * TILE_SIZE, 56, Constants.COLOR_WHITE, AssetLoader.font20, DrawString.MIDDLE);
        }

        for (ApoButton button: this.getMainPanel().getButtons()) {
            button.render(this.getMainPanel(), 0, 0);
        }
    }

    /**
     * Fills a flat hexagon in the blue start colour, centred at x 512 and the given y. Its points
     * lie at x ±244 on the middle line, its top and bottom edges at y ±52, and its slanted ends
     * are 58 px wide (half of 128 - 12). The renderer is translated there and back, so callers
     * must already be between begin and end.
     */
    private void drawStatBackground(float middleY) {
        this.getMainPanel().getRenderer().setColor(COLOR_TYPE[this.TYPE_BLUE_START][0], COLOR_TYPE[this.TYPE_BLUE_START][1], COLOR_TYPE[this.TYPE_BLUE_START][2], COLOR_TYPE[this.TYPE_BLUE_START][3]);

        final int PLUS = 12;
        float width = TILE_SIZE - PLUS;

        float[] vertices = new float[12];
        vertices[0] = -TILE_SIZE * 2 + PLUS;
        vertices[1] = 0;
        vertices[2] = -TILE_SIZE * 2+ PLUS + width / 2;
        vertices[3] = -TILE_SIZE / 2 + PLUS;
        vertices[4] = TILE_SIZE * 2 - PLUS - width / 2;
        vertices[5] = -TILE_SIZE / 2 + PLUS;
        vertices[6] = TILE_SIZE * 2 - PLUS;
        vertices[7] = 0;
        vertices[8] = TILE_SIZE * 2 - PLUS - width / 2;
        vertices[9] = TILE_SIZE / 2 - PLUS;
        vertices[10] = -TILE_SIZE * 2+ PLUS + width / 2;
        vertices[11] = TILE_SIZE / 2 - PLUS;

        float middlePointX = Lyne.WIDTH / 2;
        float middlePointY = middleY;

        this.getMainPanel().getRenderer().translate(middlePointX, middlePointY, 0);
        this.getMainPanel().getRenderer().fillpolygon(vertices);
        this.getMainPanel().getRenderer().translate(-middlePointX, -middlePointY, -0);
    }

    /**
     * Draws a bar one tile long from this cell's centre to the centre of the cell to its right,
     * size px thick and centred on the line between the centres.
     */
    private void drawRectLineHorizontal(int x, int y, int rotation, float size) {
        this.getMainPanel().getRenderer().rect((x + 0.5f) * TILE_SIZE, (y + 0.5f) * TILE_SIZE - size / 2, TILE_SIZE / 2, size / 2, TILE_SIZE, size, 1, 1, rotation);
    }

    /**
     * Draws a bar one tile long from this cell's centre down to the centre of the cell below, size
     * px wide and centred on that line.
     */
    private void drawRectLineVertical(int x, int y, int rotation, float size) {
        this.getMainPanel().getRenderer().rect((x + 0.5f) * TILE_SIZE - size / 2, (y + 0.5f) * TILE_SIZE, size / 2, TILE_SIZE / 2, size, TILE_SIZE, 1, 1, rotation);
    }

    /**
     * The rotation pivot is the corner shared with the down-right cell, which is the midpoint
     * between the two centres. The bar is 1.1 tiles (140.8 px) long and turned 45° about that
     * pivot, so it spans less than the 181 px between the centres.
     */
    private void drawRectLineDiagonalRightDown(int x, int y, int rotation, float size) {
        this.getMainPanel().getRenderer().rect((x + 0.5f) * TILE_SIZE, (y + 1) * TILE_SIZE - size / 2, TILE_SIZE / 2, size / 2, TILE_SIZE * 1.1f, size, 1, 1, rotation + 45);
    }

    /**
     * The pivot is the corner shared with the up-right cell, and the 135° turn lays the bar along
     * the diagonal toward that cell.
     */
    private void drawRectLineDiagonalLeftDown(int x, int y, int rotation, float size) {
        this.getMainPanel().getRenderer().rect((x + 0.5f) * TILE_SIZE, (y) * TILE_SIZE - size / 2, TILE_SIZE / 2, size / 2, TILE_SIZE * 1.1f, size, 1, 1, rotation + 135);
    }

    /**
     * This variant is for tiles that need only the outer shape in the colour already set.
     */
    private void renderRectTile(int x, int y, float rotation) {
        this.renderRectTile(x, y, rotation, false, false, this.TYPE_EMPTY);
    }

    /**
     * Draws an outer 68 px square centred in the tile and rotated about its centre. With bStart,
     * the outer square turns white when solved, and a 48 px inner square in colour type - 6
     * follows at inset 40. With bExtraRect, a 12 px white square is added; its negative size from
     * x × 128 + 70 makes it span 58 to 70, centred on the tile centre at 64.
     */
    private void renderRectTile(int x, int y, float rotation, boolean bStart, boolean bExtraRect, int type) {
        if (bStart) {
            if (this.state == 2) {
                this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1f);
            }
        }
        this.getMainPanel().getRenderer().rect(x * TILE_SIZE + PLUS, y * TILE_SIZE + PLUS, 34, 34, 68, 68f, 1, 1, rotation);
        if (bStart) {
            this.getMainPanel().getRenderer().setColor(COLOR_TYPE[type - 6][0], COLOR_TYPE[type - 6][1], COLOR_TYPE[type - 6][2], COLOR_TYPE[type - 6][3]);
            this.getMainPanel().getRenderer().rect(x * TILE_SIZE + PLUS + ADD, y * TILE_SIZE + PLUS + ADD, 24, 24, 48, 48f, 1, 1, rotation);
            if (bExtraRect) {
                this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1f);
                this.getMainPanel().getRenderer().rect(x * TILE_SIZE + PLUS + ADD + PLUS, y * TILE_SIZE + PLUS + ADD + PLUS, -6, -6, -12, -12f, 1, 1, rotation);
            }
        }
    }

    private void renderTriangleTile(int x, int y, float rotation) {
        this.renderTriangleTile(x, y, rotation, false, false, this.TYPE_EMPTY);
    }

    /**
     * Uses the same layering as renderRectTile but with triangles: inset 30 gives a 68 px wide
     * outer triangle and inset 42 a 44 px inner one. The white marker is the same centred 12 px
     * square.
     */
    private void renderTriangleTile(int x, int y, float rotation, boolean bStart, boolean bExtraRect, int type) {
        if (bStart) {
            if (this.state == 2) {
                this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1f);
            }
        }
        this.renderTriangleWithAdd(x, y, rotation, PLUS);
        if (bStart) {
            this.getMainPanel().getRenderer().setColor(COLOR_TYPE[type - 6][0], COLOR_TYPE[type - 6][1], COLOR_TYPE[type - 6][2], COLOR_TYPE[type - 6][3]);
            this.renderTriangleWithAdd(x, y, rotation, PLUS + TRIANGLE_ADD);
            if (bExtraRect) {
                this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1f);
                this.getMainPanel().getRenderer().rect(x * TILE_SIZE + PLUS + ADD + PLUS, y * TILE_SIZE + PLUS + ADD + PLUS, -6, -6, -12, -12f, 1, 1, rotation);
            }
        }
    }

    /**
     * Draws an equilateral triangle of width 128 - 2 × plus and height width × 1.732 / 2. The base
     * sits at +height / 3 and the apex at -2 × height / 3, so the centroid is the tile centre that
     * the rotation turns it about; for plus 30, width is 68 and height about 58.9. The translate
     * and rotate are undone in reverse order, leaving the renderer's transform as it was.
     */
    private void renderTriangleWithAdd(int x, int y, float rotation, float plus) {
        float middlePointX = x * TILE_SIZE + TILE_SIZE / 2f;
        float middlePointY = y * TILE_SIZE + TILE_SIZE / 2f;

        float width = TILE_SIZE - plus * 2;
        float height = 1.732f * width / 2;

        final float leftX = -width / 2;
        final float leftY = height / 3;

        final float rightX = width / 2;
        final float rightY = height / 3;

        final float middleX = 0;
        final float middleY = rightY - height;
        this.getMainPanel().getRenderer().translate(middlePointX, middlePointY, 0);
        this.getMainPanel().getRenderer().rotate(0, 0, 1, rotation);
        this.getMainPanel().getRenderer().triangle(leftX, leftY, middleX, middleY, rightX, rightY);
        this.getMainPanel().getRenderer().rotate(0, 0, 1, -rotation);
        this.getMainPanel().getRenderer().translate(-middlePointX, -middlePointY, -0);
    }

    /**
     * Draws the same centroid-centred triangle, 192 px wide, at the pointer and without rotation.
     */
    private void renderTriangleTransparent() {
        float middlePointX = this.mouseX;
        float middlePointY = this.mouseY;

        float width = 192f;
        float height = 1.732f * width / 2;

        final float leftX = -width / 2;
        final float leftY = height / 3;

        final float rightX = width / 2;
        final float rightY = height / 3;

        final float middleX = 0;
        final float middleY = rightY - height;
        this.getMainPanel().getRenderer().translate(middlePointX, middlePointY, 0);
        this.getMainPanel().getRenderer().triangle(leftX, leftY, middleX, middleY, rightX, rightY);
        this.getMainPanel().getRenderer().translate(-middlePointX, -middlePointY, -0);
    }

    /**
     * Draws the connector octagon, then count pips of 10 px, two to a row. The columns start 12 px
     * left of the centre and are 15 px apart; count 2 uses one row centred vertically, while 3 or
     * 4 use two rows starting 12.5 px above the centre. Pip i is white once getCurVisited exceeds
     * i and background-coloured otherwise, so visits fill the pips left to right and top to
     * bottom.
     */
    private void renderSixPolygon(int x, int y, float rotation, int count) {
        this.renderSixPolygon(x, y, rotation, (float) PLUS);
        final int width = 10;
        float startX = (x + 0.5f) * TILE_SIZE - width - width / 4;
        float curX = startX;
        float curY = (y + 0.5f) * TILE_SIZE - width / 2f;
        if (count > 2) {
            curY = (y + 0.5f) * TILE_SIZE - width - width / 4f;
        }
        for (int i = 0; i < count; i++) {
            this.getMainPanel().getRenderer().setColor(COLOR_BACKGROUND[0], COLOR_BACKGROUND[1], COLOR_BACKGROUND[2], 1f);
            if (this.level[y][x].getCurVisited() > i) {
                this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1f);
            }
            this.getMainPanel().getRenderer().rect(curX, curY, width / 2f, width / 2f, width, width, 1, 1, rotation);

            curX += width * 3f / 2f;
            if (i % 2 != 0) {
                curX = startX;
                curY += width * 3f / 2f;
            }
        }
    }

    /**
     * Draws an octagon whose sides are inset by plus and whose corners are cut by 20 px. For plus
     * 30 its edges lie at ±34 with the cut points at ±14; it is centred on the tile and turned by
     * rotation.
     */
    private void renderSixPolygon(int x, int y, float rotation, float plus) {
        final int add = 20;
        float[] vertices = new float[16];
        vertices[0] = -TILE_SIZE / 2 + plus;
        vertices[1] = -TILE_SIZE / 2 + plus + add;
        vertices[2] = -TILE_SIZE / 2 + plus;
        vertices[3] = TILE_SIZE / 2 - plus - add;
        vertices[4] = -TILE_SIZE / 2 + plus + add;
        vertices[5] = TILE_SIZE / 2 - plus;
        vertices[6] = TILE_SIZE / 2 - plus - add;
        vertices[7] = TILE_SIZE / 2 - plus;
        vertices[8] = TILE_SIZE / 2 - plus;
        vertices[9] = TILE_SIZE / 2 - plus - add;
        vertices[10] = TILE_SIZE / 2 - plus;
        vertices[11] = -TILE_SIZE / 2 + plus + add;
        vertices[12] = TILE_SIZE / 2 - plus - add;
        vertices[13] = -TILE_SIZE / 2 + plus;
        vertices[14] = -TILE_SIZE / 2 + plus + add;
        vertices[15] = -TILE_SIZE / 2 + plus;

        float middlePointX = x * TILE_SIZE + TILE_SIZE / 2f;
        float middlePointY = y * TILE_SIZE + TILE_SIZE / 2f;

        this.getMainPanel().getRenderer().translate(middlePointX, middlePointY, 0);
        this.getMainPanel().getRenderer().rotate(0, 0, 1, rotation);
        this.getMainPanel().getRenderer().fillpolygon(vertices);
        this.getMainPanel().getRenderer().rotate(0, 0, 1, -rotation);
        this.getMainPanel().getRenderer().translate(-middlePointX, -middlePointY, -0);
    }

    /**
     * Draws the banners, title, text and hint, then the level buttons from getModelButtons rather
     * than the main panel's buttons that render draws.
     */
    @Override
    public void renderMenu() {
        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
        this.drawStatBackground(Lyne.HEIGHT - 64f);
        this.drawStatBackground(64f);
        this.getMainPanel().getRenderer().end();

        this.getMainPanel().drawString("Lyne", Lyne.WIDTH / 2, 24, Constants.COLOR_WHITE, AssetLoader.font40, true);
        this.getMainPanel().drawString(LyneConstants.STRING_TEXT[0], Lyne.WIDTH / 2, Lyne.HEIGHT - 90, Constants.COLOR_WHITE, AssetLoader.font30, true);

        final int width = Lyne.WIDTH - 2 * 62;
        this.drawHint(Lyne.WIDTH / 2 - width / 2, 601, width, 30, COLOR_BUTTON);

        for (ApoButton button: this.getModelButtons()) {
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
