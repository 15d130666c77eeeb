/*
 * Runs a one-button circle-hopping puzzle. A dot orbits a chain of touching circles built from
 * level strings, and each click either hops it to a neighbouring circle at their contact point or
 * swaps it between the inner and outer side of its circle. Hitting a spike, or meeting a contact
 * point from outside, sends it back to the last checkpoint circle; reaching the goal circle
 * records the click count as a best score. doThink runs a per-frame state machine (0 builds the
 * level, 1 plays, 2 shows the result), and render draws from the same fields it updates: circles,
 * spikes, player position and camera. Best scores also decide the solved marks on the menu buttons
 * and whether the hint may be shown.
 */
package com.dalredor.adventcalendar17.game.Circle;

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

public class Circle extends SequentiallyThinkingScreenModel {
	
	/**
	 * Click limit: a level counts as solved for the menu mark and the hint only with a best score
	 * above 0 and within this many clicks.
	 */
	private final int haveToBeat = 100;
	public static final int WIDTH = 1024;
	public static final int HEIGHT = 768;
	
	/**
	 * Factor on the current radius that sets how close to 360 the player angle must be before
	 * checkOutsideCollision wraps it below 0; at radius 50 that is 20 degrees.
	 */
	private final float CHECK_ANGLE = 0.4f;
	
	/**
	 * Set by mousePressed and cleared at the end of every doThink, so each press is handled as one
	 * click in one frame.
	 */
	private boolean bMousePressed;
	
	// x, y, radius, type, angle
	private float[][] circles;
	// signed spike angles per circle, -1000 marks the end
	private float[][] spikes;
	
	/**
	 * Base angular speed. setCameraAndSpeed scales it by 50 / radius and flips its sign, and
	 * calculateNewAngleAndPlayerPosition multiplies it by 10 to get degrees per frame.
	 */
	private float speed = 0.2f;
	private float curSpeed = this.speed;
	/**
	 * True while the dot runs on the inner side of its circle, false on the outer side; this
	 * decides which spikes and contact points can hit it.
	 */
	private boolean bInCircle = true;
	private boolean bWin = false;
	
	private float playerX = 0.0f;
	private float playerY = 0.0f;
	private float playerAngle = 0.0f;
	
	/**
	 * Index into circles of the circle the dot orbits; spikes are looked up with the same index.
	 */
	private int curCircle = 0;
	
	/**
	 * Centre of the current circle; curCameraX/Y move toward it a few units per frame in
	 * setNewCameraPosition.
	 */
	private float goalCameraX = 0.0f;
	private float goalCameraY = 0.0f;
	
	private float curCameraX = 0.0f;
	private float curCameraY = 0.0f;
	
	/**
	 * Checkpoint that gameOver returns to: the first circle, or the last circle of type -2 that
	 * the dot hopped onto.
	 */
	private int resetCircle = 0;
	private int clickCount = 0;
	
	/**
	 * Held-key flags indexed by key code. keysNeedRefresh marks a shortcut that has already fired,
	 * so it acts once per press until keyButtonReleased clears it.
	 */
	private boolean keys[] = new boolean[256];
	private boolean keysNeedRefresh[] = new boolean[256];

	public static final String FUNCTION_RETRY = "one_r";
	
	private final float[] COLOR_BACKGROUND = new float[]{26f / 255f, 50f / 255f, 26f / 255f, 1};
	private final float[] COLOR_BUTTON = new float[]{36f / 255f, 36f / 255f, 60f / 255f, 0.7f};
	
	private final float[] COLOR_BUTTON_TEXT = new float[]{255f / 255f, 255f / 255f, 255f / 255f, 1};
	
