/*
 * Runs a grid puzzle screen in which a ball moves one unit per think step across a 15×15 board of
 * 30-unit cells. Deflector tiles turn the ball, walls bounce it, fire tiles lose the level, and
 * the level is won once every tile of code 29 has been picked up. Input handlers only set flags
 * (bPressed, bReleased, keys); doThink times each press, sorts it into a short click or a long
 * hold, stores the result in the p array, and movePlayer applies those flags to the board and the
 * ball before moving it. The state field drives the flow: 0 loads the level string into level and
 * player, 1 plays, and 2 shows the result until space, a button or a key restarts or advances.
 * render reads the same level, player and p arrays and draws the board, panels, text and buttons
 * in several ShapeRenderer passes.
 */
package com.dalredor.adventcalendar17.game.change;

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

public class Change extends SequentiallyThinkingScreenModel {

    /**
     * Held state per libGDX key code; indexes assume codes below 256, and the array is replaced on
     * every level load.
     */
    private boolean[] keys = new boolean[256];
    /**
     * Marks a key whose action already ran; it is cleared only on release, so holding R, N or P
     * triggers its action once rather than on every think step.
     */
    private boolean[] keysNeedRefresh = new boolean[256];

	public final static int WIDTH = 470;
	public final static int HEIGHT = 520;

    /**
     * RGBA components scaled to 0..1, read one element at a time when setting renderer colors.
     */
    private final float[] COLOR_BACKGROUND_DARK = {40/255f, 40/255f, 80/255f, 1f};
    private final float[] COLOR_BACKGROUND = {80/255f, 80/255f, 120/255f, 1f};
    private final float[] COLOR_BACKGROUND_BRIGHT = {150/255f, 150/255f, 190/255f, 1f};

    private final float[] COLOR_BUTTON = {36.0f/255.0f, 36.0f/255.0f, 60/255.0f, 0.7f};
    private final float[] COLOR_BUTTON_TEXT = {1f, 1.0f, 1.0f, 1.0f};

    public final static String FUNCTION_RETRY = "change_r";

    /**
     * Press length threshold: time grows by 10 per think step while pressed, so a hold becomes a
     * long press after 20 steps.
     */
    private final int maxTime = 200;

	private int time = 0;
	/**
	 * Set by a mouse release and cleared at the end of the next doThink, so each release is seen
	 * for one step.
	 */
	private boolean bReleased = false;
	private boolean bPressed = false;

	/**
	 * Board as [row][column]. Codes: 0 floor, 1 wall, 10 breakable wall, 2–5 fire edges, 11–14
	 * fixed deflectors, 15–18 deflectors cycled by clicks, 19–22 deflectors swapped by clicks with
	 * the passable faint 23–26, 27 and 28 teleporter pairs, 29 pickups.
	 */
	private final int level[][] = new int[15][15];
	private boolean bWin = false;
	private boolean bStart = false;

	/**
	 * Ball state: [0],[1] top-left of its 10×10 circle (centre is +5), [2],[3] velocity in x and
	 * y, each -1, 0 or 1, [4]..[7] barrier line endpoints x1,y1,x2,y2, where [4] of 0 means no
	 * line.
	 */
	private int[] player = new int[8];
    /**
     * Step flags and counters: [0],[1] board draw offset, [3] click count, [5] short click this
     * step, [6] nonzero once the ball is launched, [7] set on win, [8] barrier being drawn, [9]
     * long press just ended.
     */
    private final int[] p = new int[10];

	public Change(final MainPanel game) {
		super(game);

        this.setMenuButtons();
	}

	/**
	 * Builds the level selection grid: 50×50 buttons 60 units apart from (20,185), wrapping when
	 * the next slot plus the margin reaches WIDTH. Seven fit per row: after the seventh x is 440,
	 * and 440+60+20 = 520 ≥ 470 starts a new row 60 lower. Each button's function is its 1-based
	 * number, which mouseButtonFunction passes to checkIfLevelButtonIsReleased.
	 */
	public void setMenuButtons() {
		// The size guard keeps repeated calls from adding duplicate buttons.
		if (getModelButtons().size() <= 0) {
			int startX = 20;
			int x = startX;
			int y = 185;
			int width = 50;
			int height = 50;
			int add = width + 10;
			BitmapFont font = AssetLoader.font30;

			for (int i = 0; i < ChangeLevels.LEVELS.length; i++) {
				String text = "" + (i + 1); // no localization because it is just a number
				String function = text;
				ApoButton button = new ApoButtonColor(x, y, width, height, function, text, COLOR_BUTTON, COLOR_BUTTON_TEXT);
				button.setSolvedImage(AssetLoader.solvedImage);
				button.setStroke(3);
				button.setFont(font);
				this.getModelButtons().add(button);
				x = x + add;

				if (x + add + startX >= WIDTH) {
					x = startX;
					y = y + height+10;
				}
			}
		}
	}
	
	/**
	 * Configures the shared screen on entry: level strings, hint, clear color and window size, and
	 * it creates preferences only if none exist yet. p[0]=10 and p[1]=30 place the board 10 units
	 * in from the side and below the 30-unit top bar; every board draw adds them.
	 */
	@Override
	public void init() {
		levels = ChangeLevels.LEVELS;
		hint = ChangeConstants.STRING_HINT;
		hintColor = 6;

		Constants.COLOR_CLEAR = COLOR_BACKGROUND;
		
		this.getMainPanel().resetSize(WIDTH, HEIGHT);
		if (this.getGameProperties() == null) {
			this.setGameProperties(new ChangePreferences(this));
		}
		p[0] = 10;
		p[1] = 30;
		this.loadProperties();
		this.setMyMenu();
		this.changeButtons();
	}

