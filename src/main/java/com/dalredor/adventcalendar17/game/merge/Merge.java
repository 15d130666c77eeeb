/*
 * Runs a tile-merging game on a 6-row by 8-column grid of MergeEntity blocks, driven by a state
 * value: 0 builds a fresh random board, 1 is play, and 2 shows the no-moves result until the next
 * click. Each doThink call advances one phase at a time: merge animations first, then falling
 * blocks, then refilling, and a stored click becomes a merge only when nothing moves. A click is
 * flood-filled into a same-type group, and a group of three or more slides into the clicked block,
 * which absorbs the group's counts and adds to the score. After every refill the board is checked
 * for any group of three; if none exists the round ends, a beaten best score is saved, and the
 * screen quits when the score exceeds the target. Rendering draws the board, connectors inside
 * mergeable groups, the score boxes, and the menu or result overlay.
 */
package com.dalredor.adventcalendar17.game.merge;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.asset.AssetLoader;
import com.dalredor.adventcalendar17.backend.DrawString;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.dalredor.adventcalendar17.entity.ApoButton;
import com.dalredor.adventcalendar17.entity.ApoButtonColor;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class Merge extends SequentiallyThinkingScreenModel {

    /**
     * Score target: the best score must reach it before the real hint is shown, and a finished
     * round scoring above it quits the screen.
     */
    private final int haveToScore = 1500;

    public final static int WIDTH = 1024;
    public final static int HEIGHT = 768;
    /**
     * Pressed state per key code, set on press and cleared on release; the array is indexed
     * directly, so key codes must lie in 0..255.
     */
    private boolean[] keys;
    /**
     * Marks a key whose press was already acted on, so holding it does not retrigger; it is
     * cleared on release.
     */
    private boolean[] keysNeedRefresh;
    /**
     * Set by a mouse release and cleared at the end of the next doThink, so each click is consumed
     * in one frame at most.
     */
    private boolean bMouseReleased = false;
    private final float CHANGE = 20;

    private final float[] COLOR_BACKGROUND = new float[]{46f / 255f, 52f / 255f, 64f / 255f, 1f};
    private final float[] COLOR_BACKGROUND_GAME = new float[]{64f  / 255f, 87f / 255f, 101f / 255f, 1f};
    private final float[] COLOR_FEEDBACK = new float[]{244f / 255f, 241f / 255f, 224f / 255f, 1f};
    private final float[] COLOR_FEEDBACK_SCORE = new float[]{252f / 255f, 189f / 255f, 40f / 255f, 1f};


    /**
     * Pixel edge of one grid cell; the board position, click mapping, and slide and fall distances
     * all scale with it.
     */
    private int tileSize = 100;
    /**
     * Last click position in screen pixels, or -1 when the click fell outside the board.
     */
    private int mouseX = -1;
    private int mouseY = -1;
    /**
     * Pixel origin of the board's top-left cell, computed when a level is built and -1 until then.
     */
    private float startX = -1;
    private float startY = -1;

    /**
     * Best round score so far; curScore is reset to 0 on each new board.
     */
    private int bestScore = 0;
    private int curScore = 0;

    /**
     * Board indexed [row][column]; once a level is built every cell holds an entity, and
     * TYPE_EMPTY marks a hole rather than null.
     */
    private final MergeEntity[][] level;

    /**
     * Twelve fill colors; this class uses index 9 for the score boxes.
     */
    public final static float[][] COLORS = new float[][] {
            new float[] { 233f / 255f, 98f / 255f, 131f / 255f, 1f },
            new float[] { 255f / 255f, 210f / 255f, 91f / 255f, 1f },
            new float[] { 0f / 255f, 215f / 255f, 158f / 255f, 1f },
            new float[] { 65f / 255f, 214f / 255f, 236f / 255f, 1f },
            new float[] { 189f / 255f, 115f / 255f, 254f / 255f, 1f },
            new float[] { 250f / 255f, 231f / 255f, 163f / 255f, 1f },
            new float[] { 119f / 255f, 98f / 255f, 251f / 255f, 1f },
            new float[] { 172f / 255f, 235f / 255f, 118f / 255f, 1f },
            new float[] { 239f / 255f, 123f / 255f, 208f / 255f, 1f },
            new float[] { 235f / 255f, 95f / 255f, 62f / 255f, 1f },
            new float[] { 184f / 255f, 243f / 255f, 72f / 255f, 1f },
            new float[] { 13f / 255f, 200f / 255f, 200f / 255f, 1f }
    };

    /**
     * Type value of a cleared cell that waits to be refilled.
     */
    public final static int TYPE_EMPTY = -1;


    /**
     * Translucent (alpha 0.7) fill for buttons and menu panels, which is why renderMenu enables
     * blending.
     */
    private final float[] COLOR_BUTTON = new float[] { 36f / 255f, 36f / 255f, 60f / 255f, 0.7f };
    private final float[] COLOR_BUTTON_TEXT = new float[] { 1f, 1f, 1f, 1f };


    public Merge(MainPanel game) {
        super(game);

        this.keys = new boolean[256];
        this.keysNeedRefresh = new boolean[256];

        // The board size is fixed here at 6 rows and 8 columns; every grid loop reads its bounds
        // from this array.
        this.level = new MergeEntity[6][8];

        this.setMenuButtons();
    }

    /**
     * Adds the single Start button only when the model has no buttons, so repeated calls don't
     * duplicate it; at width 200 it is centered at x = 512 - 100 = 412.
     */
    public void setMenuButtons() {
        if (this.getModelButtons().size() <= 0) {
            int width = 200;
            int height = 75;

            int x = 512 - width / 2;
            int y = 512;

            BitmapFont font = AssetLoader.font40;
            String text = "Start";
            String function = "0";
            ApoButton button = new ApoButtonColor(x, y, width, height, function, text, COLOR_BUTTON, COLOR_BUTTON_TEXT);
            button.setSolvedImage(AssetLoader.solvedImage);
            button.setStroke(3);
            button.setFont(font);
            this.getModelButtons().add(button);
        }
    }

    @Override
    public void init() {
        // Applies this game's clear color and 1024x768 size, then copies the hint text;
        // STRING_HINT is read once here, so MergeConstants.setLanguage must run before init for
        // the hint to follow the chosen language.
        com.dalredor.adventcalendar17.Constants.COLOR_CLEAR = this.COLOR_BACKGROUND;
        this.getMainPanel().resetSize(WIDTH, HEIGHT);
        this.hint = MergeConstants.STRING_HINT;
        this.hintColor = MergeConstants.HINT;

        // Preferences are created only on the first init and reused afterwards; they are loaded
        // before the menu is built.
        if (this.getGameProperties() == null) this.setGameProperties((new MergePreferences(this)));

        this.loadProperties();

        this.setMyMenu();
    }

    @Override
    public String getHintText() {
        // The default text names the score target, for example "Score 1500" followed by the second
        // English part; the stored hint replaces it only once canShowHint agrees, and a null hint
        // becomes an empty string.
        String hint = MergeConstants.STRING_HINT_TEXT[0] + " " + haveToScore + " " + MergeConstants.STRING_HINT_TEXT[1];
        if (this.canShowHint()) {
            hint = this.hint;
        }
        if (hint == null) hint = "";
        return hint;
    }

    @Override
    public boolean canShowHint() {
        // The hint unlocks only after some round reached at least haveToScore, and even then it
        // waits for the superclass readiness check.
        if (this.bestScore >= this.haveToScore) {
            return this.isReadyToShowHint();
        }
        return false;
    }

    public int getAlltimeBestScore() {
        return this.bestScore;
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
        // Clearing the refresh flag re-arms the key, so its next press acts again in doThink.
        this.keysNeedRefresh[keyCode] = false;
    }

    @Override
    public void mouseButtonFunction(String function) {
        super.mouseButtonFunction(function);

        // "main_play" advances curLevel by one, "main_reload" rebuilds the current level and
        // "main_menu" leaves the game; any other function goes to the level-button check.
        if (function.equals("main_play")) {
            this.setLevel(this.curLevel + 1);
        } else if (function.equals("main_reload")){
            this.setLevel(this.curLevel);
        } else if (function.equals("main_menu")) {
            this.quit();
        } else {
            // checke ob ein menu button gedrückt wurde!
            this.checkIfLevelButtonIsReleased(function);
        }
    }

    @Override
    public void mouseButtonReleased(int x, int y, boolean isRightButton) {
        super.mouseButtonReleased(x, y, isRightButton);
        this.mouseX = x;
        this.mouseY = y;
        this.bMouseReleased = true;


        // The position is kept only inside the board rectangle; for example, with startX 112 and 8
        // columns of 100 px the accepted x range is 112..912. Clicks outside are stored as -1 and
        // ignored by doThink.
        if ((x < startX) || (x > startX + this.level[0].length * tileSize) || (y < startY) || (y > startY + this.level.length * tileSize)) {
            this.mouseX = -1;
            this.mouseY = -1;
        }
    }

    @Override
    public void doThink(float delta) {
        // State 0 builds a new board immediately, which also switches to state 1.
        if (this.state == 0) {
            this.readAndCreateNewLevel();
        } else if (this.state == 1) {

            // Merge animations take priority: while blocks are still sliding (1) nothing else
            // runs, and when one finishes (2) the holes are either closed by falling blocks or
            // refilled.
            int checkChange = this.checkChange(delta);
            if (checkChange > 0) {

                if (checkChange == 2) {
                    if (this.canFallBlocks()) {
                        this.letBlocksFall();
                    } else {
                        this.fillEmptySpaces();
                    }

                }

            } else {

                // Falling runs only when no merge is animating; a result of 2 means the last block
                // just landed, so the holes left at the top are refilled.
                int checkFall = this.checkBlockFalling(delta);
                if (checkFall > 0) {

                    // wenn nichtsmehr faellt!
                    if (checkFall == 2) {
                        this.fillEmptySpaces();
                    }

                } else if (this.bMouseReleased) {

                    // A stored click is processed only when the board is completely still, so a
                    // merge never starts on moving blocks.
                    if (this.mouseX > 0) {
                        this.checkMouse();
                    }

                }
            }


        } else if (this.state == 2) {

            // On the no-moves screen any click starts a new board.
            if (this.bMouseReleased) {
                this.state = 0;
            }
        }
        if (bMouseReleased) {
            bMouseReleased = false;
        }

        // Key code 46 restarts the board once per press; while the key is held, the refresh flag
        // makes doThink return early, so the restart is not repeated every frame.
        if (keys[46]) {
            if (keysNeedRefresh[46]) {
                return;
            }
            keysNeedRefresh[46] = true;
            this.state = 0;
        }
    }

    private void readAndCreateNewLevel() {
        // Used by doThink in state 0 and by the retry below.
        this.readAndCreateNewLevel(false);
    }

    @Override
    public void readAndCreateNewLevel(boolean bMenu) {
        // Only types 0..2 are placed at first, so type 3 can appear only later through
        // fillEmptySpaces.
        this.fillLevelWithRandomNumbers(3);

        // Centers the board horizontally and leaves 20 px below it: with 8 columns and 6 rows of
        // 100 px, startX = 512 - 400 = 112 and startY = 768 - 20 - 600 = 148.
        startX = WIDTH / 2f - (this.level[0].length * tileSize) / 2f;
        startY = HEIGHT - 20f - this.level.length * tileSize;

        this.state = 1;
        this.curScore = 0;

        // A board without any group of three is discarded and rebuilt recursively until it has a
        // legal move.
        if (!this.canConnectInLevel()) {
            this.readAndCreateNewLevel();
        }
    }

    /**
     * checkt ob der Change Wert der einzelnen Blöcke bearbeitet werden muss
     */
    private int checkChange(float delta) {
        // Returns 0 when no block is changing, 1 when blocks are still sliding, and 2 as soon as
        // any block finished its slide this frame; 2 takes precedence over 1.
        int returnValue = 0;
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                if (this.level[y][x].isChanging()) {
                    this.level[y][x].doThinkChange(delta);
                    if (!this.level[y][x].isChanging()) {
                        returnValue = 2;
                    } else if (returnValue < 1) {
                        returnValue = 1;
                    }
                }
            }
        }
        // Once a slide has finished, every block still marked as changing and not falling becomes
        // a hole, and its change offsets are reset.
        if (returnValue == 2) {
            for (int y = 0; y < this.level.length; y++) {
                for (int x = 0; x < this.level[0].length; x++) {
                    if (this.level[y][x].isChanging() && !this.level[y][x].isFalling()) {
                        this.level[y][x].setType(TYPE_EMPTY);
                        this.level[y][x].setChangeValue(0, 0, 0, 0);
                    }
                }
            }
        }

        return returnValue;
    }

    /**
     * Testet ob die Bloecke noch fallen duerfen
     */
    private boolean canFallBlocks() {
        // Walks each column from the bottom up and reports true if a non-empty block is still
        // falling, or if a non-empty block sits above a hole seen lower in the same column.
        for (int x = 0; x < this.level[0].length; x++) {
            boolean bEmpty = false;
            for (int y = (this.level.length - 1); y >= 0; y--) {
                if ((this.level[y][x].getType() != TYPE_EMPTY) && this.level[y][x].isFalling()) {
                    return true;
                } else if (this.level[y][x].getType() == TYPE_EMPTY) {
                    bEmpty = true;
                } else {
                    if (bEmpty) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Die einzelnen Bloecke setzen sich in Bewegung
     */
    private void letBlocksFall() {
        // Each column is walked bottom-up counting holes, and every block above them moves down by
        // that count, copying type and count into the target cell with a fall distance of count ×
        // tileSize. For example, holes in rows 5 and 4 move the block in row 3 to row 5 with a
        // fall of 200 px, and the source cell becomes a hole.
        for (int x = 0; x < this.level[0].length; x++) {
            int fallCount = 0;
            for (int y = (this.level.length - 1); y >= 0; y--) {
                if (this.level[y][x].getType() == TYPE_EMPTY) {
                    fallCount++;
                } else if (fallCount > 0) {
                    this.level[y + fallCount][x].setType(this.level[y][x].getType());
                    this.level[y + fallCount][x].setCount(this.level[y][x].getCount());
                    this.level[y + fallCount][x].setFallValue(fallCount * this.tileSize, 2f);
                    this.level[y][x].setType(TYPE_EMPTY);
                }
            }
        }
    }

    /**
     * Checkt ob irgendein Objekt sich noch bewegt und dreht den Objekten die letzte Veraenderung an ihrer Position hinzu
     * @param delta Delta Time fuer die Berechnung
     */
    private int checkBlockFalling(float delta) {
        // Advances every falling block; returns 0 when none was falling, 1 when some still fall
        // after this step, and 2 when all of them landed in this step.
        int fall = 0;
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                if (this.level[y][x].isFalling()) {
                    this.level[y][x].doThinkFall(delta);
                    fall = 1;
                }
            }
        }
        if (fall == 1) {
            fall = 2;
            for (int y = 0; y < this.level.length; y++) {
                for (int x = 0; x < this.level[0].length; x++) {
                    if (this.level[y][x].isFalling()) {
                        fall = 1;
                    }
                }
            }
        }
        return fall;
    }

    private void fillEmptySpaces() {
        // Scans for type-3 blocks: one with a count above 50 is removed, and bestNumber ends as
        // the type of the last type-3 cell in row-major order, which is 3 if that block stayed or
        // TYPE_EMPTY if it was removed.
        int bestNumber = 0;
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                if (3 == this.level[y][x].getType()) {
                    if (this.level[y][x].getCount() > 50) {
                        this.level[y][x].setType(TYPE_EMPTY);
                    }
                    bestNumber = this.level[y][x].getType();
                }
            }
        }
        // The number of types to draw from is 4 only when that last type-3 block stayed; otherwise
        // a value of 0 or 1 becomes 3, so new blocks get types 0..2.
        int dif = bestNumber + 1;
        if (dif <= 1) dif = 3;

        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                if (this.level[y][x].getType() == TYPE_EMPTY) {
                    int randomType = (int)(Math.random() * dif);
                    // With four types, a new block becomes type 3 only when the roll exceeds 95
                    // out of 100 (about a 5 percent chance); otherwise its type is drawn from
                    // 0..2.
                    if (dif == 4) {
                        if ((Math.random() * 100) > 95) {
                            randomType = 3;
                        } else {
                            randomType = (int)(Math.random() * (dif-1));
                        }
                    }

                    // Holes are replaced by new entity objects rather than reset in place.
                    this.level[y][x] = new MergeEntity(randomType);
                }
            }
        }

        // If no group of three exists after refilling, the round ends: state 2 shows the result, a
        // higher score is stored as the best and written through the preferences, and a score
        // above haveToScore quits the screen.
        if (!this.canConnectInLevel()) {
            this.state = 2;
            if (this.bestScore < this.curScore) {
                this.bestScore = this.curScore;
                this.getGameProperties().writeLevel();
            }
            if (curScore > haveToScore) {
                this.quit();
            }
        }
    }

    private boolean canConnectInLevel() {
        boolean bReturn = false;

        // Flood-fills from every cell and stores the group size as that cell's neighbor count,
        // which render uses for connectors; returns true if any group has three or more members.
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                boolean[][] isSame = this.checkMouse(x, y);
                int countSame = this.countSame(x, y, isSame);
                this.level[y][x].setNeighbors(countSame);

                if (countSame > 2) {
                    bReturn = true;
                }
            }
        }

        return bReturn;
    }

    private void checkMouse() {
        // Converts screen pixels to grid cells by truncation; for example, a click at (350, 260)
        // with origin (112, 148) gives column (350-112)/100 = 2 and row (260-148)/100 = 1.
        int levelX = (int)((this.mouseX - this.startX) / (float)this.tileSize);
        int levelY = (int)((this.mouseY - this.startY) / (float)this.tileSize);

        if ((levelX < 0) || (levelX >= this.level[0].length) || (levelY < 0) || (levelY >= this.level.length)) {
            return;
        }

        boolean[][] isSame = this.checkMouse(levelX, levelY);
        this.countSameAndRemoveBlocks(levelX, levelY, isSame, this.level[levelY][levelX].getType());
    }

    private boolean[][] checkMouse(int levelX, int levelY) {
        // Fresh marks are allocated per call, so each search starts empty; isSame ends true for
        // exactly the cells connected to the start through four-way neighbors of the same type.
        boolean[][] visited = new boolean[level.length][level[0].length];
        boolean[][] isSame = new boolean[level.length][level[0].length];

        int type = this.level[levelY][levelX].getType();
        this.checkLevel(visited, isSame, type, levelX, levelY);

        return isSame;
    }

    /**
     * Zaehlt die Anzahl aller gleichen Bloecke in der Liste
     * @param isSame boolean array, in welchem alle Bloecke mit einem true vermerkt sind, die der gleichen Farbe entsprechen
     */
    private int countSame(int levelX, int levelY, boolean[][] isSame) {
        int add = 0;

        // The number of marked cells is the group size, including the start cell.
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {

                if (isSame[y][x]) {
                    add++;
                }
            }
        }

        return add;
    }

    private void countSameAndRemoveBlocks(int levelX, int levelY, boolean[][] isSame, int type) {
        // count sums the counts of the group members other than the clicked one, and add is the
        // group size including it; a merge happens only for three or more cells.
        int count = 0;
        int add = 0;

        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {

                if (isSame[y][x]) {
                    if ((x != levelX) || (y != levelY)) {
                        count += this.level[y][x].getCount();
                    }
                    add++;
                }
            }
        }

        if (add > 2) {
            this.removeBlocksAndCountOneUp(levelX, levelY, isSame, type, count, add);
        }
    }

    protected void removeBlocksAndCountOneUp(int levelX, int levelY, boolean[][] isSame, int type, int count, int add) {
        // The clicked block absorbs the others' counts. A type-3 block adds its new total count to
        // the score; any other type adds the group size. Every other member gets an offset to the
        // clicked cell and a speed of one 25th of it; for example, a block two columns to the
        // right gets changeX = -200 and speedX = -8.
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {

                if (isSame[y][x]) {
                    if ((x == levelX) && (y == levelY)) {
                        this.level[y][x].addCount(count);
                        if (this.level[y][x].getType() == 3) {
                            this.curScore += this.level[y][x].getCount();
                        } else {
                            this.curScore += (add);
                        }
                    } else {
                        float changeX = (levelX - x) * tileSize;
                        float changeY = (levelY - y) * tileSize;
                        float speedX = changeX / 25f;
                        float speedY = changeY / 25f;
                        this.level[y][x].setChangeValue(changeX, changeY, speedX, speedY);
                    }
                }
            }
        }
    }

    private void checkLevel(boolean[][] visited, boolean[][] isSame, int type, int x, int y) {
        // Recursive four-way flood fill that stops at the grid edge, at visited cells and at cells
        // of another type; the recursion depth can reach the cell count of the grid (48).
        if ((x < 0) || (x >= this.level[0].length) || (y < 0) || (y >= this.level.length)){
            return;
        }

        if (visited[y][x]) {
            return;
        }
        if (type != this.level[y][x].getType()) {
            return;
        }
        // Marking a cell as visited before recursing keeps the fill from bouncing back and forth
        // between neighbors.
        visited[y][x] = true;
        isSame[y][x] = true;

        this.checkLevel(visited, isSame, type, x-1, y);
        this.checkLevel(visited, isSame, type, x+1, y);
        this.checkLevel(visited, isSame, type, x, y-1);
        this.checkLevel(visited, isSame, type, x, y+1);
    }

    private void fillLevelWithRandomNumbers(int max) {
        // Gives every cell a new entity of random type 0..max-1; this class passes max = 3.
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                this.level[y][x] = new MergeEntity((int)(Math.random() * max));
            }
        }
    }

    @Override
    public void render() {
        // The board is drawn in layers: the background, score boxes and blocks with flag true,
        // then their text and the score labels, then blocks with flag false, connectors and text
        // again. The shape batch is ended before each text pass and begun again afterwards.
        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);

        this.getMainPanel().getRenderer().setColor(this.COLOR_BACKGROUND_GAME[0], this.COLOR_BACKGROUND_GAME[1], this.COLOR_BACKGROUND_GAME[2], 1f);
        this.getMainPanel().getRenderer().roundedRect(startX - 10, startY - 10, this.level[0].length * tileSize + 20, this.level.length * tileSize + 20, 10);

        // write scores
        int curSize = 100;
        // The score boxes sit 20 px above the board: with startY 148 and a size of 100 their top
        // is at 28, and they are centered at a quarter and at three quarters of the width (x 206
        // and 718).
        float bestScoreY = startY - 20 - curSize;
        this.getMainPanel().getRenderer().setColor(COLORS[9][0], COLORS[9][1], COLORS[9][2], 1f);
        this.getMainPanel().getRenderer().roundedRect((WIDTH / 4 - (curSize / 2)), bestScoreY, curSize, curSize, 5);
        this.getMainPanel().getRenderer().roundedRect((WIDTH / 4 * 3 - (curSize / 2)), bestScoreY, curSize, curSize, 5);

        // fill blocks
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                this.level[y][x].render(this.getMainPanel(), startX + x * tileSize, startY + y * tileSize, tileSize, true);
            }
        }

        this.getMainPanel().getRenderer().end();

        // draw all Strings in the middle of the fields!
        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                this.level[y][x].renderString(this.getMainPanel(), startX + x * tileSize, startY + y * tileSize, tileSize, true);
            }
        }

        // A negative score is shown as 0.
        int curBestScore = this.curScore;
        if (curBestScore < 0) curBestScore = 0;
        this.getMainPanel().drawString("score", WIDTH / 4, bestScoreY, com.dalredor.adventcalendar17.Constants.COLOR_WHITE, AssetLoader.font30, DrawString.MIDDLE);
        this.getMainPanel().drawString(String.valueOf(curBestScore), WIDTH / 4, bestScoreY + tileSize / 2 - 30, com.dalredor.adventcalendar17.Constants.COLOR_WHITE, AssetLoader.font40, DrawString.MIDDLE);

        this.getMainPanel().drawString("best", WIDTH / 4 * 3, bestScoreY, com.dalredor.adventcalendar17.Constants.COLOR_WHITE, AssetLoader.font30, DrawString.MIDDLE);
        int bestScore = this.bestScore;
        if (bestScore < 0) bestScore = 0;
        this.getMainPanel().drawString(String.valueOf(bestScore), WIDTH / 4 * 3, bestScoreY + tileSize / 2 - 30, com.dalredor.adventcalendar17.Constants.COLOR_WHITE, AssetLoader.font40, DrawString.MIDDLE);

        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);

        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                this.level[y][x].render(this.getMainPanel(), startX + x * tileSize, startY + y * tileSize, tileSize, false);
            }
        }

        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                // For cells in a mergeable group, a connector is drawn toward the right neighbor
                // and the lower neighbor when that neighbor has the same type, so each shared edge
                // is drawn once.
                if (this.level[y][x].getNeighbors() > 2) {
                    if (x + 1 < this.level[0].length) {
                        if (this.level[y][x].getType() == this.level[y][x + 1].getType()) {
                            this.level[y][x].renderNeightbor(this.getMainPanel(), startX + x * tileSize, startY + y * tileSize, tileSize, false, true);
                        }
                    }
                    if (y + 1 < this.level.length) {
                        if (this.level[y][x].getType() == this.level[y+1][x].getType()) {
                            this.level[y][x].renderNeightbor(this.getMainPanel(), startX + x * tileSize, startY + y * tileSize, tileSize, false, false);
                        }
                    }
                }
            }
        }

        this.getMainPanel().getRenderer().end();

        for (int y = 0; y < this.level.length; y++) {
            for (int x = 0; x < this.level[0].length; x++) {
                this.level[y][x].renderString(this.getMainPanel(), startX + x * tileSize, startY + y * tileSize, tileSize, false);
            }
        }

        // STATE_MENU shows the start menu; state 2 draws the result panel over the top half of the
        // board, a 200 px score circle centered horizontally, and the hint bar.
        if (this.state == STATE_MENU) {
            this.renderMenu();
        } else if (this.state == 2) {
            this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);

            this.getMainPanel().getRenderer().setColor(this.COLOR_FEEDBACK[0], this.COLOR_FEEDBACK[1], this.COLOR_FEEDBACK[2], 1f);
            this.getMainPanel().getRenderer().roundedRect(startX + 10, startY + 10, this.level[0].length * tileSize - 20, (this.level.length / 2) * tileSize - 20, 10);

            int width = 200;
            this.getMainPanel().getRenderer().setColor(this.COLOR_FEEDBACK_SCORE[0], this.COLOR_FEEDBACK_SCORE[1], this.COLOR_FEEDBACK_SCORE[2], 1f);
            this.getMainPanel().getRenderer().ellipse((WIDTH - width) / 2, startY - 100, width, width);

            this.getMainPanel().getRenderer().end();
            this.getMainPanel().drawString(MergeConstants.STRING_NOMATCHES, WIDTH / 2, startY - 100 + width + 20, com.dalredor.adventcalendar17.Constants.COLOR_BLACK, AssetLoader.font30, DrawString.MIDDLE);
            this.getMainPanel().drawString("Score", WIDTH / 2, startY - 50, com.dalredor.adventcalendar17.Constants.COLOR_BLACK, AssetLoader.font40, DrawString.MIDDLE);
            this.getMainPanel().drawString(String.valueOf(curScore), WIDTH / 2, startY + 30, com.dalredor.adventcalendar17.Constants.COLOR_BLACK, AssetLoader.font40, DrawString.MIDDLE);

            width = 600;
            this.drawHint(WIDTH / 2 - width / 2, 733, width, 30, COLOR_BUTTON);
        }

        // The main panel's buttons are drawn last in every state, so they stay on top.
        for (ApoButton button : this.getMainPanel().getButtons()) {
            button.render(this.getMainPanel(), 0, 0);
        }
    }

    @Override
    public void renderMenu() {
        // Blending is on only for the translucent panel fills and is switched off again before the
        // outlines.
        Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);

        this.getMainPanel().getRenderer().setColor(this.COLOR_BUTTON[0], this.COLOR_BUTTON[1], this.COLOR_BUTTON[2], this.COLOR_BUTTON[3]);
        int width = 350;
        int height = 55;
        this.getMainPanel().getRenderer().roundedRect((WIDTH - width) / 2, 20 + startY, width, height, 5);
        width = 900;
        height = 90;
        this.getMainPanel().getRenderer().roundedRect((WIDTH - width) / 2, 85 + startY, width, height, 5);

        this.getMainPanel().getRenderer().end();
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);

        this.getMainPanel().getRenderer().setColor(com.dalredor.adventcalendar17.Constants.COLOR_WHITE[0], com.dalredor.adventcalendar17.Constants.COLOR_WHITE[1], com.dalredor.adventcalendar17.Constants.COLOR_WHITE[2], 1f);
        width = 350;
        height = 55;
        this.getMainPanel().getRenderer().roundedRectLine((WIDTH - width) / 2, 20 + startY, width, height, 5);
        width = 900;
        height = 90;
        this.getMainPanel().getRenderer().roundedRectLine((WIDTH - width) / 2, 85 + startY, width, height, 5);
        this.getMainPanel().getRenderer().end();

        // The title and the two instruction lines are read from MergeConstants every frame, so a
        // language change shows at once.
        String s = "Merge";
        this.getMainPanel().drawString(s, WIDTH / 2, 15 + startY, COLOR_BUTTON_TEXT, AssetLoader.font40, true);

        s = MergeConstants.STRING_TEXT[0];
        this.getMainPanel().drawString(s, WIDTH / 2, 105 + startY, COLOR_BUTTON_TEXT, AssetLoader.font20, true);
        s = MergeConstants.STRING_TEXT[1];
        this.getMainPanel().drawString(s, WIDTH / 2, 130 + startY, COLOR_BUTTON_TEXT, AssetLoader.font20, true);

        width = 600;
        this.drawHint(WIDTH / 2 - width / 2, 733, width, 30, COLOR_BUTTON);

        // Unlike render, this draws the model's own buttons, such as Start.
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
