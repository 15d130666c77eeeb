/*
 * Runs a rotation puzzle on a 21×15 grid of 30-pixel tiles. Each tile holds nothing (0), a heart
 * facing 1–4 quarter turns, or part of a 2×2 gear block (6). readAndCreateNewLevel decodes a
 * 315-character level string into level. A click on a gear makes checkAndMoveHearts snapshot the
 * grid for undo and set the cells around the gear turning. moveHearts then advances that turn each
 * tick and commits the new positions and facings through temp_level, while render draws cells
 * mid-turn from the shared dif angles. doThink runs it as a state machine (0 reload, 1 play, 2
 * solved), consuming the input that the mouse and key callbacks only store.
 */
package com.dalredor.adventcalendar17.game.heart;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.asset.AssetLoader;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.dalredor.adventcalendar17.entity.ApoButton;
import com.dalredor.adventcalendar17.entity.ApoButtonColor;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

/**
 * A level counts as solved once no cell holds facing 1, 2 or 3. render reads arrays that
 * readAndCreateNewLevel allocates, so a level must be loaded before the first draw.
 */
public class Heart extends SequentiallyThinkingScreenModel {

	// game Variablen
	// Moveparameters
	private final float MOVE_SPEED = 4.2f;
	/**
	 * Pixel edge of one grid cell; 21 columns × 30 = 630 = WIDTH and 15 rows × 30 = 450 = HEIGHT,
	 * so the grid fills the panel and mouse pixels map to cells by plain division.
	 */
	private final int TILE_SIZE = 30;

	// key gedrückt? (Problembehebung für das mehrfache registrieren von gedrückten Knöpfen)
	private boolean[] keys = new boolean[256];
	/**
	 * Set once a held key has triggered its action and cleared on release, so holding a key fires
	 * its action only once.
	 */
	private boolean[] keysNeedRefresh = new boolean[256];

	@Override
	public void readAndCreateNewLevel(boolean bMenu) {
		if (this.curLevel < 0) {
			this.curLevel = this.levels.length - 1;
		} else if (this.curLevel >= this.levels.length) {
			this.curLevel = 0;
		}

		String curString = this.levels[this.curLevel];
		if (bMenu) {
			// The menu layout replaces the level string but uses the same decoding, so it must
			// also be 21 × 15 characters.
			curString = this.menu;
		}

		// Strings are read row by row: character x + y × 21 is cell (x, y); e.g. index 72 is row
		// 3, column 9.
		int xSize = 21;
		int ySize = 15;

		// Arrays are rebuilt on every load, which also resets dif to 0 so no turn from the
		// previous level survives. undoLevel keeps room for 10000 snapshots of the whole grid.
		this.dif = new float[15][21];
		this.level = new int[15][21];
		this.temp_level = new int[15][21];
		this.possibleRotation = new boolean[15][21];
		this.undoLevel = new int[15][21][10000];
		
		for (int y = 0; y < ySize; y++) {
			for (int x = 0; x < xSize; x++) {
				char c = curString.charAt(x + y * xSize);
				// 'd' marks the top-left of a gear and fills the cells to its right, below and
				// diagonally below-right with 6. The '0' characters that follow at those spots
				// match no branch, so they keep the 6. A 'd' therefore needs a column to its right
				// and a row below it, and '_' in those spots would overwrite the gear.
				if (c == 'd') {
					this.level[y][x] = 6;
					this.level[y+1][x] = 6;
					this.level[y][x+1] = 6;
					this.level[y+1][x+1] = 6;
				} else if (c == '1') {
					this.level[y][x] = 1;
				} else if (c == '2') {
					this.level[y][x] = 2;
				} else if (c == '3') {
					this.level[y][x] = 3;
				} else if (c == '4') {
					this.level[y][x] = 4;
				} else if (c == '_') {
					this.level[y][x] = 0;
				}
			}
		}

		// Dropping the step counter makes earlier snapshots unreachable, so undo cannot reach back
		// into a previous level.
		this.curSteps = 0;

		this.state = 1;

		bWin = false;
		bMove = false;
		
		rotation_middle_x = -1;
		rotation_middle_y = -1;

		// Fresh key arrays forget keys held while the level loads, so the key that caused the
		// reload does not fire again at once.
		this.keys = new boolean[256];
		this.keysNeedRefresh = new boolean[256];
		
		this.setMenuButtonVisible(false);
		super.setLevelWinButtonVisible(false);
	}
	
