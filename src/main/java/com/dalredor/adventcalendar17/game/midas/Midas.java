/*
 * Runs a tile-based platform puzzle on a 15-by-12 grid of 40-pixel cells, where each level is a
 * 180-digit slice of a digit string parsed into the level grid, stepped once per frame by doThink
 * and drawn by render. While the gold flag is set, cells of value 1 that the player touches become
 * 6 after a countdown; touching a 2 clears the flag and touching a 7 sets it again. Cells of value
 * 2, 4, 5, 6 and 7 fall into an empty cell below them, and one that lands on the player's head
 * ends the run as a death. Touching a 4 without gold wins the level; touching it with gold turns
 * it into a 5, which ends the run as a death when its countdown expires, as does leaving the
 * screen. Writing -1 into level[0][0] is the shared signal that makes the next think call reload
 * the current level, and the x and y fields are loop counters shared by every grid-walking method.
 */
package com.dalredor.adventcalendar17.game.midas;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.asset.AssetLoader;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.dalredor.adventcalendar17.entity.ApoButton;
import com.dalredor.adventcalendar17.entity.ApoButtonColor;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * Extends SequentiallyThinkingScreenModel and uses its state, curLevel, hint fields and button
 * helpers; in this class state 0 means playing and state 1 means the end-of-run screen, which
 * waits for enter or reset.
 */
public class Midas extends SequentiallyThinkingScreenModel {

    /**
     * 600 pixels is exactly 15 columns of 40, which is why every row of a level string holds 15
     * digits.
     */
    public static final int WIDTH = 600;
    /**
     * 440 pixels is 11 rows of 40, so render draws only rows 0 to 10 of the 12-row grid, while
     * physics still uses row 11.
     */
    public static final int HEIGHT = 440;

    /**
     * Both a grid cell and the player's sprite box are this many pixels; a level holds 12 rows
     * times 600/40 = 15 columns, which gives the 180 digits per level used throughout.
     */
    private final int TILE_SIZE = 40;
    /**
     * Multiplies grid-based draw positions in drawSprite; with 1 it leaves positions unchanged.
     */
    private final int SCALE = 1;

    /**
     * Movement flags set by setKeyCode on key press and cleared on release; on Android doThink
     * overwrites left, right and up each frame from the on-screen buttons.
     */
    private boolean left;
    private boolean right;
    private boolean up;
    /**
     * nextKey, prevKey and resetKey are read at the end of runAndMove, and readAndCreateNewLevel
     * clears them, so one press changes the level only once even if the key stays down.
     */
    private boolean nextKey;
    private boolean prevKey;
    private boolean resetKey;
    /**
     * Set by enter or space and cleared at the end of every doThink, so it triggers the end-screen
     * continue on a single frame.
     */
    private boolean enter;

    /**
     * Cell codes indexed [row][column]; row 0 is the top row and rows grow with playerY. The value
     * -1 in [0][0] marks the grid as needing a reload.
     */
    private final int[][] level = new int[12][15];
    /**
     * Per-cell falling speed in pixels per frame, started at VEC_Y_GOLD when a cell drops a row
     * and increased by the same amount each frame while it slides.
     */
    private final float[][] levelVecAdd = new float[12][15];
    /**
     * Per-cell vertical draw offset in pixels: -40 right after a cell moves down one row, rising
     * to 0 as it slides into place. It is an int, so adding the float speed truncates toward zero;
     * for example -40 plus 0.05 gives -39, so a slide advances at least 1 pixel per frame.
     */
    private final int[][] levelAdd = new int[12][15];
    /**
     * Per-cell countdown that runs from animationTime down by 10 each frame; cells whose countdown
     * is above zero are not moved by the falling logic and are drawn with a fading overlay.
     */
    private final int[][] levelAnimation = new int[12][15];
    private final int ADD_TILE = 35;
    /**
     * Horizontal inset of the player's collision box: probes sit 10 pixels inside each side, so
     * the solid part of the 40-pixel player is 20 pixels wide.
     */
    private final int difX = 10;
    /**
     * With a step of 10 per frame, a countdown of 1500 lasts 150 frames and reaches exactly 0,
     * which the win and death checks on value 5 rely on.
     */
    private final int animationTime = 1500;
    /**
     * Start value of waterTime; at 10 per frame the effect fades over 200 frames.
     */
    private final int WATERTIMEMAX = 2000;

    /**
     * Acceleration of falling cells, added to their speed each frame.
     */
    private final float VEC_Y_GOLD = 0.05f;

    /**
     * Top-left pixel position of the player's 40-by-40 box on the grid; column and row indices are
     * derived by dividing probe points by TILE_SIZE.
     */
    private float playerX = 0.0f;
    private float playerY = 0.0f;
    /**
     * vecX is the horizontal step per frame (-1, 0 or 1). vecY is vertical speed with positive
     * meaning down, and exactly 0 means standing, which gates jumping and the support check.
     */
    private float vecX = 1;
    private float vecY = 0;

    /**
     * bDeath tells a lost run from a won one in state 1; it decides the end-screen message,
     * whether enter advances the level and whether the win marker is drawn.
     */
    private boolean bDeath = false;
    private boolean bGold = false;

    /**
     * Countdown for the effect drawn at waterX and waterY when gold is lost; render uses waterTime
     * / WATERTIMEMAX as its alpha.
     */
    private int waterTime = 0;
    private float waterX = 0.0f;
    private float waterY = 0.0f;

    /**
     * Shared loop counters. Every grid loop resets them before use, so none of these loops may
     * call another grid-walking method from inside itself.
     */
    private int x = 0;
    private int y = 0;

    /**
     * Function names used to look up the on-screen arrow buttons through getButtonByFunction.
     */
    public static final String FUNCTION_LEFT = "midas_left";
    public static final String FUNCTION_RIGHT = "midas_right";
    public static final String FUNCTION_UP = "midas_up";

    /**
     * RGBA fill used for cells of value 6.
     */
    private float[] gold = new float[] {255 / 255.0f, 200 / 255.0f, 50 / 255.0f, 1.0f};

    /**
     * Translucent fill, with alpha 0.7, used for the level buttons, the end-of-run panel and the
     * menu panels.
     */
    private final float[] COLOR_BUTTON = new float[] {36 / 255.0f, 36 / 255.0f, 60 / 255.0f, 0.7f};
    private final float[] COLOR_BUTTON_TEXT = new float[] {1.0f, 1.0f, 1.0f, 1.0f};