	/**
	 * Places three 100×105 buttons side by side at y 260, with 5-unit gaps around the centre 235:
	 * menu at x 80, reload at 185 and play at 290.
	 */
	private void changeButtons() {
		int width = 100;
		this.changeButton(this.getMainPanel().getButtonByFunction("main_menu"), WIDTH/2-width*3/2-5, 260, width, width+5);
		this.changeButton(this.getMainPanel().getButtonByFunction("main_play"), WIDTH/2+width*1/2+5, 260, width, width+5);
		this.changeButton(this.getMainPanel().getButtonByFunction("main_reload"), WIDTH/2-width*1/2, 260, width, width+5);
	}

	private void changeButton(final ApoButton button, float x, float y, float width, float height) {
		button.setX(x);
		button.setY(y);
		button.setWidth(width);
		button.setHeight(height);
	}

    /**
     * Records the key as held; a keycode of 256 or more would fall outside the array.
     */
    @Override
    public void keyPressed(int keycode, char character) {
        super.keyPressed(keycode, character);

        keys[keycode] = true;
    }

    /**
     * Release clears both flags, so a one-shot key can trigger again.
     */
    @Override
    public void keyButtonReleased(int keycode, char character) {
        super.keyButtonReleased(keycode, character);

        keys[keycode] = false;
        keysNeedRefresh[keycode] = false;
    }

    /**
     * Shows or hides only the retry button, found by its function name.
     */
    @Override
    public void setButtonsVisible(boolean bVisible) {
        this.getMainPanel().getButtonByFunction(Change.FUNCTION_RETRY).setBVisible(bVisible);
    }

	/**
	 * Retry and reload both restart the current level, play asks for the next index, menu leaves
	 * the game, and any other function string is handled as a level selection button.
	 */
	@Override
	public void mouseButtonFunction(final String sFunction) {
		super.mouseButtonFunction(sFunction);
		
		if (sFunction.equals(FUNCTION_RETRY)) {
			this.setLevel(curLevel);
		} else if (sFunction.equals("main_play")) {
			this.setLevel(curLevel+1);
		} else if (sFunction.equals("main_reload")) {
			this.setLevel(curLevel);
		} else if (sFunction.equals("main_menu")) {
			this.quit();
		} else {
			this.checkIfLevelButtonIsReleased(sFunction);
		}
	}
	
	/**
	 * In the menu the press and release flags stay untouched, so menu clicks never launch or steer
	 * the ball.
	 */
	@Override
	public void mouseButtonReleased(int x, int y, boolean bRightMouse) {
		super.mouseButtonReleased(x, y, bRightMouse);
		if (state == STATE_MENU) {
			return;
		}
		bReleased = true;
		bPressed = false;
	}
	
	@Override
	public void mousePressed(int x, int y, boolean bRightMouse) {
		super.mousePressed(x, y, bRightMouse);
		if (state == STATE_MENU) {
			return;
		}
		bPressed = true;
	}
	
	/**
	 * A drag counts as holding, so time keeps growing while the mouse moves.
	 */
	@Override
	public void mouseDragged(int x, int y, boolean bRightMouse) {
		super.mouseDragged(x, y, bRightMouse);
		if (state == STATE_MENU) {
			return;
		}
		bPressed = true;
	}
	
	/**
	 * Advances one step. In state 1 each step with bPressed adds 10 to time, and reaching 200
	 * starts the barrier (p[8]). On release, a time under 200 becomes a short click (p[5]);
	 * otherwise p[9] ends the barrier. For example, a press held for 5 steps leaves time at 50 and
	 * counts as one click.
	 */
	@Override
	public void doThink(float fDelta) {
		if (state == 0) {
			this.readAndCreateNewLevel();
		} else if (state == 1) {
			if (bPressed) {
				time = time + 10;
				if (time >= this.maxTime) {
					p[8] = 1;
				}
			} else {
				if (time > 0) {
					if (time < this.maxTime) {
						p[5] = 1;
					} else {
						p[9] = 1;
					}
					bPressed = false;
					time = 0;
				}
			}
			// The first release only launches the ball: movePlayer is not called that step, and
			// p[5] is cleared below, so that click neither switches tiles nor counts.
			if (p[6] <= 0) {
				if (bReleased) {
					p[6] = 1;
				}
			} else {
				this.movePlayer();
			}
		} else if (state == 2) {
            // In the result state, space advances after a win and replays the level after a loss.
            if (keys[Input.Keys.SPACE] && !keysNeedRefresh[Input.Keys.SPACE]) {
                if (bWin) {
                    this.setNextLevel();
                } else {
                    this.setLevel(curLevel);
                }
            }
        }
        // The release flags are cleared after every branch has read them, and p[5] is dropped so a
        // click acts for one step only.
        if (bReleased) {
			bReleased = false;
			bPressed = false;
		}
		p[5] = 0;

        // R, N and P work in every non-menu state, once per key press. P steps back and relies on
        // readAndCreateNewLevel to wrap -1 to the last level.
        if (state != STATE_MENU) {
            if (keys[Input.Keys.R] && !keysNeedRefresh[Input.Keys.R]) {
                keysNeedRefresh[Input.Keys.R] = true;
                state = 0;
            }
            if (keys[Input.Keys.N] && !keysNeedRefresh[Input.Keys.N]) {
                keysNeedRefresh[Input.Keys.N] = true;
                this.setNextLevel();
            }

            if (keys[Input.Keys.P] && !keysNeedRefresh[Input.Keys.P]) {
                keysNeedRefresh[Input.Keys.P] = true;
                curLevel--;
                state = 0;
            }
        }
	}
	
