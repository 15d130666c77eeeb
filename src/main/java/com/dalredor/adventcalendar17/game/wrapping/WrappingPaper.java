/*
 * Runs a grid puzzle in which colored chains are dragged cell by cell from seeded pieces so that
 * they cover same-colored target cells on a 6 by 9 board. Each level is a 54-digit block of the
 * levels string. readAndCreateNewLevel parses that block into the base rows of the level array,
 * and two further 6-row layers hold vertical or corner pieces (rows 6-11) and horizontal pieces
 * (rows 12-17), each valued color * 10 + shape. Mouse handlers record the pointer and clear drag
 * state; the per-frame doThink dispatches by state to level creation (0) or movePaper (1), which
 * picks up a chain end and then extends or retracts its head one cell per step. checkIfWin runs on
 * release and switches to state 2 and records the level once every target is covered. render draws
 * the board, both piece layers and target markers from the same array, then the HUD or the menu.
 */
package com.dalredor.adventcalendar17.game.wrapping;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.asset.AssetLoader;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.dalredor.adventcalendar17.entity.ApoButton;
import com.dalredor.adventcalendar17.entity.ApoButtonColor;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

/**
 * Per-frame logic comes in through doThink and drawing through render; the inherited fields state,
 * curLevel, hint and hintColor decide which of them does work.
 */
public class WrappingPaper extends SequentiallyThinkingScreenModel {

    /**
     * Pointer position in screen pixels; a mouseX of -1 means no pointer, which keeps the grid
     * bounds test in movePaper false.
     */
    private int mouseX = -1;
    private int mouseY = 0;

    /**
     * Level data: each consecutive block of 54 digits is one level, read as 6 rows of 9 columns,
     * and the level count is length / 54 throughout the class. An odd digit d seeds a piece of
     * color d / 2 + 1, an even nonzero digit is a target of color d / 2, and 0 is an empty cell.
     */
    private String levels = "100000000022200000000020000000020000000002220000000002000004000044444440000004004000004004000004004300000440060000006600000000000000006000000006000000000000000005020002002202020202202020202022222002002020002001002220020042003202402400202402404202402404002402404100420040000000000000600000506460000000600000000000000000300000000660260006006000020200200006006060000200200015022000044444440404444404440444044444444044440444404304444440300600000000000400006004640064600400006000000000004005000000200044442420402002024000262624000202624513020624000888605008000680008666680068888600068000600708666000000200000200004000060020420006400000000606000350610420006060008700006400108400000300020806500800004000002002300000000700004400180084482082280084002200008000000000404540400006066040060040640064060040060440400006063606022210600206666660260222006200666026022222206002056660000246000006246600046246640246046640000006600135000000200004260000000002004000000000000040000200000513000000000000005880060000084680660000004000004000608370000040008000000404800808088040880000800000004044008300700080024000400000204240024224240000000000024200440310000000000000000706600668086688660086688660580088006000000000300444000000666460006444464646666400046444000000666005000000200000008080000020000000800202002008000170000800000600305262000000000064464262260000000000464601006000000000000002400006000024600040000004000600400000513062000040000500060440466000000000000446066040003000060000002226000526666200026660060020022260006222261000266600800705004060086600000406004408640080000404680000038000100020003042040660000000002082280606000200000780004065000000062000000060000066200000622000002000000150000000204000035000000000000062840084620000000000000170000806060600600000006260000000605000020001000262000020020020800000800006068000040000608000400860000000400600357004000000020500600000020620020006206006100200000000000006000000000040000040600040006006464600000000000005403600800007000000400400008040080040080400008008000000300004100020003000020420402440000000042402400200020040402000003000400020242020000222000404000404020000020010000020060000208660808000002008068000000000000000000100050007";

	/**
	 * Eight RGBA colors used in pairs per piece color: index 2 * (c - 1) draws vertical and corner
	 * pieces of color c, index 2 * (c - 1) + 1 draws horizontal pieces, and target circles index
	 * the array by their base digit.
	 */
	float[][]colors = new float[][] { { 0.3529412f, 0.627451f, 0.9019608f, 1.0f, }, { 0.23529412f, 0.39215687f, 0.54901963f, 1.0f, }, { 0.27450982f, 0.54901963f, 0.27450982f, 1.0f, }, { 0.19607843f, 0.3529412f, 0.19607843f, 1.0f, }, { 0.7058824f, 0.23529412f, 0.11764706f, 1.0f, }, { 0.47058824f, 0.19607843f, 0.11764706f, 1.0f, }, { 0.78431374f, 0.627451f, 0.23529412f, 1.0f, }, { 0.54901963f, 0.47058824f, 0.23529412f, 1.0f, } };
	/**
	 * Edge-strip colors for corner pieces; render reads only the odd indices 2 * (c - 1) + 1.
	 */
	float[][]colors_darker = new float[][] { { 0.23529412f, 0.50980395f, 0.78431374f, 1.0f, }, { 0.11764706f, 0.27450982f, 0.43137255f, 1.0f, }, { 0.15686275f, 0.43137255f, 0.15686275f, 1.0f, }, { 0.078431375f, 0.23529412f, 0.078431375f, 1.0f, }, { 0.5882353f, 0.11764706f, 0.0f, 1.0f, }, { 0.3529412f, 0.078431375f, 0.0f, 1.0f, }, { 0.6666667f, 0.50980395f, 0.11764706f, 1.0f, }, { 0.43137255f, 0.3529412f, 0.11764706f, 1.0f, } };

    /**
     * Scratch string that holds the levels string while parsing and the HUD line while rendering.
     */
    String text = "";
    /**
     * Number of same-colored neighbors linked to the piece under the pointer, counted during
     * pickup; 2 means the piece sits inside a chain and cannot be grabbed.
     */
    int connections = 0;
    /**
     * Grid cell under the pointer, computed as mouseX / 64 and (mouseY - 64) / 64;
     * readAndCreateNewLevel and render also reuse it as a loop counter.
     */
    int cellX = 0;
    int cellY = 0;

    /**
     * Loop counters shared by render and checkIfWin, zeroed again by mouseReleasedAction.
     */
    int row = 0;
    int col = 0;

    // For dragging
    int startX = -1;
    /**
     * Together with startX above, the grid cell of the current chain head; startX of -1 means no
     * drag is active and blocks the move branch of movePaper.
     */
    int startY = -1;
    /**
     * lastA and lastB are the column and row of the cell the head's chain comes from, and stepping
     * back onto it retracts the head; -1 or one past the last column or row points off the board
     * for a piece still on its seed.
     */
    int lastA = -1;
    int lastB = -1;
    /**
     * Layer of the chain head: 6 for a vertical or corner piece, 12 for a horizontal piece, 0 when
     * idle.
     */
    int curLayer = 0;
    /**
     * Piece value being dragged, cut down to color * 10 once a drag starts; a value of 0 or less
     * means nothing is held, so movePaper tries a pickup.
     */
    int dragCur = -1;