    /**
     * Layout read from offset 0 when readAndCreateNewLevel is called with bMenu true.
     */
    private final String menu = "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000010300000000410001111111222100001111111111100000000000000000000000000000000";
    /**
     * All levels back to back, 180 digits each in row-major order with 15 digits per row. The
     * level count is the length divided by 180 with integer division, and a solved level is
     * recorded as its own 180-digit slice rather than as an index.
     */
    private final String LEVELS = "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000010300000000410001111111222100001111111111100000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000010000000000000010000100000000010301100000410001111111222100001111111111100000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000101000000000001111100000040000010000000010300010000210001111111111100001111111111100000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000013000400000010001111111222100001000001111100000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000030000000000000014000000000210011111111111100000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000400000000000000100000000000000000000000000000000000000310001111111211100000000001111100000000000000000000000000000000000000000000000000000000000000000000000000000000000000020000000000000010000000000000100000000000000000000014030000000010001111111111100000010000000100000000000000000000000000000000000000000000000000111111111000000000000000000003000000000200001111111111100001000010000100000000010000000000010010010000004010010010000001111111111100000000000000000000000100000000000000000000000000000000000000000000060000000000020666040000000011111110000000010000010000000010030010000000011111110000000011111110000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000006000000000000011000220000000000011110400000000000000100001100000300100000011111111100000000000111100000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000030000010000000011400000000220011111111111110000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000040000000000000011220011111110000110011101110000000010030010000000011010110000000011111110000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000400000000000000100000000000030000010700000000000001111111221110000000000110000000000000000000000000000000000000000000000000000000000000000000000000000000000002200000000001111111111000000000100000001000000111111111014001000000310001100000000100000011111111100000000000000000000000000000000000000004000000000000011000000000000000000000000003000000000000001110000000000000001000000000000000000000000000000000000000000000000000000001121000000000001111000000000000000000000000007000000000000001111100000000000000010000000000060000010000111111111100100000000000000011111111000000000000000011100003011100000001012100411111110001001100000000000000000000000000000000000000000000000000000000000000011110041101100100010010010010103010010000010001100001000100001000000121000001000000010000000000000000000001000000000000000000000000000000000000000000000000111000000000000141300000000000010211111110001000100000000011000000000000111000011101101111000000000000000000001100111000000000000000000000011711100000000000100000000000000000000000030000000000000010000000000000111111111110000000000000000000000111111111111000000000000000111111111111100000000400000000111111121111111000000111000000000000000000000";


    /**
     * Level buttons are built once here so that renderMenu and the level-button handling have them
     * before init runs.
     */
    public Midas(MainPanel game) {
        super(game);
        this.setMenuButtons();
    }

    /**
     * method to create all buttons which will be used in the menu
     */
    public void setMenuButtons() {
        // Builds the list only when it is empty, so repeated calls do not add duplicate buttons.
        if (this.getModelButtons().size() <= 0) {
            int x = 35;
            int y = 200;
            int width = 50;
            int height = 50;

            // Buttons are 50 wide with a 10-pixel gap, so each one starts 60 pixels after the
            // previous.
            int add = width + 10;

            // One button per complete 180-digit level.
            int size = LEVELS.length() / 180;
            BitmapFont font = AssetLoader.font30;

            ApoButton button;
            String text;
            String function;

            for (int i = 0; i < size; i++) {

                // Both the label and the function string are the 1-based level number;
                // mouseButtonFunction passes any function it does not recognise to
                // checkIfLevelButtonIsReleased.
                text = "" + (i+1);
                function = text;
                button = new ApoButtonColor(x, y, width, height, function, text, COLOR_BUTTON, COLOR_BUTTON_TEXT);
                button.setSolvedImage(AssetLoader.solvedImage);
                button.setStroke(3);
                button.setFont(font);
                this.getModelButtons().add(button);

                // Wraps once the next button would reach the screen edge: starting at 35 and
                // stepping 60, after nine buttons x is 575, and 575 + 60 >= 600, so each row holds
                // nine buttons and the next row starts 60 pixels lower.
                x += add;

                if (x + add >= Midas.WIDTH) {
                    x = 35;
                    y += height+10;
                }
            }
        }
    }

    /**
     * init method
     */
    @Override
    public void init() {
        // Sets the shared clear colour to white for this screen.
        Constants.COLOR_CLEAR = Constants.COLOR_WHITE;
        this.getMainPanel().resetSize(Midas.WIDTH, Midas.HEIGHT);
        this.hint = MidasConstants.STRING_HINT;
        this.hintColor = 5;

        // Makes the first state-0 doThink call load the level through readAndCreateNewLevel.
        this.level[0][0] = -1;
        // Creates the preferences object only on the first init, so later inits reuse it before
        // loadProperties reads saved data.
        if (this.getGameProperties() == null) {
            this.setGameProperties(new MidasPreferences(this));
        }
        this.loadProperties();

        // setMyMenu runs before changeButtons so that the buttons it sets up are then moved to
        // this game's layout.
        this.setMyMenu();
        this.changeButtons();
    }

    /**
     * method to change the button placement
     */
    private void changeButtons() {
        // Places three 100-by-105 buttons in a row at y 220: menu at x 145, reload at 250 and play
        // at 355, leaving 5-pixel gaps around the centred reload button.
        int width = 100;

        this.changeButton(this.getMainPanel().getButtonByFunction("main_menu"), Midas.WIDTH/2-width*3/2-5, 220, width, width+5);
        this.changeButton(this.getMainPanel().getButtonByFunction("main_play"), Midas.WIDTH/2+width*1/2+5, 220, width, width+5);
        this.changeButton(this.getMainPanel().getButtonByFunction("main_reload"), Midas.WIDTH/2-width*1/2, 220, width, width+5);
    }

    /**
     * Method to change a button position
     * @param button button which should be changed
     * @param x on screen position
     * @param y on screen position
     * @param width button width
     * @param height button height
     */
    private void changeButton(ApoButton button, float x, float y, float width, float height) {
        button.setX(x);
        button.setY(y);
        button.setWidth(width);
        button.setHeight(height);
    }

