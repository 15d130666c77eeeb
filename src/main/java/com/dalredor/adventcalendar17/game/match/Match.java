/*
 * Runs a block-placement puzzle on a 10x10 grid. Three random pieces wait in a side panel, and the
 * player presses one to pick it up, drags it and releases it over the grid. The input handlers
 * only record the mouse position and the pressed/released flags; doThink consumes a release once
 * per frame, places the piece through canfitInLevel, scores it and starts fades for full rows and
 * columns. advanceFadeAway runs from both doThink and mousePressed; it empties faded cells and
 * then refills the panel or tests for remaining moves, and setWinState ends the run when nothing
 * fits. render draws the shared level, levelFade and panel state each frame and mirrors the layout
 * when bLeft flips.
 */
package com.dalredor.adventcalendar17.game.match;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.asset.AssetLoader;
import com.dalredor.adventcalendar17.backend.DrawString;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.dalredor.adventcalendar17.entity.ApoButton;
import com.dalredor.adventcalendar17.entity.ApoButtonColor;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

public class Match extends SequentiallyThinkingScreenModel {
	
	/**
	 * Best score needed before canShowHint lets the real hint through; getHintText also prints
	 * this number in its default message.
	 */
	private final int haveToScore = 1500;
	
	// Constants, which size the Game has
	public static final int WIDTH = 1024;
	public static final int HEIGHT = 768;
	
	// Booleans for the Input
	private boolean[] keys;		// array which storage, if a Key was pressed, if the entry is false, not relevantly, if its true, than the key is pressed
	/**
	 * Set once a held key has triggered its action, so doThink fires that action only once per
	 * press; keyButtonReleased clears it again.
	 */
	private boolean[] keysNeedRefresh;
	private final int TILE_SIZE = 64;
	/**
	 * Side-panel tiles are 50 px; the pick hit box in mousePressed uses the same size.
	 */
	private final int TILE_SIZE_LEFT = TILE_SIZE-14;
	
	/**
	 * Cell values are indexes into COLORS; 0 marks an empty cell, and anything greater counts as
	 * filled in every fit, line and render check.
	 */
	public static final int COLOR_EMPTY = 0;
	public static final int COLOR_RED = 1;
	public static final int COLOR_GREEN = 2;
	public static final int COLOR_GREEN_BIG = 3;
	public static final int COLOR_BLUE = 4;
	public static final int COLOR_BLUE_BIG = 5;
	public static final int COLOR_YELLOW = 6;
	public static final int COLOR_BROWN = 7;
	public static final int COLOR_LILA = 8;
	/**
	 * Rows are RGBA and are indexed by the COLOR_ constants, so row 0 is the empty-cell grey.
	 */
	private final float[][] COLORS = new float[][] { {0.26666668f, 0.26666668f, 0.26666668f, 1}, {0.8627451f, 0.39607844f, 0.33333334f, 1}, {0.59607846f, 0.8627451f, 0.33333334f, 1}, {0.3019608f, 0.8352941f, 0.6901961f, 1}, {0.28235295f, 0.6666667f, 0.972549f, 1}, {0.36078432f, 0.74509805f, 0.89411765f, 1}, {0.99607843f, 0.7764706f, 0.23921569f, 1}, {0.92941177f, 0.58431375f, 0.2901961f, 1}, {0.90588236f, 0.41568628f, 0.5058824f, 1}};
	/**
	 * advanceFadeAway subtracts 10 per call, so a cleared line takes 100 calls to vanish.
	 */
	private final int FADE_TIME = 1000;
	
	/**
	 * Row-major grid, read as level[y][x], holding one COLOR_ index per cell.
	 */
	private final int[][] level = new int[10][10];
	/**
	 * Remaining fade time per cell. While it is above 0 the cell still holds its color in level,
	 * so it stays occupied for fitting and line checks until the fade ends.
	 */
	private final int[][] levelFade = new int[10][10];
	