	/**
	 * Each ';' entry is one circle: direction from the previous centre in degrees (-1 keeps the
	 * start position), radius, optional flag/angle spike pairs, and an optional last field where
	 * -2 marks a checkpoint and -3 the goal.
	 */
	private final String[] levels = {
			// starter level
			"-1,50,-2;90,75;45,50;0,50,-2;315,40;315,80;215,50;270,50;270,70,-3",
			// in circle maze
			"-1,50,-2;180,80;90,80;180,80;90,80,-2;180,80,1,90,1,270;180,80,1,90,0,180;270,80,-2;180,200,1,20,0,40,1,60,0,80,1,100,0,120,1,140,1,180,0,200,1,220,0,240,1,260,0,280,1,300,0,320;160,50,-3",
			// zig zag cross
			"-1,50,-2;0,70;45,50;315,60;40,80;90,50,-2;125,80;70,90;125,100;70,75;100,50,-2;105,60;75,65;90,70;125,75;200,70;255,40,-2;200,50;180,60;130,70;90,50;80,40,-2;70,80,1,315,1,135;70,40,-2;70,80,1,315,1,135;70,55;0,40,-2;0,50;0,70,1,270,1,90;0,40,-2;0,70,1,270,1,90;0,50;0,80,1,270,1,90;0,35,-2;0,70,1,270,1,90;0,80,1,270,1,90;45,90,1,170,0,110,1,50;0,100,1,90,0,210,1,270;45,100;90,50;35,100,1,90,0,180,1,270;0,70;90,40;0,30;90,40;0,35;45,40,1,330,1,150;90,90,-3",
			"-1,50,-2;45,90,1,170,0,110,1,50;0,100,1,90,0,210,1,270;45,100,1,315,0,360,1,150,0,190;90,50,-2;35,100,1,90,0,180,1,270;0,70;0,40;0,30;0,40;0,35;45,40,1,330,1,150;100,90,-2;90,70,1,0,1,180,0,90;45,70;45,60;45,50;45,40;45,30;45,40;45,50;45,60;45,70;0,50,-2;315,70;315,60;315,50;315,40;315,30;315,25;315,30;315,40;315,50;315,60;270,50,-2;225,60,1,135,1,315;225,60,1,135,1,315;225,60,1,135,1,315;225,60,1,135,1,315;225,60,1,135,1,315;270,50,-2;225,50,1,135,1,315;225,50,1,135,1,315;225,50,1,135,1,315;225,50,1,135,1,315;225,50,1,135,1,315;270,50,-3"
			
	};
	
	/**
	 * Fewest clicks per level, parallel to levels; 0 means not yet won.
	 */
	private int[] bestScore = new int[this.levels.length];

	public Circle(final MainPanel game) {
		super(game);
		this.setMenuButtons();
	}

	/**
	 * Creates the level selection buttons.
	 */
	public void setMenuButtons() {
		// Only builds the buttons once; later calls find the list already filled and keep the
		// existing buttons.
		if (this.getModelButtons().size() <= 0) {
			int startX = 300;
			int x = startX;
			int y = 300;
			int width = 70;
			int height = 70;
			final int add = width + 10;
			final BitmapFont font = AssetLoader.font40;
			// Each button's function string is its 1-based level number, which mouseButtonFunction
			// passes on to checkIfLevelButtonIsReleased.
			for (int i = 0; i < this.levels.length; i++) {
				final String text = "" + (i + 1);
				final String function = text;
				ApoButton button = new ApoButtonColor(x, y, width, height, function, text, COLOR_BUTTON, COLOR_BUTTON_TEXT);
				button.setSolvedImage(AssetLoader.solvedImage);
				button.setStroke(3);
				button.setFont(font);
				this.getModelButtons().add(button);
				x += add;
				
				// Wraps to a new row once the next button would pass WIDTH - 300. Starting at 300
				// with steps of 80, buttons sit at 300, 380, 460, 540 and 620, and then x = 700
				// gives 700 + 80 + 300 >= 1024, so a row holds five.
				if (x + add + startX >= Circle.WIDTH) {
					x = startX;
					y += height + 10;
				}
			}
		}
	}
	
	@Override
	public void setMenuButtonVisible(final boolean visible) {
		for (int i = 0; i < this.getModelButtons().size(); i++) {
			this.getModelButtons().get(i).setBVisible(visible);
			// first we set everything to false result
			this.getModelButtons().get(i).setSolved(false);
			// The solved mark needs both the recorded solution and a best score between 1 and
			// haveToBeat - 1.
			if (visible && this.isLevelSolved(i) && this.bestScore[i] > 0 && this.bestScore[i] < haveToBeat) {
				this.getModelButtons().get(i).setSolved(true);
			}
		}
		// Hiding the menu (entering play) lets the superclass show the buttons it needs; showing
		// the menu hides the retry button.
		if (!visible) {
			this.setNeededButtonsVisible();
		} else {
			this.setButtonsVisible(!visible);
		}
	}
	
	@Override
	public void init() {
		// Hands the level list to the superclass before properties are loaded, and creates
		// preferences only on the first init, so loadProperties always has an object to read.
		super.levels = this.levels;
		this.hint = CircleConstants.STRING_HINT;
		this.hintColor = 2;
		com.dalredor.adventcalendar17.Constants.COLOR_CLEAR = COLOR_BACKGROUND;
		this.getMainPanel().resetSize(WIDTH, HEIGHT);
		if (this.getGameProperties() == null) {
			this.setGameProperties(new CirclePreferences(this));
		}
		this.loadProperties();
		this.setMyMenu();
		this.changeButtons();
	}
	
