package com.dalredor.adventcalendar17.backend;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.asset.AssetLoader;
import com.dalredor.adventcalendar17.entity.ApoButton;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.ArrayList;

/**
 * this screen is an extern part, in here is the logic as a model/controller/view
 * all spriteBatch stuff will be drawn on the mainPanel spritebatch
 */
public abstract class SequentiallyThinkingScreenModel extends ScreenModel{

    public static final int STATE_MENU = 10;   // the state when the level menu is shown

    public static String SAVE_NAME; // the name of the file where the level should be saved

    public static final String FUNCTION_RELOAD = "main_reload"; // the name for a button where the level restart is called
    public static final String FUNCTION_MENU = "main_menu";   // the name for a button where the menu is called
    public static final String FUNCTION_PLAY = "main_play"; // the name for a button where the next level is called

    public static final int FPS_THINK = 100;             // the framerate for think
    /**
     * Integer division: 1000 / 100 gives 10 ms per think step. A FPS_THINK above 1000 would make
     * this 0, and think() would then never leave its loop.
     */
    public static final int WAIT_TIME_THINK = 1000 / FPS_THINK;   // the time that has to wait until think calls on cycle

    public static final float[] COLOR_BUTTON = {0.26666668F, 0.26666668F, 0.26666668F, 0.8F}; // the standardcolor for the background of the gameButtons
    public static final float[] COLOR_BUTTON_TEXT = {1.0F, 1.0F, 1.0F, 1.0F};  // the standarcolor for the text on back of a gameButton

    public int hintColor = 0; // the color of the signs drawn beside the hint once it can be shown

    private int deltaTime = 0;      // the time that has past between every two thinks

    private boolean bLeft;   // true, if the left button was pressed on the dpad
    private boolean bUp;     // true, if the up button was pressed on the dpad
    private boolean bDown;   // true, if the down button was pressed on the dpad
    private boolean bRight;  // true, if the right button was pressed on the dpad
    private float dPadX;     // the position of the dpad, x and y
    private float dPadY;

    public int state = 0;

    public int curLevel = 0; // the current level

    private ArrayList<ApoButton> modelButtons = new ArrayList<ApoButton>(); // a list with all the buttons, buttons for backfunction, etc.

    private GameProperties gameProperties; // the gameProperties were the solved levels can be saved
    private ArrayList<String> solvedLevels; // all levels that are solved

    protected String [] levels;        // the levels of this model
    protected String hint;             // the hint, can be read after a special time
                                       // and special levels solved

    public SequentiallyThinkingScreenModel(MainPanel mainPanel) {
        super(mainPanel);

        this.dPadX = 5;
        // Places the dpad so its bottom edge sits 50 px above getHeight().
        this.dPadY = getHeight() - 50 - AssetLoader.dpad.getRegionHeight() * this.getScale();

        this.solvedLevels = new ArrayList<String>();
    }

    public void initAnalyseButtons() {
        this.getMainPanel().getButtonByFunction(SequentiallyThinkingScreenModel.FUNCTION_MENU).init();
        this.getMainPanel().getButtonByFunction(SequentiallyThinkingScreenModel.FUNCTION_PLAY).init();
        this.getMainPanel().getButtonByFunction(SequentiallyThinkingScreenModel.FUNCTION_RELOAD).init();
    }

    /**
     * only for livingscreens
     * @return the number of levels that have to be solved before the hint is shown
     */
    public int getHaveToSolveLevels() {
        // The result is the smaller of 10 and levels.length. With levels null it stays 10.
        // Example: 6 levels give 6.
        int haveToSolveLevels = 10; // here per Default 10 levels have to be solved
        if (this.levels != null && haveToSolveLevels > this.levels.length) {
            haveToSolveLevels = this.levels.length;
        }
        return ( haveToSolveLevels );
    }