	/**
	 * Center x of the side-panel pieces when bLeft is true; otherwise it is mirrored to WIDTH -
	 * 148 = 876. The slots sit at y 128, 384 and 640, 256 apart.
	 */
	private final float START_ENTITY_X = 148;
	private final float ADD_X = 64;
	private final float START_ENTITY_Y = 128;
	
	// Position of the Level
	private int startX;
	/**
	 * Top-left corner of the grid in pixels: startY is 384 - 320 = 64, and startX is 374 with
	 * bLeft or 10 without.
	 */
	private int startY;
	private int mouseX;
	private int mouseY;
	
	// Scoring
	private int bestScore;
	private int curScore;

	// Shapes which can be choosen
	private MatchEntity[] chooseEntities;
	/**
	 * Copy of the picked piece that follows the mouse. curChoosenInt is the panel slot it came
	 * from, used to mark that slot unused again when a drop fails.
	 */
	private MatchEntity curChoosenToDrag;
	private int curChoosenInt;
	
	/**
	 * bPressed blocks a second pick until release, and bReleased is set by mouseButtonReleased and
	 * consumed at the end of doThink. bLeft puts the grid on the right and the panel on the left.
	 */
	private boolean bPressed;
	private boolean bReleased;
	private boolean bLeft;

	private final float[] COLOR_BACKGROUND = new float[] {0.13725491f, 0.13725491f, 0.13725491f, 1};
	public static final float[] COLOR_BUTTON = new float[] {0.14117648f, 0.14117648f, 0.23529412f, 0.7f};
	public static final float[] COLOR_BUTTON_TEXT = new float[] {1, 1, 1, 1};

	public static final String SWITCH = "switch";

	public Match(MainPanel game) {
		super(game);
		this.keys = new boolean[256];
		this.keysNeedRefresh = new boolean[this.keys.length];
		
		this.mouseX = 0;
		this.mouseY = 0;
		this.bestScore = 0;
		this.curScore = 0;
		this.chooseEntities = new MatchEntity[3];
		this.curChoosenToDrag = null;
		this.curChoosenInt = -1;
		this.bPressed = false;
		this.bReleased = false;
		this.bLeft = false;
		
		
		this.setMenuButtons();
	}
	
	public void setMenuButtons() {
		// Adds the Start button only while the model's button list is empty, so repeated calls do
		// not stack duplicates.
		if (this.getModelButtons().size() <= 0) {
			int width = 200;
			int height = 75;
			int x = WIDTH/2-width/2;
			int y = WIDTH/2;
			BitmapFont font = AssetLoader.font40;
			String text = "Start";
			String function = "0";

			ApoButton b = new ApoButtonColor(x, y, width, height, function, text, COLOR_BUTTON, COLOR_BUTTON_TEXT);
			b.setStroke(3);
			b.setFont(font);
			this.getModelButtons().add(b);
		}
	}
	
	@Override
	public void init() {
		Constants.COLOR_CLEAR = COLOR_BACKGROUND;
		
		hint = MatchConstants.STRING_HINT;
		hintColor = MatchConstants.HINT;
		
		this.getMainPanel().resetSize(WIDTH, HEIGHT);
		// restart lays out the grid and deals pieces before the properties load. The properties
		// object is created only once, so a later init keeps it.
		this.restart();
		if (this.getGameProperties() == null) {
			this.setGameProperties(new MatchPreferences(this));
		}
		this.loadProperties();
		this.setMyMenu();
	}

	/**
	 * @return the bestScore
	 */
	public int getBestScore() {
		return bestScore;
	}

	/**
	 * @param bestScore the bestScore to set
	 */
	public void setBestScore(int bestScore) {
		this.bestScore = bestScore;
	}
	
	@Override
	public void setNeededButtonsVisible() {
		this.setButtonsVisible(true);
	}

	@Override
	public void setButtonsVisible(final boolean b) {
		// Only the SWITCH button on the main panel is toggled.
		this.getMainPanel().getButtonByFunction(SWITCH).setBVisible(b);
	}

