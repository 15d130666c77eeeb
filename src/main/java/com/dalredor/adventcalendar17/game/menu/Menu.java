/*
 * Runs the advent calendar's door menu: 24 door buttons plus quit and language buttons, a date
 * check before a door's game opens, and snow that piles up on the buttons. init must run before
 * doThink and render, because it creates the snowflakes, the preferences and the height arrays
 * they read. Each frame doThink moves the flakes, grows the pile in the column a flake lands in
 * and spreads it sideways. render then draws the pile, the flakes, a timed message and the
 * buttons.
 */
package com.dalredor.adventcalendar17.game.menu;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.asset.AssetLoader;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.dalredor.adventcalendar17.entity.ApoButton;
import com.dalredor.adventcalendar17.entity.ApoButtonLanguage;
import com.dalredor.adventcalendar17.entity.Snowflake;
import com.dalredor.adventcalendar17.game.GameType;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.dalredor.adventcalendar17.game.tree.TreeConstants;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class Menu extends SequentiallyThinkingScreenModel {

    /**
     * Logical screen size; WIDTH is also the number of one-pixel snow columns, and HEIGHT is the
     * floor for columns no button covers.
     */
    public static final int WIDTH = 1024;
    public static final int HEIGHT = 768;
    
    public static final String FUNCTION_QUIT = "X";
    public static final String FUNCTION_LANGUAGE = "menu_language";
    
    private Snowflake[] snowflakes;
    /**
     * Snow piled in each column; the pile's top is at startHeight[x] - snowHeight[x], with y
     * growing downward.
     */
    private float[] snowHeight;
    /**
     * Floor of each column: HEIGHT, or the top edge of the highest visible button spanning it.
     */
    private float[] startHeight;
    
    private final float[] COLOR_BUTTON = {36 / 255.0f, 36 / 255.0f, 60 / 255.0f, 0.7f};
	
    private String result = "";
    /**
     * Countdown start for the message, in the unit of the delta that doThink subtracts.
     */
    private final int RESULT_TIME_SHOW = 4500;
    private int resultTimeShow = 0;
    
	public Menu(MainPanel mainPanel) {
		super(mainPanel);
	}

	@Override
	public void setNeededButtonsVisible() {
		getMainPanel().getButtonByFunction(FUNCTION_QUIT).setBVisible(true);
		// HTML builds hide the quit button again.
		if (Constants.IS_HTML) {
			getMainPanel().getButtonByFunction(FUNCTION_QUIT).setBVisible(false);
		}
		getMainPanel().getButtonByFunction(FUNCTION_LANGUAGE).setBVisible(true);
		
    	// Door buttons use their day number as function name, which mouseButtonFunction matches
    	// against each GameType's door.
    	for (int i = 1; i <= 24; i++) {
    		this.getMainPanel().getButtonByFunction(String.valueOf(i)).setBVisible(true);
    	}
	}

	@Override
	public void init() {
		// Flakes are made only on the first init, so returning to the menu keeps the animation;
		// the count is 300 on HTML, 500 on Android and 700 elsewhere.
		if (this.snowflakes == null) {
			if (Constants.IS_HTML) {
				this.snowflakes = new Snowflake[300];
			} else {
				if (Constants.IS_ANDROID) {
					this.snowflakes = new Snowflake[500];
				} else {
					this.snowflakes = new Snowflake[700];
				}
			}
			for (int i = 0; i < this.snowflakes.length; i++) {
				this.snowflakes[i] = new Snowflake(WIDTH, HEIGHT);
			}
		}
		
		ApoButtonLanguage button = (ApoButtonLanguage) this.getMainPanel().getButtonByFunction(FUNCTION_LANGUAGE);
		
		// Created and loaded only on the first init.
		if (this.getGameProperties() == null) {
			this.setGameProperties(new MenuPreferences(this));
			loadProperties();
		}
		
		// A button text other than REGION makes changeLanguage toggle it and save the choice;
		// otherwise REGION is applied directly.
		if (!Constants.REGION.equals(button.getText())) {
			changeLanguage();
		} else {
			Constants.setLanguage(Constants.REGION);
			this.getMainPanel().getButtonByFunction("tree_submit").setText(TreeConstants.STRING_SUBMIT[0]);
		}
        Constants.COLOR_CLEAR = Constants.COLOR_BACKGROUND;
        this.getMainPanel().resetSize(Menu.WIDTH, Menu.HEIGHT);
        
        this.resultTimeShow = 0;
        setMenuButtonVisible(false);
        
        // Computed only on the first init, so the floors follow the buttons visible at that
        // moment.
        if (this.snowHeight == null) {
        	this.snowHeight = new float[WIDTH];
        	this.startHeight = new float[WIDTH];
        	for (int i = 0; i < this.startHeight.length; i++) {
        		this.startHeight[i] = HEIGHT;
        		getMaxHeightForXValue(i);
        	}
        }
	}
	
	/**
	 * Lowers startHeight[x] to the smallest Y among the buttons at indices 0 to 24 that are
	 * visible and span x; columns left of 50 keep HEIGHT and the result is always 0. Example: a
	 * visible button at x 100, width 80, y 300 sets columns 100 to 179 to 300.
	 */
	private int getMaxHeightForXValue(int x) {
		if (x < 50 || x > WIDTH) {
			return 0;
		}
		
		for (int i = 0; i < 25; i++) {
			ApoButton button = this.getMainPanel().getButtons().get(i);
			if (button.isBVisible()) {
				// Half-open span: x from getX() up to, but not including, getX() + getWidth().
				if (button.getX() <= x && button.getX() + button.getWidth() > x) {
					if (this.startHeight[x] > button.getY()) {
						this.startHeight[x] = button.getY();
					}
				} 
			}
		}
		
		return 0;
	}

	@Override
	public void keyButtonReleased(int keyCode, char character) {
        super.keyButtonReleased(keyCode, character);
	}

	@Override
	public void mouseButtonFunction(String function) {
		super.mouseButtonFunction(function);
        
        if (function.equals(FUNCTION_QUIT)) {
        	quit();
        } else if (function.equals(FUNCTION_LANGUAGE)) {
        	changeLanguage();
        } else {
        	// Any other function is read as a door number; a matching door opens its game if the
        	// date allows, else the day-door message shows for RESULT_TIME_SHOW.
        	for (GameType gameType : GameType.values()) {
        		Integer door = gameType.getDoorchen();
        		if (door.toString().equals(function)) {
        			if (canOpenDoor(door)) {
        				this.getMainPanel().changeTo(gameType);
        			} else {
        				this.result = Constants.STRING_DAYDOOR;
        				this.resultTimeShow = RESULT_TIME_SHOW;
        			}
        		}
        	}
        }
	}
	
	/**
	 * Door 24 always opens, and every door opens after 2017; otherwise a door needs MONTH 12 and
	 * DAY at least the door number. Example: on 5.12.2017 door 5 opens, door 6 does not.
	 */
	private boolean canOpenDoor(int door) {
		if (door == 24) {
			return true;
		}
		if (Constants.YEAR > 2017) {
			return true;
		}
		if (Constants.MONTH < 12) {
			return false;
		}
		if (Constants.DAY < door) {
			return false;
		}
		return true;
	}
	
	/**
	 * Toggles the button text, maps "en" to English and any other text to "de", relabels the tree
	 * submit button and saves, so the preferences must exist; init creates them before calling
	 * here.
	 */
	private void changeLanguage() {
		ApoButtonLanguage button = (ApoButtonLanguage) this.getMainPanel().getButtonByFunction(FUNCTION_LANGUAGE);
		button.changeText();
		
		if (button.getText().equals("en")) {
			Constants.setLanguage("en");
		} else {
			Constants.setLanguage("de");
		}
		this.getMainPanel().getButtonByFunction("tree_submit").setText(TreeConstants.STRING_SUBMIT[0]);
		
		this.getGameProperties().writeLevel();
	}
	
    /**
     * closes the game
     */
    @Override
    protected void quit() {
        Gdx.app.exit();
    }
    
    @Override
    public void doThink(float delta) {
    	// The flag is cleared first, so a set date is saved once rather than every frame.
    	if (Constants.IS_DATE_SET) {
    		Constants.IS_DATE_SET = false;
    		getGameProperties().writeLevel();
    	}
    	
		// The timer counts in milliseconds: delta is in milliseconds, and 4500 gives about 4.5 s of
		// message.
		if (this.resultTimeShow > 0) this.resultTimeShow -= (int) delta;
    	
    	// A flake leaving columns 0 to WIDTH-1 is recycled; one that reaches its column's pile top
    	// adds 2 to that column and is recycled.
    	for (int i = 0; i < this.snowflakes.length; i++) {
    		Snowflake flake = this.snowflakes[i];
    		flake.think((int) (1000 * delta));
    		int x = (int) flake.getX();
    		if (!(x >= 0 && x < WIDTH)) {
    			flake.resetSnowflake(false);
    		} else {
    			if (flake.getY() > this.startHeight[x] - this.snowHeight[x]) {
    				this.snowHeight[x] += 2f;
    				flake.resetSnowflake(false);
    			}
    		}
    		// Spreading runs once per in-range flake each frame, so columns where flakes pass
    		// level out faster.
    		if (x >= 0 && x < WIDTH) {
    			fillNeighbourIfNecessary(x);
    		}
    	}
    }
    
    private void fillNeighbourIfNecessary(int x) {
		checkNeighbour(x, -1);
		checkNeighbour(x, 1);
    }
    
	/**
	 * Moves 0.5 of snow from x to x+addX when x's top is higher (smaller y) by at least 2, keeping
	 * the total unchanged. Gaps of 50 or more move snow only while x holds more than 2. Example:
	 * tops at 300 and 310 give a gap of 10, so x loses 0.5 and its neighbour gains 0.5.
	 */
	private void checkNeighbour(int x, int addX) {
		if (x + addX >= 0 && x + addX < WIDTH) {
			float checkY = this.startHeight[x] - this.snowHeight[x];
			float neighbourY = this.startHeight[x + addX] - this.snowHeight[x + addX];
			float abs = Math.abs(checkY - neighbourY);
			if ((abs < 50) && (abs >= 2)) {
				if (checkY < neighbourY) {
					this.snowHeight[x] -= 0.5f;
					this.snowHeight[x + addX] += 0.5f;
				}
			} else if (abs >= 50) {
				if (this.snowHeight[x] > 2) {
					if (checkY < neighbourY) {
						this.snowHeight[x] -= 0.5f;
						this.snowHeight[x + addX] += 0.5f;
					}
				}
			}
		}
	}

	@Override
	public void drawOverlay() {
		
	}

	@Override
	public void render() {
		String s = Constants.PROGRAM_NAME;
        getMainPanel().drawString(s, WIDTH / 2, 10, Constants.COLOR_WHITE, AssetLoader.font30, true);
        
        s = Constants.STRING_EVERYDAY;
        getMainPanel().drawString(s, WIDTH / 2, 60, Constants.COLOR_WHITE, AssetLoader.font25, true);
        
        getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
        // One 1-pixel-wide rectangle per column, from the pile top down to its floor; empty
        // columns are skipped.
        for (int i = 0; i < this.snowHeight.length; i++) {
        	getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1);
        	
        	if (this.snowHeight[i] > 0) {
        		getMainPanel().getRenderer().rect(i, this.startHeight[i] - this.snowHeight[i], 1, this.snowHeight[i]);
        	}
        }
        getMainPanel().getRenderer().end();
        
        // Shown as day.month.year.
        s = Constants.STRING_DATE + " " + Constants.DAY + "." + Constants.MONTH + "." + Constants.YEAR;
        getMainPanel().drawString(s, 5, 5, Constants.COLOR_WHITE, AssetLoader.font20, false);
        
        s = Constants.STRING_PI;
        getMainPanel().drawString(s, 512, 100, Constants.COLOR_BACKGROUND, AssetLoader.font20, true);
        
        getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
        for (Snowflake flake: this.snowflakes) {
        	flake.render(this.getMainPanel());
        }
        getMainPanel().getRenderer().end();
        
        
        // The message is drawn after the flakes and before the buttons, so buttons cover it.
        showResult();
        
        for (ApoButton button: getMainPanel().getButtons()) {
        	button.render(getMainPanel(), 0, 0);
        }
	}
	
    /**
     * While the countdown is positive, draws the message centred in a 700 by 40 box at y 100;
     * blending is on only around the translucent fill.
     */
    private void showResult() {
    	if (this.resultTimeShow > 0) {
        	int startY = 100;
        	int width = 700;
        	int height = 40;
    		
            Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
            getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
            getMainPanel().getRenderer().setColor(this.COLOR_BUTTON[0], this.COLOR_BUTTON[1], this.COLOR_BUTTON[2], this.COLOR_BUTTON[3]);
            // (1024 - 700) / 2 puts the box's left edge at x 162.
            getMainPanel().getRenderer().roundedRect((WIDTH - width) / 2, startY, width, height, 5);
            getMainPanel().getRenderer().end();
            Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

            getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
            getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1.0f);
            getMainPanel().getRenderer().roundedRectLine((WIDTH - width) / 2, startY, width, height, 5);
            getMainPanel().getRenderer().end();
            
            String s = this.result;
            getMainPanel().drawString(s, WIDTH / 2, startY, Constants.COLOR_WHITE, AssetLoader.font25, true);
    	}
	}

	@Override
	public void dispose() {
		
	}

}