    /**
     * only for livingscreens
     * this is used to check if the hint can be shown
     */
    public boolean canShowHint() {
        int haveToSolveLevels = this.getHaveToSolveLevels();
        if (this.levels == null) {
            return ( false );
        }
        if (this.levels.length <= 3) {
            return ( false );
        }
        // Both the level list and the solved list need at least 4 entries before the count check
        // below is reached.
        if (this.solvedLevels.size() <= 3) {
            return ( false );
        }
        // enough levels are solved at all
        if (this.solvedLevels.size() >= haveToSolveLevels) {
            // now check if all solved levels also exists in the levels property array
            int countExistingSolvedLevels = 0;
            // Counts every matching pair. A name that appears twice in levels is counted twice,
            // and solved names that are not in levels are not counted.
            for (int i = 0; i < this.solvedLevels.size(); i++) {
                for (int j = 0; j < this.levels.length; j++) {
                    if (this.solvedLevels.get(i).equals(this.levels[j])) {
                        countExistingSolvedLevels++;
                    }
                }
            }
            if (countExistingSolvedLevels < haveToSolveLevels) {
                return ( false );
            }
        } else {
            return ( false );
        }

        return ( this.isReadyToShowHint() );
    }

    public boolean isReadyToShowHint() {
        boolean b = true;
        // The date check only applies for 2017 and earlier. It needs December and a DAY of at
        // least the door number. Any later year always passes.
        if (Constants.YEAR <= 2017) {
            if (Constants.MONTH < 12) {
                b = false;
            } else if (Constants.DAY < this.getDoor()) {
                b = false;
            }
        }

        return ( b );
    }

    public String getHintText() {
        // Until the hint may be shown, this text states how many levels are needed. A null hint is
        // returned as an empty string.
        String hint = Constants.STRING_HINT_TEXT[0] + " " + this.getHaveToSolveLevels() + " " + Constants.STRING_HINT_TEXT[1];
        if (this.canShowHint()) {
            hint = this.hint;
        }
        if (hint == null) {
            hint = "";
        }
        return ( hint );
    }

    /**
     * @return a list with all solved levels
     */
    public ArrayList<String> getSolvedLevels() {
        return ( this.solvedLevels );
    }

    /**
     * this level will be added and saved with the gameproperties
     * @param solvedLevel the name of the newLevel
     */
    public void addSolvedLevel(String solvedLevel) {
        // A name that is already stored is ignored and nothing is written. gameProperties must be
        // set before a new name arrives, since writeLevel is called on it.
        for (String solved : this.solvedLevels) {
            if (solved.equals(solvedLevel)) {
                return;
            }
        }
        this.solvedLevels.add(solvedLevel);
        this.gameProperties.writeLevel();
    }

    /**
     * load the level/livings from the properties
     */
    public void loadProperties() {
        if (this.gameProperties == null) {
            this.gameProperties = this.getGameProperties();
        }
        if (this.gameProperties != null) {
            // Cleared first so that re-reading the properties does not add the same levels twice.
            // It is left untouched when there are no properties.
            this.solvedLevels.clear();
            this.gameProperties.readLevel();
        }
    }

    public GameProperties getGameProperties() {
        return gameProperties;
    }

    public void setGameProperties(GameProperties gameProperties) {
        this.gameProperties = gameProperties;
    }

    public ArrayList<ApoButton> getModelButtons() {
        return modelButtons;
    }

    /**
     * this sets the visibility from all modelbuttons
     * if something is moved when you klick on one modelbutton, this has to be overriden
     * @param bVisible true, if the modelbuttons should be seen
     */
    public void setMenuButtonVisible(boolean bVisible) {
        // Button i stands for levels[i]. The solved flag is reset first, so a hidden button or an
        // unsolved level never keeps an old flag.
        for (int i = 0; i < this.modelButtons.size(); i++) {
            this.modelButtons.get(i).setBVisible(bVisible);
            this.modelButtons.get(i).setSolved(false);
            if (bVisible) {
                if (this.isLevelSolved(i)) {
                    this.modelButtons.get(i).setSolved(true);
                }
            }
        }
        // Hiding the level buttons brings back the platform buttons. Showing them hides the other
        // buttons.
        if (!bVisible) {
            this.setNeededButtonsVisible();
        } else  {
            this.setButtonsVisible(!bVisible);
        }
    }