	/**
	 * It is used to restart the game, where the level is cleaned, the status set back and the Shapes are new created
	 */
	private void restart() {
		this.startX = WIDTH - this.level[0].length * TILE_SIZE - 10;
		this.startY = HEIGHT/2 - level.length*TILE_SIZE/2;
		// bLeft is kept across restarts, so the chosen side survives a new game.
		if (!this.bLeft) {
			this.startX = 10;
		}
		for (int y = 0; y < this.level.length; y++) {
			for (int x = 0; x < this.level[0].length; x++) {
				this.level[y][x] = COLOR_EMPTY;
				this.levelFade[y][x] = 0;
			}
		}
		this.chooseEntities = new MatchEntity[3];
		// A fresh array means no slot keeps its used flag. The refill also runs the move check, so
		// a hand that fits nowhere ends the game at once.
		this.createNewChooseEntities();
		this.curScore = 0;
		this.state = 1;
		this.curChoosenToDrag = null;
	}
	
	
	private void createNewChooseEntities() {
		for (int i = 0; i < this.chooseEntities.length; i++) {
			this.chooseEntities[i] = new MatchEntity(MatchShapes.getRandomShape());
		}
		this.checkIfHasPossibleMoves();
	}
	
	@Override
	public void keyPressed(final int keyCode, final char keyCharacter) {
		super.keyPressed(keyCode, keyCharacter);
		// keyCode indexes the 256-entry arrays directly.
		this.keys[keyCode] = true;
	}

	@Override
	public void keyButtonReleased(final int keyCode, final char character) {
		super.keyButtonReleased(keyCode, character);
		this.keys[keyCode] = false;
		// Re-arms the key so the next press can trigger its action again.
		this.keysNeedRefresh[keyCode] = false;
	}
	
	@Override
	public void mousePressed(final int x, final int y, boolean isRightButton) {
		super.mousePressed(x, y, isRightButton);
		// advanceFadeAway also runs on a press, so each press while lines are fading moves them on by
		// one more step.
		if (!this.bPressed && !this.advanceFadeAway() && this.state == 1) {
			this.bPressed = true;
			mouseX = x;
			mouseY = y;
			this.curChoosenToDrag = null;
			float startX = START_ENTITY_X;
			if (!this.bLeft) {
				startX = WIDTH - startX;
			}
			float startY = START_ENTITY_Y;
			for (int i = 0; i < this.chooseEntities.length; i++) {
				// Used slots are skipped but still advance startY, so each slot keeps its fixed
				// 256 px row.
				if (!this.chooseEntities[i].isUsed()) {
					int width = this.chooseEntities[i].getShape()[0].length;
					// Small shapes get at least a 3x3 box so they are easy to grab. For example, a
					// 1x2 piece in slot 0 with bLeft is hit inside x 73..223 and y 53..203.
					if (width < 3) {
						width = 3;
					}
					int height = this.chooseEntities[i].getShape().length;
					if (height < 3) {
						height = 3;
					}
					
					// hit test against the box of the shape, at least 3x3 tiles
					if ( (startX - width*TILE_SIZE_LEFT/2.0f < x) && (startX - width*TILE_SIZE_LEFT/2.0f + (width * TILE_SIZE_LEFT) > x) && (startY - height*TILE_SIZE_LEFT/2.0f < y) && (startY - height*TILE_SIZE_LEFT/2.0f + height*TILE_SIZE_LEFT > y)) {
						// The copy is dragged while the original is marked used, which hides it
						// from the panel and from checkIfHasPossibleMoves.
						this.curChoosenToDrag = this.chooseEntities[i].getCopy();
						this.curChoosenInt = i;
						this.chooseEntities[i].setUsed(true);
						break;
					}
				}
				startY += 256;
			}
		}
	}

	@Override
	public void mouseButtonReleased(final int x, final int y, final boolean isRightButton) {
		super.mouseButtonReleased(x, y, isRightButton);
		// Records the drop point; the drop itself is handled on the next doThink.
		this.mouseX = x;
		this.mouseY = y;
		this.bPressed = false;
		this.bReleased = true;
	}