	/**
	 * True while a turn animates; doThink blocks new clicks and undo until moveHearts clears it.
	 */
	private boolean bMove = false;
	/**
	 * Per-cell turn angle in degrees: 0 means at rest, and a positive value means the cell is part
	 * of the current turn. render adds it to both the cell's orbit angle and its own spin.
	 */
	private float[][] dif;
	/**
	 * BREATH_TIME_TRUE and BREATH_TIME are counted in units of 10 per doThink call. The breathing
	 * image shows for 20 calls (200) and the normal image for 150 calls (1500).
	 */
	private int BREATH_TIME_TRUE = 200;
	private int BREATH_TIME = 1500;
	private int curBreathTime = 0;
	private boolean bBreath = false;
	/**
	 * Advances the running turn and, on the tick it completes, moves each affected cell 3 steps
	 * clockwise in angle along the 12-cell ring around the gear centre. Destinations go to
	 * temp_level first, so reads from level during the loop always see the pre-turn grid and no
	 * heart is overwritten before it has moved itself.
	 */
	private void moveHearts() {
		if (!bMove) {
			return;
		}
		
		// -1 in temp_level means no cell moved here, so the commit step leaves that cell of level
		// unchanged.
		for (int y = 0; y < this.level.length; y++) {
			for (int x = 0; x < this.level[0].length; x++) {
				this.temp_level[y][x] = -1;
			}
		}
		
		for (int y = 0; y < this.level.length; y++) {
			for (int x = 0; x < this.level[0].length; x++) {
				// Cells flagged by checkAndMoveHearts all start at 0.5 in the same tick and gain
				// the same amount, so they reach 90 together and one turn ends in a single pass.
				if (this.dif[y][x] > 0) {
					this.dif[y][x] += MOVE_SPEED;
				}
				if (this.dif[y][x] >= 90) {
					this.bMove = false;
					this.dif[y][x] = 0;
					
					// The top-left gear cell is animated only to spin the gear image; being 6 it
					// is just reset, not moved.
					if (this.level[y][x] != 6) {
						// A heart's facing advances one quarter turn, wrapping 4 to 1, to match
						// the 90° the sprite spun while orbiting.
						int nextLevel = this.level[y][x] + 1;
						if (nextLevel > 4) {
							nextLevel = 1;
						}

						// Empty cells travel too and carry 0, which clears the spots that hearts
						// have just left.
						if (this.level[y][x] == 0) {
							nextLevel = 0;
						}
						
						// Walks the ring from the cell for 3 steps, first along the side its
						// quadrant lies on. Three steps along the 12-cell perimeter of the 4×4
						// block equal one quarter turn. With centre (6,6), cell (x 4, y 5) goes up
						// to y 4 and then right to x 6, landing at (6,4).
						int curY = y;
						int curX = x;
						int count = 0;

						// Top-left quadrant: move up to the ring's top row, then right, then down
						// if steps remain. The up loop has no break check, because a cell in this
						// quadrant is at most one row below the top row.
						if (y < this.rotation_middle_y && x < this.rotation_middle_x) {
							boolean bBreak = false;
							while (curY - 1 >= this.rotation_middle_y - 2) {
								curY--;
								count++;
							}
							while (curX + 1 <= this.rotation_middle_x + 1 && bBreak == false) {
								curX++;
								count++;
								if (count == 3) {
									bBreak = true;
								}
							}
							while (bBreak == false) {
								curY++;
								count++;
								if (count == 3) {
									bBreak = true;
								}
							}
							this.temp_level[curY][curX] = nextLevel;
						} else if (y < this.rotation_middle_y && x >= this.rotation_middle_x) {
							boolean bBreak = false;
							while (curX + 1 <= this.rotation_middle_x + 1 && bBreak == false) {
								curX++;
								count++;
								if (count == 3) {
									bBreak = true;
								}
							}
							while (curY + 1 <= this.rotation_middle_y + 1 && bBreak == false) {
								curY++;
								count++;
								if (count == 3) {
									bBreak = true;
								}
							}
							while (bBreak == false) {
								curX--;
								count++;
								if (count == 3) {
									bBreak = true;
								}
							}
							this.temp_level[curY][curX] = nextLevel;
						} else if (y >= this.rotation_middle_y && x >= this.rotation_middle_x) {
							boolean bBreak = false;
							while (curY + 1 <= this.rotation_middle_y + 1 && bBreak == false) {
								curY++;
								count++;
								if (count == 3) {
									bBreak = true;
								}
							}
							while (curX - 1 >= this.rotation_middle_x - 2 && bBreak == false) {
								curX--;
								count++;
								if (count == 3) {
									bBreak = true;
								}
							}
							while (bBreak == false) {
								curY--;
								count++;
								if (count == 3) {
									bBreak = true;
								}
							}
							this.temp_level[curY][curX] = nextLevel;
						} else {
							boolean bBreak = false;
							while (curX - 1 >= this.rotation_middle_x - 2 && bBreak == false) {
								curX--;
								count++;
								if (count == 3) {
									bBreak = true;
								}
							}
							while (curY - 1 >= this.rotation_middle_y - 2 && bBreak == false) {
								curY--;
								count++;
								if (count == 3) {
									bBreak = true;
								}
							}
							while (bBreak == false) {
								curX++;
								count++;
								if (count == 3) {
									bBreak = true;
								}
							}
							this.temp_level[curY][curX] = nextLevel;
						}
					}
				}
			}
		}
		
		// Commits only once the turn has finished. The level < 6 check keeps any gear cell from
		// being overwritten by a ring destination.
		if (bMove == false) {
			for (int y = 0; y < this.level.length; y++) {
				for (int x = 0; x < this.level[0].length; x++) {
					if (this.temp_level[y][x] != -1) {
						if (this.level[y][x] < 6) {
							this.level[y][x] = this.temp_level[y][x];
						}
					}
				}
			}
		}
	}
	