    @Override
    public void setNeededButtonsVisible() {
        if (Constants.IS_ANDROID) {
            this.setButtonsVisible(true);
        }
    }

    public void setButtonsVisible(boolean bVisible) {

    }

    public boolean isLevelSolved(int levelInt) {
        if (this.levels == null) {
            return ( false );
        }
        if ((levelInt < 0) || (levelInt >= this.levels.length)) {
            return ( false );
        }
        for ( String level : this.getSolvedLevels() ) {
            if ( level.equals( this.levels[levelInt] ) ) {
                return ( true );
            }
        }
        return ( false );
    }

    @Override
    protected void quit() {
        // In the menu, quitting leaves the screen. Inside a level it returns to the level menu, if
        // level buttons exist.
        if (this.state == SequentiallyThinkingScreenModel.STATE_MENU) {
            this.setLevelWinButtonVisible(false);
            this.initAnalyseButtons();
            super.quit();
        } else {
            // if there are modelButtons, than these buttons are set on visible!
            if (this.modelButtons.size() > 0) {
                this.setMyMenu();
            } else {
                this.initAnalyseButtons();
                super.quit();
            }
        }
    }

    /**
     * this is for modelbuttons,
     * @param function the function string of the pressed button
     */
    public void checkIfLevelButtonIsReleased(String function) {
        int level = -1;
        try {
            // The button function is a 1-based level number, so "3" opens index 2. A non-numeric
            // function is ignored.
            level = Integer.valueOf(function).intValue();
        } catch (NumberFormatException ex) {
            level = -1;
        }
        if ( level >= 0 ) {
            this.setLevel(level - 1);
        }
    }

    /**
     * this sets the level number curLevel to the number level
     * @param level the index of the new level
     */
    public void setLevel(int level) {
        // The state is reset before the quit check, so quit() does not take the menu branch for
        // this call.
        this.state = 0;
        this.curLevel = level;
        this.setMenuButtonVisible(false);
        if (this.levels != null) {
            // Running past the last level only leaves the screen once enough levels are solved.
            // Otherwise curLevel stays out of range.
            if ((curLevel >= this.levels.length) &&
                    (this.getSolvedLevels().size() >= this.getHaveToSolveLevels() ) ) {
                this.quit();
            }
        }
    }

    /**
     * sets the menu, for living it creates nr. level +1 and set the state of the level on menu
     */
    public void setMyMenu() {
        // The menu level is built before the state changes to STATE_MENU.
        this.readAndCreateNewLevel(true);
        this.state = SequentiallyThinkingScreenModel.STATE_MENU;
        this.setMenuButtonVisible(true);
    }

    /**
     * update the model/livings
     * @param delta the time in milliseconds that has past between every think
     */
    protected abstract void doThink(float delta);

    /**
     * create the next level
     * @param bMenu true, if the level is created for the menu
     */
    public void readAndCreateNewLevel(boolean bMenu) {

    }

    @Override
    public final void think(float delta) {
        // The cast truncates toward zero. A frame of 0.0259 s adds 25 ms, so the fraction of a
        // millisecond is lost on every frame.
        int deltaInMs = (int)(delta * 1000);
        deltaTime += deltaInMs;
        // Caps the backlog after a long stall, so it is not replayed as a burst of steps. Above 40
        // ms it is cut to 10 ms, so exactly one step runs.
        if (deltaTime > 4 * SequentiallyThinkingScreenModel.WAIT_TIME_THINK) {
            deltaTime = SequentiallyThinkingScreenModel.WAIT_TIME_THINK;
        }
        // Fixed-step loop: 25 ms gives two doThink calls and carries 5 ms into the next frame.
        // doThink always gets 10 (milliseconds), never the real frame time.
        while ( deltaTime >= SequentiallyThinkingScreenModel.WAIT_TIME_THINK ) {
            deltaTime -= SequentiallyThinkingScreenModel.WAIT_TIME_THINK;
            this.doThink(SequentiallyThinkingScreenModel.WAIT_TIME_THINK);
        }
    }