	/**
	 * Runs one movement step in a fixed order: apply a click to the switchable tiles, update the
	 * barrier, move the ball one unit, test the barrier, turn on deflectors, pick up or teleport
	 * at cell centres, react to walls and fire on a cell change, then check for a win. Cell
	 * indices come from the ball centre, (player[0]+5)/30.
	 */
	private void movePlayer() {
		if (p[5] > 0) {		//move all dynamik elements and check movestate
			p[3]++;	//increase movestate
			for (int y = 0; y < level.length; y++) {
				for (int x = 0; x < level[0].length; x++) {
					// 15–18 cycle through four orientations: a click adds 1 and 18 wraps to 15;
					// the p[5] == 2 branch subtracts 1 instead, and 15 wraps to 18.
					if (level[y][x] >= 15 && level[y][x] <= 18) {
						if (p[5] == 2) {
							level[y][x]--;
						} else {
							level[y][x]++;
						}
						if (level[y][x] < 15) {
							level[y][x] = 18;
						}
						if (level[y][x] > 18) {
							level[y][x] = 15;
						}
					} else if (level[y][x] >= 19 && level[y][x] <= 26) { 
						level[y][x] = level[y][x]+4;
						if (level[y][x] > 26) {
							level[y][x] = level[y][x]-8;
						}
					}
				}
			}
		}
		// On its first step the barrier pins both endpoints on the ball centre. Later steps drag
		// the second endpoint when moving in +x or +y and the first endpoint otherwise, so the
		// line grows in the direction of travel.
		if (p[8] > 0) {	//DO THE SPECIAL
			if (!bStart) {
				player[4] = player[6] = player[0]+5;
				player[5] = player[7] = player[1]+5;
				bStart = true;
			} else {
				if (player[2] >= 0 && player[3] >= 0) {
					player[6] = player[0]+5;
					player[7] = player[1]+5;
				} else {
					player[4] = player[0]+5;
					player[5] = player[1]+5;
				}
			}
		}
		// When a long press ends, the drawing flags are cleared and the line stays in place as a
		// barrier.
		if (p[9] > 0) {
			p[9] = p[8] = 0;
			bStart = false;
		}
		
		//check if the player was in a block before
		int x_old = (player[0]+5)/30;
		int y_old = (player[1]+5)/30;
		// The cell is computed before and after the one-unit move, so walls and fire react only on
		// the step when the centre crosses into a new cell.
		player[0] = player[0] + player[2];
		player[1] = player[1] + player[3];
		
		int x_new = (player[0] +5 ) / 30;
		int y_new = (player[1] +5 ) / 30;
		// Barrier test for movement in x, skipped while the line is still being drawn. A vertical
		// line at the centre x that spans the ball's y reverses dx and is used up; a horizontal
		// line lying on the path is simply removed.
		if (player[2] != 0 && player[4] > 0 && !bStart) {
			if (player[5] != player[7] &&
				player[4] == player[0]+5 && player[5] < player[1] && player[1] < player[7]) {
				player[2] = -player[2];
				player[4] = 0;
			} else if (player[5] == player[7] &&
					player[5] == player[1]+5 && player[4] < player[0]+5 && player[0]+5 < player[6]) {
				player[4] = 0;
			}
		}
		// The same test for movement in y: a horizontal line at the centre y reverses dy and
		// disappears, and a vertical line on the path is removed.
		if (player[3] != 0 && player[4] > 0 && !bStart) {
			if (player[4] != player[6] &&
				player[5] == player[1]+5 && player[4] < player[0] && player[0] < player[6]) {
				player[3] = -player[3];
				player[4] = 0;
			} else if (player[4] == player[6] &&
					player[4] == player[0]+5 && player[5] < (player[1]+5) && (player[1]+5) < player[7]) {
				player[4] = 0;
			}
		}
		
		// Deflectors 11–22; the codes 23–26 fall outside this range and are passed through. Each
		// tile turns the ball 90° when the centre reaches the cell centre from two sides, and
		// sends it back as soon as it enters from the other two. Example for 11 (and 15, 19):
		// moving +x it turns to dy=-1, moving +y it turns to dx=-1, and entering while moving -x
		// or -y makes it bounce. Any turn while the barrier is being drawn clears the line.
		if (level[y_new][x_new] >= 11 && level[y_new][x_new] <= 22) {
			if (player[2] < 0) {
				if (level[y_new][x_new] == 12 || level[y_new][x_new] == 16 || level[y_new][x_new] == 20) {
					// The equality test works because speeds are ±1, so the centre passes every
					// integer coordinate.
					if (x_new*30+15 == player[0]+5) {
						player[2] = 0;
						player[3] = -1;
						if (p[8] > 0) {
							player[4] = 0;
						}
					}
				}
				if (level[y_new][x_new] == 13 || level[y_new][x_new] == 17 || level[y_new][x_new] == 21) {
					if (x_new*30+15 == player[0]+5) {
						player[2] = 0;
						player[3] = 1;
						if (p[8] > 0) {
							player[4] = 0;
						}
					}
				}
				// Entering from the +x side puts the centre at x_new*30+29, past the cell centre,
				// so the <= test reverses the ball on its first step inside.
				if (level[y_new][x_new] == 14 || level[y_new][x_new] == 11 || level[y_new][x_new] == 18 || level[y_new][x_new] == 15 ||
						level[y_new][x_new] == 22 || level[y_new][x_new] == 19) {
					if (x_new*30+15 <= player[0]+5) {
						player[2] = 1;
						player[3] = 0;
						if (p[8] > 0) {
							player[4] = 0;
						}
					}
				}
			} else if (player[2] > 0) {
				if (level[y_new][x_new] == 11 || level[y_new][x_new] == 15 || level[y_new][x_new] == 19) {
					if (x_new*30+15 == player[0]+5) {
						player[2] = 0;
						player[3] = -1;
						if (p[8] > 0) {
							player[4] = 0;
						}
					}
				}
				if (level[y_new][x_new] == 14 || level[y_new][x_new] == 18 || level[y_new][x_new] == 22) {
					if (x_new*30+15 == player[0]+5) {
						player[2] = 0;
						player[3] = 1;
						if (p[8] > 0) {
							player[4] = 0;
						}
					}
				}
				if (level[y_new][x_new] == 12 || level[y_new][x_new] == 13 || level[y_new][x_new] == 16 || level[y_new][x_new] == 17 ||
						level[y_new][x_new] == 20 || level[y_new][x_new] == 21) {
					if (x_new*30+15 >= player[0]+5) {
						player[2] = -1;
						player[3] = 0;
						if (p[8] > 0) {
							player[4] = 0;
						}
					}
				}
			} else if (player[3] > 0) {
				if (level[y_new][x_new] == 11 || level[y_new][x_new] == 15 || level[y_new][x_new] == 19) {
					if (y_new*30+15 == player[1]+5) {
						player[2] = -1;
						player[3] = 0;
						if (p[8] > 0) {
							player[4] = 0;
						}
					}
				}
				if (level[y_new][x_new] == 12 || level[y_new][x_new] == 16 || level[y_new][x_new] == 20) {
					if (y_new*30+15 == (player[1]+5)) {
						player[2] = 1;
						player[3] = 0;
						if (p[8] > 0) {
							player[4] = 0;
						}
					}
				}
				if (level[y_new][x_new] == 13 || level[y_new][x_new] == 14 || level[y_new][x_new] == 17 || level[y_new][x_new] == 18 ||
						level[y_new][x_new] == 21 || level[y_new][x_new] == 22) {
					if (y_new*30+15 >= (player[1]+5)) {
						player[2] = 0;
						player[3] = -1;
						if (p[8] > 0) {
							player[4] = 0;
						}
					}
				}
			} else if (player[3] < 0) {
				if (level[y_new][x_new] == 13 || level[y_new][x_new] == 17 || level[y_new][x_new] == 21) {
					if (y_new*30+15 == player[1]+5) {
						player[2] = 1;
						player[3] = 0;
						if (p[8] > 0) {
							player[4] = 0;
						}
					}
				}
				if (level[y_new][x_new] == 14 || level[y_new][x_new] == 18 || level[y_new][x_new] == 22) {
					if (y_new*30+15 == (player[1]+5)) {
						player[2] = -1;
						player[3] = 0;
						if (p[8] > 0) {
							player[4] = 0;
						}
					}
				}
				if (level[y_new][x_new] == 11 || level[y_new][x_new] == 12 || level[y_new][x_new] == 15 || level[y_new][x_new] == 16 ||
						level[y_new][x_new] == 19 || level[y_new][x_new] == 20) {
					if (y_new*30+15 <= (player[1]+5)) {
						player[2] = 0;
						player[3] = 1;
						if (p[8] > 0) {
							player[4] = 0;
						}
					}
				}
			}
		} else {	//not on a direction-field
			// Pickups and teleporters act only when the centre sits exactly on the cell centre.
			if (x_new*30+15 == player[0]+5 && y_new*30+15 == player[1]+5) {
				if (level[y_new][x_new] == 29) {
					// A picked-up 29 becomes floor, and the win check below counts the ones that
					// remain.
					level[y_new][x_new] = 0;
				} else if (level[y_new][x_new] == 27 || level[y_new][x_new] == 28) {
					for (int y = 0; y < level.length; y++) {
						for (int x = 0; x < level[0].length; x++) {
							// Moves the ball to the other cell with the same code, landing on its
							// centre; break leaves only the inner loop. On the next step the ball
							// is one unit off that centre, so it is not sent back.
							if (!(x == x_new && y == y_new) && level[y_new][x_new] == level[y][x]) {
								player[0] = x*30+10;
								player[1] = y*30+10;
								break;
							}
						}
					}
				}
			}
		}
		// Wall reaction happens once per cell entry: the velocity reverses while the centre is one
		// unit inside the wall cell, and the next step moves it back out. A hit removes a 10.
		if (x_old != x_new || y_old != y_new) {
			if (level[y_new][x_new] == 1 || level[y_new][x_new] == 10) {		//you hit a wall
				player[2] = -player[2];
				player[3] = -player[3];
				if (p[8] > 0) {
					player[4] = 0;
				}
				if (level[y_new][x_new] == 10) {
					level[y_new][x_new] = 0;
				}
			}
			
			// Entering any fire cell (2–5) ends the level as lost and hides the retry and play
			// buttons.
			if (level[y_new][x_new] >= 2 && level[y_new][x_new] <= 5) {			//you hit a fire wall
				state = 2;
				this.bWin = false;
				super.setLevelWinButtonVisible(true);
                this.setButtonsVisible(false);
                this.getMainPanel().getButtonByFunction("main_play").setBVisible(false);
			}
		}
		
		// This local flag shadows the field. The level counts as won once no 29 remains anywhere
		// on the board.
		boolean bWin = true;
		for (int y = 0; y < level.length; y++) {
			for (int x = 0; x < level[0].length; x++) {
				if (level[y][x] == 29) {
					bWin = false;
				}
			}
		}
		if (bWin) {
            super.setLevelWinButtonVisible(true);
			this.setButtonsVisible(false);
            // Records the solved level string, then enters the result state with the field bWin
            // set for doThink and render.
            this.addSolvedLevel(levels[curLevel]);
			p[7] = 1;
			state = 2;
			this.bWin = bWin;
		}
	}
	