	/**
	 * Cells to highlight, rebuilt each play tick by doThink and handleMouseOver; render switches
	 * hearts to the second image row and gears to their second image for these cells.
	 */
	private boolean[][] possibleRotation;
	/**
	 * rotation_middle_x and rotation_middle_y hold the grid corner shared by the four cells of the
	 * gear being turned, in cell units, and are -1 when no turn has been started on this level.
	 * Multiplied by TILE_SIZE they are the pixel pivot.
	 */
	private int rotation_middle_x = -1;
	private int rotation_middle_y = -1;
	/**
	 * Scratch grid of destinations for one turn; see moveHearts.
	 */
	private int[][] temp_level;
	/**
	 * Cell codes: 0 empty, 1–4 heart facing (drawn at code × 90 degrees before the 90° offset in
	 * drawRotatedImageAbsolut), 6 gear. Indexed [row][column].
	 */
	private int[][] level;

	/**
	 * Highlights the cells a click on the hovered gear would affect. It uses the same top-left
	 * search as checkAndMoveHearts, so the preview and the actual turn cover the same 4×4 block.
	 */
	private void handleMouseOver() {
		int levelX = this.mouseX / TILE_SIZE;
		int levelY = this.mouseY / TILE_SIZE;
		
		if (levelX >= 0 && levelX < this.level[0].length
			&& levelY >= 0 && levelY < this.level.length) {
			if (this.level[levelY][levelX] == 6) {
				int curX = levelX;
				int curY = levelY;
			
				// Pointing at a lower or right gear cell moves the search up and then left, so
				// curX, curY end on the gear's top-left cell.
				if (curY - 1 >= 0) {
					if (this.level[curY-1][curX] == 6) {
						curY--;
					}
				}
				if (curX - 1 >= 0) {
					if (this.level[curY][curX - 1] == 6) {
						curX--;
					}
				}
				for (int y = curY-1; y < curY + 3; y++) {
					for (int x = curX-1; x < curX + 3; x++) {
						this.possibleRotation[y][x] = true;
						
						// In the ring's top and bottom rows, cells that are gear cells are left
						// unmarked.
						if (y == curY-1 || y == curY+2) {
							if (this.level[y][x] == 6) {
								this.possibleRotation[y][x] = false;								
							} 
						} 
					}					
				}
			}
		}
	}

	/**
	 * Herzen sollen sich bewegen
	 */
	private void checkAndMoveHearts() {
		// Acts on the position stored by mouseButtonReleased. doThink calls this only when no turn
		// is running.
		int levelX = this.mouseX / TILE_SIZE;
		int levelY = this.mouseY / TILE_SIZE;
		
		if (levelX >= 0 && levelX < this.level[0].length
			&& levelY >= 0 && levelY < this.level.length) {
			if (this.level[levelY][levelX] == 6) {
				int curX = levelX;
				int curY = levelY;

				if (curY - 1 >= 0) {
					if (this.level[curY-1][curX] == 6) {
						curY--;
					}
				}
				if (curX - 1 >= 0) {
					if (this.level[curY][curX - 1] == 6) {
						curX--;
					}
				}

				// The pivot is the corner shared by the gear's four cells, e.g. top-left (5,5)
				// gives centre (6,6).
				this.rotation_middle_x = curX + 1;
				this.rotation_middle_y = curY + 1;
				
				for (int y = curY-1; y < curY + 3; y++) {
					for (int x = curX-1; x < curX + 3; x++) {
						// Flags the empty or heart cells of the 4×4 block, plus the gear's
						// top-left cell so its image spins. Other gear cells, including parts of a
						// neighbouring gear, stay still.
						if ((this.level[y][x] >= 0 && this.level[y][x] <= 4) || (x == curX && y == curY)) {
							bMove = true;
							this.dif[y][x] = 0.5f;
						}
					}
				}
				
				// The snapshot is taken before moveHearts changes level, so undo returns to the
				// grid as it was before this turn.
				this.saveLastStep();
			}
		}

	}
	
	/**
	 * undoLevel is indexed [row][column][step]; snapshot n is the grid before the (n+1)-th turn of
	 * the level.
	 */
	private int[][][] undoLevel;
	private int curSteps = 0;
	
	private void saveLastStep() {
		for (int y = 0; y < this.level.length; y++) {
			for (int x = 0; x < this.level[0].length; x++) {
				this.undoLevel[y][x][this.curSteps] = this.level[y][x];
			}
		}
		
		this.curSteps++;
	}
	