    @Override
    public boolean isLevelSolved(int levelInt) {
        if (LEVELS == null) {
            return false;
        }

        int size = LEVELS.length() / 180;
        // Indices outside 0 to count-1 are never reported as solved.
        if (levelInt < 0 || levelInt >= size) {
            return false;
        }

        // Solved state is matched by layout content, so two levels with identical digits would be
        // reported as solved together.
        String curString = LEVELS.substring(levelInt * 180, (levelInt + 1) * 180);
        for (String solvedLevel : this.getSolvedLevels()) {
            if (solvedLevel.equals(curString)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canShowHint() {
        int haveToSolveLevels = this.getHaveToSolveLevels();
        if (LEVELS == null) {
            return false;
        }

        // Hints need more than 1000 digits of level data, which means at least six full levels,
        // and more than three saved solved entries.
        if (LEVELS.length() <= 1000) {
            return false;
        }

        if (this.getSolvedLevels().size() <= 3) {
            return false;
        }

        // The count adds one for each pair of saved entry and level slice with the same digits, so
        // entries that no longer match any level do not count toward haveToSolveLevels.
        if (this.getSolvedLevels().size() >= haveToSolveLevels) {
            int count = 0;
            for (int i = 0; i < this.getSolvedLevels().size(); i++) {
                for (int j = 0; j < LEVELS.length() / 180; j++) {
                    String curString = LEVELS.substring(j * 180, (j + 1) * 180);
                    if (this.getSolvedLevels().get(i).equals(curString)) {
                        count++;
                    }
                }
            }

            if (count < haveToSolveLevels) {
                return false;
            }
            // Once the count is reached, the final decision is left to isReadyToShowHint.
            return this.isReadyToShowHint();
        }
        return false;
    }

    @Override
    public void keyPressed(int keyCode, char keyCharacter) {
        // The superclass handles the key first; this class then records it in its own movement
        // flags.
        super.keyPressed(keyCode, keyCharacter);
        this.setKeyCode(keyCode, true);
    }

    /**
     * keyUpped event
     * @param keyCode event parameter
     */
    @Override
    public void keyButtonReleased(int keyCode, char character) {
        super.keyButtonReleased(keyCode, character);
        this.setKeyCode(keyCode, false);
    }

    /**
     * a mouse button is pressed
     *
     * @param x            x position of the mouse event
     * @param y            y position of the mouse event
     * @param isRightButton is the right button pressed
     */
    @Override
    public void mousePressed(int x, int y, boolean isRightButton) {
        super.mousePressed(x, y, isRightButton);
    }

    /**
     * Mousebutton is released
     * @param x            x position of the mouse event
     * @param y            y position of the mouse event
     * @param isRightButton is the right button pressed
     */
    @Override
    public void mouseButtonReleased(int x, int y, boolean isRightButton) {
        super.mouseButtonReleased(x, y, isRightButton);
        // A release anywhere on the left half of the screen releases both arrow buttons, so a
        // finger lifted there does not leave either one held down.
        if (x < Midas.WIDTH / 2) {
            this.getMainPanel().getButtonByFunction(FUNCTION_RIGHT).releaseButton();
            this.getMainPanel().getButtonByFunction(FUNCTION_LEFT).releaseButton();
        }
    }

    @Override
    public void mouseButtonFunction(String function) {
        super.mouseButtonFunction(function);
        // play moves to the next level, reload replays the current one, and menu quits; every
        // other function is treated as a level button.
        if (function.equals("main_play")) {
            this.setLevel(this.curLevel + 1);
        } else if (function.equals("main_reload")) {
            this.setLevel(this.curLevel);
        } else if (function.equals("main_menu")) {
            // go back to menu
            this.quit();
        } else {
            checkIfLevelButtonIsReleased(function);
        }
    }

    @Override
    public void setButtonsVisible(boolean visible) {
        // Shows or hides all three touch arrow buttons together; this is called with false
        // whenever a run ends.
        this.getMainPanel().getButtonByFunction(FUNCTION_RIGHT).setBVisible(visible);
        this.getMainPanel().getButtonByFunction(FUNCTION_LEFT).setBVisible(visible);
        this.getMainPanel().getButtonByFunction(FUNCTION_UP).setBVisible(visible);
    }

    /**
     * Maps the arrow keys and A, D and W to movement, N, P and R to next, previous and reset, and
     * enter or space to continue; bSet is true on press and false on release.
     */
    private void setKeyCode(int keyCode, boolean bSet) {
        if (keyCode == Input.Keys.DPAD_LEFT || keyCode == Input.Keys.A) {
            this.left = bSet;
        }
        if (keyCode == Input.Keys.DPAD_RIGHT || keyCode == Input.Keys.D) {
            this.right = bSet;
        }
        if (keyCode == Input.Keys.DPAD_UP || keyCode == Input.Keys.W) {
            this.up = bSet;
        }
        if (keyCode == Input.Keys.N) {
            this.nextKey = bSet;
        }
        if (keyCode == Input.Keys.P) {
            this.prevKey = bSet;
        }
        if (keyCode == Input.Keys.R) {
            this.resetKey = bSet;
        }
        if (keyCode == Input.Keys.ENTER || keyCode == Input.Keys.SPACE) {
            this.enter = bSet;
        }
    }

    /**
     * thinking method
     * @param delta time delta
     */
    @Override
    public void doThink(float delta) {
        // In state 0 the frame either loads the marked level or runs the physics, but never both,
        // so a reload costs one frame without movement.
        if (this.state == 0) {
            if (this.level[0][0] == -1) {
                this.readAndCreateNewLevel(false);
            } else {
                if (Constants.IS_ANDROID) {
                    // On Android the touch buttons replace the keyboard flags every frame; when
                    // both arrows are held, left wins and right is cleared.
                    this.right = this.getMainPanel().getButtonByFunction(FUNCTION_RIGHT).isBPressed();
                    this.left = this.getMainPanel().getButtonByFunction(FUNCTION_LEFT).isBPressed();
                    if (this.left) {
                        this.right = false;
                    } else if (this.right) {
                        this.left = false;
                    }
                    this.up = this.getMainPanel().getButtonByFunction(FUNCTION_UP).isBPressed();
                }
                this.runAndMove();
            }
        }
        // In state 1, enter after a win advances curLevel, while enter after a death or the reset
        // key replays the same level.
        if (this.state == 1) {
            if (this.enter || resetKey) {
                if (!this.resetKey && !this.bDeath) {
                    this.curLevel++;
                }
                this.level[0][0] = -1;
                this.bDeath = false;
                this.state = 0;
                // setLevel marks the grid with -1, so the state-0 think on the next frame calls
                // readAndCreateNewLevel.
                setLevel(this.curLevel);
            }
        }

        // Consumes the enter flag each frame so one press acts only once.
        if (this.enter) {
            this.enter = false;
        }
    }

    @Override
    public void readAndCreateNewLevel(boolean bMenu) {
        // read and create new level

        if (this.curLevel >= LEVELS.length() / 180) {
            // Out-of-range indices wrap around: past the last level goes to 0, and -1 from the
            // previous key goes to the last level.
            this.curLevel = 0;
        }

        if (this.curLevel < 0) {
            this.curLevel = LEVELS.length() / 180 - 1;
        }
        String curString = LEVELS;
        // Menu mode always reads the first 180 digits of the menu string and resets curLevel to 0.
        if (bMenu) {
            this.curLevel = 0;
            curString = menu;
        }

        this.y = 0;
        // Fills all 12 rows and 15 columns from the digit at curLevel*180 + row*15 + column; for
        // level index 2, row 1, column 3 that is 360 + 15 + 3 = 378. Animation, offset and fall
        // speed are cleared for every cell.
        while (this.y < this.level.length) {	// 12
            this.x = 0;
            while (this.x < WIDTH / TILE_SIZE) { // 15
                this.levelAnimation[this.y][this.x] = 0;
                // Each cell is parsed from a one-character substring with Integer.valueOf, so a
                // non-digit character would throw NumberFormatException.
                this.level[this.y][this.x] = Integer.valueOf(curString.substring(this.curLevel * 180 + this.y * (WIDTH / TILE_SIZE) + this.x, curLevel * 180 + this.y * (WIDTH / TILE_SIZE) + this.x + 1));
                this.levelAdd[this.y][this.x] = 0;
                this.levelVecAdd[this.y][this.x] = 0;
                // Digit 3 marks the player start: the cell becomes empty and the player is placed
                // at its pixel corner. If several 3s appear, the last one in row-major order wins;
                // if none appears, the player keeps its previous position.
                if (this.level[this.y][this.x] == 3) {
                    this.level[this.y][this.x] = 0;
                    this.playerX = this.x * TILE_SIZE;
                    this.playerY = this.y * TILE_SIZE;
                }
                this.x++;
            }
            this.y++;
        }

        // The player starts with no velocity, so on the first frame runAndMove checks for ground
        // and starts a fall if there is none.
        this.vecX = 0;
        this.vecY = 0;
        this.waterTime = 0;

        // init variables
        this.bGold = true;
        // Every level starts with the gold flag set, as the line above does, and not dead; all
        // input flags are cleared so that keys held during the load do not act on the new level.
        this.bDeath = false;
        this.up = false;
        this.right = false;
        this.left = false;
        this.resetKey = false;
        this.prevKey = false;
        this.nextKey = false;
        this.enter = false;

        // Hides the menu and win buttons while a level is played.
        this.setMenuButtonVisible(false);
        super.setLevelWinButtonVisible(false);


    }

    /**
     * Advances one frame of play in a fixed order: horizontal move with wall checks, vertical move
     * with gravity, landing and head bumps, gold conversion, animation countdowns, falling cells
     * with the crush check, the target check, the water timer, the off-screen check, and finally
     * the level-change keys.
     */
    private void runAndMove() {
        // player is not moving
        this.vecX = 0;

        // Left takes priority when both directions are set.
        if (this.left) {
            this.vecX = -1;
        } else if (this.right) {
            this.vecX = 1;
        }

        // A jump starts only while standing (vecY exactly 0) at -2.2 pixels per frame; in open air
        // gravity adds 0.04 per frame, so the rise lasts 55 frames and covers roughly 61 pixels,
        // about one and a half tiles.
        if (this.up) {
            if (this.vecY == 0) {
                this.vecY = -2.2f;
            }
        }
        // examine the grid position the player is moving to
        float newPlayerX = this.playerX + this.vecX;
        // Probes the columns at the left inset (x+10), the middle (x+20) and the right inset
        // (x+30); for x = 95 they are columns 2, 2 and 3. Integer division truncates toward zero,
        // so a probe between -39 and 0 pixels still maps to column 0.
        int newPXIntLeft = (int)(newPlayerX + difX) / TILE_SIZE;
        int newPXIntMiddle = (int)(newPlayerX + TILE_SIZE / 2) / TILE_SIZE;
        int newPXIntRight = (int)(newPlayerX + TILE_SIZE - difX) / TILE_SIZE;
        // The leading edge is used for wall checks: the right probe when moving right, otherwise
        // the left one.
        int newPXInt = newPXIntLeft;
        if (this.right) {
            newPXInt = newPXIntRight;
        }

        // Row directly below the player's feet.
        int downY = (int)(this.playerY + TILE_SIZE) / TILE_SIZE;
        // While standing, if both foot columns are empty below, or either probe lies outside the
        // grid, vecY becomes 0.01 so that the falling branch runs this frame.
        if (this.vecY == 0) {
            if (((newPXIntLeft >= 0) && (newPXIntLeft < this.level[0].length)) && ((newPXIntRight >= 0) && (newPXIntRight < this.level[0].length))) {
                if ((this.level[downY][newPXIntLeft] == 0) && (this.level[downY][newPXIntRight] == 0)) {
                    this.vecY = 0.01f;
                }
            } else {
                this.vecY = 0.01f;
            }

        }

        float newPlayerY = this.playerY + this.vecY;
        // Vertical probes at 5 pixels below the top, at mid-height, at 5 pixels above the feet and
        // at the feet.
        int newPYInt = (int)((newPlayerY + 5) / TILE_SIZE);
        int newPYMiddleInt = (int)((newPlayerY + TILE_SIZE / 2) / TILE_SIZE);
        int newPYDownFourInt = (int)((newPlayerY + TILE_SIZE - 5) / TILE_SIZE);
        int newPYDownInt = (int)((newPlayerY + TILE_SIZE) / TILE_SIZE);

        if (this.vecX != 0) {
            // player is in the air and hits a tile above
            if (this.vecY != 0 && newPXIntMiddle >= 0 && newPXIntMiddle < this.level[0].length && newPYInt >= 0 && newPYInt < this.level.length &&
                        this.level[newPYInt][newPXIntMiddle] != 0) {
                this.playerX = newPlayerX;
                this.playerY = newPYInt * TILE_SIZE + TILE_SIZE;
                this.vecY = 0.01f;
            } else {
                // Wall checks run only when both rows and the leading column are inside the grid;
                // otherwise the player moves freely, which lets it walk off the edge.
                if ((newPYInt >= 0 && newPYInt < this.level.length) && (newPYDownFourInt >= 0 && newPYDownFourInt < this.level.length) && (newPXInt >= 0 && newPXInt < this.level[0].length)) {
                    if ((this.level[newPYInt][newPXInt] != 0) || (this.level[newPYDownFourInt][newPXInt] != 0)) {
                        // The player is snapped against the wall unless the cell at foot height is
                        // solid while falling faster than 2 pixels per frame; in that case x is
                        // left unchanged and the vertical step resolves the contact.
                        if ((this.level[newPYDownFourInt][newPXInt] == 0) || !(this.vecY > 2.0f)) {
                            // Snaps against the wall: moving right into column c gives x = 40c -
                            // 32, putting the right probe at 40c - 2, in column c-1; moving left
                            // into column c gives x = 40c + 31, putting the left probe at 40c +
                            // 41, in column c+1.
                            this.playerX = newPXInt * TILE_SIZE - TILE_SIZE - 2 + difX;
                            if (this.left) {
                                this.playerX = (newPXInt + 1) * TILE_SIZE - difX+1;
                            }
                            // Foot columns are recomputed from the snapped position so that the
                            // landing checks below use the corrected x.
                            newPXIntLeft = (int)(this.playerX + difX) / TILE_SIZE;
                            newPXIntRight = (int)(this.playerX - difX + TILE_SIZE) / TILE_SIZE;
                        }
                    } else {
                        this.playerX = newPlayerX;
                    }
                } else {
                    this.playerX = newPlayerX;
                }
            }
        }

        if (this.vecY != 0) {
            // Row 3 pixels above the feet; landing requires it to equal the foot row, so the feet
            // must be at least 3 pixels into a row before they count as landed.
            int newPYDownIntTwoAbove = (int)((newPlayerY + TILE_SIZE -3) / TILE_SIZE);
            // player is going to fall
            if ((this.vecX != 0) && (newPXIntLeft >= 0 && newPXIntLeft < this.level[0].length) && (newPXIntRight >= 0 && newPXIntRight < this.level[0].length) && (newPYMiddleInt >= 0 && newPYMiddleInt < this.level.length)
                    && ((this.level[newPYMiddleInt][newPXIntLeft] != 0) || (this.level[newPYMiddleInt][newPXIntRight] != 0))) {
                // player is hitting a wall
                this.playerX = newPXInt * TILE_SIZE - TILE_SIZE - 2 + difX;
                if (this.left) {
                    this.playerX = (newPXInt + 1) * TILE_SIZE - difX+1;
                }
                // Touching a wall at mid-height while in the air keeps gravity building but does
                // not advance playerY this frame.
                this.vecY += 0.04f;
            } else if ((newPYDownInt >= 0 && newPYDownInt < this.level.length) && (newPXIntLeft >= 0 && newPXIntLeft < this.level[0].length) && (newPXIntRight >= 0 && newPXIntRight < this.level[0].length)
                    && ((this.level[newPYDownInt][newPXIntLeft] != 0) || (this.level[newPYDownInt][newPXIntRight] != 0))
                    && ((this.level[newPYDownIntTwoAbove][newPXIntLeft] != 0) || (this.level[newPYDownIntTwoAbove][newPXIntRight] != 0))
                    && (newPYDownIntTwoAbove ==  newPYDownInt) && this.vecY >= 0) {
                // player lands on a tile
                if (this.vecY > 0) {
                    this.vecY = 0;
                }
                // Places the feet on top of the row hit; for row 9 the player's top becomes 320
                // and its feet 360.
                this.playerY = newPYDownInt * TILE_SIZE - TILE_SIZE;
            } else if ((newPYInt >= 0 && newPYInt < this.level.length) && (newPXIntLeft >= 0 && newPXIntLeft < this.level[0].length) && (newPXIntRight >= 0 && newPXIntRight < this.level[0].length)
                    && ((this.level[newPYInt][newPXIntLeft] != 0) || (this.level[newPYInt][newPXIntRight] != 0))) {
                // player hits a tile above
                if (this.vecY <= 0) {
                    this.vecY = 0.01f;
                }
                this.playerY = newPYDownInt * TILE_SIZE;
            } else {
                // add to vecY
                this.vecY += 0.04f;
                // Falling speed is capped just under 3 pixels per frame.
                if (this.vecY >= 3) {
                    this.vecY = 2.99f;
                }
                this.playerY = newPlayerY;
            }
        }

        // player is maybe making a tile golden
        if (this.bGold) {
            // While golden, touched cells can turn to gold; otherwise only a 7 can restore the
            // gold flag.
            this.checkMakeGold();
        } else {
            this.checkWillBeGolden();
        }
        this.y = 0;
        while (this.y < this.level.length) {	// 12
            this.x = 0;
            while (this.x < WIDTH / TILE_SIZE) {
                // Counts each active animation down by 10; when a target cell of value 5 reaches
                // exactly 0, the run ends in state 1 as a death. A cell of value 6 keeps its value
                // and, with its countdown at 0, can start falling.
                if (this.levelAnimation[this.y][this.x] > 0) {
                    this.levelAnimation[this.y][this.x] -= 10;
                    if (this.levelAnimation[this.y][this.x] == 0) {
                        if (this.level[this.y][this.x] == 5) {
                            this.state = 1;
                            super.setLevelWinButtonVisible(true);
                            this.setButtonsVisible(false);
                            this.getMainPanel().getButtonByFunction("main_play").setBVisible(false);
                            this.bDeath = true;
                        }
                    }
                }
                this.x++;
            }
            this.y++;
        }
        // examine if the rocks are falling
        newPXIntLeft = (int)(this.playerX + difX) / TILE_SIZE;
        newPXIntRight = (int)(this.playerX + TILE_SIZE - difX) / TILE_SIZE;
        int newPYAboveInt = (int)((this.playerY + 5) / TILE_SIZE);

        // falling rocks
        this.y = this.level.length - 1;
        while (this.y >= 0) {
            this.x = 0;
            while (this.x < this.level[0].length) {
                if ((this.level[this.y][this.x] == 6) || (this.level[this.y][this.x] == 2) || (this.level[this.y][this.x] == 4) || (this.level[this.y][this.x] == 5) || (this.level[this.y][this.x] == 7)) {
                    // Only cells whose animation has finished can fall.
                    if (this.levelAnimation[this.y][this.x] == 0) {
                        int old = this.level[this.y][this.x];
                        // rock
                        if (this.levelAdd[this.y][this.x] == 0) {
                            // A falling cell in the bottom row is removed.
                            if (this.y + 1 >= this.level.length) {
                                this.level[this.y][this.x] = 0;
                            } else {
                                // Moves the cell into the empty cell below and gives it an offset
                                // of -40 so that it is still drawn in its old place and slides
                                // down over the next frames.
                                if (this.level[this.y + 1][this.x] == 0) {
                                    // can make a step down
                                    this.level[this.y][this.x] = 0;
                                    this.level[this.y + 1][this.x] = old;
                                    this.levelAdd[this.y + 1][this.x] = -TILE_SIZE + this.levelAdd[this.y + 1][this.x];
                                    this.levelVecAdd[this.y + 1][this.x] = VEC_Y_GOLD;
                                }
                            }
                        } else {
                            // Slide step: the offset grows by the speed, truncated to int, and the
                            // speed grows by VEC_Y_GOLD.
                            this.levelAdd[this.y][this.x] += this.levelVecAdd[this.y][this.x];
                            this.levelVecAdd[this.y][this.x] += VEC_Y_GOLD;

                            // Clamps at 0 so the slide ends exactly on the row.
                            if (this.levelAdd[this.y][this.x] >= 0) {
                                this.levelAdd[this.y][this.x] = 0;
                            }

                            // Crush check: a sliding cell in one of the player's columns and in
                            // the player's head row, already more than 5 pixels into that row
                            // (offset above -35), ends the run as a death.
                            if (((newPXIntLeft == this.x) || (newPXIntRight == this.x)) && (newPYAboveInt == this.y) && (this.levelAdd[this.y][this.x] > -TILE_SIZE + 5)) {
                                this.state = 1;
                                this.bDeath = true;
                                super.setLevelWinButtonVisible(true);
                                this.setButtonsVisible(false);
                                this.getMainPanel().getButtonByFunction("main_play").setBVisible(false);
                            }
                        }
                    }
                }
                this.x++;
            }
            this.y--;
        }
        // Side probes sit one pixel outside the collision insets so that touching a target from
        // the side counts.
        int newPXMiddleLeft = (int)(this.playerX + TILE_SIZE / 2) / TILE_SIZE;
        // coordinates slightly beside the player
        newPXIntLeft = (int)(this.playerX + difX - 1) / TILE_SIZE;
        newPXIntRight = (int)(this.playerX + TILE_SIZE - difX + 1) / TILE_SIZE;
        // examine if the player touches a target tile
        newPYDownInt = (int)((this.playerY + TILE_SIZE) / TILE_SIZE);
        // Mid-height row shifted down by 2 pixels for the target check.
        newPYMiddleInt = (int)((this.playerY + TILE_SIZE / 2+2) / TILE_SIZE);
        int newPYDownGoldInt = (int)((this.playerY + TILE_SIZE - 1) / TILE_SIZE);

        this.y = this.level.length - 1;
        while (this.y >= 0) {
            this.x = 0;
            while (this.x < this.level[0].length) {
                if (this.level[this.y][this.x] == 4) {
                    if (((newPXIntLeft == this.x) || (newPXIntRight == this.x)) && ((newPYAboveInt == this.y) || (newPYDownInt == this.y))) {
                        // Without gold, the level is won when the target is in the player's
                        // mid-height row, or directly under the middle of the player while not
                        // rising; the solved record is the level's 180-digit slice.
                        if (!this.bGold && ((newPYMiddleInt == this.y) || ((this.vecY >= 0) && (newPYDownInt == this.y) && (newPXMiddleLeft == this.x)))) {
                            this.state = 1;
                            this.bDeath = false;
                            super.setLevelWinButtonVisible(true);
                            this.setButtonsVisible(false);
                            this.addSolvedLevel(LEVELS.substring(this.curLevel * 180, (this.curLevel + 1) * 180));
                        } else {
                            // With gold, touching the target instead turns it into 5 and starts
                            // its countdown, which later ends the run as a death.
                            if (this.bGold) {
                                if (((newPXIntLeft == this.x) || (newPXIntRight == this.x)) && ((newPYAboveInt == this.y) || (newPYDownGoldInt == this.y) || ((newPYDownInt == this.y && this.vecY <= 0)))) {
                                    this.levelAnimation[this.y][this.x] = this.animationTime;
                                    this.level[this.y][this.x] = 5;
                                }
                            }
                        }
                    }
                }
                this.x++;
            }
            this.y--;
        }

        // The water effect rises 0.1 pixel per frame while it fades, 20 pixels over its 200
        // frames.
        if (this.waterTime > 0) {
            this.waterTime -= 10;
            this.waterY -= 0.1f;
        }

        // Death bounds: more than one tile past either side, or more than one tile below HEIGHT;
        // there is no upper limit.
        if ((this.playerX < -TILE_SIZE) || (this.playerX > WIDTH + TILE_SIZE) || (this.playerY > HEIGHT + TILE_SIZE)) {
            // player has died
            this.bDeath = true;
            this.state = 1;
            super.setLevelWinButtonVisible(true);
            this.setButtonsVisible(false);
            this.getMainPanel().getButtonByFunction("main_play").setBVisible(false);
        }

        // The level keys only mark the grid for a reload; readAndCreateNewLevel wraps curLevel and
        // clears the keys on the next think.
        if (this.nextKey) {
            this.curLevel++;
            this.level[0][0] = -1;
        }
        if (this.resetKey) {
            this.level[0][0] = -1;
        }
        if (this.prevKey) {
            this.curLevel--;
            this.level[0][0] = -1;
        }
    }

    @Override
    public void setLevel(int level) {
        // Marks the grid for a reload before the superclass changes the level.
        this.level[0][0] = -1;
        super.setLevel(level);
    }

    /**
     * While golden, turns every cell of value 1 touched at the foot row, at the head row (top + 4)
     * or beside the player at mid-height into 6 and starts its countdown. A 2 under the player's
     * middle or beside it clears the gold flag and starts the water effect.
     */
    private void checkMakeGold() {
        int newPXIntLeft = (int)(this.playerX + difX) / TILE_SIZE;
        int newPXIntRight = (int)(this.playerX + TILE_SIZE - difX) / TILE_SIZE;
        int newPXIntMiddle = (int)(this.playerX + TILE_SIZE / 2) / TILE_SIZE;

        int newPYDownInt = (int)((this.playerY + TILE_SIZE) / TILE_SIZE);
        // The head probe sits 4 pixels below the top here, 1 pixel above the probe used in
        // runAndMove.
        int newPYAboveInt = (int)((this.playerY + 4) / TILE_SIZE);

        // getting the coordinates below the player
        if ((newPYDownInt < this.level.length) && (newPYDownInt >= 0) && (newPXIntLeft >= 0 && newPXIntLeft < this.level[0].length) && (this.level[newPYDownInt][newPXIntLeft] == 1)) {
            this.levelAnimation[newPYDownInt][newPXIntLeft] = this.animationTime;
            this.level[newPYDownInt][newPXIntLeft] = 6;
        }
        if ((newPYDownInt < this.level.length) && (newPYDownInt >= 0) && (newPXIntRight >= 0 && newPXIntRight < this.level[0].length) && (this.level[newPYDownInt][newPXIntRight] == 1)) {
            this.levelAnimation[newPYDownInt][newPXIntRight] = this.animationTime;
            this.level[newPYDownInt][newPXIntRight] = 6;
        }

        // getting the coordinates above the player
        if ((newPYAboveInt < this.level.length) && (newPYAboveInt >= 0) && (newPXIntLeft >= 0 && newPXIntLeft < this.level[0].length) && (this.level[newPYAboveInt][newPXIntLeft] == 1)) {
            this.levelAnimation[newPYAboveInt][newPXIntLeft] = this.animationTime;
            this.level[newPYAboveInt][newPXIntLeft] = 6;
        }
        if ((newPYAboveInt < this.level.length) && (newPYAboveInt >= 0) && (newPXIntRight >= 0 && newPXIntRight < this.level[0].length) && (this.level[newPYAboveInt][newPXIntRight] == 1)) {
            this.levelAnimation[newPYAboveInt][newPXIntRight] = this.animationTime;
            this.level[newPYAboveInt][newPXIntRight] = 6;
        }

        // getting the coordinates beside the player
        int newPXIntLeftPlus = (int)(this.playerX + difX - 1) / TILE_SIZE;
        int newPXIntRightPlus = (int)(this.playerX + TILE_SIZE - difX + 1) / TILE_SIZE;
        int newPYMiddleInt = (int)((this.playerY + TILE_SIZE / 2) / TILE_SIZE);
        if ((newPYMiddleInt < this.level.length) && (newPYMiddleInt >= 0) && (newPXIntLeftPlus >= 0 && newPXIntLeftPlus < this.level[0].length) && (this.level[newPYMiddleInt][newPXIntLeftPlus] == 1)) {
            this.levelAnimation[newPYMiddleInt][newPXIntLeftPlus] = this.animationTime;
            this.level[newPYMiddleInt][newPXIntLeftPlus] = 6;
        }
        if ((newPYMiddleInt < this.level.length) && (newPYMiddleInt >= 0) && (newPXIntRightPlus >= 0 && newPXIntRightPlus < this.level[0].length) && (this.level[newPYMiddleInt][newPXIntRightPlus] == 1)) {
            this.levelAnimation[newPYMiddleInt][newPXIntRightPlus] = this.animationTime;
            this.level[newPYMiddleInt][newPXIntRightPlus] = 6;
        }

        // Losing gold places the water effect half a tile above the player and resets its timer to
        // the full 2000.
        if ((newPYDownInt < this.level.length) && (newPYDownInt >= 0) && (newPXIntMiddle >= 0 && newPXIntMiddle < this.level[0].length) && (this.level[newPYDownInt][newPXIntMiddle] == 2)) {
            this.bGold = false;
            this.waterTime = this.WATERTIMEMAX;
            this.waterX = this.playerX;
            this.waterY = this.playerY - TILE_SIZE / 2;
        }

        if ((newPYMiddleInt < this.level.length) && (newPYMiddleInt >= 0) && (newPXIntRightPlus >= 0 && newPXIntRightPlus < this.level[0].length) && (newPXIntLeftPlus >= 0 && newPXIntLeftPlus < this.level[0].length) && ((this.level[newPYMiddleInt][newPXIntRightPlus] == 2) || (this.level[newPYMiddleInt][newPXIntLeftPlus] == 2))) {
            this.bGold = false;
            this.waterTime = this.WATERTIMEMAX;
            this.waterX = this.playerX;
            this.waterY = this.playerY - TILE_SIZE / 2;
        }

    }

    /**
     * Sets the gold flag again when a 7 is directly under the player's middle or beside it at
     * mid-height; nothing in this method clears it.
     */
    private void checkWillBeGolden() {
        int newPXIntMiddle = (int)(this.playerX + TILE_SIZE / 2) / TILE_SIZE;
        int newPYDownInt = (int)((this.playerY + TILE_SIZE) / TILE_SIZE);
        int newPXIntLeftPlus = (int)(this.playerX + difX - 1) / TILE_SIZE;
        int newPXIntRightPlus = (int)(this.playerX + TILE_SIZE - difX + 1) / TILE_SIZE;
        int newPYMiddleInt = (int)((this.playerY + TILE_SIZE / 2) / TILE_SIZE);

        if ((newPYDownInt < this.level.length) && (newPYDownInt >= 0) && (newPXIntMiddle >= 0 && newPXIntMiddle < this.level[0].length) && (this.level[newPYDownInt][newPXIntMiddle] == 7)) {
            this.bGold = true;
        }
        if ((newPYMiddleInt < this.level.length) && (newPYMiddleInt >= 0) && (newPXIntRightPlus >= 0 && newPXIntRightPlus < this.level[0].length) && (newPXIntLeftPlus >= 0 && newPXIntLeftPlus < this.level[0].length) && ((this.level[newPYMiddleInt][newPXIntRightPlus] == 7) || (this.level[newPYMiddleInt][newPXIntLeftPlus] == 7))) {
            this.bGold = true;
        }
    }

    /**
     * rendering method in which all the images will be drawn
     */
    @Override
    public void render() {
        // Filled rectangles for cells of value 1, 2 and 6 are drawn first with blending, so the
        // sprites and the player drawn afterwards appear on top of them.
        Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
        Color c;
        this.y = 0;
        while (this.y < HEIGHT / TILE_SIZE) {
            this.x = 0;
            while (this.x < WIDTH / TILE_SIZE) {
                if ((this.level[this.y][this.x] > 0) && ((this.level[this.y][this.x] < 3) || (this.level[this.y][this.x] == 6))) {
                    // Blue is the default, used for value 2; value 1 is black and value 6 uses the
                    // gold colour.
                    this.getMainPanel().getRenderer().setColor(Constants.COLOR_BLUE[0], Constants.COLOR_BLUE[1], Constants.COLOR_BLUE[2], 1);
                    if (this.level[this.y][this.x] == 1) {
                        this.getMainPanel().getRenderer().setColor(Constants.COLOR_BLACK[0], Constants.COLOR_BLACK[1], Constants.COLOR_BLACK[2], 1);
                    }
                    if (this.level[this.y][this.x] == 6) {
                        this.getMainPanel().getRenderer().setColor(gold[0], gold[1], gold[2], 1);
                    }
                    // Each block is inset by 1 pixel (38 by 38) and shifted by its slide offset.
                    this.getMainPanel().getRenderer().rect(this.x * TILE_SIZE + 1, this.y * TILE_SIZE + 1 + this.levelAdd[this.y][this.x], TILE_SIZE -2, TILE_SIZE -2);
                    // A black overlay whose alpha is the remaining share of the countdown fades a
                    // new gold cell in; at 750 of 1500 the alpha is 0.5.
                    if (this.levelAnimation[this.y][this.x] > 0) {
                        float percent = (float)this.levelAnimation[this.y][this.x] / (float)this.animationTime;
                        this.getMainPanel().getRenderer().setColor(Constants.COLOR_BLACK[0], Constants.COLOR_BLACK[1], Constants.COLOR_BLACK[2], percent);
                        this.getMainPanel().getRenderer().rect(this.x * TILE_SIZE + 1, this.y * TILE_SIZE + 1 + this.levelAdd[this.y][this.x], TILE_SIZE - 2, TILE_SIZE - 2);
                    }
                }
                this.x++;
            }
            this.y++;
        }
        this.getMainPanel().getRenderer().end();

        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

        this.getMainPanel().spriteBatch.begin();
        this.getMainPanel().spriteBatch.enableBlending();

        this.y = 0;
        while (this.y < HEIGHT / TILE_SIZE) {
            this.x = 0;
            while (this.x < WIDTH / TILE_SIZE) {
                // Values 3 and 4 map to sprite columns 0 and 2; loading replaces every 3 with 0,
                // so in practice only 4 is drawn here.
                if ((this.level[this.y][this.x] < 6) && (this.level[this.y][this.x] >= 3)) {
                    if (this.level[this.y][this.x] < 5) {
                        this.drawSprite((this.level[this.y][this.x] - 3) * 2, this.x, this.y + (float)this.levelAdd[this.y][this.x] / TILE_SIZE);
                    } else {
                        // A 5 draws column 3 underneath and column 2 on top with alpha equal to
                        // the remaining countdown share, crossfading from the target sprite to
                        // column 3.
                        this.drawSprite(3, this.x, this.y + (float)this.levelAdd[this.y][this.x] / TILE_SIZE);
                        float percent = (float)this.levelAnimation[this.y][this.x] / (float)this.animationTime;
                        c = this.getMainPanel().spriteBatch.getColor();
                        this.getMainPanel().spriteBatch.setColor(c.r, c.g, c.b, percent);
                        this.drawSprite(2, this.x, this.y + (float)this.levelAdd[this.y][this.x] / TILE_SIZE);
                        // Restores full alpha so the later sprite draws are not faded.
                        this.getMainPanel().spriteBatch.setColor(c.r, c.g, c.b, 1.0f);
                    }
                } else {
                    if (this.level[this.y][this.x] == 7) {
                        this.drawSprite(4, this.x, this.y + (float)this.levelAdd[this.y][this.x] / TILE_SIZE);
                    }
                }
                this.x++;
            }
            this.y++;
        }
        // The water sprite fades as waterTime falls, using its share of WATERTIMEMAX as alpha.
        if (this.waterTime > 0) {
            float percent = (float)this.waterTime / (float)this.WATERTIMEMAX;
            c = this.getMainPanel().spriteBatch.getColor();
            this.getMainPanel().spriteBatch.setColor(c.r, c.g, c.b, percent);
            this.drawSpriteAbsolut(6, this.waterX , this.waterY);
            this.getMainPanel().spriteBatch.setColor(c.r, c.g, c.b, 1.0f);
        }
        // Sprite column 0 shows the golden player, column 1 the player without gold.
        if (this.bGold) {
            this.drawSpriteAbsolut(0, this.playerX, this.playerY);
        } else {
            this.drawSpriteAbsolut(1, this.playerX, this.playerY);
        }
        // After a win, sprite column 5 is drawn one tile above the player.
        if ((this.state == 1) && (!this.bDeath)) {
            this.drawSpriteAbsolut(5, this.playerX, this.playerY-TILE_SIZE);
        }

        this.getMainPanel().spriteBatch.end();


        if (this.state == STATE_MENU) {
            this.renderMenu();
        } else {
            // Level counter shown as 1-based number over the level count, for example "level: 3 /
            // 20" when there are 20 levels.
            String s = "level: " + (curLevel + 1) + " / " + LEVELS.length() / 180;
            this.getMainPanel().drawString(s, WIDTH -5 - 60, 5, Constants.COLOR_BLACK, AssetLoader.font15, true);

            if (this.state == 1) {
                // End-of-run panel: 450 wide, centred at x 75, from y 165 to 225, just above the
                // repositioned buttons at y 220.
                int width = 450;
                float height = 60;

                Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
                this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
                this.getMainPanel().getRenderer().setColor(this.COLOR_BUTTON[0], this.COLOR_BUTTON[1], this.COLOR_BUTTON[2], this.COLOR_BUTTON[3]);
                this.getMainPanel().getRenderer().roundedRect(WIDTH /2 -width/2, 220 - height +5, width, height,  10);
                this.getMainPanel().getRenderer().end();
                Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

                this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
                this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1);
                this.getMainPanel().getRenderer().roundedRectLine(WIDTH /2 -width/2, 220 - height +5, width, height,  10);
                this.getMainPanel().getRenderer().end();
                s = Constants.STRING_CONGRATULATION;
                if (this.bDeath) {
                    s = Constants.STRING_TRYAGAIN;
                }
                this.getMainPanel().drawString(s, WIDTH / 2, 170, Constants.COLOR_WHITE, AssetLoader.font25, true);

                width = 550;
                // Hint bar 550 wide at x 25, 35 pixels above the bottom edge.
                this.drawHint(WIDTH / 2 - width / 2, Midas.HEIGHT - 35, width, 30, COLOR_BUTTON);
            }

            this.renderDPad();

        }

        // Main-panel buttons are drawn last, on top of the game and the menu.
        for (ApoButton button : this.getMainPanel().getButtons()) {
            button.render(this.getMainPanel(), 0,0);
        }

    }

    /**
     * Draw the sprite
     * @param subX the column spalte on the spritesheet
     * @param x the x position on gamescreen
     * @param y the y position on gamescreen
     */
    private void drawSprite(int subX, float x, float y) {
        // Grid coordinates are multiplied by TILE_SIZE and SCALE; y may be fractional so that
        // sliding cells are drawn between rows.
        this.drawSprite(subX, x, y, 0, 0);
    }

    /**
     * Draw the sprite
     * @param subX the column spalte on the spritesheet
     * @param x the x position on gamescreen
     * @param y the y position on gamescreen
     * @param addX the offsetX
     * @param addY the offsetY
     */
    private void drawSprite(int subX, float x, float y, float addX, float addY) {
        // Draws one 40-by-40 region of midasTextureRegion; subX selects the region by index.
        this.getMainPanel().spriteBatch.draw(AssetLoader.midasTextureRegion[subX], (x + addX) * TILE_SIZE * SCALE, (y + addY) * TILE_SIZE * SCALE, TILE_SIZE, TILE_SIZE);
    }

    /**
     * method to draw the sprite absolute on the screen, not in grid
     * @param subX the column spalte on the spritesheet
     * @param x the x position on gamescreen
     * @param y the y position on gamescreen
     */
    private void drawSpriteAbsolut(int subX, float x, float y) {
        // Same draw as drawSprite, but with x and y already in pixels, as used for the player, the
        // water effect and the win marker.
        this.getMainPanel().spriteBatch.draw(AssetLoader.midasTextureRegion[subX], x, y, TILE_SIZE, TILE_SIZE);
    }

    /**
     * method that renders the menu
     */
    @Override
    public void renderMenu() {
        // Two translucent panels are filled and then outlined in white: 350 by 55 at x 125, y 20
        // for the title, and 550 by 90 at x 25, y 85 for the two text lines.
        Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
        this.getMainPanel().getRenderer().setColor(this.COLOR_BUTTON[0], this.COLOR_BUTTON[1], this.COLOR_BUTTON[2], this.COLOR_BUTTON[3]);
        int width = 350;
        int height = 55;
        this.getMainPanel().getRenderer().roundedRect((WIDTH-width)/2, 20, width, height, 5);
        width = 550;
        height = 90;
        this.getMainPanel().getRenderer().roundedRect((WIDTH-width)/2, 85, width, height, 5);
        this.getMainPanel().getRenderer().end();
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
        this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1);
        width = 350;
        height = 55;
        this.getMainPanel().getRenderer().roundedRectLine((WIDTH-width)/2, 20, width, height, 5);

        width = 550;
        height = 90;
        this.getMainPanel().getRenderer().roundedRectLine((WIDTH-width)/2, 85, width, height, 5);

        this.getMainPanel().getRenderer().end();

        String s;

        s = "Midas";
        this.getMainPanel().drawString(s, Midas.WIDTH / 2, 15, this.COLOR_BUTTON_TEXT, AssetLoader.font40, true);

        s = MidasConstants.STRING_TEXT[0];
        this.getMainPanel().drawString(s, Midas.WIDTH / 2, 105, this.COLOR_BUTTON_TEXT, AssetLoader.font20, true);
        s = MidasConstants.STRING_TEXT[1];
        this.getMainPanel().drawString(s, Midas.WIDTH / 2, 130, this.COLOR_BUTTON_TEXT, AssetLoader.font20, true);

        width = 550;
        this.drawHint(WIDTH / 2 - width / 2, Midas.HEIGHT - 35, width, 30, COLOR_BUTTON);

        // Level-select buttons created by setMenuButtons are drawn over the menu panels.
        for (ApoButton button : this.getModelButtons()) {
            button.render(this.getMainPanel(), 0,0);
        }

    }

    /**
     * dispose method
     */
    @Override
    public void dispose() {

    }

}
