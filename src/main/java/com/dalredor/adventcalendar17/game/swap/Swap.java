/*
 * Runs a tile-swapping puzzle on a grid of SwapEntity cells, including its level-select menu.
 * Level strings are parsed into the grid, and a click on an arrow tile swaps it with a neighbour
 * while a click on a circle starts fading it out. The per-tick doThink then settles the board in
 * order: animation, gravity, removal of three-in-a-row colours, and finally the win or lose test.
 * An int state drives the flow: 0 rebuilds the current level, 1 is play, 2 shows the result, and
 * STATE_MENU shows the level buttons. Input handlers only record clicks and key flags, which
 * doThink consumes once per tick, and render draws the same grid using the startX, startY and
 * tileSize computed when the level is built.
 */
package com.dalredor.adventcalendar17.game.swap;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.asset.AssetLoader;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.dalredor.adventcalendar17.entity.ApoButton;
import com.dalredor.adventcalendar17.entity.ApoButtonColor;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class Swap extends SequentiallyThinkingScreenModel {
	
	/**
	 * Shape codes held by SwapEntity; walls and the two FIXED shapes are never moved by gravity,
	 * and no arrow can swap with them.
	 */
	public final static int TYPE_EMPTY = 0;
	public final static int TYPE_WALL = 1;
	public final static int TYPE_QUAD = 2;
	public final static int TYPE_CIRCLE = 3;
	public final static int TYPE_LEFT = 4;
	public final static int TYPE_RIGHT = 5;
	public final static int TYPE_UP = 6;
	public final static int TYPE_DOWN = 7;
	public final static int TYPE_QUAD_FIXED = 8;
	public final static int TYPE_CIRCLE_FIXED = 9;
	
	/**
	 * Indices into COLORS; COLOR_BLACK is the last index, so checkMatches never matches it and
	 * checkIsWon treats it as cleared.
	 */
	public final static int COLOR_RED = 0;
	public final static int COLOR_LILA = 1;
	public final static int COLOR_TURKIS = 2;
	public final static int COLOR_GREEN = 3;
	public final static int COLOR_BLACK = 4;

	/**
	 * Keys currently held, indexed by key code; keysNeedRefresh marks a held key as already acted
	 * on, so it fires once until it is released.
	 */
	private boolean[] keys = new boolean[256];
	private boolean[] keysNeedRefresh = new boolean[256];

	public final static int WIDTH = 1024;
	public final static int HEIGHT = 768;

	/**
	 * Set by a mouse release and cleared at the end of every doThink, so each click is handled in
	 * at most one tick.
	 */
	private boolean bMouseReleased = false;
	
	/**
	 * Pixel origin of the grid, recomputed for each level so the grid is centred on the 1024x768
	 * screen.
	 */
	private float startX = 0, startY = 0;
	
	public final static float[] COLOR_BACKGROUND = new float[] { 254f / 255f, 240f / 255f, 198f / 255f, 1 };
	public final static float[] COLOR_BORDER = new float[] { 40f / 255f, 48f / 255f, 77f / 255f, 1 };

	public final static float[][] COLORS = new float[][] { { 250f / 255f, 60f / 255f, 80f / 255f, 1 }, { 146f / 255f, 100f / 255f, 146f / 255f, 1 }, { 66f / 255f, 192f / 255f, 167f / 255f, 1 }, { 123f / 255f, 189f / 255f, 70f / 255f, 1 }, { 123f / 255f, 123f / 255f, 123f / 255f, 1 } };

	/**
	 * Pixel size of one cell; readAndCreateNewLevel sets it to 512 / columns, e.g. 4 columns give
	 * 128 and 5 give 102 through integer division.
	 */
	private int tileSize = 128;

	/**
	 * maxMoves comes from the level header and also sets the number of undo snapshots; curMoves
	 * counts the moves the player has made.
	 */
	private int maxMoves = 0;
	private int curMoves = 0;

	private boolean bWin = false;

	/**
	 * Last click in pixels, or -1 when the release fell outside the grid or no click is pending.
	 */
	private int mouseX = -1, mouseY = -1;

	// level-array
	private SwapEntity[][] level;
	
	/**
	 * undo[n] holds the whole grid as it was before move n (counting from 0), filled by saveStep
	 * and read back by setLastStep.
	 */
	private SwapEntity[][][] undo;
	
	/**
	 * Function keys of the retry and undo buttons, matched in mouseButtonFunction and
	 * setButtonsVisible.
	 */
	public final static String FUNCTION_UNDO = "swap_u";
	public final static String FUNCTION_RETRY = "swap_r";

	public final static float[] COLOR_BUTTON = new float[] { 40f / 255f, 48f / 255f, 77f / 255f, 0.8f };
	public final static float[] COLOR_BUTTON_TEXT = new float[] { 1, 1, 1, 1 };

	public Swap(final MainPanel game) {
		super(game);
		
		this.setMenuButtons();
	}
	
	/**
	 * Builds one 70x70 button per level, labelled with its 1-based number and using that text as
	 * its function key. Buttons are laid out left to right from x=277 and wrap when the next
	 * button's right edge plus 10 would pass 747. That gives six per row at x = 277, 355, 433,
	 * 511, 589 and 667, with 78 pixels between rows.
	 */
	public void setMenuButtons() {
		// Guard so that calling this again does not add a second set of buttons.
		if (this.getModelButtons().size() <= 0) {
			int x = 277;
			int y = 160;
			BitmapFont font = AssetLoader.font40;
			ApoButton button;
			for (int i = 0; i < SwapLevels.LEVELS.length; i++) {
				String text = "" + (i + 1);
				String function = text;
				int width = 70;
				int height = 70;
				button = new ApoButtonColor(x, y, width, height, function, text, COLOR_BUTTON, COLOR_BUTTON_TEXT);
				button.setSolvedImage(AssetLoader.solvedImage);
				button.setStroke(3);
				button.setFont(font);
				this.getModelButtons().add(button);
				
				x += width + 8;
				if (x + 10 + width > WIDTH - 277) {
					x = 277;
					y += height + 8;
				}
			}
		}
	}

	/**
	 * Sets up the game and shows the level menu
	 */
	@Override
	public void init() {
		// Hands the level list and hint text to the superclass fields it uses for solved tracking
		// and drawHint.
		this.levels = SwapLevels.LEVELS;
		
		this.hint = SwapConstants.STRING_HINT;
		this.hintColor = SwapConstants.HINT;
		
		// Replaces the shared clear colour, so the whole screen is cleared to this game's
		// background.
		Constants.COLOR_CLEAR = Swap.COLOR_BACKGROUND;
		this.getMainPanel().resetSize(WIDTH, HEIGHT);
		
		// create properties
		if (this.getGameProperties() == null) {
			// Properties are created only once, on the first init.
			setGameProperties(new SwapProperties(this));
		}
		
		// load properties
		this.loadProperties();

		// set playfield
		this.setMyMenu();
		
		// Moves the panel's menu, reload and play buttons into this game's layout.
		this.changeButtons();
	}
	
	private void changeButtons() {
		// Places three 120-wide, 125-tall buttons in a row at y=434: menu at x=327, reload at 452
		// and play at 577, so reload sits centred on the 1024-wide screen.
		int width = 120;
		changeButton(this.getMainPanel().getButtonByFunction("main_menu"), WIDTH / 2 - width * 3/2 - 5, 434, width, width + 5);
		changeButton(this.getMainPanel().getButtonByFunction("main_play"), WIDTH / 2 + width * 1/2 + 5, 434, width, width + 5);
		changeButton(this.getMainPanel().getButtonByFunction("main_reload"), WIDTH / 2 - width * 1/2, 434, width, width + 5);
	}
	
	private void changeButton(ApoButton button, float x, float y, float width, float height) {
		button.setX(x);
		button.setY(y);
		button.setWidth(width);
		button.setHeight(height);
	}
	
	@Override
	public void setNeededButtonsVisible() {
		// Shows the retry and undo buttons during play; setMenuButtonVisible hides them whenever
		// the menu is visible.
		this.setButtonsVisible(true);
	}
	
	@Override
	public void setButtonsVisible(boolean visible) {
		this.getMainPanel().getButtonByFunction(FUNCTION_RETRY).setBVisible(visible);
		this.getMainPanel().getButtonByFunction(FUNCTION_UNDO).setBVisible(visible);
	}

	@Override
	public void keyPressed(int keyCode, char keyCharacter) {
		super.keyPressed(keyCode, keyCharacter);
		
		// keyCode indexes the 256-slot arrays directly, so codes of 256 or more would throw.
		this.keys[keyCode] = true;
	}

	@Override
	public void keyButtonReleased(int keyCode, char character) {
		super.keyButtonReleased(keyCode, character);
		
		// Clearing keysNeedRefresh on release lets the next press of the same key act again.
		this.keys[keyCode] = false;
		this.keysNeedRefresh[keyCode] = false;
	}

	/**switches if a special button was pressed
	 */
	@Override
	public void mouseButtonFunction(String function) {
		super.mouseButtonFunction(function);
		
		if (function.equals(FUNCTION_RETRY)) {
			// State 0 makes the next doThink rebuild the current level from its string, which
			// resets moves and undo.
			this.state = 0;
		} else if (function.equals(FUNCTION_UNDO)) {
			this.setLastStep();
		} else if (function.equals("main_reload")) {
			this.setLevel(this.curLevel);
		} else if (function.equals("main_play")) {
			this.setLevel(this.curLevel + 1);
		} else if (function.equals("main_menu")) {
			this.quit();
		} else {
			// Any other function is taken as a level-select button, whose function is its 1-based
			// level number.
			this.checkIfLevelButtonIsReleased(function);
		}
	}

	/** if a mouse button was released
	 */
	@Override
	public void mouseButtonReleased(int x, int y, boolean isRightButton) {
		super.mouseButtonReleased(x, y, isRightButton);

		// Clicks on the menu are left to the level buttons and never reach the grid logic.
		if (this.state == STATE_MENU) {
			return;
		}
		
		mouseX = x;
		mouseY = y;
		bMouseReleased = true;

		// The bounds test includes the far edges; a click exactly on the right or bottom edge
		// passes here but is rejected later, when checkMouseClickInField computes an out-of-range
		// cell index.
		if ((x < startX) || (x > startX + level[0].length * tileSize) || (y < startY) || (y > startY + level.length * tileSize)) {
			mouseX = -1;
			mouseY = -1;
		}		
	}
	
	@Override
	public void setMenuButtonVisible(boolean visible) {
		super.setMenuButtonVisible(visible);
		this.setButtonsVisible(!visible);
	}
	
	/** think-method
	 */
	@Override
	public void doThink(float delta) {
		// The order of the state branches matters: a rebuild switches to state 1, which is only
		// processed on the following tick.
		if (this.state == 0) {
			this.readAndCreateNewLevel();
		} else if (this.state == 1) {
			// One pass ticks every cell and gathers three flags: something is still animating, a
			// swap or fall has just finished, or a fade has just finished.
			boolean isChanging = false;
			boolean isReadyWithChanging = false;
			boolean isReadyWithFading = false;
			for (int y = 0; y < level.length; y++) {
				for (int x = 0; x < level[0].length; x++) {
					this.level[y][x].think(delta);
					if (this.level[y][x].isChanging()) {
						isChanging = true;
					}				
					if (this.level[y][x].isReadyWithChanging()) {
						isReadyWithChanging = true;
					}
					if (this.level[y][x].isReadyWithFading()) {
						isReadyWithFading = true;
					}
				}
			}

			// After a swap or fall finishes, gravity is applied first; matches are checked only
			// once nothing falls, and win or loss only once nothing matches either. This way each
			// chain of falls and matches settles before the board is judged.
			if (isReadyWithChanging) {
				if (!this.checkFallEntites()) {
					if (!this.checkMatches()) {
						// check if won
						this.checkIfWonOrLost();
						
					}
				}
			} else if (isReadyWithFading) {
				// Faded cells become black empty cells, so they count as cleared for checkIsWon
				// and as gaps for checkFallEntites.
				for (int x = 0; x < level[0].length; x++) {
					for (int y = 0; y < level.length; y++) {
						if (this.level[y][x].isReadyWithFading()) {
							this.level[y][x] = new SwapEntity(COLOR_BLACK, TYPE_EMPTY);
						}
					}
				}
				if (!this.checkFallEntites()) {
					// check if won
					this.checkIfWonOrLost();
				}
			} else {
				// A click is taken only while no cell is moving, so a move never starts in the
				// middle of an animation; clicks made during animation are dropped because
				// bMouseReleased is reset below.
				if (this.bMouseReleased && !isChanging) {
					if (this.mouseX >= 0) {
						// checks if mouse-click in field
						this.checkMouseClickInField();
					}
				} else if (this.keys[49]) {
					// key '1': undo last step
					if (!this.keysNeedRefresh[49]) {
						// Key code 49 triggers undo once per press.
						this.keysNeedRefresh[49] = true;
						this.setLastStep();
					}
				}
			}
		} else if (this.state == 2) {
			// On the result screen any click replays the level, or moves to the next one after a
			// win.
			if (this.bMouseReleased) {
				if (this.bWin) this.curLevel++;
				// go to next level
				this.setLevel(this.curLevel);
			}
		}
		
		if (this.bMouseReleased) {
			this.bMouseReleased = false;
		}
		
		// Outside the menu, key codes 46, 42 and 44 restart, advance or step back a level. Each
		// sets state 0, so the rebuild wraps curLevel into range.
		if (this.state != STATE_MENU) {
			// key '.'
			if (this.keys[46]) {
				if (!this.keysNeedRefresh[46]) {
					this.keysNeedRefresh[46] = true;
					// restart level
					this.state = 0;
				}
			}
			
			// key '*'
			if (this.keys[42]) {
				if (!this.keysNeedRefresh[42]) {
					this.keysNeedRefresh[42] = true;
					
					// next level
					this.curLevel++;
					this.state = 0;
				}
			}
			
			// key ','
			if (this.keys[44]) {
				if (!this.keysNeedRefresh[44]) {
					this.keysNeedRefresh[44] = true;
					
					this.curLevel--;
					
					// previous level
					this.state = 0;
				}
			}
		}
	}

	private void checkIfWonOrLost() {
		// A loss is declared only when the board is not cleared and no moves remain; with moves
		// left, play simply continues.
		if (this.checkIsWon()) {	
			this.setWin(true);
		} else {
			// check if lost
			if (this.curMoves >= this.maxMoves) {
				this.setWin(false);
			}
		}			
	}

	private void setWin(boolean bWin) {
		// Shows the level-end buttons and hides undo and retry. On a loss the play button is also
		// hidden, so the player can only reload or return to the menu.
		super.setLevelWinButtonVisible(true);
		this.setButtonsVisible(false);
		if (bWin) {
			this.addSolvedLevel(this.levels[this.curLevel]);
		} else {
			this.getMainPanel().getButtonByFunction("main_play").setBVisible(false);
		}
		this.bWin = bWin;
		// State 2 freezes play until a click or a panel button.
		this.state = 2;
	}

	private boolean checkIsWon() {
		// A level is solved only when every cell is black, whatever its shape, so each coloured
		// tile must be removed.
		for (int x = 0; x < level[0].length; x++) {
			for (int y = 0; y < level.length; y++) {
				if ((this.level[y][x].getColor() != COLOR_BLACK) ) {
					return false;
				}
			}					
		}
		return true;
	}

	private boolean checkFallEntites() {
		// Scans each column from the bottom up, counting empty cells in fall. A wall or fixed
		// shape resets the count, so tiles above it never drop past it. A movable tile with fall >
		// 0 swaps with the cell fall rows below. For example, with two empty cells under a quad,
		// fall is 2 when the quad is reached and the quad jumps two rows down. Passing true skips
		// the undo snapshot and the move count.
		boolean bFall = false;
		for (int x = 0; x < level[0].length; x++) {
			int fall = 0;
			for (int y = level.length - 1; y >= 0; y--) {
				if (this.level[y][x].getShape() == TYPE_EMPTY) {
					fall++;
				} else if ((this.level[y][x].getShape() == TYPE_CIRCLE_FIXED) || (this.level[y][x].getShape() == TYPE_QUAD_FIXED) || (this.level[y][x].getShape() == TYPE_WALL)) {
					fall = 0;
				} else {
					if (fall > 0) {
						bFall = true;
						// swap entities
						swapEntites(x, y, 0, fall, true);
					}
				}
				
			}
		}
		return bFall;
	}

	/**
	 * checks if 3 entities with the same colour are next to each other
	 * @return true if at least one match was found
	 */
	private boolean checkMatches() {
		boolean bResult = false;
		// Cells are first marked in bRemove and only faded after both scans, so a tile in both a
		// horizontal and a vertical run is still removed once.
		boolean[][] bRemove = new boolean[level.length][level[0].length];
		for (int y = 0; y < level.length; y++) {
			int curColor = this.level[y][0].getColor();
			int count = 0;
			
			for (int x = 1; x < level[0].length; x++) {
				// A run is extended only for non-black colours. For red, red, red, green, count
				// reaches 2 at x=2 and marks x=0..2; a fourth red at x=3 would mark x=1..3 again.
				if ((curColor == this.level[y][x].getColor()) && (curColor < COLORS.length - 1)) {
					count++;
					if (count >= 2) {
						bResult = true;
						for (int z = x - count; z <= x; z++) {
							bRemove[y][z] = true;
						}
					}
				} else {
					count = 0;
					curColor = this.level[y][x].getColor();
				}
			}
		}		
		
		for (int x = 0; x < level[0].length; x++) {
			int curColor = this.level[0][x].getColor();
			int count = 0;
			
			// Same run logic down each column, marking rows y-count..y.
			for (int y = 1; y < level.length; y++) {
				if ((curColor == this.level[y][x].getColor()) && (curColor < COLORS.length - 1)) {
					count++;
					if (count >= 2) {
						bResult = true;
						for (int z = y - count; z <= y; z++) {
							bRemove[z][x] = true;
						}					
					}
				} else {
					count = 0;
					curColor = this.level[y][x].getColor();
				}
			}
		}	
		
		if (bResult) {
			for (int y = 0; y < level.length; y++) {
				for (int x = 0; x < level[0].length; x++) {
					if (bRemove[y][x]) {
						// setFadeAway starts the removal; doThink replaces these cells once they
						// report isReadyWithFading.
						this.level[y][x].setFadeAway(255);
					}
				}
			}
		}
		return bResult;
	}

	private void checkMouseClickInField() {
		// Converts the click to a cell by subtracting the grid origin and truncating the division
		// by tileSize. For example, with startX 256, tileSize 128 and mouseX 400, the result is
		// 1.125, which gives column 1.
		int levelX = (int)((mouseX - startX) / (float) tileSize);
		int levelY = (int)((mouseY - startY) / (float) tileSize);
		if ((levelX < 0) || (levelX >= level[0].length) || (levelY < 0) || (levelY >= level.length)) return;

		int type = this.level[levelY][levelX].getShape();
		
		// An arrow tile moves one cell in its own direction if the target allows it; shapes that
		// are neither arrows nor circles ignore the click.
		if (type == TYPE_LEFT) {
			if (this.canTileSwapWith(levelX, levelY, -1, 0)) {
				this.swapEntites(levelX, levelY, -1, 0);
			}			
		} else if (type == TYPE_RIGHT) {
			if (this.canTileSwapWith(levelX, levelY, +1, 0)) {
				this.swapEntites(levelX, levelY, +1, 0);
			}	
		} else if (type == TYPE_UP) {
			if (this.canTileSwapWith(levelX, levelY, 0, -1)) {
				this.swapEntites(levelX, levelY, 0, -1);
			}			
		} else if (type == TYPE_DOWN) {
			if (this.canTileSwapWith(levelX, levelY, 0, 1)) {
				this.swapEntites(levelX, levelY, 0, 1);
			}			
		} else if ((type == TYPE_CIRCLE) || (type == TYPE_CIRCLE_FIXED)) {
			// A circle, fixed or not, is removed by fading it. The grid is snapshotted first so
			// the move can be undone, and the click costs one move.
			this.saveStep();
			this.level[levelY][levelX].setFadeAway(255);
			this.curMoves++;
		}
	}

	private void swapEntites(int levelX, int levelY, int addX, int addY) {
		this.swapEntites(levelX, levelY, addX, addY, false);
	}
	private void swapEntites(int levelX, int levelY, int addX, int addY, boolean bFall) {
		// Snapshot first, because saveStep writes to slot curMoves, which is incremented only at
		// the end; this keeps the snapshot index equal to the number of moves already made.
		if (!bFall) this.saveStep();

		SwapEntity swapEntity = this.level[levelY][levelX].getCopy();
		
		this.level[levelY][levelX] = this.level[levelY + addY][levelX + addX].getCopy();
		this.level[levelY + addY][levelX + addX] = swapEntity;
		
		// Each moved cell gets a pixel offset back toward where it came from, so it animates into
		// place. For addX = +1 with tileSize 128, the cell now on the right gets changeX -128 and
		// the cell now at the origin gets +128.
		if (addX != 0) {
			this.level[levelY + addY][levelX + addX].setChangeX(tileSize * -addX);
			this.level[levelY][levelX].setChangeX(-tileSize * -addX);
		} else {
			this.level[levelY + addY][levelX + addX].setChangeY(tileSize * -addY);
			this.level[levelY][levelX].setChangeY(-tileSize * -addY);
		}
		
		if (!bFall)	this.curMoves++;
	}
	
	private void setLastStep() {
		// Restores the snapshot taken before the latest move. Copies are used so the stored
		// snapshot stays unchanged and the same step can be restored again.
		if (this.curMoves > 0) {
			this.curMoves--;
			for (int y = 0; y < level.length; y++) {
				for (int x = 0; x < level[0].length; x++) {
					this.level[y][x] = this.undo[this.curMoves][y][x].getCopy();
				}
			}
		}
		
	}

	private void saveStep() {
		for (int y = 0; y < level.length; y++) {
			for (int x = 0; x < level[0].length; x++) {
				// Fills slot curMoves with copies of every cell, so later changes to the live grid
				// never alter the snapshot.
				this.undo[this.curMoves][y][x] = this.level[y][x].getCopy();
			}
		}		
	}

	/** can the field (x/y) swapped with other field
	 * @param levelX
	 * @param levelY
	 * @param addX
	 * @param addY
	 * @return true if the target field is inside the level and movable
	 */
	private boolean canTileSwapWith(int levelX, int levelY, int addX, int addY) {
		// The target must lie inside the grid and must not be a wall or a fixed shape. An upward
		// move into an empty cell is rejected, while left, right or down into an empty cell is
		// allowed, and a downward move is then settled by gravity.
		if ((levelX + addX < 0) || (levelX + addX >= level[0].length) || (levelY + addY < 0) || (levelY + addY >= level.length)) return false;

		int shape = this.level[levelY + addY][levelX + addX].getShape();
		if ((shape == TYPE_CIRCLE_FIXED) || (shape == TYPE_QUAD_FIXED) || (shape == TYPE_WALL)) return false;
		
		if ((addY < 0) && (shape == TYPE_EMPTY)) {
			return false;
		}
		return true;
	}
	
	/** read level and save that level
	 */
	private void readAndCreateNewLevel() {
		this.readAndCreateNewLevel(false);
	}
	
	@Override
	public void readAndCreateNewLevel(boolean bMenu) {
		// Wraps curLevel, so stepping below 0 gives the last level and stepping past the end gives
		// level 0.
		if (this.curLevel < 0) {
			this.curLevel = this.levels.length - 1;
		} else if (this.curLevel >= this.levels.length) {
			this.curLevel = 0;
		}
		String curString = SwapLevels.LEVELS[this.curLevel];
		if (bMenu) {
			// The menu builds its grid from this fixed string, which checkIsWon and the layout
			// then use like a level.
			curString = "040402                                ";
		}
		
		// The first six characters are three two-digit numbers: columns, rows and maxMoves. For
		// example, "050603" gives 5 columns, 6 rows and 3 moves.
		int xSize = Integer.valueOf(curString.substring(0, 2));
		int ySize = Integer.valueOf(curString.substring(2, 4));
		this.maxMoves = Integer.valueOf(curString.substring(4, 6));
		
		curString = curString.substring(6);
			
		// create/clear arrays
		this.undo = new SwapEntity[this.maxMoves][ySize][xSize];
		this.level = new SwapEntity[ySize][xSize];
		
		SwapEntity swapEntity;
		for (int y = 0; y < level.length; y++) {
			for (int x = 0; x < level[0].length; x++) {
							
				// Each cell takes two characters in row-major order: a colour letter, then a shape
				// letter. Unknown letters fall back to black and empty.
				String entityString = curString.substring(0, 2);
				int color = COLOR_BLACK;
				if (entityString.charAt(0) == 'r') {
					color = COLOR_RED;
				} else if (entityString.charAt(0) == 'l') {
					color = COLOR_LILA;
				} else if (entityString.charAt(0) == 't') {
					color = COLOR_TURKIS;
				} else if (entityString.charAt(0) == 'g') {
					color = COLOR_GREEN;
				} else if (entityString.charAt(0) == 'b') {
					color = COLOR_BLACK;
				}
				int shape = TYPE_EMPTY;
				if (entityString.charAt(1) == 'w') {
					shape = TYPE_WALL;
				} else if (entityString.charAt(1) == 'v') {
					shape = TYPE_QUAD;
				} else if (entityString.charAt(1) == 'l') {
					shape = TYPE_LEFT;
				} else if (entityString.charAt(1) == 'r') {
					shape = TYPE_RIGHT;
				} else if (entityString.charAt(1) == 'u') {
					shape = TYPE_UP;
				} else if (entityString.charAt(1) == 'd') {
					shape = TYPE_DOWN;
				} else if (entityString.charAt(1) == 'c') {
					shape = TYPE_CIRCLE;
				} else if (entityString.charAt(1) == 'f') {
					shape = TYPE_CIRCLE_FIXED;
				} else if (entityString.charAt(1) == 'e') {
					shape = TYPE_QUAD_FIXED;
				}
				
				swapEntity = new SwapEntity(color, shape);
				level[y][x] = swapEntity;
				// Slot 0 of undo starts as the initial grid.
				undo[0][y][x] = swapEntity.getCopy();
				
				curString = curString.substring(2);
			}
		}		

		this.state = 1;
		this.curMoves = 0;
		
		// For a 4x4 grid, tileSize is 128, so the grid is 512 pixels wide; startX = 512 - 256 =
		// 256 and startY = 384 - 256 = 128.
		this.tileSize = 512 / (level[0].length);
		this.startX = WIDTH / 2 - (level[0].length * tileSize) / 2f;
		this.startY = HEIGHT / 2 - (level.length * tileSize) / 2f;
		
		mouseX = -1;
		mouseY = -1;
		
		// set all keys to false, else they are still badly
		keys = new boolean[256];
		keysNeedRefresh = new boolean[256];
		
		super.setLevelWinButtonVisible(false);
	}

	@Override
	public void render() {	
		// Draws a 3-pixel outline one pixel outside the grid, then restores the default line width
		// for other drawing.
		Gdx.gl20.glLineWidth(3.0f);
		this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
		this.getMainPanel().getRenderer().setColor(Swap.COLOR_BORDER[0], Swap.COLOR_BORDER[1], Swap.COLOR_BORDER[2], Swap.COLOR_BORDER[3]);
		this.getMainPanel().getRenderer().rect(startX - 1, startY - 1, level[0].length * tileSize + 2, level.length * tileSize + 2);
		this.getMainPanel().getRenderer().end();
		Gdx.gl20.glLineWidth(1.0f);

		
		// Blending is enabled for the filled pass, so cells can be drawn with partial alpha.
		Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
		this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
		for (int y = 0; y < level.length; y++) {
			for (int x = 0; x < level[0].length; x++) {
				level[y][x].render(this.getMainPanel(), x * tileSize + startX, y * tileSize + startY, tileSize);
			}
		}
		this.getMainPanel().getRenderer().setColor(Swap.COLOR_BORDER[0], Swap.COLOR_BORDER[1], Swap.COLOR_BORDER[2], Swap.COLOR_BORDER[3]);
		if (this.state == 2) {
			// Draws a 100-pixel-high banner across the grid width at y=334 for the result message.
			this.getMainPanel().getRenderer().rect(startX - 1, 334, level[0].length * tileSize + 2, 100);
		}
		// Draws rounded panels in the margins above and below the grid, each startY - 20 tall; a
		// startY of 128 gives 108-pixel panels.
		this.getMainPanel().getRenderer().roundedRect(startX - 1, 10,level[0].length * tileSize + 2, startY - 20, 15);
		this.getMainPanel().getRenderer().roundedRect(startX - 1, startY + level.length * tileSize + 10, level[0].length * tileSize + 2, startY - 20, 15);
		this.getMainPanel().getRenderer().end();
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
		
		if (this.state == STATE_MENU) {
			this.renderMenu();
		} else {
			// The move counter and level counter sit at startY - 70, with the title above them.
			String s = "Moves: " + this.curMoves + " / " + this.maxMoves;
			this.getMainPanel().drawString(s, startX + 10, startY - 70, COLOR_BACKGROUND, AssetLoader.font25, false);	

			s = "level: " + (this.curLevel + 1) +" / " + SwapLevels.LEVELS.length;
			this.getMainPanel().drawString(s, (startX + level[0].length * tileSize - 170), startY - 70, COLOR_BACKGROUND, AssetLoader.font25, false);
			
			s = "Swap";
			this.getMainPanel().drawString(s, WIDTH / 2, startY - 125, COLOR_BACKGROUND, AssetLoader.font40, true);
			
			if (this.state == 2) {
				if (!this.bWin) {
					s = SwapConstants.STRING_RUNOUT;
					this.getMainPanel().drawString(s, WIDTH / 2, 334, COLOR_BACKGROUND, AssetLoader.font25, true);
					s = Constants.STRING_TRYAGAIN;
					this.getMainPanel().drawString(s, WIDTH / 2, 384, COLOR_BACKGROUND, AssetLoader.font30, true);
				} else {
					s = Constants.STRING_CONGRATULATION;
					this.getMainPanel().drawString(s, WIDTH / 2, 359, COLOR_BACKGROUND, AssetLoader.font30, true);
				}
				int width = 500;
				this.drawHint(WIDTH / 2 - width / 2, (int) (startY + level.length * tileSize - 40), width, 30, COLOR_BUTTON);
			} else {
				// The text under the grid depends on curLevel: levels 0, 2, 6 and 9 get their own
				// lines, and every other level gets a shared line.
				if (this.curLevel == 0) {
					s = SwapConstants.STRING_TEXT[0];
					this.getMainPanel().drawString(s, WIDTH / 2, startY + level.length * tileSize + 40, COLOR_BACKGROUND, AssetLoader.font20, true);
					s = SwapConstants.STRING_TEXT[1];
					this.getMainPanel().drawString(s, WIDTH / 2, startY + level.length * tileSize + 70, COLOR_BACKGROUND, AssetLoader.font20, true);
				} else if (this.curLevel == 2) {
					s = SwapConstants.STRING_TUTORIAL_TWO[0];
					this.getMainPanel().drawString(s, WIDTH / 2, startY + level.length * tileSize + 25, COLOR_BACKGROUND, AssetLoader.font25, true);
					s = SwapConstants.STRING_TUTORIAL_TWO[1];
					this.getMainPanel().drawString(s, WIDTH / 2, startY + level.length * tileSize + 55, COLOR_BACKGROUND, AssetLoader.font25, true);
				} else if (this.curLevel == 6) {
					s = SwapConstants.STRING_TUTORIAL_THREE[0];
					this.getMainPanel().drawString(s, WIDTH / 2, startY + level.length * tileSize + 25, COLOR_BACKGROUND, AssetLoader.font25, true);
					s = SwapConstants.STRING_TUTORIAL_THREE[1];
					this.getMainPanel().drawString(s, WIDTH / 2, startY + level.length * tileSize + 55, COLOR_BACKGROUND, AssetLoader.font25, true);
				} else if (this.curLevel == 9) {
					s = SwapConstants.STRING_TUTORIAL_FOUR[0];
					this.getMainPanel().drawString(s, WIDTH / 2, startY + level.length * tileSize + 40, COLOR_BACKGROUND, AssetLoader.font25, true);
				} else {
					s = SwapConstants.STRING_TUTORIAL_FIVE[0];
					this.getMainPanel().drawString(s, WIDTH / 2, startY + level.length * tileSize + 40, COLOR_BACKGROUND, AssetLoader.font30, true);
				}
			}
			
		}
		// Panel buttons are drawn last, so they appear over the grid and the texts.
		for (ApoButton button : this.getMainPanel().getButtons()) {
			button.render(this.getMainPanel(), 0, 0);
		}
	}

	@Override
	public void renderMenu() {
		// Draws the title, the intro text and the hint bar, then the level buttons built in
		// setMenuButtons; positions come from the grid laid out for the menu string.
		String s = "Swap";
		this.getMainPanel().drawString(s, WIDTH / 2, 25, COLOR_BACKGROUND, AssetLoader.font40, true);
		
		s = SwapConstants.STRING_TEXT[0];
		this.getMainPanel().drawString(s, WIDTH / 2, startY + level.length * tileSize + 40, COLOR_BACKGROUND, AssetLoader.font20, true);
		s = SwapConstants.STRING_TEXT[1];
		this.getMainPanel().drawString(s, WIDTH / 2, startY + level.length * tileSize + 70, COLOR_BACKGROUND, AssetLoader.font20, true);
		int width = 500;
		this.drawHint(WIDTH / 2 - width / 2, (int) (startY + level.length * tileSize - 40), width, 30, COLOR_BUTTON);
		for (ApoButton button : this.getModelButtons()) {
			button.render(this.getMainPanel(), 0, 0);
		}
	}

	@Override
	public void drawOverlay() {}

	@Override
	public void dispose() {}
}