    /**
     *
     * @return the height of the screen in pixel
     */
    protected int getHeight() {
        return (0);
    }

    /**
     *
     * @return the size of the default scale, sometimes, a sign in the game is to small, mostly the dpad
     */
    protected float getScale() {
        return ( 1.0f );
    }

    public boolean isbLeft() {
        // The dpad directions only ever read true on Android, whatever was pressed.
        return ((bLeft) && (Constants.IS_ANDROID));
    }

    public boolean isbUp() {
        return ((bUp) && (Constants.IS_ANDROID));
    }

    public boolean isbDown() {
        return ((bDown) && (Constants.IS_ANDROID));
    }

    public boolean isbRight() {
        return ((bRight) && (Constants.IS_ANDROID));
    }

    /**
     * if the buttons on the dpad are already pressed,
     * then this is reseted if nothing is released
     */
    private void resetDirection() {
        this.bLeft = false;
        this.bRight = false;
        this.bUp = false;
        this.bDown = false;
    }

    /**
     * if this is called, the gameButtons (menu_button, restart_button, etc.) set invisible / visible
     * @param visible if true, than the reload, menu and stuff are shown
     */
    protected void setLevelWinButtonVisible(boolean visible) {
        this.getMainPanel().getButtonByFunction(SequentiallyThinkingScreenModel.FUNCTION_MENU).setBVisible(visible);
        this.getMainPanel().getButtonByFunction(SequentiallyThinkingScreenModel.FUNCTION_PLAY).setBVisible(visible);
        this.getMainPanel().getButtonByFunction(SequentiallyThinkingScreenModel.FUNCTION_RELOAD).setBVisible(visible);
    }

    @Override
    public void mouseMoved(int x, int y) {
        super.mouseMoved(x, y);

        for (int i = 0; i < this.modelButtons.size(); i++) {
            if (this.modelButtons.get(i).getMove(x, y)) {
                break;
            }
        }
    }

    @Override
    public void mousePressed(int x, int y, boolean bRight) {
        super.mousePressed(x, y, bRight);

        for (int i = 0; i < this.modelButtons.size(); i++) {
            if (this.modelButtons.get(i).getPressed(x, y)) {
                break;
            }
        }

        // for android stuff
        if (Constants.IS_ANDROID) {
            // The hit boxes are in unscaled dpad pixels from the dpad origin, times getScale().
            // Left is x 0-30 / y 22-52, right is x 45-75, up is x 22-52 / y 0-37, down is x 22-52
            // / y 37-76. The first match wins. With scale 2, left spans dPadX to dPadX + 60.
            if ((x > this.dPadX) && (x < this.dPadX + 30 * this.getScale())
                    && (y > this.dPadY + 22 * this.getScale()) && (y < this.dPadY + 52 * this.getScale())) {
                this.bLeft = true;
            } else if ((x > this.dPadX + 45 * this.getScale()) && (x < this.dPadX + 75 * this.getScale())
                    && (y > this.dPadY + 22 * this.getScale()) && (y < this.dPadY + 52 * this.getScale())) {
                this.bRight = true;
            } else if ((x > this.dPadX + 22 * this.getScale()) && (x < this.dPadX + 52 * this.getScale())
                    && (y > this.dPadY) && (y < this.dPadY + 37 * this.getScale())) {
                this.bUp = true;
            } else if ((x > this.dPadX + 22 * this.getScale()) && (x < this.dPadX + 52 * this.getScale())
                    && (y > this.dPadY + 37 * this.getScale()) && (y < this.dPadY + 76 * this.getScale())) {
                this.bDown = true;
            }
        }
    }

    @Override
    public void mouseButtonReleased(int x, int y, boolean bRight) {
        super.mouseButtonReleased(x, y, bRight);

        // modelButtons
        for (int i = 0; i < this.modelButtons.size(); i++) {
            // Unlike press and move, every button is checked here with no break, so overlapping
            // buttons can each fire their function.
            if (this.modelButtons.get(i).getReleased(x, y)) {
                String function = this.modelButtons.get(i).getFunction();
                this.mouseButtonFunction(function);
            }
        }
        // Any release clears all directions, so a direction only holds while the touch stays down.
        this.resetDirection();
    }