	/**
	 * Repositions the solution screen buttons main_menu, main_play and main_reload of getMainPanel().
	 */
	private void changeButtons() {
		int width = 120;
		// Three buttons of width 120 and height 125 at y 384, left to right menu (327), reload
		// (452) and play (577), with 5-pixel gaps, centred on WIDTH / 2.
		this.changeButton(this.getMainPanel().getButtonByFunction("main_menu"), Circle.WIDTH / 2 - width * 3 / 2 - 5, 384, width, width + 5);
		this.changeButton(this.getMainPanel().getButtonByFunction("main_play"), Circle.WIDTH / 2 + width * 1 / 2 + 5, 384, width, width + 5);
		this.changeButton(this.getMainPanel().getButtonByFunction("main_reload"), Circle.WIDTH / 2 - width * 1 / 2, 384, width, width + 5);
	}
	
	private void changeButton(final ApoButton button, final float x, final float y, final float width, final float height) {
		button.setX(x);
		button.setY(y);
		button.setWidth(width);
		button.setHeight(height);
	}
	
	public final int[] getBestScore() {
		return this.bestScore;
	}
	
	/**
	 * Sets the bestScores.
	 * @param bestScore the best click count per level
	 */
	public void setBestScore(int[] bestScore) {
		this.bestScore = bestScore;
	}

	@Override
	public void keyPressed(int keyCode, char keyCharacter) {
		super.keyPressed(keyCode, keyCharacter);
		// keyCode indexes a 256-entry array, so codes must stay below 256.
		this.keys[keyCode] = true;
	}
	
	@Override
	public void keyButtonReleased(int keyCode, char character) {
		super.keyButtonReleased(keyCode, character);
		this.keys[keyCode] = false;
		this.keysNeedRefresh[keyCode] = false;
	}

	@Override
	public void setButtonsVisible(boolean visible) {
		this.getMainPanel().getButtonByFunction(Circle.FUNCTION_RETRY).setBVisible(visible);
	}

