/*
 * Runs a puzzle screen where a yellow line grows from a start point, and each click, up to a
 * per-level limit, splits every still-growing line into two branches at minus and plus 60 degrees.
 * Levels are parsed from semicolon-separated strings into three arrays that the update and draw
 * code share: the growing line segments, the goal segments to cut, and the stars to touch. doThink
 * moves particles and background stars, loads a level in state 0, runs moveLines and the click
 * split in state 1, and keeps lines growing after a win in state 2. A level is won once every goal
 * not flagged as deadly has been cut and every star reached; crossing a deadly goal, or running
 * out of growing lines before that, ends the attempt. render reads the same arrays each frame to
 * draw the field, the lines with their arrows and previews, and the particles.
 */
package com.dalredor.adventcalendar17.game.linesplitter;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.asset.AssetLoader;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.dalredor.adventcalendar17.entity.ApoButton;
import com.dalredor.adventcalendar17.entity.ApoButtonColor;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * state, curLevel, setLevel and STATE_MENU used below are inherited, not declared here.
 */
public class LineSplitter extends SequentiallyThinkingScreenModel {
	
	/**
	 * Returned by getHaveToSolveLevels; one fewer than the 16 entries in levels.
	 */
	private final int HAVETOSOLVELEVEL = 15;
	
	/**
	 * Held-key flags indexed by keycode, so codes must lie below 256; keysNeedRefresh marks a key
	 * already acted on so R, N and P fire once per press.
	 */
	private boolean[] keys;
	private boolean[] keysNeedRefresh;

	/**
	 * When true, the next level load rebuilds the city and background stars; set by N, P and after
	 * a win.
	 */
	private boolean bCreateCity;

	/**
	 * Starting life of the falling endpoint dots; life drops by 10 per tick, so they last 200
	 * ticks, and render divides the remaining life by this value to fade them out.
	 */
	private final int TIME_GOAL_FADE_AWAY = 2000;

	/**
	 * Yellow used for the growing lines, their arrows and previews, the stars and the
	 * remaining-click dots.
	 */
	private final float []colorStar = new float[] {240f / 255f, 240f / 255f, 106f / 255f };

	/**
	 * Each entry is {x, y, x speed, y speed, size}; see createCityAndRenderOnImage.
	 */
	private ArrayList<float[]> backgroundStars = new ArrayList<>();
	/**
	 * Particles as 10 floats: position, velocity, type (0 ring, 1 square, 2 round dot), size,
	 * remaining life, and RGB on a 0-255 scale.
	 */
	private  ArrayList<float[]> clickPoints = new ArrayList<>();
	
	protected final static int WIDTH = 480;
	protected final static int HEIGHT = 800;

	/**
	 * Angle in degrees between a split branch and its parent line.
	 */
	private final static int NEW_ANGLE = 60;

	/**
	 * Growth of curRadius per tick: slow while the mouse is held and clicks remain, normal
	 * otherwise, fast once no clicks remain or after a win.
	 */
	private final float SPEED_SLOW = 0.5f;
	private final float SPEED = 1.4f;
	private final float SPEED_FAST = 3.9f;

	/**
	 * bMousePressed is true while a button is down; bMouseClick is set on release and cleared at
	 * the end of the same doThink tick.
	 */
	private boolean bMousePressed;
	private boolean bMouseClick;
	/**
	 * Ticks left before another click may split lines; set to 10 and counted down by moveLines.
	 */
	private int timeInBetween;
	
	/**
	 * Each row is {startX, startY, endX, endY, angle in degrees}; a negative angle marks a stopped
	 * line, and a row whose startY is 0 or less is an unused slot that ends every scan.
	 */
	private float[][]lines;
	
	/**
	 * Index of the first line of the generation that is still growing; rows before it are frozen.
	 */
	private int curStartLine;
	private int curLinesClick;
	private int maxLinesClick;
	/**
	 * Current length of every line in the growing generation; reset to 0 on each split.
	 */
	private float curRadius;
	
	/**
	 * Each row is {x1, y1, x2, y2, deadly flag, alive flag}; alive 0 means the goal has been cut.
	 */
	private int[][] goals;
	
	/**
	 * Each row is {x, y, hit radius, collected flag}.
	 */
	private int[][] stars;

	/**
	 * bWin marks a finished level that was won; bStart stays false until the first click launches
	 * the line.
	 */
	private boolean bWin;
	private boolean bStart;

	private Texture iBackground;
	
	private LineSplitterCity city;

	private final float[] backgroundColor = new float[] {26f / 255f, 26f / 255f, 46f / 255f, 1f };

	/**
	 * Layout loaded when readAndCreateNewLevel is called with bMenu true; it equals the first
	 * level.
	 */
	private final String menu = "1,304,0,2;123,187,120,426;120,426,302,306;302,306,123,187;305,175";

	public static final float[] COLOR_BUTTON = new float[] {68f / 255f, 68f / 255f, 68f / 255f, 0.8f};
	public static final float[] COLOR_BUTTON_TEXT = new float[] {1f, 1f, 1f, 1f};