	/**
	 * Three stacked 6x9 layers: rows 0-5 hold the level digits, rows 6-11 vertical and corner
	 * pieces, rows 12-17 horizontal pieces. Shape 0 is straight, and shapes 1 to 4 are corners
	 * opening left+down, left+up, right+up and right+down, as the link tests in movePaper read
	 * them.
	 */
	final int[][] level = new int[18][9];
	/**
	 * Set by checkIfWin; render then shows the congratulation text and the hint bar.
	 */
	boolean bWin = false;
	/**
	 * Asks movePaper to recompute lastA and lastB on its next drag step, after a pickup or a head
	 * move.
	 */
	boolean bLastCheck = false;

	public static final int WIDTH = 567;
	public static final int HEIGHT = 480;

	public static final String FUNCTION_RETRY = "wrapping_r";

	private final float[] COLOR_BACKGROUND = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
	private final float[] COLOR_BUTTON = new float[] { 0.14117648f, 0.14117648f, 0.23529412f, 0.7f };
	private final float[] COLOR_BUTTON_TEXT = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };

	/**
	 * Number of matching solved levels that canShowHint requires.
	 */
	private final int HAVETOSOLVELEVEL = 15;

    /**
     * Creates the level selection buttons at construction, before init runs.
     */
    public WrappingPaper(final MainPanel game) {
		super(game);

		this.setMenuButtons();
	}

	/**
	 * Creates one numbered button per level, placed left to right from (20, 150) at a 60 px step;
	 * the function string is the 1-based level number, later passed to
	 * checkIfLevelButtonIsReleased. It only runs while the button list is empty, so repeated calls
	 * add nothing.
	 */
	public void setMenuButtons() {
    	if (this.getModelButtons().size() <= 0) {
			int x = 20;
			int y = 150;
			int width = 50;
			int height = 50;
			int add = width + 10;

			BitmapFont font = AssetLoader.font30;
			String text;
			String function;
			ApoButton button;

			// Integer division, so trailing characters that do not fill a whole 54-digit block get
			// no button.
			int size = this.levels.length() / 54;

			for (int i = 0; i < size; i++) {
				text = "" + (i + 1);
				function = text;
				button = new ApoButtonColor(x, y, width, height, function, text, this.COLOR_BUTTON, this.COLOR_BUTTON_TEXT);
				button.setSolvedImage(AssetLoader.solvedImage);
				button.setStroke(3);
				button.setFont(font);
				this.getModelButtons().add(button);

				x += add;
				// After the button at x 440, x becomes 500 and 500 + 60 < 567 keeps the row; after
				// the one at 500, x becomes 560 and 620 ≥ 567 wraps, giving nine buttons per row.
				if (x + add >= WIDTH) {
					x = 20;
					y += height + 10;
				}
			}
		}
	}


	/**
	 * Sets the clear color and hint, resizes the panel, creates the preferences object only on
	 * first entry, loads saved progress, builds the menu and repositions the three shared main
	 * buttons.
	 */
	@Override
	public void init() {
    	Constants.COLOR_CLEAR = this.COLOR_BACKGROUND;

		this.hint = WrappingPaperConstants.STRING_HINT;
		this.hintColor = WrappingPaperConstants.HINT;

		this.getMainPanel().resetSize(WIDTH, HEIGHT);

		if (this.getGameProperties() == null) {
			this.setGameProperties(new WrappingPaperPreferences(this));
		}
		this.loadProperties();
		this.setMyMenu();

		this.changeButtons();
	}

	private void changeButtons() {
		int width = 100;
		// With width 100, all three buttons share y = 480 - 100 - 5 - 30 = 345 and height 105;
		// menu sits at x = 283 - 150 - 5 = 128, reload at 283 - 50 = 233 and play at 283 + 50 + 5
		// = 338 (WIDTH / 2 is 283 by integer division).
		this.changeButton(this.getMainPanel().getButtonByFunction("main_menu"), WIDTH/2 - width * 3 / 2 - 5, HEIGHT - width - 5 - 30, width, width + 5);
		this.changeButton(this.getMainPanel().getButtonByFunction("main_play"), WIDTH/2 + width * 1 / 2 + 5, HEIGHT - width - 5 - 30, width, width + 5);
		this.changeButton(this.getMainPanel().getButtonByFunction("main_reload"), WIDTH/2 - width * 1 / 2, HEIGHT - width - 5 - 30, width, width + 5);
	}

	/**
	 * Changes the given button's bounds in place on the shared panel object.
	 */
	private void changeButton(ApoButton button, float x, float y, float width, float height) {
		button.setX(x);
		button.setY(y);
		button.setWidth(width);
		button.setHeight(height);
	}

    @Override
    public void setButtonsVisible(final boolean visible) {
		// Only the retry button is toggled, looked up on the main panel by its function name.
		this.getMainPanel().getButtonByFunction(FUNCTION_RETRY).setBVisible(visible);
    }


	@Override
	public int getHaveToSolveLevels() {
		return this.HAVETOSOLVELEVEL;
	}


    @Override
	public void keyButtonReleased(final int button, final char character) {
    	super.keyButtonReleased(button, character);
    }

    /**
     * The base class handles the function first. Retry and reload then restart the current level,
     * play loads curLevel + 1, menu quits, and any other string is treated as a level button
     * number.
     */
    @Override
    public void mouseButtonFunction(final String function) {
		super.mouseButtonFunction(function);

		if (function.equals(FUNCTION_RETRY)) {
			this.setLevel(this.curLevel);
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
		// After the base handling, all drag state is cleared and the board is checked for a win.
		super.mouseButtonReleased(x, y, isRightButton);
		this.mouseReleasedAction();
    }

	/**
	 * Setting mouseX to -1 makes the grid test in movePaper fail, and dragCur -1 sends the next
	 * think back to pickup mode; checkIfWin runs on every release, even when nothing was dragged.
	 */
	private void mouseReleasedAction() {
		this.mouseX = -1;
		this.mouseY = -1;
		this.bLastCheck = false;
		this.lastB = -1;
		this.lastA = -1;
		this.curLayer = 0;
		this.dragCur = -1;
		this.connections = 0;
		this.cellX = 0;
		this.cellY = 0;
		this.row = 0;
		this.col = 0;

		this.checkIfWin();
	}

	@Override
	public void mouseDragged(int x, int y, boolean isRightButton) {
    	super.mouseDragged(x, y, isRightButton);

    	// While the menu is shown the pointer is ignored; otherwise it is only stored, and
    	// movePaper reads it on the next think.
    	if (this.state == STATE_MENU) {
    		return;
		}

    	this.mouseX = x;
    	this.mouseY = y;
    }

	@Override
	public void mousePressed(int x, int y, boolean isRightButton) {
    	super.mousePressed(x, y, isRightButton);
		// Same menu guard as in mouseDragged.
		if (this.state == STATE_MENU) {
			return;
		}

    	this.mouseX = x;
    	this.mouseY = y;

		// A press runs one think step at the pressed cell, then a full release that clears drag
		// state and checks for a win, then a second think step with the cleared pointer, which
		// finds no grid cell and does nothing. Restoring the pointer afterwards lets the next
		// frame's think pick up the piece at the pressed cell with fresh state. 1000/100f is 10,
		// and doThink ignores the delta.
		this.doThink(1000/100f);
		this.mouseButtonReleased(x, y, isRightButton);
		this.doThink(1000/100f);

		this.mouseX = x;
		this.mouseY = y;
    }

    @Override
    public void doThink(final float delta) {
		// State 0 builds the current level and state 1 runs the drag logic; any other state, such
		// as 2 after a win, does nothing here.
		if (this.state == 0) {
			this.readAndCreateNewLevel();
		} else if (this.state == 1) {
			this.movePaper();
		}
    }

    /**
     * One drag-logic step. With nothing held (dragCur ≤ 0) it tries to pick up a chain end under
     * the pointer; otherwise it moves the chain head one cell toward the pointer, extending or
     * retracting the chain, and then recomputes the back cell.
     */
    private void movePaper() {
			if (this.dragCur <= 0) {
				// clicked
				if (this.mouseY < 448 && this.mouseY > 64 && this.mouseX < 576 && this.mouseX >= 0) {
					// inside the grid
					this.cellX = this.mouseX / 64;
					// Example: pointer (130, 200) gives cellX = 2 and cellY = 136 / 64 = 2; the
					// layers are then indexed as cellY, cellY + 6 and cellY + 12.
					this.cellY = (this.mouseY - 64) / 64;

					// The vertical layer is tried first. The counts below test whether each open
					// side of this piece links to a same-colored neighbor whose own open side
					// faces back.
					this.dragCur = this.level[this.cellY + 6][this.cellX];
					this.curLayer = 6;
					this.lastB = -1;
					this.lastA = -1;
					this.connections = 0;
					if (this.dragCur != 0) {
						// Straight vertical piece: the cell above links if it opens downward
						// (shape 1, 4 or 0), and the cell below links if it opens upward (shape 2,
						// 3 or 0).
						if (this.dragCur % 10 == 0) {
							if (this.cellY - 1 >= 0 && this.level[this.cellY + 6 - 1][this.cellX] / 10 == this.dragCur / 10 && (this.level[this.cellY + 6 - 1][this.cellX] % 10 == 1 || this.level[this.cellY + 6 - 1][this.cellX] % 10 == 4 || this.level[this.cellY + 6 - 1][this.cellX] % 10 == 0)) {
								this.connections++;
							}
							if (this.cellY < 5 && this.level[this.cellY + 6 + 1][this.cellX] / 10 == this.dragCur / 10 && (this.level[this.cellY + 6 + 1][this.cellX] % 10 == 2 || this.level[this.cellY + 6 + 1][this.cellX] % 10 == 3 || this.level[this.cellY + 6 + 1][this.cellX] % 10 == 0)) {
								this.connections++;
							}
						}
						// Shape 1 opens left and down; the left neighbor links if it is a
						// horizontal piece of this color or a corner opening right (3 or 4).
						if (this.dragCur % 10 == 1) {
							if (this.cellX - 1 >= 0 && (this.level[this.cellY + 12][this.cellX - 1] / 10 == this.dragCur / 10 || (this.level[this.cellY + 6][this.cellX - 1] / 10 == this.dragCur / 10 && (this.level[this.cellY + 6][this.cellX - 1] % 10 == 3 || this.level[this.cellY + 6][this.cellX - 1] % 10 == 4)))) {
								this.connections++;
							}
							if (this.cellY < 5 && this.level[this.cellY + 6 + 1][this.cellX] / 10 == this.dragCur / 10 && (this.level[this.cellY + 6 + 1][this.cellX] % 10 == 2 || this.level[this.cellY + 6 + 1][this.cellX] % 10 == 3 || this.level[this.cellY + 6 + 1][this.cellX] % 10 == 0)) {
								this.connections++;
							}
						}
						// Shape 2 opens left and up, with the same left test as shape 1.
						if (this.dragCur % 10 == 2) {
							if (this.cellX - 1 >= 0 && (this.level[this.cellY + 12][this.cellX - 1] / 10 == this.dragCur / 10 || (this.level[this.cellY + 6][this.cellX - 1] / 10 == this.dragCur / 10 && (this.level[this.cellY + 6][this.cellX - 1] % 10 == 3 || this.level[this.cellY + 6][this.cellX - 1] % 10 == 4)))) {
								this.connections++;
							}
							if (this.cellY - 1 >= 0 && this.level[this.cellY + 6 - 1][this.cellX] / 10 == this.dragCur / 10 && (this.level[this.cellY + 6 - 1][this.cellX] % 10 == 1 || this.level[this.cellY + 6 - 1][this.cellX] % 10 == 4 || this.level[this.cellY + 6 - 1][this.cellX] % 10 == 0)) {
								this.connections++;
							}
						}
						// Shape 3 opens right and up; the right neighbor must be a horizontal
						// piece of this color or a corner opening left (1 or 2).
						if (this.dragCur % 10 == 3) {
							if (this.cellX + 1 <= 8 && (this.level[this.cellY + 12][this.cellX + 1] / 10 == this.dragCur / 10 || (this.level[this.cellY + 6][this.cellX + 1] / 10 == this.dragCur / 10 && (this.level[this.cellY + 6][this.cellX + 1] % 10 == 1 || this.level[this.cellY + 6][this.cellX + 1] % 10 == 2)))) {
								this.connections++;
							}
							if (this.cellY - 1 >= 0 && this.level[this.cellY + 6 - 1][this.cellX] / 10 == this.dragCur / 10 && (this.level[this.cellY + 6 - 1][this.cellX] % 10 == 1 || this.level[this.cellY + 6 - 1][this.cellX] % 10 == 4 || this.level[this.cellY + 6 - 1][this.cellX] % 10 == 0)) {
								this.connections++;
							}
						}
						// Shape 4 opens right and down.
						if (this.dragCur % 10 == 4) {
							if (this.cellX + 1 <= 8 && (this.level[this.cellY + 12][this.cellX + 1] / 10 == this.dragCur / 10 || (this.level[this.cellY + 6][this.cellX + 1] / 10 == this.dragCur / 10 && (this.level[this.cellY + 6][this.cellX + 1] % 10 == 1 || this.level[this.cellY + 6][this.cellX + 1] % 10 == 2)))) {
								this.connections++;
							}
							if (this.cellY < 5 && this.level[this.cellY + 6 + 1][this.cellX] / 10 == this.dragCur / 10 && (this.level[this.cellY + 6 + 1][this.cellX] % 10 == 2 || this.level[this.cellY + 6 + 1][this.cellX] % 10 == 3 || this.level[this.cellY + 6 + 1][this.cellX] % 10 == 0)) {
								this.connections++;
							}
						}
						// A piece with two links sits inside a chain and cannot be taken from this
						// layer.
						if (this.connections >= 2) {
							this.dragCur = 0;
							this.connections = 0;
						}
						// An unlinked piece can only be grabbed on an odd base digit; an empty
						// base (0) counts as even here.
						if (this.connections == 0 && this.level[this.cellY][this.cellX] % 2 == 0) {
							this.dragCur = 0;
							this.connections = 0;
						}
						// Color c is seeded by digit 2c - 1, so a linked piece still on its own
						// seed digit is skipped. Example: dragCur 20 gives 20 / 10 * 2 - 1 = 3.
						if (this.connections == 1 && this.dragCur / 10 * 2 - 1 == this.level[this.cellY][this.cellX]) {
							this.dragCur = 0;
							this.connections = 0;
						}
					}
					// Falls back to the horizontal layer, which links only left and right; -1
					// below means nothing is picked up.
					if (this.dragCur == 0) {
						this.dragCur = this.level[this.cellY + 12][this.cellX];
						this.curLayer = 12;
						if (this.dragCur > 0) {
							if (this.cellX - 1 >= 0 && (this.level[this.cellY + 12][this.cellX - 1] / 10 == this.dragCur / 10 || (this.level[this.cellY + 6][this.cellX - 1] / 10 == this.dragCur / 10 && (this.level[this.cellY + 6][this.cellX - 1] % 10 == 3 || this.level[this.cellY + 6][this.cellX - 1] % 10 == 4)))) {
								this.connections++;
							}
							if (this.cellX + 1 <= 8 && (this.level[this.cellY + 12][this.cellX + 1] / 10 == this.dragCur / 10 || (this.level[this.cellY + 6][this.cellX + 1] / 10 == this.dragCur / 10 && (this.level[this.cellY + 6][this.cellX + 1] % 10 == 1 || this.level[this.cellY + 6][this.cellX + 1] % 10 == 2)))) {
								this.connections++;
							}
							if (this.connections == 2) {
								this.dragCur = -1;
							}
							if (this.connections == 0 && this.level[this.cellY][this.cellX] % 2 == 0) {
								this.dragCur = -1;
							}
						}
					}
					// Starts a drag: records the head cell, strips the shape so dragCur becomes
					// color * 10, and asks the next step to compute the back cell.
					if (this.dragCur > 0) {
						this.bLastCheck = true;
						this.startX = this.cellX;
						this.startY = this.cellY;
						this.dragCur = 10 * (this.dragCur / 10);
						// For a horizontal head the back column defaults to the right neighbor and
						// switches to the left one at column 8 or when the left side qualifies; an
						// empty left vertical cell (value 0) also passes the % 10 == 0 test.
						if (this.curLayer == 12) {
							this.lastA = this.startX + 1;
							if (this.cellX == 8 || (this.cellX >= 1 && (this.level[this.cellY + 12][this.cellX - 1] == this.dragCur || this.level[this.cellY + 6][this.cellX - 1] % 10 == 0))) {
								this.lastA = this.startX - 1;
							}
						}
					}
				}
			} else {
				// Drag step: the pointer must be inside the grid and a head must exist, and only a
				// move of exactly one cell orthogonally from the head acts.
				if (this.mouseY < 448 && this.mouseY > 64 && this.mouseX >= 0 && this.mouseX < 576 && this.startX >= 0) {
					this.cellX = this.mouseX / 64;
					this.cellY = (this.mouseY - 64) / 64;

					// No jumpover for horizontal movement
					if (Math.abs(this.cellX - this.startX) == 1 && this.cellY == this.startY && (this.level[this.cellY + 6][this.cellX] % 10 == 0 || this.level[this.cellY + 6][this.cellX] / 10 == this.dragCur / 10) && (this.level[this.cellY + 12][this.cellX] / 10 == this.dragCur / 10 || this.level[this.cellY + 12][this.cellX] <= 0) && (this.curLayer != 6 || (this.level[this.cellY + 12][this.startX] <= 0 && (this.level[this.cellY + 6][this.cellX] <= 0 || this.level[this.cellY + 6][this.cellX] % 10 == 0))) && (this.curLayer != 12 || this.level[this.cellY + 6][this.cellX] / 10 != this.dragCur / 10 || this.level[this.cellY + 6][this.cellX] % 10 == 0 || this.lastA == this.cellX)) {
						// A horizontal step passed its test: the target's vertical layer is empty,
						// straight or this color, and its horizontal layer is empty or this color.
						// A vertical head needs no horizontal piece in its own cell and an empty
						// or straight target, and a horizontal head may enter a corner of its own
						// color only as the back cell.
						this.bLastCheck = true;
						// Stepping back onto the back cell retracts. The head cell loses its
						// vertical piece if that piece is this color and the cell has no
						// horizontal piece of it; otherwise it loses its horizontal piece.
						if (this.lastA == this.cellX && (this.level[this.cellY + 12][this.cellX] == this.dragCur || (this.level[this.cellY + 6][this.cellX] / 10 == this.dragCur / 10 && this.level[this.cellY + 6][this.cellX] % 10 != 0))) {
							if (this.level[this.cellY + 6][this.startX] / 10 == this.dragCur / 10 && this.level[this.cellY + 12][this.startX] != this.dragCur) {
								this.level[this.cellY + 6][this.startX] = 0;
							} else {
								this.level[this.cellY + 12][this.startX] = 0;
								this.curLayer = 12;
							}
						} else {
							// Extending from a vertical head turns the head cell into a corner
							// chosen by where the chain came from and where it goes. Example:
							// coming from above (lastB < startY) and turning left stores dragCur +
							// 2, and coming from below and turning right stores dragCur + 4. With
							// no back row yet, row 0 counts as coming from above.
							if (this.curLayer == 6) {
								if (this.cellX < this.startX) {
									if ((this.lastB >= 0 && this.lastB < this.startY) || (this.lastB < 0 && this.cellY == 0)) {
										this.level[this.cellY + 6][this.startX] = this.dragCur + 2;
									}
									if ((this.lastB >= 0 && this.lastB > this.startY) || (this.lastB < 0 && this.cellY > 0)) {
										this.level[this.cellY + 6][this.startX] = this.dragCur + 1;
									}
								}
								if (this.cellX > this.startX) {
									if ((this.lastB >= 0 && this.lastB < this.startY) || (this.lastB < 0 && this.cellY == 0)) {
										this.level[this.cellY + 6][this.startX] = this.dragCur + 3;
									}
									if ((this.lastB >= 0 && this.lastB > this.startY) || (this.lastB < 0 && this.cellY > 0)) {
										this.level[this.cellY + 6][this.startX] = this.dragCur + 4;
									}
								}
							}
							// The new head cell gets a horizontal piece.
							this.level[this.cellY + 12][this.cellX] = this.dragCur;
						}
						// The head moves to the target column. If that cell now holds a
						// same-colored vertical piece but not this horizontal one, as after
						// retracting into a corner, the piece is reset to straight and becomes the
						// head.
						this.curLayer = 12;
						this.startX = this.cellX;
						if (this.level[this.cellY + 6][this.cellX] / 10 == this.dragCur / 10 && this.level[this.cellY + 12][this.cellX] != this.dragCur) {
							this.curLayer = 6;
							this.level[this.cellY + 6][this.cellX] = this.dragCur;
						}
					}
					// Vertical step: the target's vertical layer must be empty or this color, a
					// horizontal head needs an empty vertical target, and a vertical head may
					// enter a same-colored non-straight cell only as the back cell.
					if (Math.abs(this.cellY - this.startY) == 1 && this.cellX == this.startX && (this.level[this.cellY + 6][this.cellX] / 10 == this.dragCur / 10 || this.level[this.cellY + 6][this.cellX] <= 0) && (this.curLayer != 12 || this.level[this.cellY + 6][this.cellX] <= 0) && (this.curLayer != 6 || this.level[this.cellY + 6][this.cellX] / 10 != this.dragCur / 10 || this.level[this.cellY + 6][this.cellX] % 10 == 0 || this.lastB == this.cellY)) {
						this.bLastCheck = true;
						// Retracting clears the head cell's vertical piece.
						if (this.lastB == this.cellY && this.level[this.cellY + 6][this.cellX] / 10 == this.dragCur / 10) {
							this.level[this.startY + 6][this.startX] = 0;
						} else {
							// Turning from a horizontal head removes its horizontal piece and puts
							// a corner in that cell. Example: coming from the left (lastA <
							// startX) and going up gives dragCur + 2, and coming from the right
							// and going down gives dragCur + 4. With no back column yet, column 0
							// counts as coming from the left.
							if (this.curLayer == 12) {
								this.level[this.startY + 12][this.startX] = 0;
								if (this.cellY < this.startY) {
									if ((this.lastA >= 0 && this.lastA < this.startX) || (this.lastA < 0 && this.cellX == 0)) {
										this.level[this.startY + 6][this.startX] = this.dragCur + 2;
									}
									if ((this.lastA >= 0 && this.lastA > this.startX) || (this.lastA < 0 && this.cellX > 0)) {
										this.level[this.startY + 6][this.startX] = this.dragCur + 3;
									}
								}
								if (this.cellY > this.startY) {
									if ((this.lastA >= 0 && this.lastA < this.startX) || (this.lastA < 0 && this.cellX == 0)) {
										this.level[this.startY + 6][this.startX] = this.dragCur + 1;
									}
									if ((this.lastA >= 0 && this.lastA > this.startX) || (this.lastA < 0 && this.cellX > 0)) {
										this.level[this.startY + 6][this.startX] = this.dragCur + 4;
									}
								}
							}
							// The new head cell gets a straight vertical piece.
							this.level[this.cellY + 6][this.cellX] = this.dragCur;
						}
						this.startY = this.cellY;
						this.curLayer = 6;
						// If the new head cell holds a corner of this color, as after retracting
						// into a turn, the corner is replaced by a horizontal piece and the head
						// switches to layer 12.
						if (this.level[this.cellY + 6][this.cellX] / 10 == this.dragCur / 10 && this.level[this.cellY + 6][this.cellX] % 10 != 0) {
							this.curLayer = 12;
							this.level[this.cellY + 6][this.cellX] = 0;
							this.level[this.cellY + 12][this.cellX] = this.dragCur;
						}
					}
				}
				// Recomputes the back cell from the head's links, starting from the head cell
				// itself. A vertical head on its seed digit in row 0 gets lastB = -1, and a
				// horizontal head on its seed digit in column 0 (rows 1 to 4) gets lastA = -1, so
				// the back cell lies off the board.
				if (this.bLastCheck) {
					this.lastA = this.startX;
					this.lastB = this.startY;
					if (this.curLayer == 12) {
						if ((this.startY > 0 && this.startY < 5 && this.startX == 0 && this.level[this.cellY][this.cellX] != 0 && (this.level[this.cellY][this.cellX] / 2 + 1) * 10 == this.level[this.cellY + 12][this.cellX]) || (this.startX - 1 >= 0 && (this.level[this.cellY + 12][this.cellX - 1] / 10 == this.dragCur / 10 || this.level[this.cellY + 6][this.cellX - 1] / 10 == this.dragCur / 10 && (this.level[this.cellY + 6][this.cellX - 1] % 10 == 3 || this.level[this.cellY + 6][this.cellX - 1] % 10 == 4)))) {
							this.lastA = this.cellX - 1;
						} else {
							this.lastA = this.cellX + 1;
						}
					}
					if (this.curLayer == 6) {
						if (this.level[this.cellY + 6][this.cellX] % 10 == 0) {
							if (this.startY == 0 && this.level[this.startY][this.startX] % 2 == 1 && (this.level[this.startY][this.startX] / 2 + 1) * 10 == this.level[this.cellY + 6][this.cellX] || (this.startY - 1 >= 0 && this.level[this.cellY + 6 - 1][this.cellX] / 10 == this.dragCur / 10 && (this.level[this.cellY + 6 - 1][this.cellX] % 10 == 1 || this.level[this.cellY + 6 - 1][this.cellX] % 10 == 4 || this.level[this.cellY + 6 - 1][this.cellX] % 10 == 0))) {
								this.lastB = this.cellY - 1;
							} else {
								this.lastB = this.cellY + 1;
							}
						}
						// For a corner head the back cell is the linked open side, and otherwise
						// the other open side. Example: shape 1 with no linked left neighbor sets
						// lastB = cellY + 1, the cell below.
						if (this.level[this.cellY + 6][this.cellX] % 10 == 1) {
							if (this.startX - 1 >= 0 && (this.level[this.cellY + 12][this.cellX - 1] == this.dragCur || (this.level[this.cellY + 6][this.cellX - 1] / 10 == this.dragCur / 10 && (this.level[this.cellY + 6][this.cellX - 1] % 10 == 3 || this.level[this.cellY + 6][this.cellX - 1] % 10 == 4)))) {
								this.lastA = this.cellX - 1;
							} else {
								this.lastB = this.cellY + 1;
							}
						}
						if (this.level[this.cellY + 6][this.cellX] % 10 == 2) {
							if (this.startX - 1 >= 0 && (this.level[this.cellY + 12][this.cellX - 1] == this.dragCur || (this.level[this.cellY + 6][this.cellX - 1] / 10 == this.dragCur / 10 && (this.level[this.cellY + 6][this.cellX - 1] % 10 == 3 || this.level[this.cellY + 6][this.cellX - 1] % 10 == 4)))) {
								this.lastA = this.cellX - 1;
							} else {
								this.lastB = this.cellY - 1;
							}
						}
						if (this.level[this.cellY + 6][this.cellX] % 10 == 3) {
							if (this.startX + 1 <= 8 && (this.level[this.cellY + 12][this.cellX + 1] == this.dragCur || (this.level[this.cellY + 6][this.cellX + 1] / 10 == this.dragCur / 10 && (this.level[this.cellY + 6][this.cellX + 1] % 10 == 1 || this.level[this.cellY + 6][this.cellX + 1] % 10 == 2)))) {
								this.lastA = this.cellX + 1;
							} else {
								this.lastB = this.cellY - 1;
							}
						}
						if (this.level[this.cellY + 6][this.cellX] % 10 == 4) {
							if (this.startX + 1 <= 8 && (this.level[this.cellY + 12][this.cellX + 1] == this.dragCur || (this.level[this.cellY + 6][this.cellX + 1] / 10 == this.dragCur / 10 && (this.level[this.cellY + 6][this.cellX + 1] % 10 == 1 || this.level[this.cellY + 6][this.cellX + 1] % 10 == 2)))) {
								this.lastA = this.cellX + 1;
							} else {
								this.lastB = this.cellY + 1;
							}
						}
					}
					this.bLastCheck = false;
				}
				// A pointer cleared to -1 during a drag triggers the win check here.
				if (this.mouseX < 0) {
					// released
					this.checkIfWin();
				}
			}
	}

	/**
	 * Ends any drag and tests every target cell with an even nonzero digit 2c. It passes only if
	 * covered by a straight vertical piece of color c, or, with an empty vertical layer, by a
	 * horizontal piece of color c; a corner on a target fails. Example: target 4 needs 20 in layer
	 * 6, or 0 in layer 6 and 20 in layer 12.
	 */
	private void checkIfWin() {
		this.startX = -1;
		this.startY = -1;
		this.dragCur = -1;
		this.bWin = true;

		// level.length / 3 is 6, the row count of one layer.
		for (this.row = 0; this.row < this.level.length / 3; this.row++) {
			for (this.col = 0; this.col < this.level[0].length; this.col++) {
				if (this.level[this.row][this.col] > 0 && this.level[this.row][this.col] % 2 == 0) {
					if (this.level[this.row + 6][this.col] == 0 && this.level[this.row + 12][this.col] == 0) {
						this.bWin = false;
					}
					if (this.level[this.row + 6][this.col] != 0 && (this.level[this.row + 6][this.col] % 10 != 0 || this.level[this.row + 6][this.col] / 10 * 2 != this.level[this.row][this.col])) {
						this.bWin = false;
					}
					if (this.level[this.row + 12][this.col] != 0 && this.level[this.row + 6][this.col] == 0 && this.level[this.row + 12][this.col] / 10 * 2 != this.level[this.row][this.col]) {
						this.bWin = false;
					}
				}
			}
		}
		// On success the win button is shown, retry is hidden, the level's 54-digit block is
		// stored as solved, and state 2 stops further drag steps.
		if (bWin) {
			super.setLevelWinButtonVisible(true);
			this.setButtonsVisible(false);
			this.addSolvedLevel(this.levels.substring(this.curLevel * 54, (this.curLevel + 1) * 54));
            this.state = 2;
		}
	}

    /**
     * A level counts as solved when its 54-digit block appears in the solved list, so levels match
     * by content rather than by index; missing data or an out-of-range index returns false.
     * Example: level 1 compares characters 54 to 107.
     */
    @Override
    public boolean isLevelSolved(int levelInt) {
        if (this.levels == null) {
            return false;
        }
        int size = this.levels.length() / 54;
        if ((levelInt < 0) || (levelInt >= size)) {
            return false;
        }
        String curString = this.levels.substring(levelInt * 54, (levelInt + 1) * 54);
        for (final String solvedLevel : this.getSolvedLevels() ) {
            if (solvedLevel.equals(curString)){
                return true;
            }
        }
        return false;
    }

	@Override
	public boolean canShowHint() {
		// The hint is allowed only with more than 500 level characters, more than 9 solved entries
		// and at least HAVETOSOLVELEVEL entries matching a current level block; isReadyToShowHint
		// has the final say.
		int haveToSolveLevels = this.getHaveToSolveLevels();

		if (this.levels == null) {
			return false;
		}

		if (this.levels.length() <= 500) {
			return false;
		}

		if (this.getSolvedLevels().size() <= 9) {
			return false;
		}

		if (this.getSolvedLevels().size() >= haveToSolveLevels) {
			int count = 0;
			// Each pair of solved entry and equal level block adds one, so duplicate entries or
			// identical level blocks each count.
			for (int i = 0; i < this.getSolvedLevels().size(); i++) {
				for (int j = 0; j < this.levels.length() / 54; j++) {
					String curString = this.levels.substring(j * 54, (j + 1) * 54);
					if (this.getSolvedLevels().get(i).equals(curString)) {
						count++;
					}
				}
			}

			if (count < haveToSolveLevels) {
				return false;
			}
			return this.isReadyToShowHint();

		} else {
			return false;
		}
	}

    /**
     * Builds the current level without forcing level 0.
     */
    private void readAndCreateNewLevel() {
    	this.readAndCreateNewLevel(false);
	}

    /**
     * Wraps curLevel (past the end goes to 0, below 0 to the last level), or forces 0 when bMenu
     * is set. It then rebuilds all three layers, enters state 1 and hides the menu and win
     * buttons.
     */
    @Override
    public void readAndCreateNewLevel(boolean bMenu) {
		if (this.curLevel >= this.levels.length() / 54) {
			this.curLevel = 0;
		}
		if (this.curLevel < 0) {
			this.curLevel = this.levels.length() / 54 - 1;
		}
		if (bMenu) {
			this.curLevel = 0;
		}

        // Clears the win flag and the head coordinates so no drag carries over into the new board.
        this.bWin = false;
        this.bLastCheck = true;
        this.mouseX = -1;
        this.mouseY = -1;
        this.startY = -1;
        this.startX = -1;
        this.text = this.levels;
        this.curLayer = 0;
		for (this.cellY = 0; this.cellY < 6; this.cellY++) {
			for (this.cellX = 0; this.cellX < 9; this.cellX++) {
				// Each cell reads one digit at offset curLevel * 54 + cellY * 9 + cellX; a
				// non-digit character makes Integer.valueOf throw.
				this.level[this.cellY][this.cellX] = Integer.valueOf(this.text.substring((this.curLevel * 54 + this.cellX + this.cellY * 9), (this.curLevel * 54 + this.cellX + this.cellY * 9) + 1));
				this.level[this.cellY + 6][this.cellX] = this.level[this.cellY + 12][this.cellX] = 0;
				// An odd digit seeds a horizontal piece of color d / 2 + 1 (5 gives 30); in the
				// top and bottom rows the seed is a vertical piece instead.
				if (this.level[this.cellY][this.cellX] % 2 != 0) {
					this.level[this.cellY + 12][this.cellX] = (this.level[this.cellY][this.cellX] / 2 + 1) * 10;
					if (this.cellY == 0 || this.cellY == 5) {
						this.level[this.cellY + 6][this.cellX] = this.level[this.cellY + 12][this.cellX];
						this.level[this.cellY + 12][this.cellX] = 0;
					}
				}
			}
		}

        this.state = 1;
        this.mouseX = -1;
        this.mouseY = -1;

        this.setMenuButtonVisible(false);
        super.setLevelWinButtonVisible(false);
    }

    /**
     * Draws the checkerboard, a thick border, horizontal pieces under vertical and corner pieces,
     * the target markers, then the HUD or the menu, and finally the panel buttons.
     */
    @Override
    public void render() {
		// Row r is drawn at y = (r + 1) * 64, which matches the (mouseY - 64) / 64 mapping in
		// movePaper.
		for (this.row = 0; this.row < this.level.length / 3; this.row++) {
			this.getMainPanel().getRenderer().begin(ShapeType.Filled);
			for (this.col = 0; this.col < this.level[0].length; this.col++) {
				this.getMainPanel().getRenderer().setColor(240/255f, 240/255f, 240/255f, 1.0f);
				if ((this.col + this.row) % 2 == 0) {
					this.getMainPanel().getRenderer().setColor(220/255f, 220/255f, 220/255f, 1.0f);
				}
				this.getMainPanel().getRenderer().rect(this.col * 64, (this.row + 1) * 64, 64, 64);
			}
			this.getMainPanel().getRenderer().end();
		}

		// Line width is raised for the border only and set back to 1 for the line shapes drawn
		// later.
		Gdx.gl20.glLineWidth(6);
		this.getMainPanel().getRenderer().begin(ShapeType.Line);
		this.getMainPanel().getRenderer().setColor(0.0f, 0.0f, 0.0f, 1.0f);
		this.getMainPanel().getRenderer().rect(1, 64, 564, 64 * 6);
		this.getMainPanel().getRenderer().end();
		Gdx.gl20.glLineWidth(1);

		float[]color;
		for (this.row = 0; this.row < this.level.length / 3; this.row++) {
			for (this.col = 0; this.col < this.level[0].length; this.col++) {
				// Horizontal piece: a full-width band inset 8 px top and bottom in the second
				// color of its pair, e.g. color 1 uses colors[1].
				if (this.level[this.row + 12][this.col] > 0) {
					this.getMainPanel().getRenderer().begin(ShapeType.Filled);
					color = this.colors[2 * (this.level[this.row + 12][this.col] / 10 - 1) + 1];
					this.getMainPanel().getRenderer().setColor(color[0], color[1], color[2], color[3]);
					this.getMainPanel().getRenderer().rect(this.col * 64, (this.row + 1) * 64 + 8, 64, 64 - 16);
					this.getMainPanel().getRenderer().end();
				}

				if (this.level[this.row + 6][this.col] > 0) {
					this.getMainPanel().getRenderer().begin(ShapeType.Filled);

					color = this.colors[2 * (this.level[this.row + 6][this.col] / 10 - 1)];
					this.getMainPanel().getRenderer().setColor(color[0], color[1], color[2], color[3]);

					if (this.level[this.row + 6][this.col] % 10 == 0) {
						this.getMainPanel().getRenderer().rect(this.col * 64 + 8, (this.row + 1) * 64, 48, 64);
					}
					// A corner is six 8 px columns whose heights shrink from 56 to 16, forming a
					// triangle, plus an 8 px edge-color strip on its left (shapes 1, 2) or right
					// (3, 4) side. Shapes 1 and 4 align the columns to the cell's higher y edge, 2
					// and 3 to its lower y edge, and cellX serves as the column counter.
					if (this.level[this.row + 6][this.col] % 10 == 1) {
						for (this.cellX = 0; this.cellX < 6; this.cellX++) {
							this.getMainPanel().getRenderer().rect((this.col * 64 + 8 + this.cellX * 8), (this.row + 1) * 64 + (this.cellX + 1) * 8, 8, 8 * 7 - this.cellX * 8);
						}
						this.getMainPanel().getRenderer().end();
						this.getMainPanel().getRenderer().begin(ShapeType.Filled);
						color = this.colors_darker[2 * (this.level[this.row + 6][this.col] / 10 - 1) + 1];
						this.getMainPanel().getRenderer().setColor(color[0], color[1], color[2], color[3]);

						this.getMainPanel().getRenderer().rect(this.col * 64, (this.row + 1) * 64 + 8, 8, 64 - 16);
                    }
					this.getMainPanel().getRenderer().end();

					if (this.level[this.row + 6][this.col] % 10 == 2) {
						this.getMainPanel().getRenderer().begin(ShapeType.Filled);
						color = this.colors[2 * (this.level[this.row + 6][this.col] / 10 - 1)];
						this.getMainPanel().getRenderer().setColor(color[0], color[1], color[2], color[3]);
						for (this.cellX = 0; this.cellX < 6; this.cellX++) {
							this.getMainPanel().getRenderer().rect((this.col * 64 + 8 + this.cellX * 8), (this.row + 1) * 64, 8, 8 * 7 - this.cellX * 8);
						}
						this.getMainPanel().getRenderer().end();
						this.getMainPanel().getRenderer().begin(ShapeType.Filled);

						color = this.colors_darker[2 * (this.level[this.row + 6][this.col] / 10 - 1) + 1];
						this.getMainPanel().getRenderer().setColor(color[0], color[1], color[2], color[3]);

						this.getMainPanel().getRenderer().rect(this.col * 64, (this.row + 1) * 64 + 8, 8, 64 - 16);
					}
					this.getMainPanel().getRenderer().end();

					if (this.level[this.row + 6][this.col] % 10 == 3) {
						this.getMainPanel().getRenderer().begin(ShapeType.Filled);
						color = this.colors[2 * (this.level[this.row + 6][this.col] / 10 - 1)];
						this.getMainPanel().getRenderer().setColor(color[0], color[1], color[2], color[3]);
						for (this.cellX = 0; this.cellX < 6; this.cellX++) {
							this.getMainPanel().getRenderer().rect(this.col * 64 + 48 - this.cellX * 8, (this.row + 1) * 64, 8, 8 * 7 - this.cellX * 8);
						}
						this.getMainPanel().getRenderer().end();
						this.getMainPanel().getRenderer().begin(ShapeType.Filled);
						color = this.colors_darker[2 * (this.level[this.row + 6][this.col] / 10 - 1) + 1];
						this.getMainPanel().getRenderer().setColor(color[0], color[1], color[2], color[3]);
						this.getMainPanel().getRenderer().rect(this.col * 64 + 64 - 8, (this.row + 1) * 64 + 8, 8, 64 - 16);
					}
					this.getMainPanel().getRenderer().end();

					if (this.level[this.row + 6][this.col] % 10 == 4) {
						this.getMainPanel().getRenderer().begin(ShapeType.Filled);
						color = this.colors[2 * (this.level[this.row + 6][this.col] / 10 - 1)];
						this.getMainPanel().getRenderer().setColor(color[0], color[1], color[2], color[3]);
						for (this.cellX = 0; this.cellX < 6; this.cellX++) {
							this.getMainPanel().getRenderer().rect(this.col * 64 + 48 - this.cellX * 8, (this.row + 1) * 64 + (this.cellX + 1) * 8, 8, 8 * 7 - this.cellX * 8);
						}
						this.getMainPanel().getRenderer().end();
						this.getMainPanel().getRenderer().begin(ShapeType.Filled);
						color = this.colors_darker[2 * (this.level[this.row + 6][this.col] / 10 - 1) + 1];
						this.getMainPanel().getRenderer().setColor(color[0], color[1], color[2], color[3]);
						this.getMainPanel().getRenderer().rect(this.col * 64 + 64 - 8, (this.row + 1) * 64 + 8, 8, 64 - 16);
					}
					this.getMainPanel().getRenderer().end();
				}
			}
		}

		float[] col;
		for (this.row = 0; this.row < this.level.length / 3; this.row++) {
			for (this.col = 0; this.col < this.level[0].length; this.col++) {
				// Targets get a filled circle when covered by a straight vertical piece of their
				// color or, with no vertical piece, by a horizontal one. Otherwise they get a ring
				// of 15 concentric 18-segment circles with radii from 15 down to 15 - 14/3 ≈ 10.3.
				if (this.level[this.row][this.col] % 2 == 0 && this.level[this.row][this.col] > 0) {
					if (this.level[this.row + 6][this.col] / 10 * 2 == this.level[this.row][this.col] && this.level[this.row + 6][this.col] % 10 == 0) {
						this.getMainPanel().getRenderer().begin(ShapeType.Filled);
						// Target 2c uses colors[2c - 1] here and colors[2c - 2] when covered
						// horizontally; target 4 picks index 3 or 2.
						color = this.colors[this.level[this.row][this.col] - 1];
						this.getMainPanel().getRenderer().setColor(color[0], color[1], color[2], color[3]);
						this.getMainPanel().getRenderer().circle(this.col * 64 + 64 / 2, (this.row + 1) * 64 + 64 / 2, 15);
						this.getMainPanel().getRenderer().end();
					} else if ((this.level[this.row + 12][this.col] / 10 * 2 - 1) == (this.level[this.row][this.col] - 1) && this.level[this.row + 6][this.col] == 0 ) {
						this.getMainPanel().getRenderer().begin(ShapeType.Filled);
						col = this.colors[this.level[this.row][this.col] - 2];
						this.getMainPanel().getRenderer().setColor(col[0], col[1], col[2], col[3]);
						this.getMainPanel().getRenderer().circle(this.col * 64 + 32, (this.row + 1) * 64 + 32, 15);
						this.getMainPanel().getRenderer().end();
					} else {
						this.getMainPanel().getRenderer().begin(ShapeType.Line);
						col = this.colors[this.level[this.row][this.col] - 1];
						this.getMainPanel().getRenderer().setColor(col[0], col[1], col[2], col[3]);
						for (int x=0;x<15;x++) {
							this.getMainPanel().getRenderer().circle(this.col * 64 + 32, (this.row + 1) * 64 + 32, 15 - x/3f, 18);
						}
						this.getMainPanel().getRenderer().end();
					}
				}
			}
		}

		// In the menu state the menu overlay is drawn over the board; otherwise the level counter,
		// and after a win the congratulation text and the hint bar at y 449.
		if (this.state == STATE_MENU) {
			this.renderMenu();

		} else {
			float[]col2 = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
			// Example: curLevel 0 shows "Level: 1/" followed by the level count.
			this.text = "Level: " + (this.curLevel + 1) + "/" + (this.levels.length() / 54);
			this.getMainPanel().drawString(this.text, 5, 44, col2, AssetLoader.font20, false);

			if (this.bWin) {
				this.text = Constants.STRING_CONGRATULATION;
				this.getMainPanel().drawString(this.text, WIDTH / 2 + 5, 44, col2, AssetLoader.font20, true);
				int width = 500;
				this.drawHint(WIDTH/2 - width / 2, 449, width, 30, this.COLOR_BUTTON);
			}
		}

		for (final ApoButton button : this.getMainPanel().getButtons() ) {
            button.render(this.getMainPanel(), 0, 0);
		}
    }


	/**
	 * Blending is on only for the filled panels, whose button color has alpha 0.7, and off again
	 * for the white outlines. The 450x50 title box and the 400x70 text box are centered by (567 -
	 * width) / 2, giving x 58 and 83.
	 */
	@Override
	public void renderMenu() {
		Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
		this.getMainPanel().getRenderer().begin(ShapeType.Filled);
		this.getMainPanel().getRenderer().setColor(this.COLOR_BUTTON[0], this.COLOR_BUTTON[1], this.COLOR_BUTTON[2], this.COLOR_BUTTON[3]);
		int width = 450;
		int height = 50;
		this.getMainPanel().getRenderer().roundedRect((WIDTH - width) / 2, 5, width, height, 5);

		width = 400;
		height = 70;
		this.getMainPanel().getRenderer().roundedRect((WIDTH - width) / 2, 70, width, height, 5);

		this.getMainPanel().getRenderer().end();

		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
		this.getMainPanel().getRenderer().begin(ShapeType.Line);
		this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1.0f);
		width = 450;
		height = 50;
		this.getMainPanel().getRenderer().roundedRectLine((WIDTH - width) / 2, 5, width, height, 5);

		width = 400;
		height = 70;
		this.getMainPanel().getRenderer().roundedRectLine((WIDTH - width) / 2, 70, width, height, 5);

		this.getMainPanel().getRenderer().end();

		String text = "WrappingPaper";
		this.getMainPanel().drawString(text, WIDTH / 2, -5, this.COLOR_BUTTON_TEXT, AssetLoader.font40, true);

		text = WrappingPaperConstants.STRING_WRAPPING_TEXT[0];
		this.getMainPanel().drawString(text, WIDTH / 2, 80, this.COLOR_BUTTON_TEXT, AssetLoader.font20, true);
		text = WrappingPaperConstants.STRING_WRAPPING_TEXT[1];
		this.getMainPanel().drawString(text, WIDTH / 2, 80 + 25, this.COLOR_BUTTON_TEXT, AssetLoader.font20, true);

		width = 500;
		this.drawHint(WIDTH/2 - width / 2, 445, width, 30, this.COLOR_BUTTON);

		// The level buttons are drawn last, above the panels and the hint bar.
		for (final ApoButton button : this.getModelButtons() ) {
			button.render(this.getMainPanel(), 0, 0);
		}
	}

	@Override
    public void dispose() {

    }
}
