/*
 * Runs a sliding-statue puzzle on a fixed 20 × 16 tile grid. Levels are decoded from compact
 * strings into an int grid, and direction input pushes chains of tiles; assembling four pieces
 * into a 2 × 2 statue wins the level. doThink advances the animation timers and a small state
 * machine: state 0 loads the level, state 1 plays and state 2 shows the win screen. A push is
 * first checked recursively into canMove, then turned into per-tile offsets in dif, which
 * moveEntities advances until the tiles land in their new cells. render draws every layer from the
 * same shared arrays.
 */
package com.dalredor.adventcalendar17.game.sokostatue;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.asset.AssetLoader;
import com.dalredor.adventcalendar17.backend.DrawString;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.dalredor.adventcalendar17.entity.ApoButton;
import com.dalredor.adventcalendar17.entity.ApoButtonColor;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class SokoStatue extends SequentiallyThinkingScreenModel {

    /**
     * Held state per key code, set on press and cleared on release; key codes must be below 256 or
     * the indexing throws.
     */
    private boolean[] keys = new boolean[256];
    /**
     * Latch for one-shot keys: an action sets its flag when it fires, so holding the key does not
     * repeat the action until release clears the flag. Movement keys never set it, so holding a
     * direction keeps pushing after each slide ends.
     */
    private boolean[] keysNeedRefresh = new boolean[256];

    /**
     * Logical screen size; multiplied by SCALE it gives 960 × 768, which is exactly the 20 × 16
     * grid of 48-pixel tiles.
     */
    public final static int WIDTH = 480;
    public final static int HEIGHT = 384;

    /**
     * Source tile edge; tiles are drawn at TILE_SIZE × SCALE = 48 pixels.
     */
    private final int TILE_SIZE = 24;
    public final static int SCALE = 2;
    /**
     * Fraction of a tile added to a sliding tile's offset per tick. Starting from 0.01, an offset
     * needs 20 ticks to reach a whole tile (0.01 + 20 × 0.05 = 1.01).
     */
    private static final float ADD_SPEED = 0.05f;

    /**
     * True while any tile still has a nonzero offset; a new push is read only when it is false.
     */
    private boolean bMove = false;

    /**
     * curWaterTime grows by 10 per doThink and flips bOtherWater once it exceeds this value, i.e.
     * every 51 ticks, which switches the water animation frame.
     */
    private final int WATER_TIME = 500;
    private int curWaterTime = 0;
    private boolean bOtherWater = false;

    /**
     * Set only when hasWon succeeds; render picks the congratulation or try-again text from it.
     */
    private boolean bWin = false;

    /**
     * Scratch grids for checking a push: canMove marks the tiles that will slide, visited stops
     * the recursion from revisiting a cell, and merge holds the statue group number of each piece.
     * resetCanMoveArray rebuilds all three.
     */
    private boolean[][] canMove;
    private boolean[][] visited;
    private int[][] merge;
    /**
     * Tile codes indexed [row][column]: 0 water, 1 floor, 2 player, 3 to 6 the top-left,
     * top-right, bottom-left and bottom-right statue pieces, 10 wall. Moves only target codes 1 to
     * 9, so water and wall cells stay as loaded.
     */
    private int[][] level;
    private int[][] detail_level;
    private int[][] add_level;
    private int[][] tempLevel;
    /**
     * Whole-grid snapshots indexed [row][column][step], one per started push, with room for 10000
     * steps. At 16 × 20 × 10000 ints this is about 12.8 MB, allocated on every level load.
     */
    private int[][][] undoLevel;
    /**
     * Per cell: the horizontal and vertical offset in tiles during a slide, and the sliding tile's
     * code stored as a float.
     */
    private float[][][] dif;

    /**
     * curBreath flips bBreath after exceeding this value, every 91 ticks, which switches the
     * player's idle frame.
     */
    private final int BREATH_TIME = 900;
    /**
     * Player facing, changed only by horizontal input; facing left selects sprite row 1.
     */
    private boolean bLeft = true;
    private int curBreath = 0;
    /**
     * Number of snapshots stored in undoLevel, which is also the next slot to write.
     */
    private int curSteps = 0;
    private boolean bBreath = false;

    /**
     * Set by canMoveObject when any tile in the pushed chain is blocked.
     */
    private boolean bBreak = false;

    /**
     * RGBA colours as floats in the range 0 to 1.
     */
    private final float[] COLOR_BUTTON_TRANSPARENT = new float[] {0.019607844f, 0.17254902f, 0.41568628f, 0.3f};
    private final float[] COLOR_BACKGROUND = new float[] {0.28235295f, 0.59607846f, 0.28235295f, 1f};
    private final float[] COLOR_BACKGROUND_BRIGHT = new float[] {0.6745098f, 0.9882353f, 0.6745098f, 1f};
    private final float[] COLOR_DARK = new float[] {0.043137256f, 0.2627451f, 0.043137256f, 1f};
    private final float[] COLOR_BUTTON = new float[] {0.019607844f, 0.17254902f, 0.41568628f, 1f};
    private final float[] COLOR_BUTTON_BRIGHT = new float[] {0f, 0.8f, 0.99607843f, 1f};

    public final static String FUNCTION_UNDO = "soko_u";
    public final static String FUNCTION_RETRY = "soko_r";

    /**
     * Vertical pixel shift applied to the main panel's menu, play and reload buttons in init.
     */
    private final int MOVE_BUTTONS = 70;

    /**
     * Set by a mouse release outside the menu and cleared at the end of every doThink, so it lasts
     * at most one tick.
     */
    private boolean bReleased = false;

    /**
     * Same format as the level strings; readAndCreateNewLevel loads it when called with true.
     */
    private final String menu = "1816__________________.................._................____________________...w.s..p..q.a.._.........@........................................................................................................................................................@@..............@@_@@@@@@@@@@@@@@@@_";
    /**
     * Each entry holds a two-digit width, a two-digit height, then width × height characters row
     * by row: _ water, . floor, p player, q w a s statue pieces, @ wall.
     */
    private final String[] levels = { "0907....@@@@@........@a.....@@@@@.q.w@@@@......sp__....@@@@___@@@@@", //1
            "0707@@@@@@@@.....@@.a.s.@@p._..@@.q.w.@@.....@@@@@@@@",
            "0906@@@@@@@@@@.w.@.q.@@.......@@.a.p.s.@@.......@@@@@@@@@@",
            "0907@@@@@@@@@@@@...@@@@@q.@.s@@@.......@@..apw..@@@@...@@@@@@@@@@@@",
            "0910@@@@@@@@@@@@.p.@@@@...@...@@.@q.w@.@@...@...@@@@a.s@@@@@@.@.@@@@@.....@@@@.....@@@@@@@@@@@",
            "0709@@@@@@@@@...@@@@.@w@@@@.q.@@@@.@.@@@.s.a.@@..p..@@.....@@@@@@@@",
            "0707@@@@@@@@.....@@..q..@@@@.w.@@@@a@s@@@@.p.@@@@@@@@",

    };

    /**
     * Creates the level-select buttons as soon as the screen is constructed.
     */
    public SokoStatue( MainPanel game ) {
        super( game );
        this.setMenuButtons();
    }

    /**
     * Creates one button per level, but only while the model button list is empty, so repeated
     * calls add no duplicates. Buttons are 90 × 90 at a 100-pixel pitch from x = 80, and a row
     * wraps once x passes 860. That allows 8 buttons per row (x = 80 to 780), so the 7 levels fit
     * on one row at y = 300.
     */
    public void setMenuButtons() {
        if ( this.getModelButtons().size() <= 0 ) {
            int x = 80;
            int y = 300;
            BitmapFont font = AssetLoader.font40;

            String text = "";
            String function = "";
            for ( int i = 0; i < this.levels.length; i++ ) {
                // The label and the function are both the 1-based level number, which
                // mouseButtonFunction passes on to checkIfLevelButtonIsReleased.
                text = "" + (i + 1);
                function = text;
                int width = 90;
                int height = 90;
                ApoButton button = new ApoButtonColor(x, y, width, height, function, text, COLOR_BUTTON_BRIGHT, COLOR_BUTTON);
                button.setSolvedImage(AssetLoader.solvedImage);
                button.setStroke(3);
                button.setFont(font);
                this.getModelButtons().add(button);

                x += width + 10;
                if (x + 10 + width > 960) {
                    x = 80;
                    y += height + 10;
                }
            }
        }
    }

    /**
     * Hands the levels and hint to the base class, sets the clear colour and sizes the panel to
     * 960 × 768. The properties object is created only once, then loaded on every call.
     */
    @Override
    public void init() {
        super.levels = this.levels;
        super.hint = SokoStatueConstants.STRING_HINT;
        super.hintColor = 1;

        Constants.COLOR_CLEAR = COLOR_BACKGROUND;
        getMainPanel().resetSize( WIDTH * SCALE, HEIGHT * SCALE );

        if ( this.getGameProperties() == null ) {
            this.setGameProperties( new SokoStatueProperties( this ) );
        }
        this.loadProperties();

        // Shifts the three shared main panel buttons down by 70 pixels on every call to init.
        this.moveButtons( MOVE_BUTTONS );
        this.setMyMenu();
    }

    private void moveButtons( int plus ) {
        ApoButton button = this.getMainPanel().getButtonByFunction("main_menu");
        this.moveButton(button, plus);

        button = this.getMainPanel().getButtonByFunction("main_play");
        this.moveButton(button, plus);

        button = this.getMainPanel().getButtonByFunction("main_reload");
        this.moveButton(button, plus);
    }

    private void moveButton( ApoButton button, int plus ) {
        button.setY(button.getY() + plus);
    }

    @Override
    public void keyPressed( int keyCode, char keyCharacter ) {
        super.keyPressed( keyCode, keyCharacter );

        this.keys[keyCode] = true;
    }

    /**
     * Release clears both the held flag and the latch, which re-arms one-shot keys such as U, R, N
     * and P.
     */
    @Override
    public void keyButtonReleased( int keyCode, char character ) {
        super.keyButtonReleased( keyCode, character );

        this.keys[keyCode] = false;
        this.keysNeedRefresh[keyCode] = false;
    }

    /**
     * On Android the undo and retry buttons are shown for play; elsewhere their visibility is left
     * unchanged.
     */
    @Override
    public void setNeededButtonsVisible() {
        if ( Constants.IS_ANDROID ) {
            this.setButtonsVisible(true);
        }
    }

    /**
     * Toggles the retry and undo buttons together; both lookups expect the main panel to hold
     * buttons with these function keys.
     */
    @Override
    public void setButtonsVisible( boolean visible ) {
        this.getMainPanel().getButtonByFunction(FUNCTION_RETRY).setBVisible(visible);
        this.getMainPanel().getButtonByFunction(FUNCTION_UNDO).setBVisible(visible);
    }

    /**
     * Reload and retry both restart the current level, and play asks setLevel for curLevel + 1.
     * Any other function string is treated as a level-select button label.
     */
    @Override
    public void mouseButtonFunction( String function ) {
        super.mouseButtonFunction( function );

        if ( function.equals( "main_reload" ) ) {
            this.setLevel( this.curLevel );
        } else if (function.equals("main_play")) {
            this.setLevel( this.curLevel + 1 );
        } else if ( function.equals( "main_menu" ) ) {
            this.quit();
        } else if ( function.equals( FUNCTION_UNDO ) ) {
            this.undoLastStep();
        } else if ( function.equals( FUNCTION_RETRY ) ) {
            this.setLevel( this.curLevel );
        } else {
          this.checkIfLevelButtonIsReleased( function );
        }
    }

    /**
     * Menu clicks are left entirely to the base class.
     */
    @Override
    public void mouseButtonReleased( int x, int y, boolean isRightButton ) {
        super.mouseButtonReleased( x, y, isRightButton );
        if ( this.state == STATE_MENU ) {
            return;
        }
        this.bReleased = true;
    }

    @Override
    protected int getHeight() {
        return HEIGHT * SCALE;
    }

    @Override
    protected float getScale() {
        return 4.2f;
    }

    /**
     * The timers advance by 10 per call regardless of delta, then the state machine runs. The R, N
     * and P shortcuts are checked afterwards in every state except the menu.
     */
    @Override
    public void doThink( float delta ) {
        this.curWaterTime += 10;
        if ( this.curWaterTime > WATER_TIME) {
            this.curWaterTime = 0;
            this.bOtherWater = !this.bOtherWater;
        }

        this.curBreath += 10;
        if ( this.curBreath > BREATH_TIME ) {
            this.curBreath = 0;
            this.bBreath = !this.bBreath;
        }


        // State 0 is entered via R, P or the load path; loading switches to state 1.
        if ( this.state == 0 ) {
            this.readAndCreateNewLevel();
        } else if ( this.state == 1 ) {
            // Slides in progress are advanced first; a new push can only start in a tick where
            // nothing moved.
            this.bMove = this.moveEntities();

            // The win check runs every play tick, so it fires as soon as the last slide lands the
            // pieces in a 2 × 2 square.
            if ( this.hasWon() ) {
                this.setLevelWinButtonVisible( true );
                this.setButtonsVisible( false );
                this.addSolvedLevel( levels[this.curLevel] );
                this.state = 2;

                this.bWin = true;
            } else if ( !this.bMove ) {
                // U undoes once per press; the latch blocks repeats until the key is released.
                if ( this.keys[Input.Keys.U] && !this.keysNeedRefresh[Input.Keys.U] ) {
                    this.keysNeedRefresh[Input.Keys.U] = true;
                    this.undoLastStep();
                } else {
                    int addX = 0;
                    // Horizontal input takes precedence, and only one axis is ever nonzero, so
                    // pushes are never diagonal.
                    if (this.keys[Input.Keys.LEFT] || this.keys[Input.Keys.A] || this.isbLeft()) {
                        addX = -1;
                        this.bLeft = true;
                    } else if (this.keys[Input.Keys.RIGHT] || this.keys[Input.Keys.D] || this.isbRight()) {
                        addX = 1;
                        this.bLeft = false;
                    }
                    int addY = 0;
                    if (addX == 0) {
                        if (this.keys[Input.Keys.UP] || this.keys[Input.Keys.W] || this.isbUp()) {
                            addY = -1;
                        } else if (this.keys[Input.Keys.DOWN] || this.keys[Input.Keys.S] || this.isbDown()) {
                            addY = 1;
                        }
                    }

                    if ( addX != 0 || addY != 0 ) {
                        boolean bMove = false;
                        // merge is rebuilt and visited cleared once for all players, so a tile
                        // already reached from one player is not processed again for another
                        // player in the same push.
                        this.resetCanMoveArray();
                        // Each player cell starts its own chain, and the push counts if any chain
                        // succeeds.
                        for (int x = 0; x < this.level[0].length; x++ ) {
                            for ( int y = 0; y < this.level.length; y++ ) {
                                if ( this.level[y][x] == 2 ) {
                                    if ( this.checkAndMoveObjects(x, y, addX, addY) ) {
                                        bMove = true;
                                    }
                                }
                            }
                        }
                        // The snapshot is taken after the offsets are set but before any tile
                        // lands, so level still holds the pre-move layout and undo returns to it.
                        if ( bMove ) {
                            this.saveLastStep();
                        }
                    }
                }

            }
        } else if ( this.state == 2 ) {
            // On the win screen SPACE advances to the next level.
            if ( this.keys[Input.Keys.SPACE] && !this.keysNeedRefresh[Input.Keys.SPACE] ) {
                this.setNextLevel();
            }
        }

        if ( this.bReleased ) {
            this.bReleased = false;
        }

        // R reloads, N skips forward and P steps back. P can take curLevel to -1, which
        // readAndCreateNewLevel wraps to the last level.
        if ( this.state != STATE_MENU ) {
            if (this.keys[Input.Keys.R] && !this.keysNeedRefresh[Input.Keys.R]) {
                this.keysNeedRefresh[Input.Keys.R] = true;

                this.state = 0;
            }

            if (this.keys[Input.Keys.N] && !this.keysNeedRefresh[Input.Keys.N]) {
                this.keysNeedRefresh[Input.Keys.N] = true;
                this.setNextLevel();
            }

            if (this.keys[Input.Keys.P] && !this.keysNeedRefresh[Input.Keys.P]) {
                this.keysNeedRefresh[Input.Keys.P] = true;
                this.curLevel--;

                this.state = 0;
            }
        }
    }

    /**
     * Increments curLevel and hands it to setLevel; wrap-around past the last level happens in
     * readAndCreateNewLevel.
     */
    protected void setNextLevel() {
        this.curLevel++;
        this.setLevel( this.curLevel );
    }

    private void readAndCreateNewLevel() {
        this.readAndCreateNewLevel(false);
    }

    /**
     * Wraps curLevel into range, decodes the chosen string into a grid centred in 20 × 16 and
     * reallocates every per-level array. It then resets steps, keys and the win flag and builds
     * the static background layers. Example: a 9 × 7 level starts at column (20 − 9) / 2 = 5 and
     * row (16 − 7) / 2 = 4.
     */
    @Override
    public void readAndCreateNewLevel( boolean bMenu ) {
        if ( this.curLevel < 0 ) {
            this.curLevel = this.levels.length - 1;
        } else if ( this.curLevel >= this.levels.length ) {
            this.curLevel = 0;
        }

        String curString = "";
        if ( bMenu ) {
            curString = this.menu;
        } else {
            curString = this.levels[this.curLevel];
        }

        // the first four characters hold the width and height of the level
        int xSize = Integer.valueOf(curString.substring( 0, 2 ));
        int ySize = Integer.valueOf(curString.substring( 2, 4 ));
        curString = curString.substring( 4 );

        this.dif = new float[16][20][3];
        this.canMove = new boolean[16][20];
        this.visited = new boolean[16][20];
        this.merge = new int[16][20];
        this.level = new int[16][20];
        this.detail_level = new int[16][20];
        this.add_level = new int[16][20];
        this.tempLevel = new int[16][20];
        this.undoLevel = new int[16][20][10000];

        int startX = ( this.level[0].length - xSize) / 2;
        int startY = ( this.level.length - ySize) / 2;

        // Every cell outside the level rectangle is wall, and so is any cell whose character the
        // decoder does not recognise, because all cells start as 10.
        for ( int y = 0; y < this.level.length; y++ ) {
            for ( int x = 0; x < this.level[0].length; x++ ) {
                this.level[y][x] = 10;
            }
        }

        char c;

        for ( int y = startY; y < ySize + startY; y++ ) {
            for ( int x = startX; x < xSize + startX; x++ ) {
                // Row-major index into the rest of the string; the string must hold at least xSize
                // × ySize characters, and the size must fit within 20 × 16.
                c = curString.charAt(x - startX + (y - startY) * xSize);

                if (c == '_') {
                    this.level[y][x] = 0;
                } else if (c == '.') {
                    this.level[y][x] = 1;
                } else if (c == 'p') {
                    this.level[y][x] = 2;
                } else if (c == 'q') {
                    this.level[y][x] = 3;
                } else if (c == 'w') {
                    this.level[y][x] = 4;
                } else if (c == 'a') {
                    this.level[y][x] = 5;
                } else if (c == 's') {
                    this.level[y][x] = 6;
                } else if (c == '_') {
                    this.level[y][x] = 0;
                } else if (c == '@') {
                    this.level[y][x] = 10;
                }
            }
        }

        this.curSteps = 0;
        this.state = 1;
        this.bWin = false;
        // Fresh key arrays drop any held key or latch carried over from the previous level.
        this.keys = new boolean[256];
        this.keysNeedRefresh = new boolean[256];

        this.setLevelWinButtonVisible( false );
        this.setNeededButtonsVisible();

        // Grass variants and shore edges depend only on the loaded layout, so they are built once
        // here.
        this.createBackgroundWithLevelImage();
        this.createBackgroundDetailsWithLevelImage();
    }

    /**
     * Checks the chain pushed by the player at (x, y). If nothing blocked it, every cell flagged
     * in canMove gets a 0.01-tile starting offset in the push direction plus its tile code, and
     * moveEntities advances these from then on. A blocked chain instead clears the scratch grids,
     * so none of its tiles move. Returns true when at least one cell was flagged.
     */
    private boolean checkAndMoveObjects( int x, int y, int addX, int addY ) {
        this.bBreak = false;
        this.canMoveObject( x, y, addX, addY );
        boolean bReturn = false;
        if ( !bBreak ) {
            for ( int checkY = 0; checkY < this.canMove.length; checkY++ ) {
                for ( int checkX = 0; checkX < this.canMove[0].length; checkX++ ) {
                    if ( this.canMove[checkY][checkX] ) {
                        this.dif[checkY][checkX][0] = 0;
                        if ( addX != 0 ) {
                            this.dif[checkY][checkX][0] = 0.01f * addX;
                        }
                        this.dif[checkY][checkX][1] = 0;
                        if ( addY != 0 ) {
                            this.dif[checkY][checkX][1] = 0.01f * addY;
                        }
                        this.dif[checkY][checkX][2] = this.level[checkY][checkX];
                        bReturn = true;
                    }
                }
            }
        } else {
            this.resetCanMoveArray();
        }
        return bReturn;
    }

    /**
     * Depth-first walk along the push direction. A player cell needs a target with code 1 to 9; it
     * is then marked and pushes into that target. A statue piece requires the same of every piece
     * in its merge group, so a joined statue slides as one. Any blocked target sets bBreak, and
     * visited stops repeats, for example a top-left piece pushing right into its own top-right
     * piece.
     */
    private void canMoveObject( int x, int y, int addX, int addY ) {
        if ( this.visited[y][x] ) {
            return;
        }
        // A cell whose target lies off the grid returns without marking anything.
        if ( x + addX < 0 || x + addX >= this.level[0].length || y + addY < 0 || y + addY >= this.level.length ) {
            return;
        }

        this.visited[y][x] = true;
        if ( this.level[y][x] == 2 ) {
            if ( this.level[y + addY][x + addX] > 0 && this.level[y + addY][x + addX] < 10 ) {
                this.canMove[y][x] = true;
                this.canMoveObject( x + addX, y + addY, addX, addY );
            } else {
                this.bBreak = true;
            }
        } else {
            if ( this.merge[y][x] > 0 ) {
                // all parts of a joined statue have to be able to move together
                for ( int mergeY = 0; mergeY < this.level.length; mergeY++ ) {
                    for ( int mergeX = 0; mergeX < this.level[0].length; mergeX++ ) {
                        if ( this.merge[mergeY][mergeX] == this.merge[y][x] ) {
                            if (this.level[mergeY + addY][mergeX + addX] > 0 && this.level[mergeY + addY][mergeX + addX] < 10) {
                                this.canMove[mergeY][mergeX] = true;
                                this.canMoveObject(mergeX + addX, mergeY + addY, addX, addY);
                            } else {
                                this.bBreak = true;
                            }
                        }
                    }
                }
            } else {
                // Only unmerged cells reach this branch, and merge covers every piece from 3 to 6.
                // Floor therefore ends the walk without blocking, while water or wall blocks it.
                if ( (this.level[y][x] == 0) || (this.level[y][x] == 10) ) {
                    this.bBreak = true;
                }
            }
        }
    }

    /**
     * Clears canMove and visited and recomputes merge from the current layout, so it must run
     * before each push check. Scanning row by row, each ungrouped piece starts a new group and
     * pulls in pieces that sit in their assembled position relative to it. Pieces not in that
     * arrangement keep separate groups and slide alone.
     */
    private void resetCanMoveArray() {
        for ( int y = 0; y < this.level.length; y++ ) {
            for ( int x = 0; x < this.level[0].length; x++ ) {
                this.canMove[y][x] = false;
                this.visited[y][x] = false;
                this.merge[y][x] = 0;
            }
        }
        // give statue parts that fit together the same group number
        int curInt = 1;
        for ( int y = 0; y < this.level.length; y++ ) {
            for ( int x = 0; x < this.level[0].length; x++ ) {
                if ( this.level[y][x] >= 3 && this.level[y][x] <= 6 )  {
                    if ( this.merge[y][x] == 0 ) {
                        this.merge[y][x] = curInt;
                        if ( this.level[y][x] == 3 && this.level[y][x + 1] == 4 ) {
                            this.merge[y][x + 1] = curInt;
                        }
                        if ( this.level[y][x] == 3 && this.level[y + 1][x] == 5 ) {
                            this.merge[y + 1][x] = curInt;
                        }
                        if ( this.level[y][x] == 3 && this.level[y][x + 1] == 4 && this.level[y + 1][x + 1] == 6 ) {
                            this.merge[y + 1][x + 1] = curInt;
                        }
                        if ( this.level[y][x] == 3 && this.level[y + 1][x] == 5 && this.level[y + 1][x + 1] == 6 ) {
                            this.merge[y + 1][x + 1] = curInt;
                        }
                        // Example: a 5 at column 2 with a 6 at column 3 and no 3 above. The scan
                        // meets the 5 first, gives it a new number, and the 5-then-6 rule below
                        // pulls the 6 into the same group.
                        if ( this.level[y][x] == 4 && this.level[y + 1][x] == 6 ) {
                            this.merge[y + 1][x] = curInt;
                        }
                        if ( this.level[y][x] == 4 && this.level[y + 1][x] == 6 && this.level[y + 1][x - 1] == 5 ) {
                            this.merge[y + 1][x - 1] = curInt;
                        }
                        if ( this.level[y][x] == 5 && this.level[y][x + 1] == 6 ) {
                            this.merge[y][x + 1] = curInt;
                        }
                        curInt++;
                    }
                }
            }
        }
    }

    /**
     * Copies the whole grid into slot curSteps and advances the count; more than 10000 saves in
     * one level would exceed the third dimension.
     */
    private void saveLastStep() {
        for ( int y = 0; y < this.level.length; y++ ) {
            for ( int x = 0; x < this.level[0].length; x++ ) {
                this.undoLevel[y][x][this.curSteps] = this.level[y][x];
            }
        }
        this.curSteps++;
    }

    /**
     * Restores the latest snapshot and drops it, and does nothing when no snapshot exists. The U
     * key path only calls this while no tile is sliding, so no offsets remain for the restored
     * cells.
     */
    private void undoLastStep() {
        if ( this.curSteps >= 1 ) {
            this.curSteps--;
            for (int y = 0; y < this.level.length; y++) {
                for (int x = 0; x < this.level[0].length; x++) {
                    this.level[y][x] = this.undoLevel[y][x][this.curSteps];
                }
            }
        }
    }

    /**
     * Advances each nonzero offset by ADD_SPEED in its own direction. When an offset reaches a
     * whole tile, the source cell becomes floor and the arrival is queued in tempLevel. Arrivals
     * are written to level only after the full scan, so a tile landing where another just left is
     * not overwritten when that source is cleared. Example: a piece moves right from column 5 to 6
     * with the player following from 4 to 5; this leaves 2 in column 5 and the piece in column 6.
     * Returns true if any offset was nonzero, including the tick a tile lands.
     */
    private boolean moveEntities() {
        boolean bMove = false;
        boolean bBreak = false;
        for ( int y = 0; y < this.level.length; y++ ) {
            for ( int x = 0; x < this.level[0].length; x++ ) {
                this.tempLevel[y][x] = -1;
            }
        }
        for ( int y = 0; y < this.level.length; y++ ) {
            for ( int x = 0; x < this.level[0].length; x++ ) {
                // Only one of the two offsets is ever nonzero for a cell, so the if chain handles
                // one axis per tile.
                if ( this.dif[y][x][0] != 0 || this.dif[y][x][1] != 0 ) {
                    bMove = true;
                    if ( this.dif[y][x][0] > 0 ) {
                        this.dif[y][x][0] += ADD_SPEED;
                        if (this.dif[y][x][0] >= 1) {
                            bBreak = true;
                            this.setNewPosition( y, x, 1, 0 );
                        }
                    } else if ( this.dif[y][x][0] < 0 ) {
                        this.dif[y][x][0] -= ADD_SPEED;
                        if ( this.dif[y][x][0] <= -1 ) {
                            bBreak = true;
                            setNewPosition( y, x, -1, 0 );
                        }
                    }  else if ( this.dif[y][x][1] > 0 ) {
                        this.dif[y][x][1] += ADD_SPEED;
                        if ( this.dif[y][x][1] >= 1) {
                            bBreak = true;
                            setNewPosition( y, x, 0, 1 );
                        }
                    } else if ( this.dif[y][x][1] < 0 ) {
                        this.dif[y][x][1] -= ADD_SPEED;
                        if ( this.dif[y][x][1] <= -1  ) {
                            bBreak = true;
                            setNewPosition( y, x, 0, -1 );
                        }
                    }
                }
            }
        }
        if ( bBreak ) {
            for (int y = 0; y < this.level.length; y++) {
                for (int x = 0; x < this.level[0].length; x++) {
                    if ( this.tempLevel[y][x] >= 0 ) {
                        this.level[y][x] = this.tempLevel[y][x];
                    }
                }
            }
        }
        return bMove;
    }

    /**
     * Parameters run (row, column, dx, dy). The source becomes floor, the code stored in
     * dif[y][x][2] is queued for the target, and the offsets are zeroed so the tile is drawn
     * unshifted at its new cell.
     */
    protected void setNewPosition( int y, int x, int addX, int addY ) {
        this.level[y][x] = 1;

        this.tempLevel[y + addY][x + addX] = (int)this.dif[y][x][2];

        this.dif[y][x][0] = 0;
        this.dif[y][x][1] = 0;
    }

    /**
     * Looks for 3 and 4 above 5 and 6 forming a 2 × 2 square anywhere on the grid. The loops stop
     * one short of the last row and column so the +1 reads stay inside. The pieces need not share
     * a merge group, so pushing the last piece into place wins.
     */
    private boolean hasWon() {
        for ( int y = 0; y < this.level.length - 1; y++ ) {
            for ( int x = 0; x < this.level[0].length - 1; x++ ) {
                if ( this.level[y][x] == 3 && this.level[y][x + 1] == 4 && this.level[y + 1][x] == 5 && this.level[y + 1][x + 1] == 6 ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fills add_level with values 0 to 3; the last column is not visited and keeps the 0 it was
     * allocated with.
     */
    private void createBackgroundWithLevelImage() {
        int random;
        for ( int y = 0; y < this.level.length; y++ ) {
            for ( int x = 0; x < this.level[0].length - 1; x++ ) {
                random = (int)(Math.random() * 4.0);
                this.add_level[y][x] = random;
            }
        }
    }

    /**
     * Water cells get a shore code describing which sides border non-water; all other cells get
     * -1, which render skips.
     */
    private void createBackgroundDetailsWithLevelImage() {
        for ( int y = 0; y < this.level.length; y++ ) {
            for ( int x = 0; x < this.level[0].length; x++ ) {
                if ( this.level[y][x] == 0 ) {
                    int detail = getDetailInt( x, y );
                    this.detail_level[y][x] = detail;
                } else {
                    this.detail_level[y][x] = -1;
                }
            }
        }
    }

    /**
     * A side counts as land when that neighbour exists and is not water, so cells beyond the grid
     * count as water. The four flags map to codes: 5 for all sides, 1 to 4 for three sides, 6 to 9
     * for one side, 10 to 15 for two sides and 0 for none. Example: land only to the left and
     * right gives 10, which render draws as sprites 7 and 9 of row 0.
     */
    private int getDetailInt( int x, int y ) {
        boolean bUp = false;
        if ( y - 1 >= 0 && this.level[y - 1][x] != 0 ) {
            bUp = true;
        }
        boolean bDown = false;
        if ( y + 1 < this.level.length && this.level[y + 1][x] != 0 ) {
            bDown = true;
        }
        boolean bLeft = false;
        if ( x - 1 >= 0 && this.level[y][x - 1] != 0 ) {
            bLeft = true;
        }
        boolean bRight = false;
        if ( x + 1 < this.level[0].length && this.level[y][x + 1] != 0 ) {
            bRight = true;
        }

        if ( bLeft && bRight && bUp && bDown ) {
            return 5;
        }
        if ( bLeft && bRight && bUp && !bDown ) {
            return 1;
        }
        if ( !bLeft && bRight && bUp && bDown ) {
            return 2;
        }
        if ( bLeft && bRight && !bUp && bDown ) {
            return 3;
        }
        if ( bLeft && !bRight && bUp && bDown ) {
            return 4;
        }

        if (!bLeft && !bRight && bUp && !bDown) {
            return 6;
        }
        if (!bLeft && bRight && !bUp && !bDown) {
            return 7;
        }
        if (!bLeft && !bRight && !bUp && bDown) {
            return 8;
        }
        if (bLeft && !bRight && !bUp && !bDown) {
            return 9;
        }
        if (bLeft && bRight && !bUp && !bDown) {
            return 10;
        }
        if (!bLeft && !bRight && bUp && bDown) {
            return 11;
        }
        if (bLeft && !bRight && bUp && !bDown) {
            return 12;
        }
        if (!bLeft && bRight && bUp && !bDown) {
            return 13;
        }
        if (!bLeft && bRight && !bUp && bDown) {
            return 14;
        }
        if (bLeft && !bRight && !bUp && bDown) {
            return 15;
        }
        return 0;
    }

    /**
     * Draws the board in layers inside one sprite batch: tops over 2 × 2 wall blocks, ground per
     * cell, the alternate water frame, shore edges, then players and pieces shifted by their dif
     * offsets. The HUD shapes, win panel, texts and buttons follow outside the batch, in the same
     * 960 × 768 pixel space as the tile grid.
     */
    @Override
    public void render() {
        getMainPanel().spriteBatch.begin();

        int curX = 0;
        int curY = 0;
        for ( int y = 0; y < this.level.length; y++ ) {
            for ( int x = 0; x < this.level[0].length - 1; x++ ) {
                // Each wall cell whose right, upper and upper-right neighbours are also walls gets
                // a sprite shifted half a tile on both axes, so it sits over the shared corner of
                // the four cells.
                if ( y - 1 >= 0 ) {
                    if ( (this.level[y][x] == 10) ) {
                        if ( this.level[y][x + 1] == 10 && this.level[y - 1][x] == 10 && this.level[y - 1][x + 1] == 10 ) {
                            curX = 4;
                            curY = 1;
                            this.drawSprite( curX, curY, y, x, 0.5f, -0.5f );
                        }
                    }
                }
            }

            for ( int x = 0; x < this.level[0].length; x++ ) {
                // Floor uses the cell's grass variant and water uses the still water tile. Walls
                // first draw a grass tile chosen at random on each frame, then the wall tile over
                // it.
                curX = 3 + this.add_level[y][x];
                curY = 2;
                if ( this.level[y][x] == 0 ) {
                    curX = 7;
                    curY = 2;
                } else if ( this.level[y][x] == 10 ) {
                    curX = 3 + (int)(Math.random() * 4.0);
                    curY = 2;
                    this.drawSprite(curX, curY, y, x );

                    curX = 3;
                    curY = 1;
                }
                this.drawSprite(curX, curY, y, x );
            }
        }
        // During every other 51-tick period, the animated water tile is drawn over each water
        // cell.
        if ( this.bOtherWater) {
            for (int y = 0; y < this.level.length; y++) {
                for (int x = 0; x < this.level[0].length; x++) {
                    if (this.level[y][x] == 0) {
                        curX = 8;
                        curY = 2;
                        this.drawSprite(curX, curY, y, x );
                    }
                }
            }
        }

        for ( int y = 0; y < this.level.length; y++ ) {
            for ( int x = 0; x < this.level[0].length; x++ ) {
                // Codes 1 to 9 map straight to a column of sprite row 0. Codes 10 to 15 combine
                // the two matching one-side edge sprites: 6 up, 7 right, 8 down, 9 left.
                if ( this.detail_level[y][x] > 0 ) {
                    if (this.detail_level[y][x] > 0 && this.detail_level[y][x] < 10) {
                        curX = this.detail_level[y][x];
                        curY = 0;
                        this.drawSprite(curX, curY, y, x);
                    } else if ( this.detail_level[y][x] == 10 ) {
                        curX = 7; curY = 0;
                        this.drawSprite(curX, curY, y, x);
                        curX = 9; curY = 0;
                        this.drawSprite(curX, curY, y, x);
                    } else if ( this.detail_level[y][x] == 11 ) {
                        curX = 6; curY = 0;
                        this.drawSprite(curX, curY, y, x);
                        curX = 8; curY = 0;
                        this.drawSprite(curX, curY, y, x);
                    } else if ( this.detail_level[y][x] == 12 ) {
                        curX = 6; curY = 0;
                        this.drawSprite(curX, curY, y, x);
                        curX = 9; curY = 0;
                        this.drawSprite(curX, curY, y, x);
                    } else if ( this.detail_level[y][x] == 13 ) {
                        curX = 6; curY = 0;
                        this.drawSprite(curX, curY, y, x);
                        curX = 7; curY = 0;
                        this.drawSprite(curX, curY, y, x);
                    } else if ( this.detail_level[y][x] == 14 ) {
                        curX = 8; curY = 0;
                        this.drawSprite(curX, curY, y, x);
                        curX = 7; curY = 0;
                        this.drawSprite(curX, curY, y, x);
                    } else if ( this.detail_level[y][x] == 15 ) {
                        curX = 8; curY = 0;
                        this.drawSprite(curX, curY, y, x);
                        curX = 9; curY = 0;
                        this.drawSprite(curX, curY, y, x);
                    }
                }
            }
        }

        for ( int y = 0; y < this.level.length; y++ ) {
            for ( int x = 0; x < this.level[0].length; x++ ) {
                curX = 0; curY = 0;
                // Pieces and players are drawn at their cell plus offset, so a sliding tile moves
                // smoothly until setNewPosition moves its code.
                if ( this.level[y][x] == 3 ) {
                    curX = 5; curY = 4;
                    this.drawSprite(curX, curY, y, x, this.dif[y][x][0], this.dif[y][x][1]);
                } else if ( this.level[y][x] == 4 ) {
                    curX = 6; curY = 4;
                    this.drawSprite(curX, curY, y, x, this.dif[y][x][0], this.dif[y][x][1]);
                } else if ( this.level[y][x] == 5 ) {
                    curX = 5; curY = 5;
                    this.drawSprite(curX, curY, y, x, this.dif[y][x][0], this.dif[y][x][1]);
                } else if ( this.level[y][x] == 6 ) {
                    curX = 6; curY = 5;
                    this.drawSprite(curX, curY, y, x, this.dif[y][x][0], this.dif[y][x][1]);
                } else if ( this.level[y][x] == 2 ) {
                    curX = 0; curY = 2;
                    // Player frame: column 0 or 2 depending on bBreath, row 2 when facing right
                    // and row 1 when facing left.
                    if (this.bBreath) {
                        curX += 2;
                    }
                    if ( this.bLeft ) {
                        curY = 1;
                    }
                    this.drawSprite(curX, curY, y, x, this.dif[y][x][0], this.dif[y][x][1]);
                }
            }
        }
        getMainPanel().spriteBatch.end();

        if ( this.state == STATE_MENU ) {
            this.renderMenu();
        } else {
            // Filled panels come first, then outlines in the bright colour over the same
            // rectangles. They are the level counter box, the centred 400 × 200 win box at (280,
            // 284), and the hint bar shown for the first two levels.
            getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
            getMainPanel().getRenderer().setColor(COLOR_BACKGROUND[0], COLOR_BACKGROUND[1], COLOR_BACKGROUND[2], 1);

            getMainPanel().getRenderer().rect(830, 3, 125, 30);
            int width = 400;
            int height = 200;
            if (this.state == 2) {
                getMainPanel().getRenderer().rect(480 - width / 2, 384 - height / 2, width, height);
            }

            if (this.curLevel < 2) {
                getMainPanel().getRenderer().rect(10, 733, 940, 30);
            }
            getMainPanel().getRenderer().end();

            getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
            getMainPanel().getRenderer().setColor(COLOR_BACKGROUND_BRIGHT[0], COLOR_BACKGROUND_BRIGHT[1], COLOR_BACKGROUND_BRIGHT[2], 1);

            getMainPanel().getRenderer().rect(830, 3, 125, 30);

            if (this.state == 2) {
                getMainPanel().getRenderer().rect(480 - width / 2, 384 - height / 2, width, height);
            }

            if (this.curLevel < 2) {
                getMainPanel().getRenderer().rect(10, 733, 940, 30);
            }
            getMainPanel().getRenderer().end();

            // The win panel shows the assembled statue on grid columns 9 and 10 shifted half a
            // tile right, with the player at column 7.5, one tile to its left.
            if (this.state == 2) {
                getMainPanel().spriteBatch.begin();
                this.drawSprite( 5, 4, this.level.length / 2 - 1, this.level[0].length / 2 - 1, 0.5f, 0 );
                this.drawSprite( 6, 4, this.level.length / 2 - 1, this.level[0].length / 2, 0.5f, 0 );

                this.drawSprite( 5, 5, this.level.length / 2, this.level[0].length / 2 - 1, 0.5f, 0 );
                this.drawSprite( 6, 5, this.level.length / 2, this.level[0].length / 2, 0.5f, 0 );

                curX = 0; curY = 2;
                if (this.bBreath) {
                    curX += 2;
                }
                this.drawSprite( curX, curY, this.level.length / 2, this.level[0].length / 2 - 2, -0.5f, 0 );
                getMainPanel().spriteBatch.end();
            }

            // The counter shows the 1-based current level out of the total.
            String s = "level: " + (this.curLevel + 1) + " / " + this.levels.length;
            getMainPanel().drawString(s, 895f, 10, Constants.COLOR_WHITE, AssetLoader.font20, true);

            if (this.state == 2) {
                s = Constants.STRING_CONGRATULATION;
                if (!this.bWin) {
                    s = Constants.STRING_TRYAGAIN;
                }
                getMainPanel().drawString(s, 480, 384 - height / 2, Constants.COLOR_WHITE, AssetLoader.font25, true);
            }

            // Key hints are shown only for the first two levels.
            if ( this.state != 2 ) {
                if (this.curLevel < 2) {
                    s = Constants.STRING_STEP_BACK;
                    getMainPanel().drawString(s, 15, 740, Constants.COLOR_WHITE, AssetLoader.font20, false);

                    s = Constants.STRING_RESTART;
                    getMainPanel().drawString(s, 945, 740, Constants.COLOR_WHITE, AssetLoader.font20, DrawString.END);
                }
                this.renderDPad();
            } else {
                if (this.curLevel < 2) {
                    s = Constants.STRING_NEXTLEVEL;
                    getMainPanel().drawString(s, 480, 740, Constants.COLOR_WHITE, AssetLoader.font20, true);
                }
                width = 600;
                this.drawHint( 480 - width / 2, 638, width, 60, COLOR_BUTTON_TRANSPARENT );
            }
        }
        // The main panel buttons are drawn last so they appear over the board.
        for ( ApoButton button : this.getMainPanel().getButtons() ) {
            button.render( this.getMainPanel(), 0,  0 );
        }
    }

    /**
     * Draws the title, intro text, hint box and level-select buttons; render calls it after the
     * board layers while in the menu state.
     */
    @Override
    public void renderMenu() {
        String s = "SokoStatue";
        getMainPanel().drawString(s, 480, 48, COLOR_DARK, AssetLoader.font30, true);
        s = SokoStatueConstants.STRING_TEXT[0];
        getMainPanel().drawString(s, 480, 103.200005f, COLOR_DARK, AssetLoader.font25, true);
        int width = 600;
        this.drawHint( 480 - width / 2, 638, width, 60, COLOR_BUTTON_TRANSPARENT );

        for ( ApoButton button : this.getModelButtons() ) {
            button.render( this.getMainPanel(), 0,  0 );
        }
    }

    /**
     * Shorthand for drawing a sprite with no offset.
     */
    private void drawSprite( int subX, int subY, int y, int x ) {
        this.drawSprite(subX, subY, y, x, 0, 0);
    }

    /**
     * Draws sprite column subX of row subY at pixel ((x + addX) × 48, (y + addY) × 48), 48 pixels
     * square; fractional offsets produce the slide animation.
     */
    private void drawSprite( int subX, int subY, int y, int x, float addX, float addY ) {
        this.getMainPanel().spriteBatch.draw(AssetLoader.mirrorTextureRegion[subY][subX], (x + addX) * TILE_SIZE * SCALE, (y + addY) * TILE_SIZE * SCALE, TILE_SIZE * 2, TILE_SIZE * 2);
    }

    @Override
    public void drawOverlay() {

    }

    @Override
    public void dispose() {

    }
}