	@Override
	public void mouseDragged(final int x, final int y, boolean isRightButton) {
		super.mouseDragged(x, y, isRightButton);
		// Keeps mouseX/mouseY on the cursor for the drag ghost and the drop position.
		if (this.state != STATE_MENU) {
			this.mouseX = x;
			this.mouseY = y;
		}
	}

	@Override
	public void mouseButtonFunction(final String function) {
		super.mouseButtonFunction(function);
			
		// Any function not listed here goes to checkIfLevelButtonIsReleased.
		if (function.equals("main_play")) {
			this.setLevel(this.curLevel + 1);
		} else if (function.equals("main_reload")) {
			this.setLevel(this.curLevel);
		} else if (function.equals("main_menu")) {
			this.quit();
		} else if (function.equals(SWITCH)) {
			this.switchState();
		} else {
			this.checkIfLevelButtonIsReleased(function);
		}
	}
	
	private void switchState() {
		this.bLeft = !this.bLeft;
		this.startX = WIDTH - this.level[0].length * TILE_SIZE - 10;
		if (!this.bLeft) {
			this.startX = 10;
		}
		// Centers the SWITCH button over the grid at startX + 5 * 64 minus half the button width.
		this.getMainPanel().getButtonByFunction(SWITCH).setX(this.startX + this.level[0].length/2 * TILE_SIZE - this.getMainPanel().getButtonByFunction(SWITCH).getWidth()/2.0f);
	}
	
	@Override
	public void doThink(float delta) {
		// State 0 forces a restart and 1 is play. In state 2, the game-over screen, any release
		// starts a new game.
		if (this.state == 0) {
			this.restart();
		} else if (this.state == 1) {
			// Nothing is placed while a cleared line is still fading.
			if ((!this.advanceFadeAway()) && (this.bReleased) && (this.curChoosenToDrag != null)) {
				float myAddX = this.TILE_SIZE;
				if (!this.bLeft) {
					// Moves the ghost to the left of the cursor by one tile gap plus the piece
					// width, the same offset render uses.
					myAddX = -myAddX*this.curChoosenToDrag.getShape()[0].length-this.TILE_SIZE;
				}
				
				// Adds half a tile so the center of the piece's top-left tile picks the grid cell.
				// Example: with bLeft, grid startX 374 and mouseX 400, this gives 400 + 64 + 32 =
				// 496, so the column is (496 - 374) / 64 = 1.
				int startX = (int) (mouseX+myAddX + this.TILE_SIZE/2.0f);
				// For a 2-row piece at mouseY 400 this gives 400 - 64 + 32 = 368, so the row is
				// (368 - 64) / 64 = 4.
				int startY = (int) (mouseY - (this.curChoosenToDrag.getShape().length/2.0f)*this.TILE_SIZE + this.TILE_SIZE/2.0f);
				// Only the top-left tile must land on the grid here; canfitInLevel then rejects
				// pieces that run past an edge or overlap.
				if ((startX >= this.startX) && (startX < this.startX + this.level[0].length*this.TILE_SIZE) && (startY >= this.startY) && (startY < this.startY + this.level.length*this.TILE_SIZE)) {
					startX = (startX - this.startX) / this.TILE_SIZE;
					startY = (startY - this.startY) / this.TILE_SIZE;
					
					if (this.canfitInLevel(startX, startY)) {
						int[][] curArray = this.curChoosenToDrag.getShape();
						for (int y = 0; y < curArray.length; y++) {
							for (int x = 0; x < curArray[0].length; x++) {
								if (curArray[y][x] > COLOR_EMPTY) {
									this.level[startY + y][startX + x] = curArray[y][x];
									// Each placed tile scores one point.
									this.curScore++;
								}
							}
						}
						// When lines clear, refilling and the no-move check wait until the fade
						// ends, because advanceFadeAway runs them.
						if (!this.checkIfLineCanDelete()) {
							if (!this.checkIfNeededNewChooseEntites()) {
								this.checkIfHasPossibleMoves();
							}
						}
					} else {
						// A failed drop returns the piece to its panel slot.
						this.chooseEntities[this.curChoosenInt].setUsed(false);
					}
				} else {
					this.chooseEntities[this.curChoosenInt].setUsed(false);
				}
				this.curChoosenToDrag = null;
				this.curChoosenInt = -1;
			}
		} else if (this.state == 2) {
			if (this.bReleased) {
				this.restart();
			}
		}
		
		// The release is consumed once per frame, whatever the state.
		if (this.bReleased) {
			this.bReleased = false;
			this.bPressed = false;
		}
		
		if ((this.state != STATE_MENU) && (this.keys[Keys.R]) && (!this.keysNeedRefresh[Keys.R])) {
			// restart when R is pressed outside of the menu
			this.keysNeedRefresh[Keys.R] = true;
			this.restart();
		}
	}
	