	/**
	 * Restores the most recent snapshot and consumes it, so repeated undos walk back one turn at a
	 * time until curSteps is 0.
	 */
	private void undoLastStep() {
		// only restore when a step has been saved before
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
	 * Succeeds when no cell holds 1, 2 or 3, so every heart must face 4; a grid without hearts
	 * also counts as solved. bWin mirrors the result.
	 */
	private boolean hasWon() {
		this.bWin = false;
		for (int y = 0; y < this.level.length; y++) {
			for (int x = 0; x < this.level[0].length; x++) {
				if (this.level[y][x] >= 1 && this.level[y][x] < 4) {
					return false;
				}
			}
		}
		
		this.bWin = true;
		return true;
	}

	/**
	 * mouseX and mouseY are the last pointer position in panel pixels, updated on move, drag and
	 * release.
	 */
	private int mouseX = 0;
	private int mouseY = 0;
	/**
	 * Set by a release and cleared at the end of each doThink, so a click arriving during a turn
	 * is dropped rather than queued.
	 */
	private boolean bReleased = false;

	private boolean bWin = false;

	// Farbe für den Button
	private final float[] COLOR_BUTTON = new float[] { 36.0f / 255.0f, 36.0f / 255.0f, 60.0f / 255.0f, 204 / 255.0f };
	// Schriftfarbe des Menüs
	private final float[] COLOR_BUTTON_TEXT = new float[] { 255.0f / 255.0f, 255.0f / 255.0f, 255.0f / 255.0f, 1 };

	// Farbe für den Hintergrund
	private final float[] COLOR_BACKGROUND = new float[] { 36.0f / 255.0f, 36.0f / 255.0f, 60.0f / 255.0f, 1 };
	/**
	 * Panel width that resetSize applies in init and that the button and text layout is centred
	 * on.
	 */
	public static final int WIDTH = 630;
	private static final int HEIGHT = 450;
	/**
	 * Function name of the retry button; mouseButtonFunction treats it like a reload.
	 */
	public static final String FUNCTION_RETRY = "heart_r";

	/**
	 * Menu backdrop laid out in the same 21 × 15 character format as the levels.
	 */
	private final String menu = "______________________________________________________________________44__44______________44444444_____________44444444______________444444________________4444__________________44________________________________4_4_444_444_44__444__4_4_4___4_4_4_4__4___444_444_444_44___4___4_4_4___4_4_4_4__4___4_4_444_4_4_4_4__4__";

	/**
	 * One 315-character layout per level, in play order; a level's index + 1 is the label of its
	 * menu button.
	 */
	private final String levels[] = new String[] {
"______________________________________________________________________44__44______________44444444_____________44_11144______________41d014________________1001__________________111_______________________________________________________________________________________________________________________________________",
"______________________________________________________________________________________________33__________________3d03_________________3003__________________33_22__________________2d02_________________2002__________________22__________________________________________________________________________________________",
"___________________________________________________________________________________________________________________12__________________1d02_________________1001__________________11d0___________________00________________________________________________________________________________________________________________",
"_____________________________________________________________________________________________________________________________________d0___________________0031__________________3d01_________________1003__________________13______________________________________________________________________________________________",
"_________________________________________________________________________________________2_____________________d0___________________004___________________4_4___________________4d0___________________00___________________________________________________________________________________________________________________",
"_____________________________________________________________________________________________________________________d0_________________2300________________2d03_________________3002________________d032_________________00_______________________________________________________________________________________________",
"__________________________________________________________________________________________________d0_________________3400________________3d04_________________4003________________d043_________________00__________________________________________________________________________________________________________________",
"________________________________________________________________________________________________________________4444_________________4d04_________________4004_________________2442_______________d0____d0____________400____004___________24______42______________________________________________________________________",
"____________________________________________________________________________d0___________________00_______________d0____3______________00___________________1______________________d0__________________3002_________________3______________________________________________________________________________________________",
"______________________________________________________________________44_44_______________4444444______________444d044_______________44004_________________444________________d0_4__d0_____________00____00____________2_____4_____________________________________________________________________________________________",
"___________________________________________________________________________________________________________________________________1d0_d03______________100_003_______________33_11________________________________________________________________________________________________________________________________________",
"___4__________________444_________________4____________________4____________________4_____________________4_____________________44_11___________________d02d01_______________002001_______________11_22_4_____________________444_____________________4____________________4_____________________444____________________4__",
"444_____________________444444_____________________4____________________4___________4444______4_____________4______4_____________3_______4____________3d0______33__________300__1d0_d01_________3____100_001_________4_____33____4_____4444_______4__4__________________44_________________________________________________",
"____________________________4__4_________________4__4_________________4__4_________________2d02__44444444_______2002444_________442222__1__1_________4__d0___1d01_________4__00___1001_________442222__1__1______________2d02444______________2002__4444444444444444__4____________________4____________________4__________",
"______________________________________________________________________4____4______________4d0__d04______________001300________________1d03_________________3001________________d031d0______________400__004______________4____4____________________________________________________________________________________________",
"____4444____4444________4____4__4____4______4______44______4____4________________4__4_______4d02_______4_4_______4002_______4__4________________4____4_____2d02_____4______4____2002____4________4__________4__________4__2d04__4____________4_2004_4______________4____4________________4__4__________________44__________",
"___________________________________________________3__3__________________d0___________________00_______________3__3__3__3____________d0_d0_d0_____________00_00_00____________3__3__3__3_______________d0___________________00__________________3__3_______________________________________________________________________",
"___________________________________________________________________________________________________________________d0___________________00________________33_44_11____________1d0_d0_d01___________100_00_001____________33_44_11__________________________________________________________________________________________",
"___________________________________________________2__2__________________d0___________________00_______________3__2__2__3____________d0____d0_____________00____00____________3__3__3__3_______________d0___________________00__________________3__3_______________________________________________________________________",
"_____________________________________________________________________________________________________________________3_______________44_44_d0____________4444d0400____________4444004_______________44444_________________444___________________4__________________________________________________________________________",
"____________________________________________________44__________________2d02_________________2002_______________22_44_22____________4d02d02d04___________4002002004____________22_44_22_______________2d02_________________2002__________________44________________________________________________________________________",
"__________________________________________________________________________________________________________________1443__________________d0___________________00________________________________________d0___________________00__________________1443_______________________________________________________________________",
"___________________________________________________________________________________________44____44____________1d0_d0_d03___________100_00_d03____________44_44_44________________d0___________________00__________________________________________________________________________________________________________________",
"__________________________________________________________44__________________3d01_______d0_________00________00_________22_______________d0_d0__________d0____00_00________4400________________2d02__________________00________d0_44______22________001d03__________________00___________________22_______________________"
	};

	/**
	 * Builds the level buttons only while the model's button list is empty, so repeated calls add
	 * no duplicates. Each button's function is its 1-based level number as text, which
	 * mouseButtonFunction passes on to checkIfLevelButtonIsReleased.
	 */
	public void setMenuButtons() {
		if (this.getModelButtons().size() <= 0) {
			int x = 40;
			int y = 200;
			int width = 60;
			int height = 60;
			BitmapFont font = AssetLoader.font40;
			
			for (int i = 0; i < this.levels.length; i++) {
				String text = "" + (i+1);
				String function = text;
			
				ApoButton button = new ApoButtonColor(x, y, width, height, function, text, COLOR_BUTTON, COLOR_BUTTON_TEXT);
				button.setSolvedImage(AssetLoader.solvedImage);
				button.setStroke(3);
				button.setFont(font);
				this.getModelButtons().add(button);
				
				x += width + 8;
				
				// Buttons are 68 px apart from x = 40. After the button at 516 the next x would be
				// 584, and 584 + 10 + 60 = 654 exceeds 630, so each row holds 8 buttons.
				if (x + 10 + width > WIDTH) {
					x = 40;
					y += height + 8;
				}
			}
		}
	}

	public Heart(final MainPanel game) {
		super(game);
		this.setMenuButtons();
	}

	@Override
	public void init() {
		// Hands this class's levels to the base model. The properties object is created only once,
		// so later init calls reuse the loaded progress.
		super.levels = this.levels;
		hint = HeartConstants.STRING_HINT;
		hintColor = 5;

		// Sets the shared clear colour, which this game's background depends on.
		Constants.COLOR_CLEAR = COLOR_BACKGROUND;

		this.getMainPanel().resetSize(WIDTH, HEIGHT);
		if (this.getGameProperties() == null) {
			this.setGameProperties(new HeartProperties(this));
		}
		this.loadProperties();
		this.setMyMenu();
		
		changeButtons();
	}
	
	/**
	 * Lays the three main buttons in a centred row at y 225, each 70 wide and 75 high. Menu spans
	 * 205–275, reload 280–350 and play 355–425, with 5 px gaps.
	 */
	private void changeButtons() {
		int width = 70;
		this.changeButton(getMainPanel().getButtonByFunction("main_menu"), WIDTH / 2 - width * 3 / 2 - 5, 225, width, width + 5);
		this.changeButton(getMainPanel().getButtonByFunction("main_play"), WIDTH / 2 + width * 1 / 2 + 5, 225, width, width + 5);
		this.changeButton(getMainPanel().getButtonByFunction("main_reload"), WIDTH / 2 - width * 1 / 2, 225, width, width + 5);
	}
	
	private void changeButton(ApoButton button, float x, float y, float width, float height) {
		button.setX(x);
		button.setY(y);
		button.setWidth(width);
		button.setHeight(height);
	}

	@Override
	public void keyPressed(int keyCode, char keyCharacter) {
		// keyCode must be below 256, the size of keys.
		super.keyPressed(keyCode, keyCharacter);
		
		keys[keyCode] = true;
	}

	@Override
	public void keyButtonReleased(int keyCode, char character) {
		super.keyButtonReleased(keyCode, character);
		
		keys[keyCode] = false;
		// Clearing the latch here is what lets the same key act again on its next press.
		keysNeedRefresh[keyCode] = false;
	}

	@Override
	public void mousePressed(int x, int y, boolean isRightButton) {
		super.mousePressed(x, y, isRightButton);
	}

	@Override
	public void mouseButtonReleased(int x, int y, boolean isRightButton) {
		super.mouseButtonReleased(x, y, isRightButton);
		
		// The release position, not the press position, decides which gear is turned.
		this.mouseX = x;
		this.mouseY = y;

		this.bReleased = true;
	}

	@Override
	public void mouseMoved(int x, int y) {
		super.mouseMoved(x, y);
		
		this.mouseX = x;
		this.mouseY = y;
	}

	@Override
	public void mouseButtonFunction(String function) {
		super.mouseButtonFunction(function);
		
		if (function.equals("main_play")) {
			// readAndCreateNewLevel wraps curLevel, so play on the last level starts the first
			// again.
			setLevel(this.curLevel + 1);
		} else if (function.equals("main_reload")) {
			setLevel(this.curLevel);
		} else if (function.equals(FUNCTION_RETRY)) {
			setLevel(this.curLevel);
		} else if (function.equals("main_menu")) {
			quit();
		} else {
			this.checkIfLevelButtonIsReleased(function);
		}
	}

	@Override
	public void mouseDragged(int x, int y, boolean isRightButton) {
		super.mouseDragged(x, y, isRightButton);
		
		// Dragging updates the hover position the same way as plain movement, keeping the gear
		// highlight under the pointer.
		mouseMoved(x, y);
	}

	/**
	 * Berechnet den Winkel von Punkt1 aus zu Punkt2 in Grad
	 *
	 * @param middlex
	 *            Punkt1 x
	 * @param middley
	 *            Punkt1 y
	 * @param targetx
	 *            Punkt2 x
	 * @param targety
	 *            Punkt2 y
	 * @return Winkel in Grad
	 */
	public static float getAngle(float middlex, float middley, float targetx, float targety) {
		// atan2 yields -180 to 180 degrees, so negative results are shifted into 0 to 360. For
		// example, middle (0,0) and target (0,-1) give -90, returned as 270.
		float angle = (float) Math.toDegrees(Math.atan2(targety - middley, targetx - middlex));

		if (angle < 0) {
			angle += 360;
		}

		return angle;
	}

	/**
	 * Sagt welche Buttons bei der Ansicht gebraucht werden
	 */
	@Override
	public void setNeededButtonsVisible() {
		// The retry button is shown only on Android; desktop play uses keys instead.
		if (Constants.IS_ANDROID) {
			setButtonsVisible(true);
		}
	}

	/**
	 * Setzt die Buttons dieser Klasse
	 *
	 * @param visible
	 *            Buttons sollen sichtbar sein
	 */
	@Override
	public void setButtonsVisible(final boolean visible) {
		// Only the retry button belongs to this class.
		this.getMainPanel().getButtonByFunction(FUNCTION_RETRY).setBVisible(visible);
	}

	@Override
	public void doThink(float delta) {
		// Advances by a fixed 10 per call and ignores delta, so breathing speed follows the call
		// rate.
		this.curBreathTime += 10;
		
		if (this.curBreathTime >= this.BREATH_TIME || (this.curBreathTime >= this.BREATH_TIME_TRUE && this.bBreath == true)) {
			this.curBreathTime = 0;
			
			this.bBreath = !this.bBreath;
		}
		
		// State 0 reloads the current level, which switches the state back to 1.
		if (this.state == 0) {
			// Level einlesen
			readAndCreateNewLevel();
		} else if (this.state == 1) {
			// Level spielen
			moveHearts();
			
			// Clears last tick's highlight so handleMouseOver marks only the block under the
			// current pointer.
			for (int y = 0; y < this.level.length; y++) {
				for (int x = 0; x < this.level[0].length; x++) {
					this.possibleRotation[y][x] = false;
				}
			}
			handleMouseOver();
			
			if (this.hasWon()) {
				super.setLevelWinButtonVisible(true);
				this.setButtonsVisible(false);
				
				// Records the solved level's layout string. Entering state 2 stops this branch
				// from running again, so it is recorded once per solve.
				addSolvedLevel(levels[curLevel]);
				
				this.state = 2;
				this.bWin = true;
				for (int y = 0; y < this.level.length; y++) {
					for (int x = 0; x < this.level[0].length; x++) {
						this.possibleRotation[y][x] = false;
					}
				}
			} else {
				if (bMove == false && bReleased == true) {
					checkAndMoveHearts();
				} else {
					// keysNeedRefresh latches the key, so it acts once per press until
					// keyButtonReleased clears the flag. Undo waits until a turn has ended.
					if (keys[49] && !keysNeedRefresh[49] && bMove == false) {
						keysNeedRefresh[49] = true;
						
						this.undoLastStep();
					}
				}
			}
		} else if (this.state == 2) {
		}

		if (bReleased == true) {
			bReleased = false;
		}
		
		// These keys still work in the solved state, so the next or previous level can be reached
		// from the win screen.
		if (this.state != STATE_MENU) {
			// Level nochmal spielen
			if (keys[46] && keysNeedRefresh[46] == false) {
				keysNeedRefresh[46] = true;
				this.state = 0;
			}
			// weiter zum nächsten Level
			if (keys[42] && keysNeedRefresh[42] == false) {
				keysNeedRefresh[42] = true;
				this.curLevel++;
				this.state = 0;
			}
			// zurück zum vorherigen Level
			if (keys[44] && keysNeedRefresh[44] == false) {
				keysNeedRefresh[44] = true;
				this.curLevel--;
				this.state = 0;
			}
		}
	}

	private void readAndCreateNewLevel() {
		readAndCreateNewLevel(false);
	}

	/**
	 * Malt das Spiel
	 *
	 */
	@Override
	public void render() {
		// Hearts and gears are drawn inside one sprite batch; shapes and text come after end().
		this.getMainPanel().spriteBatch.begin();

		for (int y = 0; y < this.level.length; y++) {
			for (int x = 0; x < this.level[0].length; x++) {
				int subY = 0;
				int subX = 0;
				// Hearts with facing 4, the solved facing, use image columns 0–1; other codes
				// start at column 2. The breathing phase adds 1, so columns 0 and 2 are normal and
				// 1 and 3 are breathing.
				if (this.level[y][x] < 4) {
					subX = 2;
				}
				if (this.bBreath == true) {
					subX++;
				}				
				if (this.possibleRotation[y][x] == true) {
					subY++;
				}
				
				// A resting cell is drawn in its own tile at facing × 90 degrees.
				if (this.dif[y][x] == 0) {
					if (this.level[y][x] > 0 && this.level[y][x] < 5) {
						float angle = this.level[y][x] * 90;
										
						TextureRegion iHeart = AssetLoader.heartsTextureRegion[subY][subX];
						drawRotatedImage(x, y, angle, iHeart);
					}
				} else {
					if (this.level[y][x] > 0 && this.level[y][x] < 5) {
						// A turning cell is placed on a circle around the pivot. With pivot (6,6)
						// and cell (4,5), difX = 4.5 × 30 − 180 = −45 and difY = 5.5 × 30 − 180 =
						// −15, so the radius is about 47.4 px; the cell's polar angle plus dif
						// gives its current spot.
						float difX = ((float)x + 0.5f) * TILE_SIZE - this.rotation_middle_x * TILE_SIZE;
						float difY = ((float)y + 0.5f) * TILE_SIZE - this.rotation_middle_y * TILE_SIZE;
						float angle = getAngle(this.rotation_middle_x * TILE_SIZE, this.rotation_middle_y * TILE_SIZE, ((float)x + 0.5f) * TILE_SIZE, ((float)y + 0.5f) * TILE_SIZE);												
						angle += this.dif[y][x];

						double radius = Math.sqrt(difX * difX + difY * difY);
												
						float nextX = (float) (this.rotation_middle_x * TILE_SIZE + radius * Math.cos(Math.toRadians(angle)));
						float nextY = (float) (this.rotation_middle_y * TILE_SIZE + radius * Math.sin(Math.toRadians(angle)));
												
						TextureRegion iHeart = AssetLoader.heartsTextureRegion[subY][subX];

						// The sprite also spins by dif, so it ends at (facing + 1) × 90. For
						// facing 4 that is 450°, the same as the 90° of facing 1, so the 4→1 wrap
						// in moveHearts shows no jump.
						drawRotatedImageAbsolut(nextX - TILE_SIZE / 2f, nextY - TILE_SIZE / 2f,  this.level[y][x] * 90  + this.dif[y][x], iHeart);			
					}
				}
				
				if (this.level[y][x] == 6) {
					// Only the gear's top-left cell passes these checks, so each gear is drawn
					// once, spun by that cell's dif.
					if (this.level[y][x-1] == 6 ||  this.level[y][x+2] == 6 || this.level[y-1][x] == 6) {
						
					} else {
						float angle = this.dif[y][x];
						
						subX = 0;
						if (this.possibleRotation[y][x] == true) {
							subX = 1;
						}						
						TextureRegion iHeart = AssetLoader.gearTextureRegion[subX];
						// The 0.2-cell shift offsets the gear image by 6 px from the tile corner.
						drawRotatedImage(x+0.2f, y+0.2f, angle, iHeart);
					}
				}
			}
		}

		this.getMainPanel().spriteBatch.end();


		if (this.state == STATE_MENU) {
			this.renderMenu();
		} else {
			// Shows the 1-based level number out of the total count.
			String s = "level: " + (this.curLevel + 1) + " / " + this.levels.length;
			getMainPanel().drawString(s, 565, 5, Constants.COLOR_WHITE, AssetLoader.font15, true);

			if (this.state == 2) {
					// Buttonhintergrund zurückmalen
				int width = 450;
				float height = 60;
				Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
				getMainPanel().getRenderer().begin(ShapeType.Filled);
				getMainPanel().getRenderer().setColor(COLOR_BUTTON[0], COLOR_BUTTON[1], COLOR_BUTTON[2], COLOR_BUTTON[3]);
				getMainPanel().getRenderer().roundedRect(WIDTH / 2 - (float) width / 2, 225 - height + 10, width, height, 10);
				getMainPanel().getRenderer().end();
				Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

				getMainPanel().getRenderer().begin(ShapeType.Line);
				getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1);
				getMainPanel().getRenderer().roundedRectLine(WIDTH / 2 - (float) width / 2, 225 - height + 10, width, height, 10);
				getMainPanel().getRenderer().end();
					
				s = Constants.STRING_CONGRATULATION;
				if (this.bWin == false) {
					s = Constants.STRING_TRYAGAIN;
				}
				getMainPanel().drawString(s, WIDTH / 2, 225 - height + 10, Constants.COLOR_WHITE, AssetLoader.font30, true);
				width = 400;
				this.drawHint(WIDTH / 2 - width / 2, HEIGHT - 35, width, 30, COLOR_BUTTON);
			} else {
				// The restart hint appears only on the first three levels and only off Android.
				if (this.curLevel < 3 && Constants.IS_ANDROID == false) {
					s = Constants.STRING_RESTART;
					getMainPanel().drawString(s, WIDTH / 2, HEIGHT - 30,  Constants.COLOR_WHITE, AssetLoader.font20, true);
				}
			}
		}
		
		for (ApoButton button : getMainPanel().getButtons()) {
			button.render(this.getMainPanel(), 0, 0);
		}
	}