	/**
	 * The incremented index may pass the last level; readAndCreateNewLevel wraps any index past
	 * the end to 0.
	 */
	private void setNextLevel() {
		curLevel++;
		this.setLevel(this.curLevel);
	}

    private void readAndCreateNewLevel() {
		this.readAndCreateNewLevel(false);
    }

	/**
	 * Parses levels[curLevel] into level row by row, 15 characters per row, and resets per-level
	 * flags before setting state 1. Out-of-range indices wrap around, and bMenu forces level 0.
	 */
	@Override
	public void readAndCreateNewLevel(boolean bMenu) {
		if (curLevel < 0) {
			curLevel = levels.length - 1;
		} else if (curLevel >= levels.length) {
			curLevel = 0;
		}
		if (bMenu) {
			curLevel = 0;
		}
		String curString = levels[curLevel];
		p[3] = 0;
		p[7] = 0;
		p[6] = 0;
		bStart = false;
	
		for (int y = 0; y < level.length; y++) {
			for (int x = 0; x < level[0].length; x++) {
				// A string shorter than 225 characters leaves the remaining cells as walls (1).
				if (curString.length() <= (y * level[0].length + x)) {
					this.level[y][x] = 1;
				} else {			
					// Characters below code 60 are read as digits and others as letters counted
					// from 'a': '3' gives 3, 'b' gives 98-97+10 = 11, and 't' gives 29.
					int value = curString.charAt(y*level[0].length+x);
					if (value < 60) {
						value = value - '0';
					} else {
						value = value-'a'+10;
					}

					// Codes 6–9 mark the ball start on an empty cell and set its heading: 6 is +y,
					// 7 is +x, 8 is -y and 9 is -x. The fresh player array also clears any
					// barrier; if there are several start codes, the last in row order wins.
					if (value >= 6 && value <= 9) {
						this.level[y][x] = 0;
						player = new int[8];
						player[0] = x*30+10;
						player[1] = y*30+10;
						player[3] = 0;
						player[2] = 0;
						if (value == 6) {
							player[3] = 1;
						} else if (value == 8) {
							player[3] = -1;
						} else if (value == 7) {
							player[2] = 1;
						} else {
							player[2] = -1;
						}
					} else {
						this.level[y][x] = value;
					}
				}
			}
		}
		state = 1;
		bWin = false;

        // Fresh key arrays drop every key held across the load, so a key must be pressed again to
        // act.
        keys = new boolean[256];
        keysNeedRefresh = new boolean[256];

		this.setMenuButtonVisible(false);
        super.setLevelWinButtonVisible(false);
	}
	