	@Override
	public void quit() {
		// Quitting mid-game ends the run instead and saves a new best score; a second quit leaves.
		if (this.state == 1) {
			this.setWinState();
		} else {
			super.quit();
		}
	}
	
	/**
	 * Tries every unused piece at every cell and returns true at the first fit. If none fits, the
	 * game ends through setWinState and false is returned.
	 */
	private boolean checkIfHasPossibleMoves() {
		boolean bFit = false;
		for (int i = 0; i < this.chooseEntities.length; i++) {
			if (!this.chooseEntities[i].isUsed()) {
				for (int y = 0; y < this.level.length; y++) {
					for (int x = 0; x < this.level[0].length; x++) {
						if (this.canfitInLevel(x, y, i)) {
							return true;
						}
					}
				}
			}
		}
		if (!bFit) {
			this.setWinState();
		}
		return bFit;
	}
	
	private void setWinState() {
		this.state = 2;
		if (this.bestScore < this.curScore) {
			this.bestScore = this.curScore;
			// Persists the best score through the game properties only when the current score
			// beats it.
			this.getGameProperties().writeLevel();
		}
	}
	
	/**
	 * Decrements every fading cell and empties those that
	 * reach 0. Once any cell finishes, it refills pieces or checks for moves. Returns whether any
	 * cell was still fading at the start of the call.
	 */
	private boolean advanceFadeAway() {
		boolean bFade = false;
		boolean bFadeReady = false;
		for (int y = 0; y < this.level.length; y++) {
			for (int x = 0; x < this.level[0].length; x++) {
				if (this.levelFade[y][x] > 0) {
					bFade = true;
					this.levelFade[y][x] -= 10;
					if (this.levelFade[y][x] <= 0) {
						this.level[y][x] = COLOR_EMPTY;
						this.levelFade[y][x] = 0;
						bFadeReady = true;
					}
				}
			}
		}
		if (bFadeReady) {
			// A refill already runs the move check inside createNewChooseEntities, so the check
			// runs here only when no refill happened.
			if (!this.checkIfNeededNewChooseEntites()) {
				this.checkIfHasPossibleMoves();
			}
		}
		return bFade;
	}
	
	private boolean checkIfNeededNewChooseEntites() {
		// Deals a new hand only when all three slots are used, and returns whether it did.
		boolean bNeedNew = true;
		for (int i = 0; i < this.chooseEntities.length; i++) {
			if (!this.chooseEntities[i].isUsed()) {
				bNeedNew = false;
			}
		}
		if (bNeedNew) {
			this.createNewChooseEntities();
		}
		return bNeedNew;
	}
	