    public void renderDPad() {
        // The dpad is only drawn on Android, and never in the level menu.
        if ((!Constants.IS_ANDROID) || (state == SequentiallyThinkingScreenModel.STATE_MENU)) {
            return;
        }
        // Opens and closes its own batch, so it must not be called while the panel batch is
        // already begun.
        this.getMainPanel().spriteBatch.begin();
        this.getMainPanel().spriteBatch.enableBlending();
        this.getMainPanel().spriteBatch.draw(AssetLoader.dpad, this.dPadX, this.dPadY, AssetLoader.dpad.getRegionWidth() * this.getScale(), AssetLoader.dpad.getRegionHeight() * this.getScale());
        this.getMainPanel().spriteBatch.end();
    }

    @Override
    public void render() {

    }

    /**
     * shows the menu of the game, only if it is a menu
     */
    public void renderMenu() {

    }

    /**
     * this is the method that draws the hint
     * @param x the x position on the screen
     * @param y the y position on the screen
     * @param startWidth the width of the hint rectangle
     * @param startHeight the height of the hint rectangle
     */
    public void drawHint(int x, int y, int startWidth, int startHeight) {
        drawHint(x, y, startWidth, startHeight, SequentiallyThinkingScreenModel.COLOR_BUTTON);
    }

    public void drawHint(int x, int y, int startWidth, int startHeight, float [] COLOR_BUTTON) {
        drawHint(x, y, startWidth, startHeight, COLOR_BUTTON, AssetLoader.font20);
    }

    public void drawHint(int x, int y, int startWidth, int startHeight, float [] COLOR_BUTTON, BitmapFont font) {
        // Blending is only on for the filled background, because its colour carries alpha 0.8. The
        // white outline is drawn opaque.
        Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
        this.getMainPanel().getRenderer().setColor(COLOR_BUTTON[0], COLOR_BUTTON[1],
                COLOR_BUTTON[2], COLOR_BUTTON[3]);
        this.getMainPanel().getRenderer().roundedRect( x, y, startWidth, startHeight, 5 );
        this.getMainPanel().getRenderer().end();
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line );
        this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0],
                Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1.0F );
        this.getMainPanel().getRenderer().roundedRectLine( x, y, startWidth, startHeight, 5 );
        this.getMainPanel().getRenderer().end();

        // The vertical text offset depends on the font: 12 for font20, 8 for font15, and 0 for any
        // other font.
        int add = 0;
        if (font.equals(AssetLoader.font20) ) {
            add = 12;
        } else if (font.equals(AssetLoader.font15) ) {
            add = 8;
        }

        this.getMainPanel().drawString( this.getHintText(),
                x + startWidth / 2, y + startHeight / 2 - 20 + add,
                Constants.COLOR_WHITE, font, true);

        if (this.canShowHint()) {
            this.getMainPanel().getRenderer().begin( ShapeRenderer.ShapeType.Filled );
            // hintColor indexes Constants.COLORS, so it must stay within that array's range.
            this.getMainPanel().getRenderer().setColor(Constants.COLORS[this.hintColor][0], Constants.COLORS[this.hintColor][1], Constants.COLORS[this.hintColor][2], 1.0f );
            // The two squares have side startHeight - 5 and are placed on each side of the centred
            // text, using GameScreen.glyphLayout.width.
            this.getMainPanel().getRenderer().rect(x + startWidth / 2 + GameScreen.glyphLayout.width / 2 + 5, y + 2, startHeight - 5, startHeight - 5);
            this.getMainPanel().getRenderer().rect(x + startWidth / 2 - GameScreen.glyphLayout.width / 2 - 5 - startHeight - 5, y + 2, startHeight - 5, startHeight - 5);
            this.getMainPanel().getRenderer().end();
        }
    }
}