	@Override
	public void drawOverlay() {
	}

	/**
	 * Converts cell coordinates to pixels; fractional cells are allowed, as the gear offset uses.
	 */
	private void drawRotatedImage(float x, float y, float angle, TextureRegion iHeart) {
		drawRotatedImageAbsolut(x * TILE_SIZE, y * TILE_SIZE, angle, iHeart);
	}

	private void drawRotatedImageAbsolut(float x, float y, float angle, TextureRegion iHeart) {
		// Rotation is about the region's centre, so turning does not shift the image.
		float locationX = iHeart.getRegionWidth() / 2f;
		float locationY = iHeart.getRegionHeight() / 2f;
		
		// The 90° subtraction means facing 1 (90°) draws unrotated; the region is drawn one pixel
		// smaller in each dimension.
		this.getMainPanel().spriteBatch.draw( iHeart,
				x, y, 
				locationX, locationY, 
				iHeart.getRegionWidth() - 1, iHeart.getRegionHeight() - 1,
				1f, 1f,
				angle - 90,
				false);
	}

	@Override
	public void dispose() {
	}

	@Override
	public void renderMenu() {
		Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
		getMainPanel().getRenderer().begin(ShapeType.Filled);
		getMainPanel().getRenderer().setColor(COLOR_BUTTON[0], COLOR_BUTTON[1], COLOR_BUTTON[2], COLOR_BUTTON[3]);
		int width = 350;
		int height = 55;
		getMainPanel().getRenderer().roundedRect((WIDTH - width) / 2, 15,width, height, 5);
		width = 400;
		height = 90;
		getMainPanel().getRenderer().roundedRect((WIDTH - width) / 2, 80, width, height, 5);
		getMainPanel().getRenderer().end();
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

		getMainPanel().getRenderer().begin(ShapeType.Line);
		getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1);
		width = 350;
		height = 55;
		getMainPanel().getRenderer().roundedRectLine((WIDTH - width) / 2, 15,width, height, 5);
		width = 400;
		height = 90;
		getMainPanel().getRenderer().roundedRectLine((WIDTH - width) / 2, 80, width, height, 5);
		getMainPanel().getRenderer().end();
		
		int y = 10;
		String s = "ChristmasHearts";
		getMainPanel().drawString(s, WIDTH / 2, y, COLOR_BUTTON_TEXT, AssetLoader.font40, true);
		
		y += 90;
		s = HeartConstants.STRING_TEXT[0];
		getMainPanel().drawString(s, WIDTH / 2, y, COLOR_BUTTON_TEXT, AssetLoader.font20, true);
		
		y += 25;
		s = HeartConstants.STRING_TEXT[1];
		getMainPanel().drawString(s, WIDTH / 2, y, COLOR_BUTTON_TEXT, AssetLoader.font20, true);
				
		width = 400;
		this.drawHint(WIDTH / 2 - width / 2, HEIGHT - 35, width, 30, COLOR_BUTTON);

		// These are the model's level buttons from setMenuButtons, not the main panel's buttons
		// that render draws.
		for (ApoButton button : this.getModelButtons()) {
			button.render(this.getMainPanel(), 0, 0);
		}
	}

}