	private boolean checkIfLineCanDelete() {
		int lines = 0;
		// Rows are marked before columns, but no cell is emptied yet, so a column crossing a
		// cleared row still counts as full.
		for (int y = 0; y < this.level.length; y++) {
			boolean bLine = true;
			for (int x = 0; x < this.level[0].length; x++) {
				if (this.level[y][x] <= COLOR_EMPTY) {
					bLine = false;
				}
			}
			if (bLine) {
				lines++;
				for (int x = 0; x < this.level[0].length; x++) {
					this.levelFade[y][x] = FADE_TIME;
				}
			}
		}
		for (int x = 0; x < this.level[0].length; x++) {
			boolean bLine = true;
			for (int y = 0; y < this.level.length; y++) {
				if (this.level[y][x] <= COLOR_EMPTY) {
					bLine = false;
				}
			}

			if (bLine) {
				lines++;
				for (int y = 0; y < this.level.length; y++) {
					this.levelFade[y][x] = FADE_TIME;
				}
			}
		}
		if (lines > 0) {
			// The bonus grows fast with simultaneous lines: one line gives 4 + 10 = 14, two give
			// 16 + 20 = 36, three give 64 + 30 = 94. A cell shared by a cleared row and column is
			// faded once but counts toward both lines.
			this.curScore += Math.pow(4, lines) + 10*lines;
			return true;
		}
		return false;
	}
	
	private boolean canfitInLevel(final int startX, final int startY) {
		return this.canfitInLevel(startX, startY, this.curChoosenInt);
	}
	