	/**
	 * Each level is start;goal;...;stars. The start is x,y,angle,maxClicks; each goal is
	 * x1,y1,x2,y2 with an optional fifth value 1 for a deadly goal; the last part lists star
	 * coordinates as x,y pairs.
	 */
	private final String [] levels = new String[] {
			"1,304,0,2;123,187,120,426;120,426,302,306;302,306,123,187;305,175",
			"1,150,40,2;313,136,190,225;190,225,250,327;250,327,57,402;57,402,162,527;162,527,250,327;265,475",
			"1,320,0,2;115,190,275,227;275,227,201,270;201,270,268,360;268,360,98,433;340,565",
			"1,320,5,2;295,95,211,182;211,182,270,270;270,270,182,458;182,458,109,308;109,308,270,270;180,65",
			"1,450,325,3;77,322,159,430,1;177,306,166,94;166,94,345,213;345,213,177,306;220,165",
			"1,320,0,3;100,365,100,290;100,365,225,410;225,410,310,350;310,350,220,300;220,300,300,240;300,240,200,190;200,190,100,290;220,165",
			"180,1,90,3;117,150,261,256;261,256,99,267,1;99,267,246,383;30,345",
			"40,1,45,3;236,104,128,211,1;128,211,295,174;295,174,320,454,1;320,454,136,474,1;136,474,128,211;220,165",
			"180,1,90,3;293,159,271,421;271,421,114,432,1;114,432,35,213;35,213,100,165;100,165,225,146,1;225,146,294,159;30,345",
			"479,600,225,4;277,207,122,206;122,206,174,383;174,383,252,311,1;200,309",
			"180,1,90,2;108,123,261,122;261,122,191,227;191,227,108,123;191,227,53,223;191,227,320,216;191,227,299,273;299,273,193,262;193,262,98,314;98,314,204,404;40,85",
			"1,310,0,2;92,483,270,480;270,480,268,128;270,480,157,319,1;200,59",
			"180,1,90,2;313,71,264,201;264,201,283,311;283,311,83,285;220,165",
			"194,1,90,6;195,137,85,229;85,229,181,334;181,334,292,244;292,244,195,137;190,369,126,425;126,425,190,481;190,481,254,425;254,425,190,369;120,346,260,346,1;188,300",
			"1,500,0,4;305,147,123,128;123,128,42,245;123,128,155,349;155,349,275,349;155,349,238,433;238,433,238,558;75,320",
			"180,1,90,2;201,261,62,262;201,261,86,338;201,261,147,403;201,261,316,336;220,165"
	};

	/**
	 * goals, stars and lines stay unset here and are only filled by readAndCreateNewLevel.
	 */
	public LineSplitter(MainPanel game) {
		super(game);
		keys = new boolean[256];
		keysNeedRefresh = new boolean[256];
		bCreateCity = true;

		this.clickPoints = new ArrayList<float[]>();
		this.curStartLine = 0;
		this.curLinesClick = 0;
		this.maxLinesClick = 4;
		this.curRadius = 0;
		this.goals = null;
		this.stars = null;
		this.bWin = false;
		this.bStart = false;
		this.setMenuButtons();
	}
	
	/**
	 * Builds one button per level only when the model has no buttons yet, so repeated calls add
	 * none. Buttons are 90 px with 8 px gaps from x 40, and a row wraps when x + 100 would pass
	 * 480, so x runs 40, 138, 236, 334 and the 16 levels fill four rows at y 200, 298, 396 and
	 * 494.
	 */
	public void setMenuButtons() {
		if (this.getModelButtons().size() <= 0) {
			int x = 40;
			int y = 200;
			BitmapFont font = AssetLoader.font40;

			for (int i = 0; i < this.levels.length; i++) {
				String text = ""+(i+1);
				// The function string is the 1-based level number.
				String function = text;
				int width = 90;
				int height = 90;
				ApoButton button = new ApoButtonColor(x, y, width, height, function, text, COLOR_BUTTON, COLOR_BUTTON_TEXT);
				button.setSolvedImage(AssetLoader.solvedImage);
				button.setStroke(3);
				button.setFont(font);
				this.getModelButtons().add(button);

				x = x + width + 8;
				if (x + 10 + width > WIDTH) {
					x = 40;
					y = y + height + 8;
				}
			}
		}
	}

	/**
	 * Hands the level list and hint to the superclass, builds the noise background and drifting
	 * stars, sets the clear color and panel size, creates the properties object only once, loads
	 * it, then sets up the menu and moves the end-of-level buttons.
	 */
	@Override
	public void init() {	
		super.levels = this.levels;
		super.hint = LineSplitterConstants.STRING_HINT;
		super.hintColor = LineSplitterConstants.HINT;

		this.createBackgroundImage();
		this.createCityAndRenderOnImage();

		Constants.COLOR_CLEAR = this.backgroundColor;
		this.getMainPanel().resetSize(WIDTH, HEIGHT);

		if (this.getGameProperties() == null) {
			this.setGameProperties(new LineSplitterProperties(this));
		}
		this.loadProperties();

		this.setMyMenu();

		this.changeButtons();
	}