	@Override
	public void mouseButtonFunction(String function) {
		super.mouseButtonFunction(function);
		// Retry and reload both rebuild the current level; play moves to the next one, and any
		// other function is treated as a level button.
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
	public void mousePressed(int x, int y, boolean isRightButton) {
		super.mousePressed(x, y, isRightButton);
		this.bMousePressed = true;
	}

	@Override
	public void mouseButtonReleased(int x, int y, boolean isRightButton) {
		super.mouseButtonReleased(x, y, isRightButton);
		this.bMousePressed = false;
	}
	
	@Override
	public void doThink(float delta) {
		// State 0 builds the level and switches to state 1 in the same call, so play begins on the
		// next frame.
		if (this.state == 0) {
			this.createNewLevel();
		} else if (this.state == 1) {
			// Movement runs before the collision checks, so spikes and contact points are tested
			// against this frame's position.
			this.calculateNewAngleAndPlayerPosition();
			this.setNewCameraPosition();
			// Walks the current circle's spike row until its -1000 end marker.
			for (int j = 0; j < this.spikes.length; j++) {
				final int i = this.curCircle;
				if (this.spikes[i][j] <= -1000) { break; }
				if ((this.bInCircle && this.spikes[i][j] >= 0) || (!this.bInCircle && this.spikes[i][j] <= 0)) { continue; }
				final float angle = Math.abs(this.spikes[i][j]);
				// A spike's half-width in degrees is 400 / radius: 8 at radius 50, 5 at radius 80.
				// Inside the circle only negative spikes hit; outside only positive ones do. The
				// distance is taken around the circle, so a spike at 360 also hits just past 0.
				final float change = 400f / this.circles[i][2];
				if (Math.abs((this.playerAngle - angle + 540) % 360 - 180) < change) {
					this.gameOver();
				}
			}
			// On the outer side, reaching the contact point with the previous or next circle
			// counts as a crash; the previous circle's contact lies at its stored direction + 180,
			// the next one's at the next circle's direction.
			if (!this.bInCircle) {
				float previousAngle = 0.0f;
				// Circle 0 has no predecessor and its stored direction is -1, so it is skipped.
				if (this.curCircle > 0) {
					previousAngle = this.circles[this.curCircle][4] + 180;
					if (this.checkOutsideCollision(previousAngle)) {
						this.gameOver();
					}
				} 
				
				if (this.curCircle + 1 < this.circles.length) {
					previousAngle = this.circles[this.curCircle + 1][4];
					if (this.checkOutsideCollision(previousAngle)) {
						this.gameOver();
					}
				}
			}
			// A click first tries to hop to the previous circle, then to the next; only if neither
			// contact point is under the dot does it switch sides. The contact test does not
			// depend on bInCircle, so a hop is possible from either side.
			if (this.bMousePressed) {
				this.clickCount++;
				boolean bCheck = false;
				// curCircle must be lowered before setNewCircleSpeedAndAngle, because that method
				// reads the new circle's centre, radius and type.
				if (this.curCircle > 0 && this.checkOutsideCollision(this.circles[this.curCircle][4] + 180)) {
					final float oldAngle = this.circles[this.curCircle][4] + 180;
					this.curCircle--;
					bCheck = this.setNewCircleSpeedAndAngle(oldAngle);
					
				}
				// The !bCheck guard stops a second hop in the same click, after curCircle has
				// already changed.
				if (this.curCircle + 1 < this.circles.length && !bCheck && this.checkOutsideCollision(this.circles[this.curCircle + 1][4])) {
					final float oldAngle = this.circles[this.curCircle + 1][4];
					this.curCircle++;
					bCheck = this.setNewCircleSpeedAndAngle(oldAngle);
				}
				if (!bCheck) {
					this.bInCircle = !this.bInCircle;
				} else {
					// Landing on a checkpoint circle (type -2) makes it the restart point for
					// later crashes.
					if (this.circles[this.curCircle][3] == -2) {
						this.resetCircle = this.curCircle;
					}
				}
			}
		} else if (this.state == 2) {
			// After a win the dot keeps orbiting the goal circle; the next click moves to the next
			// level, or restarts the current one if bWin is false.
			if (this.bWin) {
				this.calculateNewAngleAndPlayerPosition();
			}
			if (this.bMousePressed) {
				if (this.bWin) {
					this.curLevel++;
				}
				this.setLevel(this.curLevel);
			}
		}
		
		// Cleared here and not in the handlers, so a click is used by at most one frame.
		if (this.bMousePressed) {
			this.bMousePressed = false;
		}
		// keyboard shortcuts: R restarts, N next level, P previous level
		if (this.state != STATE_MENU) {
			// The keysNeedRefresh flag is set before setLevel, so holding R restarts only once
			// until the key is released.
			if (this.keys[Input.Keys.R] && !this.keysNeedRefresh[Input.Keys.R]) {
				this.keysNeedRefresh[Input.Keys.R] = true;
				this.setLevel(this.curLevel);
			}
			if (this.keys[Input.Keys.N] && !this.keysNeedRefresh[Input.Keys.N]) {
				this.keysNeedRefresh[Input.Keys.N] = true;
				this.setLevel(this.curLevel + 1);
			}
			if (this.keys[Input.Keys.P] && !this.keysNeedRefresh[Input.Keys.P]) {
				this.keysNeedRefresh[Input.Keys.P] = true;
				this.setLevel(this.curLevel - 1);
			}
		}
	}
	
	/**
	 * Translates the level code into this.circles[][] (x, y, radius, type, angle) and this.spikes[][].
	 * A spike list ends with -1000. Negative spikes point inwards and hit the player inside the circle,
	 * positive spikes point outwards and hit the player outside the circle.
	 */
	protected void createNewLevel() {
		this.readAndCreateNewLevel(false);
	}
	
	@Override
	public void readAndCreateNewLevel(boolean bMenu) {
		// Out-of-range indices wrap to the first level: -1 (P on level 1) and levels.length (N on
		// the last level) both become 0.
		if (this.curLevel < 0) { 
			this.curLevel = 0;
		} else if (this.curLevel >= this.levels.length) {
			this.curLevel = 0;
		}
		if (bMenu) { this.curLevel = 0; }
		this.playerAngle = 0.0f;
		// resetting the first circle
		this.curCircle = 0;
		final String curString = this.levels[this.curLevel];
		final String[] circleCount = curString.split(";");
		this.circles = new float[circleCount.length][5]; 
		// Two rows per circle with room for 100 spikes each; only the first circles.length rows
		// are filled with -1000 markers and spike values.
		this.spikes = new float[circleCount.length * 2][100];
		float curMiddleX = 320;
		float curMiddleY = 240;
		float curRadius = 50;
		for (int i = 0; i < this.circles.length; i++) {
			final String[] circleInformations = circleCount[i].split(",");
			final int angle = Integer.parseInt(circleInformations[0]);
			final int newRadius = Integer.parseInt(circleInformations[1]);
			// Places the new circle so it touches the previous one from outside, along the given
			// direction. With "-1,50" then "90,75", the first centre stays at (320, 240), the
			// contact point is (320, 290) and the second centre is (320, 365).
			if (angle >= 0) {
				float nextOutpointX = curMiddleX + curRadius * (float) Math.cos(Math.toRadians(angle));
				float nextOutpointY = curMiddleY + curRadius * (float) Math.sin(Math.toRadians(angle));
				curMiddleX = nextOutpointX + newRadius * (float) Math.cos(Math.toRadians(angle));
				curMiddleY = nextOutpointY + newRadius * (float) Math.sin(Math.toRadians(angle));
			}
			this.circles[i][0] = curMiddleX;
			this.circles[i][1] = curMiddleY;
			this.circles[i][2] = newRadius;
			// The type is read from the last field, so any non-negative value there (a radius or
			// spike angle) is treated as a plain circle, type 0.
			this.circles[i][3] = Float.parseFloat(circleInformations[circleInformations.length - 1]);
			if (this.circles[i][3] >= 0) { this.circles[i][3] = 0; }
			// The direction is kept so contact points can be found later: this circle's contact
			// with the previous one lies at this angle + 180, and the previous circle's contact
			// with this one lies at this angle.
			this.circles[i][4] = angle;
			curRadius = newRadius;
			
			// Filling the whole row with -1000 first means the spike values written below end at
			// the first unused slot.
			for (int j = 0; j < this.spikes[0].length; j++) {
				this.spikes[i][j] = -1000f;
			}

			// spike entries come in pairs: flag (1 = pointing inwards, stored negative) and angle
			if (circleInformations.length > 3) {
				// Pairs start at index 2, and (length - 2) / 2 drops a trailing type field.
				// "180,80,1,90,1,270" gives spikes -90 and -270. Angle 0 is kept as 360, which
				// can carry the sign.
				for (int j = 0; j < (circleInformations.length - 2) / 2; j++) {
					this.spikes[i][j] = Integer.parseInt(circleInformations[2 + j * 2 + 1]);
					if (this.spikes[i][j] == 0) { this.spikes[i][j] = 360; }
					if (Integer.parseInt(circleInformations[2 + j * 2]) > 0) {
						this.spikes[i][j] = -this.spikes[i][j];
					}
				}
			}
			
			// The dot starts at angle 0 on the first circle, (370, 240) for a radius of 50, with
			// the camera placed on that circle at once instead of sliding to it.
			if (i == 0) {
				this.playerX = curMiddleX + curRadius * (float) Math.cos(Math.toRadians(this.playerAngle));
				this.playerY = curMiddleY + curRadius * (float) Math.sin(Math.toRadians(this.playerAngle));
				this.curCircle = i;
				this.goalCameraX = curMiddleX;
				this.goalCameraY = curMiddleY;
    			this.curCameraX = curMiddleX;
    			this.curCameraY = curMiddleY;
			}
		}
		this.clickCount = 0;
		// The first circle is the initial checkpoint. State 1 starts play, and the menu buttons
		// and win buttons are hidden.
		this.resetCircle = this.curCircle;
		this.curSpeed = this.speed;
		this.bInCircle = true;
		
		this.state = 1;
		this.bWin = false;
		
		this.setMenuButtonVisible(false);
		super.setLevelWinButtonVisible(false);
	}
	
	protected boolean setNewCircleSpeedAndAngle(final float oldAngle) {
		this.setCameraAndSpeed();
		boolean bCheck = true;
		
    	// Mirrors the dot across the contact direction and adds 180 so it appears on the matching
    	// point of the new circle. With a contact at 90 and the dot at 85, dif = 5 and the new
    	// angle is 85 + 180 + 10 = 275, which is 5 degrees past the new circle's contact at 270,
    	// matching the reversed direction.
    	final float dif = oldAngle - this.playerAngle;
    	this.playerAngle += 180 + 2 * dif;
		if (this.playerAngle >= 360) {
			this.playerAngle -= 360;
		}
		
		// Reaching the goal circle ends the level. The best score is stored and saved only if it
		// is the first win (0) or uses fewer clicks than before.
		if (this.circles[this.curCircle][3] == -3) {
			if (this.bestScore[this.curLevel] <= 0 || this.bestScore[this.curLevel] > this.clickCount) {
				this.bestScore[this.curLevel] = this.clickCount;
				this.getGameProperties().writeLevel();
			}
			super.setLevelWinButtonVisible(true);
			this.setButtonsVisible(false);
			this.addSolvedLevel(this.levels[this.curLevel]);
			this.bWin = true;
			this.state = 2;
		}
		return bCheck;
	}
	
	protected void setCameraAndSpeed() {
		this.goalCameraX = this.circles[this.curCircle][0];
    	this.goalCameraY = this.circles[this.curCircle][1];
    	// Scaling by 50 / radius keeps the dot's speed along the rim about equal: 2 degrees per
    	// frame on radius 50 (0.2 * 10) and 1.25 on radius 80, both about 1.75 units. The sign
    	// flips on every call, so each hop or crash reverses the direction of travel.
    	final float nextSpeed = this.speed * 50 / this.circles[this.curCircle][2];
    	if (this.curSpeed > 0) {
    		this.curSpeed = -nextSpeed;
    	} else {
    		this.curSpeed = nextSpeed;
    	}
	}
	
	protected void setNewCameraPosition() {
		// Each axis moves toward the goal independently, by 5 units per frame while more than 200
		// away and by 1.5 otherwise, and snaps to the goal when it would overshoot.
		if (this.goalCameraX != this.curCameraX) {
    		if (this.goalCameraX < this.curCameraX) {
    			if (Math.abs(this.goalCameraX - this.curCameraX) > 200) {
    				this.curCameraX -= 5;
    			} else {
    				this.curCameraX -= 1.5f;
    			}
    			if (this.goalCameraX >= this.curCameraX) { this.curCameraX = this.goalCameraX; 
    			}
    		} else {
    			if (Math.abs(this.goalCameraX - this.curCameraX) > 200) {
    				this.curCameraX += 5;
    			} else {
    				this.curCameraX += 1.5f;
    			}
    			if (this.goalCameraX <= this.curCameraX) { this.curCameraX = this.goalCameraX; }
    		}
    	}
    	if (this.goalCameraY != this.curCameraY) {
    		if (this.goalCameraY < this.curCameraY) {
    			if (Math.abs(this.goalCameraY - this.curCameraY) > 200) {
    				this.curCameraY -= 5;
    			} else {
    				this.curCameraY -= 1.5f;
    			}
    			if (this.goalCameraY >= this.curCameraY) { this.curCameraY = this.goalCameraY; }
    		} else {
    			if (Math.abs(this.goalCameraY - this.curCameraY) > 200) {
    				this.curCameraY += 5;
    			} else {
    				this.curCameraY += 1.5f;
    			}
    			if (this.goalCameraY <= this.curCameraY) { this.curCameraY = this.goalCameraY; }
    		}
    	}
	}
	
	protected void calculateNewAngleAndPlayerPosition() {
		// so hier drin haben wir die Bewegung des Spielers ...
    	this.playerAngle += this.curSpeed * 10;
    	if (this.playerAngle >= 360) { this.playerAngle -= 360; }
    	if (this.playerAngle < 0) { this.playerAngle += 360; }
    	// The dot is drawn 7 units inside the rim on the inner side and 5 units outside it on the
    	// outer side.
    	int add = 7;
    	if (!this.bInCircle) { add = -5; }
    	
    	this.playerX = this.circles[this.curCircle][0] + (this.circles[this.curCircle][2] - add) * (float) Math.cos(Math.toRadians(this.playerAngle));
		this.playerY = this.circles[this.curCircle][1] + (this.circles[this.curCircle][2] - add) * (float) Math.sin(Math.toRadians(this.playerAngle));
	}
	
	protected boolean checkOutsideCollision(final float previousAngle) {
		float previousCircleAngle = previousAngle;
		
		// At radius 50 the wrap and the tolerance are both 20 degrees: a dot at 345 becomes -15,
		// which lies within 20 of a contact at 0.
		if (previousCircleAngle >= 360) { previousCircleAngle -= 360; }
		float checkCurAngle = Math.abs(this.playerAngle);
		if (checkCurAngle + CHECK_ANGLE * this.circles[this.curCircle][2] >= 360) { checkCurAngle -= 360; }
		// Tolerance is 20 / (radius / 50) degrees, that is 1000 / radius: 20 at radius 50 and 12.5
		// at radius 80.
		if (Math.abs(checkCurAngle - previousCircleAngle) < 20.0f / (this.circles[this.curCircle][2] / 50.0f)) {
			return true;
		}
		return false;
	}
	
	protected void gameOver() {
		// Only the circle, side and direction are reset; playerAngle stays, so the dot resumes at
		// the same angle on the checkpoint circle.
		this.curCircle = this.resetCircle;
		this.bInCircle = true;
		this.setCameraAndSpeed();
	}
	
	@Override
	public String getHintText() {
		String hint = CircleConstants.STRING_HINT_TEXT[0] + " " + this.haveToBeat + " " + CircleConstants.STRING_HINT_TEXT[1];
		// Until canShowHint holds, the text asks the player to beat haveToBeat clicks; a null hint
		// becomes an empty string.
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
		for (int i = 0; i < this.bestScore.length; i++) {
			// Every level must have a best score between 1 and haveToBeat before the superclass
			// readiness check is consulted.
			if (this.bestScore[i] == 0 || this.bestScore[i] > this.haveToBeat) { return false; }
		}
		return this.isReadyToShowHint();
		
	}
	
	@Override
	public void render() {
		// The offset that draws the camera point at screen position (320, 240).
		final float changeX = -(this.curCameraX - 320);
		final float changeY = -(this.curCameraY - 240);

		Gdx.gl20.glLineWidth(3);
		this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
		this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1.0f);
		for (int i = 0; i < this.circles.length; i++) {
			for (int j = 0; j < this.spikes.length; j++) {
				if (this.spikes[i][j] <= -1000) { break; }
				final float angle = Math.abs(this.spikes[i][j]);
				final float change = 400f / this.circles[i][2];
				// Each spike is a triangle: two base corners on the rim at the spike angle +/- 400
				// / radius degrees, and a tip 15 units outward for positive spikes or inward for
				// negative ones.
				final float spikeXLeft = this.circles[i][0] + this.circles[i][2] * (float) Math.cos(Math.toRadians(angle + change));
				final float spikeYLeft = this.circles[i][1] + this.circles[i][2] * (float) Math.sin(Math.toRadians(angle + change));
				final float spikeXRight = this.circles[i][0] + this.circles[i][2] * (float) Math.cos(Math.toRadians(angle - change));
				final float spikeYRight = this.circles[i][1] + this.circles[i][2] * (float) Math.sin(Math.toRadians(angle - change));
				int add = 15;
				if (this.spikes[i][j] < 0) { add = -15; }
				final float spikeXMiddle = this.circles[i][0] + (this.circles[i][2] + add) * (float) Math.cos(Math.toRadians(angle));
				final float spikeYMiddle = this.circles[i][1] + (this.circles[i][2] + add) * (float) Math.sin(Math.toRadians(angle));

				final float[] vertices = new float[6]; 
				vertices[0] = spikeXLeft + changeX;
				vertices[1] = spikeYLeft + changeY;
				vertices[2] = spikeXRight + changeX;
				vertices[3] = spikeYRight + changeY;
				vertices[4] = spikeXMiddle + changeX;
				vertices[5] = spikeYMiddle + changeY;
				this.getMainPanel().getRenderer().fillpolygon(vertices);
			}
		}
		this.getMainPanel().getRenderer().end();
		this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
		for (int i = 0; i < this.circles.length; i++) {
			this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1.0f);
			// The bounding-box corner and size let circles lying wholly off the 1024 x 768 area be
			// skipped.
			final int x = (int)(this.circles[i][0] - this.circles[i][2] + changeX); 
			final int y = (int)(this.circles[i][1] - this.circles[i][2] + changeY);
			final int width = 2 * (int)(this.circles[i][2] - 1);
			if (x < WIDTH && x + width >= 0 && y < HEIGHT && y + width >= 0) {
				// Goal circles are drawn red and checkpoints green; all other circles, including
				// the current one if it is of type 0, keep the white set at the top of the loop.
				if ((this.circles[i][3] == -2 || this.circles[i][3] == -3) || i == this.curCircle) {
					
					if (this.circles[i][3] == -3) {
						this.drawRadialGradientPaint(x, y, width, Constants.COLOR_RED);
					} else if (this.circles[i][3] == -2) {
						this.drawRadialGradientPaint(x, y, width, Constants.COLOR_GREEN);
					}
				} 
				this.getMainPanel().getRenderer().ellipse(x, y, width, width);
			}
		}
		this.getMainPanel().getRenderer().end();
		