	/**
	 * Checks the piece's whole bounding box against the grid edges before testing overlap, so
	 * empty corners of a shape may not hang off the grid either. Example: a 3-wide piece at x 8
	 * gives 8 + 3 - 1 = 10, which is out of range.
	 */
	private boolean canfitInLevel(final int startX, final int startY, final int i) {
		int[][] curArray = this.chooseEntities[i].getShape();
		if (startY + curArray.length - 1 >= this.level.length) {
			return false;
		}
		if (startX + curArray[0].length - 1 >= this.level[0].length) {
			return false;
		}
		for (int y = 0; y < curArray.length && (startY + y < this.level.length); y++) {
			for (int x = 0; x < curArray[0].length && (startX + x < this.level[0].length); x++) {
				// Only tiles filled in both the piece and the grid collide.
				if ((curArray[y][x] > COLOR_EMPTY) && (this.level[startY + y][startX + x] > COLOR_EMPTY)) {
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	public String getHintText() {
		// Default text reads, for example, "Score more than 1500 to get the hint." and is replaced
		// by the real hint once unlocked.
		String hint = MatchConstants.STRING_HINT_TEXT[0] + " " + haveToScore + " " + MatchConstants.STRING_HINT_TEXT[1];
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
		// The hint unlocks through the best score, not the current one, and still defers to
		// isReadyToShowHint.
		if (this.bestScore >= haveToScore) {
			return this.isReadyToShowHint();
		}
		return false;
	}
	
	@Override
	public void render() {
	    // Blending is enabled so fading cells and the translucent drag ghost use their alpha.
	    Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
		this.getMainPanel().getRenderer().begin(ShapeType.Filled);
		for (int y = 0; y < this.level.length; y++) {
			for (int x = 0; x < this.level[0].length; x++) {
				float alpha = 1;
				// A fading cell first gets an opaque empty tile, then its color on top with alpha
				// fade / 1000 (500 gives 0.5), so it fades into the empty grey.
				if (this.levelFade[y][x] > 0) {
					this.getMainPanel().getRenderer().setColor(this.COLORS[COLOR_EMPTY][0], this.COLORS[COLOR_EMPTY][1], this.COLORS[COLOR_EMPTY][2], alpha);
					this.getMainPanel().getRenderer().roundedRect(this.startX + (x*this.TILE_SIZE)+1, this.startY + (y*this.TILE_SIZE)+1, this.TILE_SIZE-2, this.TILE_SIZE-2, 5);
					alpha = ((float)this.levelFade[y][x]) / this.FADE_TIME;
				}
				this.getMainPanel().getRenderer().setColor(this.COLORS[this.level[y][x]][0], this.COLORS[this.level[y][x]][1], this.COLORS[this.level[y][x]][2], alpha);
				this.getMainPanel().getRenderer().roundedRect(this.startX + (x*this.TILE_SIZE)+1, this.startY + (y*this.TILE_SIZE)+1, this.TILE_SIZE-2, this.TILE_SIZE-2, 5);
			}
		}
		
		float startX = START_ENTITY_X;
		if (!this.bLeft) {
			startX = WIDTH - startX;
		}
		float startY = START_ENTITY_Y;
		for (int i = 0; i < this.chooseEntities.length; i++) {
			if (!this.chooseEntities[i].isUsed()) {
				int[][] curArray = this.chooseEntities[i].getShape();
				for (int y = 0; y < curArray.length; y++) {
					for (int x = 0; x < curArray[0].length; x++) {
						if (curArray[y][x] > COLOR_EMPTY) {
							this.getMainPanel().getRenderer().setColor(this.COLORS[curArray[y][x]][0], this.COLORS[curArray[y][x]][1], this.COLORS[curArray[y][x]][2], this.COLORS[curArray[y][x]][3]);
							// Panel pieces use 50 px tiles centered on the slot point, matching
							// the hit box in mousePressed.
							this.getMainPanel().getRenderer().roundedRect(startX - curArray[0].length*TILE_SIZE_LEFT/2 + x * TILE_SIZE_LEFT + 1, startY - curArray.length*TILE_SIZE_LEFT/2 + y*TILE_SIZE_LEFT + 1, TILE_SIZE_LEFT - 2, TILE_SIZE_LEFT - 2, 5);
						}
					}
				}
			}
			startY += 256;
		}
		
		if (this.state == 2) {
			final int width = 500;
			final int height = 160;
			this.getMainPanel().getRenderer().setColor(COLOR_BACKGROUND[0], COLOR_BACKGROUND[1], COLOR_BACKGROUND[2], 1);
			// The filled game-over box is drawn in this batch; its outline comes after blending is
			// turned off.
			this.getMainPanel().getRenderer().roundedRect(WIDTH/2-width/2, 379, width, height, 10);
		}
		this.getMainPanel().getRenderer().end();

		// The ghost is drawn at 0.4 alpha, and only while the button is held.
		if (this.curChoosenToDrag != null && this.bPressed) {
			this.getMainPanel().getRenderer().begin(ShapeType.Filled);
			int[][] curArray = this.curChoosenToDrag.getShape();
			float myAddX = this.TILE_SIZE;
			if (!this.bLeft) {
				myAddX = -myAddX*this.curChoosenToDrag.getShape()[0].length-this.TILE_SIZE;
			}
			for (int y = 0; y < curArray.length; y++) {
				for (int x = 0; x < curArray[0].length; x++) {
					if (curArray[y][x] > COLOR_EMPTY) {
						this.getMainPanel().getRenderer().setColor(this.COLORS[curArray[y][x]][0], this.COLORS[curArray[y][x]][1], this.COLORS[curArray[y][x]][2], 0.4f);
						// The ghost is centered vertically on the cursor, which the drop math in
						// doThink relies on.
						this.getMainPanel().getRenderer().roundedRect(mouseX + myAddX + x * this.TILE_SIZE + 1, mouseY - curArray.length*this.TILE_SIZE/2 + y*this.TILE_SIZE + 1, this.TILE_SIZE - 2, this.TILE_SIZE - 2, 5);
					}
				}
			}
			this.getMainPanel().getRenderer().end();
		}
		
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
		
		if (this.state == STATE_MENU) {
			this.renderMenu();
		} else {
			if (this.state == 2) {
				this.getMainPanel().getRenderer().begin(ShapeType.Line);
				final int width = 500;
				final int height = 160;
				this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1);			
				this.getMainPanel().getRenderer().roundedRect(WIDTH/2-width/2, 379, width, height, 10);
				this.getMainPanel().getRenderer().end();
			}
			
			// The current score sits above the grid's left edge and the best score above its right
			// edge.
			this.getMainPanel().drawString(String.valueOf(this.curScore), this.startX+10, this.startY - 70, Constants.COLOR_WHITE, AssetLoader.font40, DrawString.BEGIN);
			if (this.bestScore > 0) {
				this.getMainPanel().drawString("best: " + String.valueOf(this.bestScore), this.startX + this.level[0].length * this.TILE_SIZE - 10, this.startY - 70, Constants.COLOR_WHITE, AssetLoader.font40, DrawString.END);
			}
			
			if (this.state == 2) {
				this.getMainPanel().drawString(MatchConstants.STRING_NOSPACE, WIDTH/2, HEIGHT/2, Constants.COLOR_WHITE, AssetLoader.font30, DrawString.MIDDLE);
				this.getMainPanel().drawString("Score: " + this.curScore, WIDTH/2, HEIGHT/2+80, Constants.COLOR_WHITE, AssetLoader.font40, DrawString.MIDDLE);
				final int width = 600;
				this.drawHint(WIDTH/2-width/2, 733, width, 30, COLOR_BUTTON);
			} else {
				String s = MatchConstants.STRING_TEXT[0];
				// Instructions are centered under the grid, so they move with it when bLeft flips.
				int x = this.startX + this.level[0].length / 2 * this.TILE_SIZE;
				this.getMainPanel().drawString(s, x, 708, Constants.COLOR_WHITE, AssetLoader.font20, DrawString.MIDDLE);
				s = MatchConstants.STRING_TEXT[1];
				this.getMainPanel().drawString(s, x, 738, Constants.COLOR_WHITE, AssetLoader.font20, DrawString.MIDDLE);
			}
		}
		// Main-panel buttons, including SWITCH, are rendered in every non-menu state.
		for (ApoButton button: this.getMainPanel().getButtons()) {
			button.render(this.getMainPanel(), 0, 0);
		}
	}
	
	@Override
	public void renderMenu() {
		Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
		this.getMainPanel().getRenderer().begin(ShapeType.Filled);
		this.getMainPanel().getRenderer().setColor(COLOR_BUTTON[0], COLOR_BUTTON[1], COLOR_BUTTON[2], COLOR_BUTTON[3]);
		int width = 350;
		int height = 55;
		// Menu panels are offset by startY, the grid's top edge.
		this.getMainPanel().getRenderer().roundedRect((WIDTH-width)/2, 20 + startY, width, height, 5);
		width = 750;
		height = 90;
		this.getMainPanel().getRenderer().roundedRect((WIDTH-width)/2, 85 + startY, width, height, 5);
		this.getMainPanel().getRenderer().end();
		
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
		this.getMainPanel().getRenderer().begin(ShapeType.Line);
			width = 350;
			height = 55;
			this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1);
			this.getMainPanel().getRenderer().roundedRectLine((WIDTH-width)/2, 20 + startY, width, height, 5);
			width = 750;
			height = 90;
			this.getMainPanel().getRenderer().roundedRectLine((WIDTH-width)/2, 85 + startY, width, height, 5);
		this.getMainPanel().getRenderer().end();
		
		String s = "Match";
		this.getMainPanel().drawString(s, WIDTH/2, 15 + startY, COLOR_BUTTON_TEXT, AssetLoader.font40, true);
		
		s = MatchConstants.STRING_TEXT[0];
		this.getMainPanel().drawString(s, WIDTH/2, 105 + startY, COLOR_BUTTON_TEXT, AssetLoader.font20, true);
		
		s = MatchConstants.STRING_TEXT[1];
		this.getMainPanel().drawString(s, WIDTH/2, 135 + startY, COLOR_BUTTON_TEXT, AssetLoader.font20, true);
		
		if (this.bestScore > 0) {
			this.getMainPanel().drawString("best: " + String.valueOf(this.bestScore), this.startX + this.level[0].length * this.TILE_SIZE - 10, this.startY - 70, Constants.COLOR_WHITE, AssetLoader.font40, DrawString.END);
		}
		
		width = 600;
		this.drawHint(WIDTH/2-width/2, 733, width, 30, COLOR_BUTTON);
		
		// In the menu only the model's own buttons, such as Start, are drawn.
		for (ApoButton button: this.getModelButtons()) {
			button.render(this.getMainPanel(), 0, 0);
		}
	}
	
	@Override
	public void dispose() {
		
	}

	
	@Override
	public void drawOverlay() {
		
	}
	
	

}