	/**
	 * Places the three 70 px end-of-level buttons in one row at y 400, centered on x 240: menu at
	 * 130, reload at 205 and next at 280, leaving 5 px gaps.
	 */
	private void changeButtons() {
		int width = 70;
		this.changeButton(this.getMainPanel().getButtonByFunction("main_menu"), (int)(240 - width*3/2f - 5), 400, width, width + 5);
		this.changeButton(this.getMainPanel().getButtonByFunction("main_play"), (int)(240 + width*1/2f + 5), 400, width, width + 5);
		this.changeButton(this.getMainPanel().getButtonByFunction("main_reload"), (int)(240 - width*1/2f), 400, width, width + 5);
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
	 * Fills a 480x800 pixmap with the background color, then per pixel draws a faint white dot
	 * with 40% chance or a faint black one when the random value of 0 to 100 exceeds 96, giving a
	 * grainy texture. Any earlier texture is disposed before being replaced, and the pixmap is
	 * disposed once the texture holds its data.
	 */
	private void createBackgroundImage() {
		Pixmap pixmap = new Pixmap(WIDTH, HEIGHT, Pixmap.Format.RGB888);
		pixmap.setFilter(Pixmap.Filter.NearestNeighbour);
		pixmap.setColor(this.backgroundColor[0], this.backgroundColor[1], this.backgroundColor[2], 1);
		pixmap.fillRectangle(0, 0, WIDTH, HEIGHT);
		for(int i = 0; i < WIDTH; i++) {
			for(int j = 0; j < HEIGHT; j++) {
				double ran = Math.random()*100;
				if(ran < 40) {
					pixmap.setColor(1, 1, 1, 5f / 255f);
					pixmap.drawPixel(i, j);
				} else if(ran > 96) {
					pixmap.setColor(0, 0, 0, 5f / 255f);
					pixmap.drawPixel(i, j);
				}
			}
		}

		if (this.iBackground != null) {
			this.iBackground.dispose();
		}
		this.iBackground = new Texture(pixmap);
		pixmap.dispose();
	}
	
	/**
	 * Creates a new city and refills backgroundStars with 100 stars: x from 0 to 479, y from about
	 * -60 to 739, a leftward speed of 0.02 to 0.07 per tick, a y drift below 0.0002 and a size of
	 * 1 or 2 px.
	 */
	private void createCityAndRenderOnImage() {
		this.city = new LineSplitterCity();
		this.backgroundStars.clear();

		for (int i = 0; i < 100; i++) {
			float[] star = new float[5];
			star[0] = (int)(Math.random() * WIDTH);
			star[1] = (int)(Math.random() * HEIGHT - 60);
			star[2] = -(float)(Math.random() * 0.05f) - 0.02f;
			star[3] = (float)(Math.random() * 0.0002f);
			star[4] = (int)(Math.random() * 2) + 1;

			this.backgroundStars.add(star);
		}
	}		

	@Override
	public void keyPressed(int keycode, char keychar) {
		super.keyPressed(keycode, keychar);
		this.keys[keycode] = true;
	}
	
	/**
	 * Clearing keysNeedRefresh here is what lets the next press of R, N or P act again.
	 */
	@Override
	public void keyButtonReleased(int keycode, char keychar) {
		super.keyButtonReleased(keycode, keychar);

		this.keys[keycode] = false;
		this.keysNeedRefresh[keycode] = false;
	}

	/**
	 * Any function other than the three fixed ones is taken as a level-button number and passed to
	 * checkIfLevelButtonIsReleased.
	 */
	@Override
	public void mouseButtonFunction(String function) {
		super.mouseButtonFunction(function);

		if (function.equals("main_reload")) {
			this.setLevel(this.curLevel);
		} else if (function.equals("main_play")) {
			this.setLevel(this.curLevel+1);
		} else if (function.equals("main_menu")) {
			this.quit();
		} else {
			this.checkIfLevelButtonIsReleased(function);					
		}
	}

	/**
	 * A release counts as one click for the next doThink tick.
	 */
	@Override
	public void mouseButtonReleased(int x, final int y, final boolean rightclick) {
		super.mouseButtonReleased(x, y, rightclick);
		this.bMouseClick = true;
		this.bMousePressed = false;
	}

	@Override
	public void mousePressed(int x, final int y, final boolean rightclick) {
		super.mousePressed(x, y, rightclick);
		this.bMousePressed = true;
	}
	
	/**
	 * Called once per tick: moves background stars and particles first, then runs the step for the
	 * current state, then drops an unused click and handles the R, N and P keys.
	 */
	@Override
	public void doThink(float delta) {

		// Background stars move by their speed each tick and re-enter at x 482 with a new height
		// and speed once they pass x 0.
		int start = this.backgroundStars.size();
		for (int i = start-1; i >= 0; i--) {
			float[] point	= this.backgroundStars.get(i);
			point[0] = point[0] + point[2];
			point[1] = point[1] + point[3];
			
			if (point[0] < 0) {
				point[0] = WIDTH+2;
				point[1] = (int)(Math.random() * HEIGHT - 60);
				point[2] = -(float)(Math.random() * 0.05f) - 0.02f;
				point[3] = (float)(Math.random() * 0.0002f);
			}
		}

		// Particles with a zero x or y speed stay put; moving ones lose 0.01% of x speed per tick
		// and gain y speed, 0.05 for endpoint dots so they fall and 0.0001 for the rest. Life
		// drops by 10 per tick, so a 1000-life ring lasts 100 ticks; looping backwards keeps
		// removal from skipping entries.
		start = this.clickPoints.size();
		for (int i = start-1; i >= 0; i--) {
			float[] point	= this.clickPoints.get(i);

			if (point[2] != 0 && point[3] != 0) {
				point[0] = point[0] + point[2];
				point[1] = point[1] + point[3];
				point[2] *= 0.9999f;
				if (point[4] == 2) {
					point[3] += 0.05f;
				} else {
					point[3] += 0.0001f;
				}
			}
			point[6] -= 10;

			if (point[6] <= 0) {
				this.clickPoints.remove(i);
			}
		}

		// State 0 loads the level, state 1 plays it, state 2 is the finished screen.
		if (this.state == 0) {
			this.readAndCreateNewLevel();
		} else if (this.state == 1) {
			// Before the first click the line waits; that click only starts growth and uses none
			// of the level's splits.
			if (!this.bStart) {
				if (this.bMouseClick) {
					this.bMouseClick = false;
					this.bMousePressed = false;
					this.bStart = true;
					this.timeInBetween = 10;
				}
			} else {
				// moveLines returns false once no line of the current generation is still growing;
				// then any goal left alive, deadly ones included, or any star not collected ends
				// the attempt.
				boolean bBreak = this.moveLines();
				if (!bBreak) {
					for (int i = 0; i < this.goals.length; i++) {	
						if (this.goals[i][5] != 0) {							
							this.gameOver();
							
							this.bMouseClick = false;
							this.bMousePressed = false;
						}
					}
					for (int i = 0; i < this.stars.length; i++) {
						if (this.stars[i][3] == 0) {
							this.gameOver();
							
							this.bMouseClick = false;
							this.bMousePressed = false;
						}
					}
				}
				// hasWon runs after the checks above, so a win found in the same tick sets state 2
				// and bWin true over what gameOver set.
				if (this.hasWon()) {
					this.bMouseClick = false;
					this.bMousePressed = false;
					super.setLevelWinButtonVisible(true);
					this.addSolvedLevel(this.levels[this.curLevel]);
					this.state = 2;
					
					this.bWin = true;
				} else if (this.bMouseClick && this.timeInBetween <= 0 && this.curLinesClick < this.maxLinesClick) {
					// Reached only for a click after the 10-tick cooldown with clicks left; other
					// clicks are dropped when bMouseClick is cleared at the end of the tick.
					this.timeInBetween = 10;

					// New lines go into the free rows right after the current generation. Each
					// still-growing line gets two children at -60 and +60 degrees from its tip;
					// stopped lines get none but still get a ring. Example: with one growing line
					// at index 0, next slot is 1, children fill rows 1 and 2, and curStartLine
					// becomes 1.
					int nextStartLine = this.getNextStartLine();
					int add = 0;
					for (int i = this.curStartLine; i < nextStartLine; i++) {
						if (this.lines[i][4] >= 0) {
							this.addNewLine(nextStartLine + add, i, -LineSplitter.NEW_ANGLE);
							add++;
							this.addNewLine(nextStartLine + add, i, LineSplitter.NEW_ANGLE);
							add++;
						}

						this.addClickCircle(i);
					}

					// Resetting curRadius makes the children grow from zero length, and moving
					// curStartLine freezes the parents, since moveLines only updates rows from
					// curStartLine on.
					this.curRadius = 0;
					this.curStartLine = nextStartLine;
					this.curLinesClick++;
				}
			}
		} else if (this.state == 2) {
			// After a win lines keep growing at fast speed for display; after a loss they stay
			// frozen.
			if (this.bWin) {
				this.moveLines();
			}
		} 
		
		// A click not used this tick is discarded here.
		if (this.bMouseClick) {
			this.bMouseClick = false;
			this.bMousePressed = false;
		}

		// R reloads the level, N and P step to the next or previous level with a fresh city; each
		// acts once per key press.
		if (this.keys[Input.Keys.R] && !this.keysNeedRefresh[Input.Keys.R]) {
			this.keysNeedRefresh[Input.Keys.R] = true;
			this.state = 0;
		}
		if (this.keys[Input.Keys.N] && !this.keysNeedRefresh[Input.Keys.N]) {
			this.keysNeedRefresh[Input.Keys.N] = true;
			this.bCreateCity = true;
			this.curLevel = this.curLevel + 1;
			this.state = 0;
		}
		if (this.keys[Input.Keys.P] && !this.keysNeedRefresh[Input.Keys.P]) {
			this.keysNeedRefresh[Input.Keys.P] = true;
			this.bCreateCity = true;
			this.curLevel = this.curLevel - 1;
			this.state = 0;
		}
	}

	protected void readAndCreateNewLevel() {
		this.readAndCreateNewLevel(false);
	}
	/**
	 * Parses the current level, or the menu layout when bMenu is true, into lines, goals and stars
	 * and resets all play state to state 1. curLevel wraps: below 0 it becomes the last level, at
	 * or past the end it becomes 0.
	 */
	@Override
	public void readAndCreateNewLevel(boolean bMenu) {
		if (this.bWin) {
			this.bCreateCity = true;
		}

		if (this.curLevel < 0) {
			this.curLevel = this.levels.length-1;
		} else if (this.curLevel >= this.levels.length) {
			this.curLevel = 0;
		}

		String curString = this.levels[this.curLevel];
		if (bMenu) {
			curString = this.menu;
		}

		String[] lineCount = curString.split(";");

		// All parts except the first (start) and last (stars) are goals, so a string with 5 parts
		// yields 3 goals.
		this.goals = new int[lineCount.length-2][6];
		
		//zuerst den Start lesen
		String[] lineInformations = lineCount[0].split(",");
		this.maxLinesClick = Integer.parseInt(lineInformations[3]);
		// Each click at most doubles the growing lines, so after maxLinesClick clicks at most
		// 2^(m+1) - 1 rows are in use; the array holds 2^(m+1), leaving a zeroed row as the end
		// marker. For maxLinesClick 2 that is 8 rows with at most 7 used.
		int pow = (int)Math.pow(2, this.maxLinesClick+1);
		this.lines = new float[pow][5];

 		this.lines[0][0] = this.lines[0][2] = Integer.parseInt(lineInformations[0]);
		this.lines[0][1] = this.lines[0][3] = Integer.parseInt(lineInformations[1]);
		this.lines[0][4] = Integer.parseInt(lineInformations[2]);

		for(int i = 1; i <= this.goals.length; i++) {
			lineInformations = lineCount[i].split(",");

			this.goals[i-1][0] = Integer.parseInt(lineInformations[0]);
			this.goals[i-1][1] = Integer.parseInt(lineInformations[1]);
			this.goals[i-1][2] = Integer.parseInt(lineInformations[2]);
			this.goals[i-1][3] = Integer.parseInt(lineInformations[3]);
			this.goals[i-1][4] = 0;
			// Goals start alive and harmless; a fifth value, when present, sets the deadly flag.
			this.goals[i-1][5] = 1;
			if(lineInformations.length > 4) {
				this.goals[i-1][4] = Integer.parseInt(lineInformations[4]);
			}
		}
		
		lineInformations = lineCount[lineCount.length-1].split(",");
		// Stars are read as x,y pairs with a fixed hit radius of 15 and collected flag 0.
		this.stars = new int[lineInformations.length/2][4];
		for(int i = 0; i < lineInformations.length; i+=2) {
			this.stars[i/2][0] = Integer.parseInt(lineInformations[i]);
			this.stars[i/2][1] = Integer.parseInt(lineInformations[i+1]);
			this.stars[i/2][2] = 15;
		}

		// Resets split progress and all input, held keys included, so input from the previous
		// level has no effect.
		this.curRadius = 0;
		this.curLinesClick = 0;
		this.curStartLine = 0;
		this.state = 1;
		this.bWin = false;
		this.bStart = false;
		this.bMouseClick = false;
		this.bMousePressed = false;
		this.timeInBetween = 10;
		this.clickPoints.clear();
		this.keys = new boolean[256];
		this.keysNeedRefresh = new boolean[256];
		// The city and background stars are rebuilt only when flagged, which covers N, P and a
		// level just won.
		if (this.bCreateCity) {
			this.createCityAndRenderOnImage();
			this.bCreateCity = false;
		}
		super.setLevelWinButtonVisible(false);
	}
	
	/**
	 * Fills a 10-point star around the center as one polygon; only the outer tips use radius, the
	 * inner points use fixed offsets matched to the radius of 15 every star gets. render calls it
	 * inside a Filled batch.
	 */
	private void renderStar(float middleX, float middleY, float radius) {
		float []vertices = new float[] {middleX, middleY - radius, middleX + 4, middleY - 5, middleX + radius - 1, middleY - 5, middleX + 7, middleY + 2, middleX + 10, middleY + radius - 2, middleX, middleY + radius/2f - 2, middleX - 10, middleY + radius - 2, middleX - 7, middleY + 2, middleX - radius + 1, middleY - 5, middleX - 4, middleY - 5 };
		this.getMainPanel().getRenderer().fillpolygon(vertices);
	}
	
	/**
	 * Advances the growing generation by one tick and resolves its hits. The speed is chosen
	 * first, then each growing line is set to curRadius along its angle, so all lines of a
	 * generation have equal length. Returns true while at least one line of the current generation
	 * is still growing.
	 */
	private boolean moveLines() {
		this.timeInBetween--;

		if (this.curLinesClick < this.maxLinesClick && !this.bWin) {
			if (!this.bMousePressed) {
				this.curRadius += SPEED;
			} else {
				this.curRadius += SPEED_SLOW;
			}
		} else {
			this.curRadius += SPEED_FAST;
		}
		for (int i = this.curStartLine; i < this.lines.length; i++) {
			if (this.lines[i][1] <= 0) {
				break;
			}
			
			if (this.lines[i][4] < 0) {
				continue;
			}
			
			// Example: start (1,304), angle 0 and curRadius 1.4 give end (2,304) after truncation
			// to int.
			this.lines[i][2] = (int)(this.lines[i][0] + this.curRadius*(float)Math.cos(Math.toRadians(this.lines[i][4])));
			this.lines[i][3] = (int)(this.lines[i][1] + this.curRadius*(float)Math.sin(Math.toRadians(this.lines[i][4])));

			//Gegner-Linien checken
			for (int j = 0; j < this.goals.length; j++) {					
				if (this.goals[j][5] == 0) {
					continue;
				}

				// getLineIntersectionPoint returns (-1,-1) when the segments miss, so x > 0 is
				// read as a hit.
				Vector2 schnittPoint = this.getLineIntersectionPoint(this.lines[i][0], this.lines[i][1], this.lines[i][2], this.lines[i][3], this.goals[j][0],this.goals[j][1], this.goals[j][2],this.goals[j][3]);
				if (schnittPoint.x > 0) {
					// A deadly goal ends the attempt while playing, but after a win it only stops
					// this line.
					if (this.goals[j][4] == 1) {

						if (!this.bWin) {
							gameOver();
						} else {
							this.lines[i][4] = -1;
						}
					} else {
						// A cut goal throws 10 debris squares from the tip; its endpoints only get
						// a falling dot when no other living goal shares that point, so joints of
						// connected goals stay.
						for (int li  = 0; li < 10; li++) {
							this.addClickGoal(this.lines[i][2], this.lines[i][3]);
						}

						boolean bUpIsFree = true;
						boolean bDownIsFree = true;
						for (int goal = 0; goal < this.goals.length; goal++) {
							if (goal == j || this.goals[goal][5] == 0) {
								continue;
							}

							if ((this.goals[goal][0] == this.goals[j][0] && this.goals[goal][1] == this.goals[j][1]) || (this.goals[goal][2] == this.goals[j][0] && this.goals[goal][3] == this.goals[j][1])) {
								bUpIsFree = false;
							}
							if ((this.goals[goal][0] == this.goals[j][2] && this.goals[goal][1] == this.goals[j][3]) || (this.goals[goal][2] == this.goals[j][2] && this.goals[goal][3] == this.goals[j][3])) {
								bDownIsFree = false;
							}
						}
						if (bUpIsFree) {
							this.addClickGoalPoint(this.goals[j][0], this.goals[j][1]);
						}
						if (bDownIsFree) {
							this.addClickGoalPoint(this.goals[j][2], this.goals[j][3]);
						}

						// Marking the goal dead removes it from drawing, from later hit tests and
						// from the win check.
						this.goals[j][5] = 0;
					}
				}
			}
			
			// A star is collected when the tip is inside its radius; squared distances are
			// compared to avoid a square root. Example: a tip 10 px off in x and 10 in y gives 200
			// < 225, so the star counts.
			for (int j = 0; j < this.stars.length; j++) {
				if (this.stars[j][3] == 0) {
					float difX = this.lines[i][2] - this.stars[j][0];
					difX *= difX;
					float difY = this.lines[i][3] - this.stars[j][1];
					difY *= difY;
					double radius = difX + difY;
					if (radius < this.stars[j][2]*this.stars[j][2]) {
						this.stars[j][3] = 1;
					}
				}
			}
			
			// A tip leaving the 480x800 field stops the line.
			if (this.lines[i][2] < 0 || this.lines[i][2] >= WIDTH || this.lines[i][3] < 0 || this.lines[i][3] >= HEIGHT) {
				this.lines[i][4] = -1;
			}
			// Tests against every earlier row, frozen or growing. A hit at this line's own start
			// point is ignored, since each child starts on its parent's tip and siblings share
			// that start.
			for (int j = 0; j < i; j++) {
				Vector2 schnittPoint = this.getLineIntersectionPoint(this.lines[i][0], this.lines[i][1], this.lines[i][2], this.lines[i][3], this.lines[j][0],this.lines[j][1], this.lines[j][2],this.lines[j][3]);
				if (schnittPoint.x > 0) {
					if (schnittPoint.x != this.lines[i][0] || schnittPoint.y != this.lines[i][1]) {
						// Any other crossing stops this line; when the tip is within 1.5 px of the
						// crossing in x or y, the other line stops too and this tip is clipped
						// onto the crossing point.
						this.lines[i][4] = -1;
						float difX = Math.abs(schnittPoint.x - this.lines[i][2]);
						float difY = Math.abs(schnittPoint.y - this.lines[i][3]);
						if (difX < 1.5 || difY < 1.5) {
							this.lines[j][4] = -1;
							this.lines[i][2] = schnittPoint.x;
							this.lines[i][3] = schnittPoint.y;
						}
					}
				}
				// When the truncated tip lands exactly on the crossing point, both lines stop.
				if ((int)schnittPoint.x == (int)this.lines[i][2] && (int)schnittPoint.y == (int)this.lines[i][3]) {
					this.lines[i][4] = -1;
					this.lines[j][4] = -1;
				}
			}
		}

		// Scans only the current generation, up to the first empty row.
		boolean bBreak = false;
		for (int i = this.curStartLine; i < this.lines.length; i++) {
			if (this.lines[i][1] <= 0) {
				break;
			}
			if (this.lines[i][4] >= 0) {
				bBreak = true;
				break;
			}
		}

		return bBreak;
	}

	/**
	 * Adds a still yellow ring of radius 20 at line i's tip to mark a split; life 1000 lasts 100
	 * ticks.
	 */
	private void addClickCircle(int i) {
		float[] clickPoint = new float[10];

		clickPoint[0] = this.lines[i][2];
		clickPoint[1] = this.lines[i][3];
		clickPoint[4] = 0;
		clickPoint[5] = 20;
		clickPoint[6] = 1000f;
		clickPoint[7] = 238f;
		clickPoint[8] = 238f;
		clickPoint[9] = 104f;
		this.clickPoints.add(clickPoint);
	}

	/**
	 * Adds a light grey 2 px debris square with a random speed of up to 0.25 in each direction,
	 * living 150 ticks.
	 */
	private void addClickGoal(float x, float y) {
		float[] clickPoint = new float[10];

		clickPoint[0] = x;
		clickPoint[1] = y;
		clickPoint[2] = (float)(Math.random() * 0.5f - 0.25f);
		clickPoint[3] = (float)(Math.random() * 0.5f - 0.25f);
		clickPoint[4] = 1;
		clickPoint[5] = 2;
		clickPoint[6] = 1500f;
		clickPoint[7] = 220f;
		clickPoint[8] = 220f;
		clickPoint[9] = 220f;
		this.clickPoints.add(clickPoint);
	}

	/**
	 * Adds a white 15 px dot with a random sideways speed and a negative y speed, which then falls
	 * under the 0.05 per tick added in doThink and fades over TIME_GOAL_FADE_AWAY.
	 */
	private void addClickGoalPoint(float x, float y) {
		float[] clickPoint = new float[10];

		clickPoint[0] = x;
		clickPoint[1] = y;
		clickPoint[2] = (float)(Math.random() * 0.8 - 0.4);
		clickPoint[3] = (float)(-Math.random() * 0.5f);
		clickPoint[4] = 2;
		clickPoint[5] = 15;
		clickPoint[6] = TIME_GOAL_FADE_AWAY;
		clickPoint[7] = 255f;
		clickPoint[8] = 255f;
		clickPoint[9] = 255f;
		this.clickPoints.add(clickPoint);
	}
	
	/**
	 * Previews the branch a click would add to line j: a 25 px segment at 40% alpha from its tip,
	 * turned by addAngle, with an arrowhead. It opens and closes its own Line batch, so it must be
	 * called between batches, as render does.
	 */
	protected void drawPossibleNextLines(int j, int addAngle) {
		int radius = 25;
		float alpha = 0.4f;
		float endX = this.lines[j][2] + (float) radius * (float) Math.cos(Math.toRadians(this.lines[j][4] + addAngle));
		float endY = this.lines[j][3] + (float) radius * (float) Math.sin(Math.toRadians(this.lines[j][4] + addAngle));

		this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
		this.getMainPanel().getRenderer().setColor(this.colorStar[0], this.colorStar[1], this.colorStar[2], alpha);
		this.getMainPanel().getRenderer().line(this.lines[j][2], this.lines[j][3], endX, endY);
		this.getMainPanel().getRenderer().end();

		this.drawTriangle(endX, endY, this.lines[j][4] + addAngle, alpha);
	}

	/**
	 * Returns the first unused row from curStartLine on, or 0 if none is found; the sizing in
	 * readAndCreateNewLevel keeps a free row for every allowed split.
	 */
	protected int getNextStartLine() {
		int nextStartLine = 0;
		for (int i = this.curStartLine; i < this.lines.length; i++) {
			if (this.lines[i][1] <= 0) {
				nextStartLine = i;
				break;
			}
		}
		return nextStartLine;
	}

	/**
	 * Writes a zero-length line at row nextStartLine starting on line i's tip, with the angle
	 * shifted by addAngle and folded into 0 to 359. Example: parent 0 with -60 gives 300; parent
	 * 325 with +60 gives 25.
	 */
	protected void addNewLine(int nextStartLine, int i, int addAngle) {
		this.lines[nextStartLine][0] = this.lines[nextStartLine][2] = this.lines[i][2];
		this.lines[nextStartLine][1] = this.lines[nextStartLine][3] = this.lines[i][3];
		this.lines[nextStartLine][4] = this.lines[i][4] + addAngle;

		if (this.lines[nextStartLine][4] < 0) {
			this.lines[nextStartLine][4] += 360;
		}
		if (this.lines[nextStartLine][4] >= 360) {
			this.lines[nextStartLine][4] -= 360;
		}
	}

	/**
	 * Draws a filled arrowhead with its point at (endX, endY) and two back corners 10 px away at
	 * angle + 140 and angle + 210 degrees. Like drawPossibleNextLines it opens and closes its own
	 * batch.
	 */
	protected void drawTriangle(float endX, float endY, float angle, float alpha) {
		int smallRadius = 10;
		int addAngle = 30;
		float[] vertices = new float[] {endX, endY,
				endX + (float) smallRadius * (float) Math.cos(Math.toRadians(angle + 180 - addAngle - 10)), endY + (float) smallRadius * (float) Math.sin(Math.toRadians(angle + 180 - addAngle - 10)),
				endX + (float) smallRadius * (float) Math.cos(Math.toRadians(angle + 180 + addAngle)), endY + (float) smallRadius * (float) Math.sin(Math.toRadians(angle + 180 + addAngle))};

		this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
		this.getMainPanel().getRenderer().setColor(this.colorStar[0], this.colorStar[1], this.colorStar[2], alpha);
		this.getMainPanel().getRenderer().fillpolygon(vertices);
		this.getMainPanel().getRenderer().end();
	}

	/**
	 * Intersects segment p0-p1 with segment p2-p3 in parametric form: t is the position along the
	 * first, s along the second, and a hit needs both in 0..1. Parallel segments divide by zero,
	 * giving NaN or infinity, which fails the range test and yields (-1,-1). Example: (0,0)-(10,0)
	 * against (5,-5)-(5,5) gives s = t = 0.5 and point (5,0).
	 */
	private Vector2 getLineIntersectionPoint(float p0_x, float p0_y, float p1_x, float p1_y, float p2_x, float p2_y, float p3_x, float p3_y) {
		float s1_x, s1_y, s2_x, s2_y;
		s1_x = p1_x - p0_x;
		s1_y = p1_y - p0_y;
		s2_x = p3_x - p2_x;
		s2_y = p3_y - p2_y;
	
		float s, t;
		s = (-s1_y * (p0_x - p2_x) + s1_x * (p0_y - p2_y)) / (-s2_x * s1_y + s1_x * s2_y);
		t = (s2_x * (p0_y - p2_y) - s2_y * (p0_x - p2_x)) / (-s2_x * s1_y + s1_x * s2_y);
	
		Vector2 schnittPoint = new Vector2(-1, -1);
		
		if (s >= 0 && s <= 1 && t >= 0 && t <= 1) {
			schnittPoint.x = p0_x + (t * s1_x);
			schnittPoint.y = p0_y + (t * s1_y);
			return schnittPoint;
		}
	
		return schnittPoint; // Kein Schnittverhalten
	}

	/**
	 * Ends the attempt as lost: state 2 and bWin false, shows the end-of-level buttons through the
	 * superclass, then hides the main_play one.
	 */
	protected void gameOver() {
		this.state = 2;
		this.bWin = false;
		super.setLevelWinButtonVisible(true);
		this.getMainPanel().getButtonByFunction("main_play").setBVisible(false);
	}

	/**
	 * True once every non-deadly goal is cut and every star collected; deadly goals never count
	 * against a win.
	 */
	private boolean hasWon() {
		for (int i = 0; i < this.goals.length; i++) {
			if (this.goals[i][5] != 0) {
				if (this.goals[i][4] <= 0) {
					return false;
				}
			}
		}
		for (int i = 0; i < this.stars.length; i++) {
			if (this.stars[i][3] == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Draws back to front: noise texture, drifting stars, city, field border, goals, lines with
	 * arrows or the start arrow, remaining clicks, stars and particles, then the text, end screen
	 * or menu, and last the panel buttons. Blending is on around the translucent parts.
	 */
	@Override
	public void render() {
		//zuerst malen wir die Hintergrundsterne
		this.getMainPanel().spriteBatch.begin();
		this.getMainPanel().spriteBatch.draw(this.iBackground, 0, 0);
		this.getMainPanel().spriteBatch.end();

		this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
		this.getMainPanel().getRenderer().setColor(145f / 255f, 145f / 255f, 160f / 255f, 1);
		for (float []p:this.backgroundStars) {
			this.getMainPanel().getRenderer().rect(p[0], p[1], p[4], p[4]);
		}
		this.getMainPanel().getRenderer().end();
		
		Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
		//hier wird die Stadt gemalt
		this.city.render(this.getMainPanel());

		//hier wird das Field gemalt (drum herum ein rechteck)
		Gdx.gl20.glLineWidth(3);
		this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
		this.getMainPanel().getRenderer().setColor(1, 1, 1, 1);
		this.getMainPanel().getRenderer().rect(-1, -1, WIDTH+2, HEIGHT+2);
		
		//male Linien der Gegner
		for (int i = 0; i < this.goals.length; i++) {
			// Cut goals are skipped; living ones are drawn red when deadly and white otherwise,
			// with 7.5 px circles on both ends.
			if (this.goals[i][5] == 0) {
				continue;
			}

			this.getMainPanel().getRenderer().setColor(1, 1, 1, 1);
			if (this.goals[i][4] > 0) {
				this.getMainPanel().getRenderer().setColor(255f / 255f, 40f / 255f, 40f / 255f, 1);
			}
			this.getMainPanel().getRenderer().line(this.goals[i][0], this.goals[i][1], this.goals[i][2], this.goals[i][3]);
		}	
		this.getMainPanel().getRenderer().end();
		
		this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
		//male Punkte der Gegner
		for (int i = 0; i < this.goals.length; i++) {
			if (this.goals[i][5] == 0) {
				continue;
			}

			this.getMainPanel().getRenderer().setColor(1, 1, 1, 1);
			this.getMainPanel().getRenderer().circle(this.goals[i][0], this.goals[i][1], 7.5f);
			this.getMainPanel().getRenderer().circle(this.goals[i][2], this.goals[i][3], 7.5f);
		}
		this.getMainPanel().getRenderer().end();
		Gdx.gl20.glLineWidth(2);
		
		//male linien
		if (this.bStart) {
			for (int i = 0; i < this.lines.length; i++) {
				this.getMainPanel().getRenderer().setColor(this.colorStar[0], this.colorStar[1], this.colorStar[2], 1);
				if (this.lines[i][1] <= 0) {
					break;
				}

				this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
				this.getMainPanel().getRenderer().setColor(this.colorStar[0], this.colorStar[1], this.colorStar[2], 1);
				this.getMainPanel().getRenderer().line(this.lines[i][0], this.lines[i][1], this.lines[i][2], this.lines[i][3]);
				this.getMainPanel().getRenderer().end();

				// Arrowheads sit 4 px beyond the tip of each growing line; they hide while the
				// mouse is held with clicks left, when the split previews show instead.
				if (i >= this.curStartLine && this.lines[i][4] >= 0 && (!this.bMousePressed || this.curLinesClick >= this.maxLinesClick)) {
					int endX = (int)(this.lines[i][0] + (this.curRadius + 4)*(float)Math.cos(Math.toRadians(this.lines[i][4])));
					int endY = (int)(this.lines[i][1] + (this.curRadius + 4)*(float)Math.sin(Math.toRadians(this.lines[i][4])));

					this.drawTriangle(endX, endY, this.lines[i][4], 1);
				}
				if (i < this.curStartLine || this.lines[i][4] < 0 || this.bWin) {
					continue;
				}
				if (!this.bMousePressed || this.curLinesClick >= this.maxLinesClick) {
					continue;
				}
				// Previews both possible branches of every growing line of the current generation.
				int nextStartLine = this.getNextStartLine();
				for (int j = this.curStartLine; j < nextStartLine; j++) {
					if (this.lines[j][4] >= 0) {
						this.drawPossibleNextLines(j, NEW_ANGLE);
						this.drawPossibleNextLines(j, -NEW_ANGLE);
					}
				}
			}
		} else {
			// Before the first click only a 50 px arrow shows the start direction.
			int radius = 50;
			float endX = this.lines[0][0] + (float) radius * (float) Math.cos(Math.toRadians(this.lines[0][4]));
			float endY = this.lines[0][1] + (float) radius * (float) Math.sin(Math.toRadians(this.lines[0][4]));

			this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
			this.getMainPanel().getRenderer().setColor(this.colorStar[0], this.colorStar[1], this.colorStar[2], 1);
			this.getMainPanel().getRenderer().line(this.lines[0][0], this.lines[0][1], endX, endY);
			this.getMainPanel().getRenderer().end();

			radius = 50;
			endX = this.lines[0][0] + (float)(radius + 4) * (float) Math.cos(Math.toRadians(this.lines[0][4]));
			endY = this.lines[0][1] + (float)(radius + 4) * (float) Math.sin(Math.toRadians(this.lines[0][4]));

			this.drawTriangle(endX, endY, this.lines[0][4], 1);
		}
		
		this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
		this.getMainPanel().getRenderer().setColor(this.colorStar[0], this.colorStar[1], this.colorStar[2], 1);
		// One dot per unused click, 20 px apart from x 5; with 3 clicks and 1 used, dots sit at x
		// 25 and 45.
		for (int i = this.curLinesClick; i < this.maxLinesClick; i++) {
			this.getMainPanel().getRenderer().ellipse(5 + i*20, 5, 10, 10);
		}
		for(int i = 0; i < this.stars.length; i++) {
			if (this.stars[i][3] == 0) {
				this.renderStar(this.stars[i][0], this.stars[i][1], this.stars[i][2]);
			}
		}		
		this.getMainPanel().getRenderer().end();
		Gdx.gl20.glLineWidth(1);

		this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
		for(int i = 0; i < this.clickPoints.size(); i++) {
			float[] point = this.clickPoints.get(i);
			
			// Rings (type 0) need a Line batch, so the Filled batch is closed and reopened around
			// them. Endpoint dots (type 2) fade with remaining life: life 1000 of 2000 gives alpha
			// 0.5.
			this.getMainPanel().getRenderer().setColor(point[7] / 255f, point[8] / 255f, point[9] / 255f, 0.3f);
			if(point[4] == 0) {
				this.getMainPanel().getRenderer().end();
				this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
				this.getMainPanel().getRenderer().setColor(point[7] / 255f, point[8] / 255f, point[9] / 255f, 0.4f);
				this.getMainPanel().getRenderer().ellipse(point[0] - point[5], point[1] - point[5], point[5] * 2, point[5] * 2);
				this.getMainPanel().getRenderer().end();
				this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
			} else if(point[4] == 1) {
				this.getMainPanel().getRenderer().rect(point[0] - point[5] / 2, point[1] - point[5] / 2, point[5], point[5]);
			} else if(point[4] == 2) {
				float alpha = 255*point[6]/(TIME_GOAL_FADE_AWAY);
				this.getMainPanel().getRenderer().setColor(point[7] / 255f, point[8] / 255f, point[9] / 255f, alpha / 255f);
				this.getMainPanel().getRenderer().ellipse(point[0] - point[5] / 2, point[1] - point[5] / 2, point[5], point[5]);
			}
		}
		this.getMainPanel().getRenderer().end();

		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

		if (this.state == STATE_MENU) {
			this.renderMenu();
		} else {
			// Shows the 1-based level number against the total.
			String s = "level: "+ (this.curLevel+1) + " / "+this.levels.length;
			this.getMainPanel().drawString(s, WIDTH - 65, 5, Constants.COLOR_WHITE, AssetLoader.font15, true);			
			
			// State 2 overlays a banner with the win or try-again text and the hint.
			if (this.state == 2) {
				int width = WIDTH - 10;
				float height = 60;
				Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
				this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
				this.getMainPanel().getRenderer().setColor(COLOR_BUTTON[0], COLOR_BUTTON[1], COLOR_BUTTON[2], COLOR_BUTTON[3]);
				this.getMainPanel().getRenderer().roundedRect(WIDTH/2-width/2, HEIGHT/2-height+10, width, height, 10);
				this.getMainPanel().getRenderer().end();

				Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
			
				this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
				this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1f);
				this.getMainPanel().getRenderer().roundedRectLine(WIDTH/2-width/2, HEIGHT/2-height+10, width, height, 10);
				this.getMainPanel().getRenderer().end();
				s = Constants.STRING_CONGRATULATION;
				if (!this.bWin) {
					s = Constants.STRING_TRYAGAIN;
				}
				this.getMainPanel().drawString(s, WIDTH / 2, HEIGHT/2-height+10, Constants.COLOR_WHITE, AssetLoader.font30, true);

				width = 400;
				this.drawHint(WIDTH / 2 - width / 2, HEIGHT - 35, width, 30, COLOR_BUTTON);
			}

		}

		for (ApoButton button : this.getMainPanel().getButtons()) {
			button.render(this.getMainPanel(), 0, 0);
		}	
	}

	/**
	 * Draws the title and description panels, the hint and the level buttons built by
	 * setMenuButtons.
	 */
	@Override
	public void renderMenu() {
		Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
		this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
		this.getMainPanel().getRenderer().setColor(COLOR_BUTTON[0], COLOR_BUTTON[1], COLOR_BUTTON[2], COLOR_BUTTON[3]);
		int width = 350;
		int height = 55;
		this.getMainPanel().getRenderer().roundedRect((WIDTH-width)/2, 15, width, height, 5);

		width = 400;
		height = 90;
		this.getMainPanel().getRenderer().roundedRect((WIDTH-width)/2, 80, width, height, 5);

		this.getMainPanel().getRenderer().end();

		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

		this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
		this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1f);
		width = 350;
		height = 55;
		this.getMainPanel().getRenderer().roundedRectLine((WIDTH-width)/2, 15, width, height, 5);
		width = 400;
		height = 90;
		this.getMainPanel().getRenderer().roundedRectLine((WIDTH-width)/2, 80, width, height, 5);

		this.getMainPanel().getRenderer().end();
		String s = "LineSplitter";
		this.getMainPanel().drawString(s, WIDTH / 2, 10, COLOR_BUTTON_TEXT, AssetLoader.font40, true);
		
		s = LineSplitterConstants.STRING_TEXT[0];
		this.getMainPanel().drawString(s, WIDTH / 2, 100, COLOR_BUTTON_TEXT, AssetLoader.font20, true);		
		s = LineSplitterConstants.STRING_TEXT[1];
		this.getMainPanel().drawString(s, WIDTH / 2, 125, COLOR_BUTTON_TEXT, AssetLoader.font20, true);		

		width = 400;
		this.drawHint(WIDTH / 2 - width / 2, HEIGHT - 35, width, 30, COLOR_BUTTON);

		for (ApoButton button : this.getModelButtons()) {
			button.render(this.getMainPanel(), 0, 0);
		}	
	}
	
	/**
	 * Releases the background texture created in createBackgroundImage.
	 */
	@Override
	public void dispose() {
		this.iBackground.dispose();
	}
}