	/**
	 * Draws in separate ShapeRenderer passes, since each begin fixes one shape type: filled board
	 * and ball, then 3-wide outlines with blending, then translucent panels and their outlines,
	 * then text and buttons. Board coordinates are cell*30 plus the offset p[0], p[1].
	 */
	@Override
	public void render() {
		this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);

		if (state != STATE_MENU) {
            this.getMainPanel().getRenderer().setColor(COLOR_BACKGROUND_BRIGHT[0], COLOR_BACKGROUND_BRIGHT[1], COLOR_BACKGROUND_BRIGHT[2], 1.0f);
            this.getMainPanel().getRenderer().rect(0, 0, Change.WIDTH, 30);
        }

		// Rows -15..-1 form a first pass that fills floor under each cell coded 0 or above 5; rows
		// 0..14 then add details. All floor must be drawn first because fire spikes reach 10 units
		// into the next cell and would otherwise be covered by that cell's floor.
		for (int y = -level.length; y < level.length; y++) {
			for (int x = 0; x < level[0].length; x++) {
				if (y < 0) {
					if (level[y+level.length][x] > 5 || level[y+level.length][x] == 0) {
                        this.getMainPanel().getRenderer().setColor(COLOR_BACKGROUND_BRIGHT[0], COLOR_BACKGROUND_BRIGHT[1], COLOR_BACKGROUND_BRIGHT[2], 1.0f);
                        this.getMainPanel().getRenderer().rect(x*30+p[0], (y+level.length)*30+p[1], 30, 30);
					}
				} else {
					if (level[y][x] == 10) {
                        this.getMainPanel().getRenderer().setColor(COLOR_BACKGROUND_DARK[0], COLOR_BACKGROUND_DARK[1], COLOR_BACKGROUND_DARK[2], 1.0f);
                        this.getMainPanel().getRenderer().roundedRect(x*30+p[0]+2, y*30+p[1]+2, 26, 26, 5);
					}
					// Only code 27 gets a filled cyan disc.
					if (level[y][x] == 27) {
						this.getMainPanel().getRenderer().setColor(0.0f, 1.0f, 1.0f, 1.0f);
						this.getMainPanel().getRenderer().ellipse(x*30+p[0]+5, y*30+p[1]+5, 20, 20);
					}
                    this.getMainPanel().getRenderer().setColor(COLOR_BACKGROUND_DARK[0], COLOR_BACKGROUND_DARK[1], COLOR_BACKGROUND_DARK[2], 1.0f);
					// Fire edges are zigzags: 2 lies on the cell's y+1 edge with points 10 units
					// toward +y, and 4 lies on its y edge pointing -y. 3 and 5 do the same on the
					// x+1 and x edges.
					if (level[y][x] == 2 || level[y][x] == 4) {
						int up = 1;
						int change = 1;
						if (level[y][x] == 4) {
							change = 0;
							up = -1;
						}

						float []vertices = {
								x*30+p[0], (y+change)*30+p[1],
								x*30+p[0]+9, (y+change)*30+p[1]+10*up,
								x*30+p[0]+15, (y+change)*30+p[1],
								x*30+p[0]+24, (y+change)*30+p[1]+10*up,
								x*30+p[0]+30, (y+change)*30+p[1]
						};
						this.getMainPanel().getRenderer().fillpolygon(vertices);
					}
					if (level[y][x] == 3 || level[y][x] == 5) {
						int up = 1;
						int change = 1;
						if (level[y][x] == 5) {
							change = 0;
							up = -1;
						}
						float []vertices = {
								(x+change)*30+p[0], y*30+p[1],
								(x+change)*30+p[0]+10*up, y*30+p[1]+9,
								(x+change)*30+p[0], y*30+p[1]+15,
								(x+change)*30+p[0]+10*up, y*30+p[1]+24,
								(x+change)*30+p[0], y*30+p[1]+30
						};
						this.getMainPanel().getRenderer().fillpolygon(vertices);
					}
				}
			}
		}
        this.getMainPanel().getRenderer().setColor(Constants.COLOR_YELLOW[0], Constants.COLOR_YELLOW[1], Constants.COLOR_YELLOW[2], 1.0f);
		this.getMainPanel().getRenderer().ellipse(player[0]+p[0], player[1]+p[1], 10, 10);