		Gdx.gl20.glLineWidth(1);
		this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
		this.getMainPanel().getRenderer().setColor(0, 1, 1, 1);
		// The dot is an 11-unit disc placed around its current position, shifted by the camera
		// offset.
		this.getMainPanel().getRenderer().ellipse(this.playerX - 5 + changeX, this.playerY - 5 + changeY, 11, 11);
		this.getMainPanel().getRenderer().end();
		
		if (this.state == STATE_MENU) {
			this.renderMenu();
		} else {
			String s = "level: " + (this.curLevel + 1) + " / " + this.levels.length;
			this.getMainPanel().drawString(s, Circle.WIDTH / 2, 5, Constants.COLOR_WHITE, AssetLoader.font25, true);
			
			s = "clicks: " + this.clickCount;
			this.getMainPanel().drawString(s, 5, 5, Constants.COLOR_WHITE, AssetLoader.font25, false);
			
			// The index check keeps an out-of-range curLevel from reaching bestScore; best is
			// shown only after a win.
			if (this.curLevel >= 0 && this.curLevel < this.bestScore.length && this.bestScore[this.curLevel] > 0) {
				s = "best: " + this.bestScore[this.curLevel];
				this.getMainPanel().drawString(s, Circle.WIDTH - 5, 5, Constants.COLOR_WHITE, AssetLoader.font25, DrawString.END);
			}
			
			// Result panel: centred box ending at y 384, congratulation text when bWin, and the
			// hint line at the bottom.
			if (this.state == 2) {
				
				int width = 550;
				int height = 85;

				Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
				this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
				this.getMainPanel().getRenderer().setColor(this.COLOR_BUTTON[0], this.COLOR_BUTTON[1], this.COLOR_BUTTON[2], this.COLOR_BUTTON[3]);
				this.getMainPanel().getRenderer().roundedRect((Circle.WIDTH - width) / 2, 384 - height, width, height, 5);
				this.getMainPanel().getRenderer().end();
				Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
				this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
				this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1.0f);
				this.getMainPanel().getRenderer().roundedRectLine((Circle.WIDTH - width) / 2, 384 - height, width, height, 5);
				this.getMainPanel().getRenderer().end();
				
				s = Constants.STRING_CONGRATULATION;
				if (!this.bWin) {
					s = Constants.STRING_TRYAGAIN;
				}
				this.getMainPanel().drawString(s, Circle.WIDTH / 2, 304, Constants.COLOR_WHITE, AssetLoader.font40, true);

				width = 700;
				this.drawHint(Circle.WIDTH / 2 - width / 2, Circle.HEIGHT - 35, width, 30, this.COLOR_BUTTON);

				
			}
		}
		// Buttons of the main panel (retry, win buttons) are drawn on top of the game in every
		// state.
		for (final ApoButton button : this.getMainPanel().getButtons()) {
			button.render(this.getMainPanel(), 0, 0);
		}
	}

	/**
	 * Only sets the renderer colour, so the following ellipse call draws the circle outline in
	 * that colour.
	 */
	private void drawRadialGradientPaint(int x, int y, int width, final float[] color) {
		this.getMainPanel().getRenderer().setColor(color[0], color[1], color[2], 1);
	}
	
	@Override
	public void renderMenu() {
		// Blending is enabled only for the translucent title and text boxes and disabled before
		// the opaque outlines.
		Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);

		this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
		this.getMainPanel().getRenderer().setColor(this.COLOR_BUTTON[0], this.COLOR_BUTTON[1], this.COLOR_BUTTON[2], this.COLOR_BUTTON[3]);
		int width = 350;
		int height = 55;
		this.getMainPanel().getRenderer().roundedRect((Circle.WIDTH - width) / 2, 20, width, height, 5);
		width = 700;
		height = 90;
		this.getMainPanel().getRenderer().roundedRect((Circle.WIDTH - width) / 2, 85, width, height, 5);
		this.getMainPanel().getRenderer().end();

		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
		
		this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
		this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1.0f);
		width = 350;
		height = 55;
		this.getMainPanel().getRenderer().roundedRectLine((Circle.WIDTH - width) / 2, 20, width, height, 5);
		width = 700;
		height = 90;
		this.getMainPanel().getRenderer().roundedRectLine((Circle.WIDTH - width) / 2, 85, width, height, 5);
		this.getMainPanel().getRenderer().end();

		
		String s = "Circle";
		this.getMainPanel().drawString(s, Circle.WIDTH / 2, 15, this.COLOR_BUTTON_TEXT, AssetLoader.font40, true);
		s = CircleConstants.STRING_TEXT[0];
		this.getMainPanel().drawString(s, Circle.WIDTH / 2, 105, this.COLOR_BUTTON_TEXT, AssetLoader.font20, true);
		s = CircleConstants.STRING_TEXT[1];
		this.getMainPanel().drawString(s, Circle.WIDTH / 2, 130, this.COLOR_BUTTON_TEXT, AssetLoader.font20, true);

		width = 700;
		this.drawHint(Circle.WIDTH / 2 - width / 2, Circle.HEIGHT - 35, width, 30, this.COLOR_BUTTON);

		// The level selection buttons are drawn last, above the boxes and text.
		for (final ApoButton button : this.getModelButtons()) {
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