        this.getMainPanel().getRenderer().end();

        // Blending is needed for the 0.15 alpha of 23–26 and for the panels drawn later.
        Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
		Gdx.gl20.glLineWidth(3);
        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);

		for (int y = 0; y < level.length; y++) {
			for (int x = 0; x < level[0].length; x++) {
				if (level[y][x] == 1) {
                    this.getMainPanel().getRenderer().setColor(COLOR_BACKGROUND_DARK[0], COLOR_BACKGROUND_DARK[1], COLOR_BACKGROUND_DARK[2], 1.0f);
					// A wall side is outlined only where it faces a cell coded below 1 or 6 and
					// above, so neighbouring walls merge and wall lines are not drawn toward fire
					// cells. Sides on the board edge are never outlined.
					if (y-1 >= 0 && (level[y-1][x] < 1 || level[y-1][x] >= 6)) {
						this.drawLine(x*30+p[0], y*30+p[1], (x+1)*30+p[0], y*30+p[1]);
					}
					if (y+1 < level.length && (level[y+1][x] < 1 || level[y+1][x] >= 6)) {
						this.drawLine(x*30+p[0], (y+1)*30+p[1], (x+1)*30+p[0], (y+1)*30+p[1]);
					}
					if (x-1 >= 0 && (level[y][x-1] < 1 || level[y][x-1] >= 6)) {
						this.drawLine(x*30+p[0], y*30+p[1], x*30+p[0], (y+1)*30+p[1]);
					}
					if (x+1 < level[0].length && (level[y][x+1] < 1 || level[y][x+1] >= 6)) {
                        this.drawLine((x + 1) * 30 + p[0], y * 30 + p[1], (x + 1) * 30 + p[0], (y + 1) * 30 + p[1]);
					}
				}
                this.getMainPanel().getRenderer().setColor(COLOR_BACKGROUND_DARK[0], COLOR_BACKGROUND_DARK[1], COLOR_BACKGROUND_DARK[2], 1.0f);
				if (level[y][x] == 2 || level[y][x] == 4) {
					int change = 1;
					if (level[y][x] == 4) {
						change = 0;
					}
					this.drawLine(x*30+p[0], (y+change)*30+p[1], x*30+p[0]+30, (y+change)*30+p[1]);
				}
				if (level[y][x] == 3 || level[y][x] == 5) {
					int change = 1;
					if (level[y][x] == 5) {
						change = 0;
					}
					this.drawLine((x+change)*30+p[0], y*30+p[1], (x+change)*30+p[0], y*30+p[1]+30);
				}
				if (level[y][x] == 29) {
                    this.getMainPanel().getRenderer().setColor(Constants.COLOR_YELLOW[0], Constants.COLOR_YELLOW[1], Constants.COLOR_YELLOW[2], 1.0f);
					this.getMainPanel().getRenderer().ellipse(x*30+p[0]+10, y*30+p[1]+10, 10, 10);
					// When Constants.IS_HTML is set, six circles, each inset by a further 1/3
					// unit, thicken the ring.
					if (Constants.IS_HTML) {
						for (int i = 0; i < 6; i++) {
							this.getMainPanel().getRenderer().ellipse(x*30+p[0]+10+i/3f, y*30+p[1]+10+i/3f, 10-2*i/3f, 10-2*i/3f);
						}
					} else {
						this.getMainPanel().getRenderer().ellipse(x*30+p[0]+10, y*30+p[1]+10, 10, 10);
					}
				}

				// Color by tile group; later tests override earlier ones, so 15–18 are red, 19–22
				// green, and 23 and above the same green at 0.15 alpha.
				this.getMainPanel().getRenderer().setColor(COLOR_BACKGROUND_DARK[0], COLOR_BACKGROUND_DARK[1], COLOR_BACKGROUND_DARK[2], 1.0f);
				if (level[y][x] >= 15) {
					this.getMainPanel().getRenderer().setColor(Constants.COLOR_RED[0], Constants.COLOR_RED[1], Constants.COLOR_RED[2], 1.0f);
				}
				if (level[y][x] >= 19) {
					this.getMainPanel().getRenderer().setColor(37.0f/255.0f, 109.0f/255.0f, 29.0f/255.0f, 1.0f);
				}
				if (level[y][x] >= 23) {
					this.getMainPanel().getRenderer().setColor(37.0f/255.0f, 109.0f/255.0f, 29.0f/255.0f, 0.15f);
				}
				// Each deflector is a triangle made of two 20-unit sides set 5 units in from the
				// cell edges plus a diagonal. The right angle sits at bottom-right for 11,
				// bottom-left for 12, top-left for 13 and top-right for 14, taking the y+1 edge as
				// the bottom.
				if (level[y][x] == 11 || level[y][x] == 15 || level[y][x] == 19 || level[y][x] == 23) {
					this.drawLine((x+1)*30+p[0]-5, y*30+p[1]+5, (x+1)*30+p[0]-5, (y+1)*30+p[1]-5);
					this.drawLine(x*30+5+p[0], (y+1)*30+p[1]-5, (x+1)*30+p[0]-5, (y+1)*30+p[1]-5);
					this.drawLine(x*30+p[0]+5, (y+1)*30+p[1]-5, (x+1)*30+p[0]-5, y*30+p[1]+5);
				}
				if (level[y][x] == 12 || level[y][x] == 16 || level[y][x] == 20 || level[y][x] == 24) {
					this.drawLine(x*30+p[0]+5, y*30+p[1]+5, x*30+p[0]+5, (y+1)*30+p[1]-5);
					this.drawLine(x*30+5+p[0], (y+1)*30+p[1]-5, (x+1)*30+p[0]-5, (y+1)*30+p[1]-5);
					this.drawLine(x*30+p[0]+5, y*30+p[1]+5, (x+1)*30+p[0]-5, (y+1)*30+p[1]-5);
				}
				if (level[y][x] == 13 || level[y][x] == 17 || level[y][x] == 21 || level[y][x] == 25) {
					this.drawLine(x*30+p[0]+5, y*30+p[1]+5, x*30+p[0]+5, (y+1)*30+p[1]-5);
					this.drawLine(x*30+5+p[0], y*30+p[1]+5, (x+1)*30+p[0]-5, y*30+p[1]+5);
					this.drawLine((x+1)*30+p[0]-5, y*30+p[1]+5, x*30+p[0]+5, (y+1)*30+p[1]-5);
				}
				if (level[y][x] == 14 || level[y][x] == 18 || level[y][x] == 22 || level[y][x] == 26) {
					this.drawLine((x+1)*30+p[0]-5, y*30+p[1]+5, (x+1)*30+p[0]-5, (y+1)*30+p[1]-5);
					this.drawLine(x*30+5+p[0], y*30+p[1]+5, (x+1)*30+p[0]-5, y*30+p[1]+5);
					this.drawLine(x*30+p[0]+5, y*30+p[1]+5, (x+1)*30+p[0]-5, (y+1)*30+p[1]-5);
				}
			}
		}
		
		// The barrier is drawn whenever it exists, both while being dragged and after release.
		if (player[4] > 0) {
            this.getMainPanel().getRenderer().setColor(COLOR_BACKGROUND_DARK[0], COLOR_BACKGROUND_DARK[1], COLOR_BACKGROUND_DARK[2], 1.0f);
			this.drawLine(player[4]+p[0], player[5]+p[1], player[6]+p[0], player[7]+p[1]);
		}
        this.getMainPanel().getRenderer().setColor(COLOR_BACKGROUND_DARK[0], COLOR_BACKGROUND_DARK[1], COLOR_BACKGROUND_DARK[2], 1.0f);
		this.getMainPanel().getRenderer().ellipse(player[0]+p[0], player[1]+p[1], 10, 10);
		// Before launch, a 15-unit pointer sticks out of the ball on the side it is heading.
		if (p[6] == 0) {
			if (player[2] > 0) {
				this.drawLine(player[0]+p[0]+10, player[1]+p[1]+5, player[0]+p[0]+20+5, player[1]+p[1]+5);
			} else if (player[2] < 0) {
				this.drawLine(player[0]+p[0], player[1]+p[1]+5, player[0]+p[0]-20+5, player[1]+p[1]+5);
			} else if (player[3] > 0) {
				this.drawLine(player[0]+p[0]+5, player[1]+p[1]+10, player[0]+p[0]+5, player[1]+p[1]+20+5);
			} else if (player[3] < 0) {
				this.drawLine(player[0]+p[0]+5, player[1]+p[1], player[0]+p[0]+5, player[1]+p[1]-20+5);
			}
		}

        this.getMainPanel().getRenderer().end();
		Gdx.gl20.glLineWidth(1.0f);
        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);

        // Panels at 0.7 alpha: the result box covers y 160–260 in state 2, and a strip at y 485 is
        // drawn for the first two levels.
        this.getMainPanel().getRenderer().setColor(COLOR_BACKGROUND[0], COLOR_BACKGROUND[1], COLOR_BACKGROUND[2], 0.7f);
		int width = 400;
		int height = 100;
		if (state != STATE_MENU) {
			if (state == 2) {
                this.getMainPanel().getRenderer().rect(WIDTH/2-width/2, 260-height, width, height);
			}
			if (this.curLevel < 2) {
                this.getMainPanel().getRenderer().rect(10, 485, WIDTH-20, 30);
			}
		}
		this.getMainPanel().getRenderer().end();
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
		
		if (state == STATE_MENU) {
			this.renderMenu();
		} else {
            this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
            this.getMainPanel().getRenderer().setColor(COLOR_BACKGROUND_BRIGHT[0], COLOR_BACKGROUND_BRIGHT[1], COLOR_BACKGROUND_BRIGHT[2], 1.0f);

			if (state == 2) {
                this.getMainPanel().getRenderer().rect(WIDTH/2-width/2, 260-height, width, height);
			}
			if (this.curLevel < 2) {
                this.getMainPanel().getRenderer().rect(10, 485, WIDTH-20, 30);
			}

            this.getMainPanel().getRenderer().end();
			
			// level - x drawen
			String s = "level: " + (curLevel+1) + " / " + levels.length;
            // Top bar text: the level counter right-aligned, the title centred, and the click
            // count from p[3] on the left.
            this.getMainPanel().drawString(s, WIDTH - 5, 5, COLOR_BACKGROUND_DARK, AssetLoader.font20, DrawString.END);
			s = "Change";
            this.getMainPanel().drawString(s, WIDTH / 2, 5, COLOR_BACKGROUND_DARK, AssetLoader.font20, true);

			// move counter
			s = "clicks: " + p[3];
            this.getMainPanel().drawString(s, 5.0f, 5, COLOR_BACKGROUND_DARK, AssetLoader.font20, false);

			this.renderWinScreen(height);
			// In the result state the hint bar replaces the tutorial line.
			if (state == 2) {
				width = WIDTH-20;
				this.drawHint(WIDTH/2-width/2, 485, width, 30, COLOR_BUTTON);
			} else {
				this.renderTutorialInformations();
			}
			this.renderDPad();
		}

		// The main panel's buttons render last, so they sit above everything else.
		for (ApoButton button : this.getMainPanel().getButtons()) {
			button.render(this.getMainPanel(), 0, 0);
		}
	}

	/**
	 * When Constants.IS_HTML is set, one line becomes a bundle offset by 0.5 steps on both sides,
	 * about 2 units wide; the i=0 pair repeats the line itself, and diagonals shift both
	 * coordinates by half a step.
	 */
	private void drawLine(float x1, float y1, float x2, float y2) {
		if (Constants.IS_HTML) {
			for (int i = 0; i < 3; i++) {
				float add = 0.5f;
				if (y1 == y2) {
					this.getMainPanel().getRenderer().line(x1, y1 -i*add, x2, y2 -i*add);
					this.getMainPanel().getRenderer().line(x1, y1 +i*add, x2, y2 +i*add);
				} else if (x1 == x2) {
					this.getMainPanel().getRenderer().line(x1 -i*add, y1, x2 -i*add, y2);
					this.getMainPanel().getRenderer().line(x1 +i*add, y1, x2 +i*add, y2);
				} else {
					this.getMainPanel().getRenderer().line(x1 -(i*add)/2f, y1 -(i*add)/2f, x2 -(i*add)/2f, y2 -(i*add)/2f);
					this.getMainPanel().getRenderer().line(x1+(i*add)/2f, y1 +(i*add)/2f, x2 +(i*add)/2f, y2+(i*add)/2f);
				}
			}
		} else {
			this.getMainPanel().getRenderer().line(x1, y1, x2, y2);
		}
	}

	/**
	 * Shows a tutorial line only for level indices 0, 1, 3, 5, 8 and 9, in a 40-unit bar along the
	 * bottom edge; the text y is 520-15-10 = 495, using p[0] as the margin.
	 */
	private void renderTutorialInformations() {
		String s = "";
		if (curLevel == 0) {
			s = ChangeConstants.STRING_TUTORIAL[0];
		} else if (curLevel == 1) {
			s = ChangeConstants.STRING_TUTORIAL[1];
		} else if (curLevel == 3) {
			s = ChangeConstants.STRING_TUTORIAL[2];
		} else if (curLevel == 5) {
			s = ChangeConstants.STRING_TUTORIAL[3];
		} else if (curLevel == 8) {
			s = ChangeConstants.STRING_TUTORIAL[4];
		} else if (curLevel == 9) {
			s = ChangeConstants.STRING_TUTORIAL[5];
		}

		if (s.length() > 0) {
            this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
            this.getMainPanel().getRenderer().setColor(COLOR_BACKGROUND_BRIGHT[0], COLOR_BACKGROUND_BRIGHT[1], COLOR_BACKGROUND_BRIGHT[2], 1);
            this.getMainPanel().getRenderer().rect(0, Change.HEIGHT - 40, Change.WIDTH, 40);

            this.getMainPanel().getRenderer().end();
            this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
            this.getMainPanel().getRenderer().setColor(COLOR_BACKGROUND_DARK[0], COLOR_BACKGROUND_DARK[1], COLOR_BACKGROUND_DARK[2], 1.0f);
            this.getMainPanel().getRenderer().rect(0, Change.HEIGHT - 40, Change.WIDTH, 40);
            this.getMainPanel().getRenderer().end();

            this.getMainPanel().drawString(s, Change.WIDTH / 2,
                            Change.HEIGHT - 15 - p[0],
                            COLOR_BACKGROUND_DARK,
                            AssetLoader.font20,
                            true);
		}
    }

	/**
	 * The message sits 25 units inside the result box: 260-100+25 = 185.
	 */
	private void renderWinScreen(int height) {
		if (state == 2) {
			String s = Constants.STRING_CONGRATULATION;
			if (bWin == false) {
				s = Constants.STRING_TRYAGAIN;
			}
            this.getMainPanel().drawString(s, WIDTH / 2, 260 - height + 25, Constants.COLOR_WHITE, AssetLoader.font25, true);
		}
	}

	/**
	 * Menu: translucent title and text panels with white outlines, three description lines, the
	 * hint and the level buttons. The hint uses the last width, 450, so it starts at x = 235-225 =
	 * 10.
	 */
	@Override
	public void renderMenu() {
		Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
        this.getMainPanel().getRenderer().setColor(COLOR_BUTTON[0], COLOR_BUTTON[1], COLOR_BUTTON[2], COLOR_BUTTON[3]);

		int width = 350;
		int height = 55;
        this.getMainPanel().getRenderer().roundedRect((WIDTH - width) / 2, 20, width, height, 5);

		width = 450;
		height = 90;
        this.getMainPanel().getRenderer().roundedRect((WIDTH-width)/2, 85, width, height, 5);
        this.getMainPanel().getRenderer().end();
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
        this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1.0f);
		width = 350;
		height = 55;
        this.getMainPanel().getRenderer().roundedRectLine((WIDTH - width) / 2, 20, width, height, 5);
		width = 450;
		height = 90;
        this.getMainPanel().getRenderer().roundedRectLine((WIDTH-width)/2, 85, width, height, 5);
        this.getMainPanel().getRenderer().end();

		String s = "Change";
        this.getMainPanel().drawString(s, WIDTH / 2, 15, COLOR_BUTTON_TEXT, AssetLoader.font40, true);

		s = ChangeConstants.STRING_TEXT[0];
		this.getMainPanel().drawString(s, WIDTH / 2, 100, COLOR_BUTTON_TEXT, AssetLoader.font20, true);
		s = ChangeConstants.STRING_TEXT[1];
		this.getMainPanel().drawString(s, WIDTH / 2, 125, COLOR_BUTTON_TEXT, AssetLoader.font20, true);
		s = ChangeConstants.STRING_TEXT[2];
		this.getMainPanel().drawString(s, WIDTH / 2, 150, COLOR_BUTTON_TEXT, AssetLoader.font20, true);

		this.drawHint(WIDTH/2-width/2, 485, width, 30, COLOR_BUTTON);

		for (ApoButton button : this.getModelButtons()) {
			button.render(this.getMainPanel(), 0, 0);
		}
	}

	/**
	 * Nothing is drawn over the screen after render.
	 */
	@Override
	public void drawOverlay() {

	}


	@Override
	public void dispose() {

	}
}
