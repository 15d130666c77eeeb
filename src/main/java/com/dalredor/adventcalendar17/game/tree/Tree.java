/*
 * Runs the solution screen: a tree picture with falling snow that piles into drifts, one per pixel
 * column, plus 23 present buttons whose colours form an answer, and an email field with a submit
 * button. init builds the snowflakes once and derives each column's drift base from the tree
 * texture's top edge and from the tops of present buttons 10 to 23. doThink moves the flakes,
 * deepens the drift where one lands and passes snow to lower neighbours, and render draws the
 * result. On submit the answer is either checked locally, when Constants.YEAR is 2018 or later, or
 * sent through MainPanel.saveSolution. In the second case doThink polls Constants.WAIT_FOR_ANSWER
 * for the reply and shows it for a limited time.
 */
package com.dalredor.adventcalendar17.game.tree;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.asset.AssetLoader;
import com.dalredor.adventcalendar17.backend.DrawString;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.dalredor.adventcalendar17.entity.ApoButton;
import com.dalredor.adventcalendar17.entity.ApoButtonSolutionPresent;
import com.dalredor.adventcalendar17.entity.Snowflake;
import com.dalredor.adventcalendar17.entity.Textfield;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class Tree extends SequentiallyThinkingScreenModel {

    public static final int WIDTH = 1024;
    public static final int HEIGHT = 768;

    /**
     * Starting value of the result banner countdown, reduced by the integer delta in doThink.
     */
    private final int RESULT_TIME_SHOW = 4500;

    public static final String TREE_PREFIX = "tree_";

    public static final String FUNCTION_SUBMIT = TREE_PREFIX + "submit";

    public static final String FUNCTION_PRE_KEYBOARD = TREE_PREFIX+"keyboard_";

    private Snowflake[] snowflakes;
    /**
     * Snow depth per screen column. The drift surface is startHeight minus snowHeight, and smaller
     * y is higher on this screen.
     */
    private float[] snowHeight;
    /**
     * Drift base per column: 585 by default, reduced to the tree's top edge or to a button top
     * where one covers the column.
     */
    private float[] startHeight;
    /**
     * Translucent fill with alpha .7 for the info and result boxes; it is drawn with GL blending
     * on.
     */
    private final float[] COLOR_BUTTON = new float[] {36/255f, 36/255f, 60/255f, .7f};

    private Textfield emailTextField;

    /**
     * Held while right Alt or left Ctrl is down, so that Q can be turned into @ in
     * keyButtonReleased.
     */
    private boolean isAltRightPressed;

    /**
     * True between sending a solution and receiving Constants.WAIT_FOR_ANSWER.
     */
    private boolean bWaitForAnswer = false;
    private String result = "";
    private int resultTimeShow = 0;

    public Tree(MainPanel mainPanel) {
        super(mainPanel);
    }

    @Override
    public void setNeededButtonsVisible() {
        // Shows present buttons tree_1 to tree_24 where they exist; the submit button is expected
        // to exist.
        for (int i = 1; i <= 24; i++) {
            ApoButton button = this.getMainPanel().getButtonByFunction(TREE_PREFIX + String.valueOf(i));
            if (button != null) {
                button.setBVisible(true);
            }
        }
        this.getMainPanel().getButtonByFunction(FUNCTION_SUBMIT).setBVisible(true);
    }

    @Override
    public void init() {
        // Fewer snowflakes are made on HTML and Android. The flakes, text field and drift arrays
        // are built only once, so drifts persist when the screen is entered again.
        if (this.snowflakes == null) {
            if (Constants.IS_HTML) {
                this.snowflakes = new Snowflake[300];
            } else if (Constants.IS_ANDROID) {
                this.snowflakes = new Snowflake[500];
            } else {
                this.snowflakes = new Snowflake[700];
            }
            for (int i = 0; i < this.snowflakes.length; i++) {
                this.snowflakes[i] = new Snowflake(Tree.WIDTH, Tree.HEIGHT);
            }
        }
        this.bWaitForAnswer = false;
        this.resultTimeShow = 0;

        if (this.emailTextField == null) {
            int width = 500;
            int height = 40;
            this.emailTextField = new Textfield(512-width/2, 595, width, height, AssetLoader.font25);
        }

        // From 2018 on the email field is hidden and submissions are checked locally.
        if (Constants.YEAR >= 2018) {
            this.emailTextField.setBVisible(false);
        }

        Constants.COLOR_CLEAR = Constants.COLOR_BACKGROUND;
        this.getMainPanel().resetSize(Tree.WIDTH, Tree.HEIGHT);

        this.setMenuButtonVisible(false);

        this.isAltRightPressed = false;

        if (this.getGameProperties() == null) {
            this.setGameProperties(new TreePreferences(this));
        }
        this.loadProperties();
        // Both passes only ever reduce startHeight, so each column ends at the smallest of 585,
        // the tree edge and any covering button top, whatever the order.
        if (this.snowHeight == null) {
            this.snowHeight = new float[Tree.WIDTH];
            this.startHeight = new float[Tree.WIDTH];
            for (int i = 0; i < this.startHeight.length; i++) {
                this.startHeight[i] = 875-290;
            }

            this.setSnowHeightForTextture();

            for (int i = 0; i < this.startHeight.length; i++) {
                this.getMaxHeightForXValue(i);
            }
        }
    }

    /**
     * Reduces startHeight[x] to the top of any visible present button from 10 to 23 that spans
     * column x, so snow rests on buttons; each of these buttons is expected to exist.
     */
    private int getMaxHeightForXValue(int x) {
        if (x < 0 || x > Tree.WIDTH) {
            return 0;
        }

        for (int i = 10; i < 24; i++) {
            ApoButton button = this.getMainPanel().getButtonByFunction(TREE_PREFIX + String.valueOf(i));
            if (button.isBVisible() && button.getX() <= x && button.getX()+button.getWidth() > x) {
                if (this.startHeight[x] > button.getY()) {
                    this.startHeight[x] = button.getY();
                }
            }
        }

        return 0;
    }

    /**
     * For each texture column, finds the first non-transparent row from the top and adds 80, the y
     * at which render draws the tree. Columns are shifted by startX to match render's centring at
     * 512, so the tree must be no wider than WIDTH.
     */
    private void setSnowHeightForTextture() {
        // The pixmap can only be taken from prepared texture data.
        if (!AssetLoader.tree.getTexture().getTextureData().isPrepared()) {
            AssetLoader.tree.getTexture().getTextureData().prepare();
        }
        int startX = 512-AssetLoader.tree.getRegionWidth()/2;

        Pixmap pixmap = AssetLoader.tree.getTexture().getTextureData().consumePixmap();
        int pixel;
        int y;
        int height = 80;
        float a;
        for (int x = 0; x < AssetLoader.tree.getRegionWidth(); x++) {
            y = 0;
            // find the first non-transparent pixel of the tree in this column
            while (y < AssetLoader.tree.getRegionHeight()) {
                pixel = pixmap.getPixel(x, y);
                // Pixmap pixels are RGBA8888, so the low byte is alpha.
                a = (pixel & 0xff) / 255f;
                if (a == 0) {
                    y++;
                    continue;
                }

                // Keeps the smaller value, so the 585 default stays where the tree edge lies
                // lower.
                if (this.startHeight[x+startX] > y+height) {
                    this.startHeight[x+startX] = y+height;
                }
                break;
            }
        }
        // disposePixmap reports whether the caller owns the pixmap and must free it.
        if (AssetLoader.tree.getTexture().getTextureData().disposePixmap()) {
            pixmap.dispose();
        }
    }

    @Override
    public void mousePressed(int x, int y, boolean right) {
        super.mousePressed(x, y, right);
        this.emailTextField.mousePressed(x, y);
    }

    @Override
    public void mouseMoved(int x, int y) {
        super.mouseMoved(x, y);
        this.emailTextField.getMove(x, y);
    }

    @Override
    public void mouseDragged(int x, int y, boolean right) {
        super.mouseDragged(x, y, right);
        this.emailTextField.mouseDragged(x, y);
    }

    @Override
    public void mouseButtonReleased(int x, int y, boolean right) {
        super.mouseButtonReleased(x, y, right);
        // Selection is read before mouseReleased updates it, so a release that deselects a
        // previously selected field also hides the on-screen keyboard.
        boolean bOldTextFieldRelease = this.emailTextField.isBSelect();

        boolean bTextFieldRelease = this.emailTextField.mouseReleased(x, y);

        if (bTextFieldRelease == true) {
            this.setSelectTextFieldAndButtonVisible(true);
        } else if (bOldTextFieldRelease == true) {
            this.setSelectTextFieldAndButtonVisible(false);
        }
    }

    /**
     * Keyboard buttons are found by the tree_keyboard_ prefix and follow the field's selection
     * state.
     */
    protected void setSelectTextFieldAndButtonVisible(boolean bSelect) {
        this.emailTextField.setBSelect(bSelect);

        for (ApoButton button : this.getMainPanel().getButtons()) {
            if (button.getFunction().contains(FUNCTION_PRE_KEYBOARD) == true) {
                button.setBVisible(bSelect);
            }
        }
    }

    @Override
    public void keyPressed(int key, char character) {
        super.keyPressed(key, character);
        if (key == Keys.ALT_RIGHT || key == Keys.CONTROL_LEFT) {
            this.isAltRightPressed = true;
        }
    }

    @Override
    public void keyButtonReleased(int key, char character) {
        if (key == Keys.ALT_RIGHT || key == Keys.CONTROL_LEFT) {
            this.isAltRightPressed = false;
        } else {
            // Example: Q released while right Alt is held reaches the text field as Keys.AT. The
            // modifier keys themselves are also passed on.
            if (this.isAltRightPressed == true) {
                if (key == Keys.Q) {
                    key = Keys.AT;
                }
            }
        }

        // The possibly remapped key goes to both the text field and the base class.
        this.addCharacterToTextField(key, character);
        super.keyButtonReleased(key, character);
    }

    private void addCharacterToTextField(int key, char character) {
        this.emailTextField.addCharacter(key, character);
        // Submit is visible only while the field holds a valid address.
        if (this.emailTextField.isStringAValidEMailAdress() == true) {
            this.getMainPanel().getButtonByFunction(FUNCTION_SUBMIT).setBVisible(true);
        } else {
            this.getMainPanel().getButtonByFunction(FUNCTION_SUBMIT).setBVisible(false);
        }

    }

    @Override
    public void mouseButtonFunction(String function) {
        super.mouseButtonFunction(function);
        if (function.equals(FUNCTION_SUBMIT) == true) {
            if (Constants.YEAR >= 2018) {
                this.resultTimeShow = this.RESULT_TIME_SHOW;

                this.result = TreeConstants.STRING_SOLUTION[1];

                String solution = "3.1415926535897932384626";

                // The local check compares getSolution with a fixed string; on a mismatch the
                // second solution message set above stays.
                if (solution.equals(this.getSolution())) {
                    this.result = TreeConstants.STRING_SOLUTION[0];
                }
            } else {
                // Sends address and answer, then hides submit until doThink receives a reply.
                this.bWaitForAnswer = true;
                this.getMainPanel().saveSolution(this.emailTextField.getCurString(), this.getSolution());
                this.getMainPanel().getButtonByFunction(FUNCTION_SUBMIT).setBVisible(false);
            }
        } else if (this.checkIfPresentReleased(function) == false) {
            if (function.contains(FUNCTION_PRE_KEYBOARD) == true) {
                // Keyboard buttons carry a key code after the prefix: tree_keyboard_65 gives key
                // 65 and character 'A'. A suffix that is not a number throws
                // NumberFormatException.
                int button = Integer.valueOf(function.substring(FUNCTION_PRE_KEYBOARD.length()));
                this.addCharacterToTextField(button, (char)button);
            }
        }
    }

    /**
     * Cycles the colour of the clicked present, tree_1 to tree_23, and stores the state through
     * writeLevel; tree_24 is not handled here. The cast expects these buttons to be
     * ApoButtonSolutionPresent.
     */
    private boolean checkIfPresentReleased(String function) {
        boolean result = false;

        for (int i = 1; i <= 23; i++) {
            if (function.equals(Tree.TREE_PREFIX + String.valueOf(i)) == true) {
                ApoButtonSolutionPresent button = ((ApoButtonSolutionPresent)this.getMainPanel().getButtonByFunction(function));

                button.addColor();
                this.getGameProperties().writeLevel();
                result = true;
            }
        }

        return result;
    }

    /**
     * Joins the current colours of presents 1 to 23 and puts a dot after the first one when it is
     * one character long: colours 5, 0, 2 start the string as 5.02.
     */
    private String getSolution() {
        String result = "";

        for (int i = 1; i <= 23; i++) {
            ApoButtonSolutionPresent button = ((ApoButtonSolutionPresent)this.getMainPanel().getButtonByFunction(Tree.TREE_PREFIX + String.valueOf(i)));

            result += button.getCurColor();
            if (result.length() == 1) {
                result += ".";
            }
        }

        return result;
    }

    @Override
    public void doThink(float delta) {
        this.emailTextField.think((int)delta);
        if (this.resultTimeShow > 0) {
            // Counts the banner down by the integer delta; showResult draws only while it stays
            // positive.
            this.resultTimeShow -= (int)delta;
        }
        int x;
        for (int i = 0; i < this.snowflakes.length; i++) {
            Snowflake snowflake = this.snowflakes[i];
            // Snowflakes receive delta multiplied by 1000, unlike the text field and the banner
            // timer.
            snowflake.think((int)(1000*delta));
            x = (int)snowflake.getX();
            // A flake that leaves the screen sideways is respawned and feeds no drift.
            if (x < 0 || x >= Tree.WIDTH) {
                snowflake.resetSnowflake(false);
            } else if (snowflake.getY() > this.startHeight[x]-this.snowHeight[x]) {
                // A flake below its column's drift surface adds 2 to the depth and respawns.
                // Example: base 585 and depth 10 give a surface of 575, so a flake at y 576 lands.
                this.snowHeight[x] += 2f;
                snowflake.resetSnowflake(false);
            }

            if (x >= 0 && x < Tree.WIDTH) {
                // Smoothing runs on each column a flake is in, on every frame, so drifts spread
                // where snow falls.
                this.fillNeighbourIfNecessary(x);
            }
        }

        if (this.bWaitForAnswer == true) {
            if (Constants.WAIT_FOR_ANSWER != null && Constants.WAIT_FOR_ANSWER.length() > 0) {
                this.getMainPanel().getButtonByFunction(FUNCTION_SUBMIT).setBVisible(true);
                this.result = Constants.WAIT_FOR_ANSWER;
                // Clearing the shared reply keeps it from being taken again on the next frame.
                Constants.WAIT_FOR_ANSWER = "";
                this.bWaitForAnswer = false;

                this.resultTimeShow = this.RESULT_TIME_SHOW;
            }
        }
    }

    private void fillNeighbourIfNecessary(int x) {
        this.checkNeighbour(x, -1);
        this.checkNeighbour(x, 1);
    }

    /**
     * Moves half a unit of snow from column x to a neighbour whose surface is lower on screen,
     * meaning a larger y. A gap from 2 up to 50 levels out freely; a gap of 50 or more, as at a
     * button edge, drains only while column x holds more than 2. Example: a surface at 500 beside
     * one at 510 gives a gap of 10, so 0.5 of depth moves to the neighbour.
     */
    private void checkNeighbour(int x, int addX) {
        if (x+addX < 0 || x+addX >= Tree.WIDTH) {
            return;
        }

        float checkY = this.startHeight[x]-this.snowHeight[x];
        float neighbourY = this.startHeight[x+addX]-this.snowHeight[x+addX];
        float abs = Math.abs(checkY-neighbourY);

        if (abs < 50 && abs >= 2 && checkY < neighbourY) {
            this.snowHeight[x] -= .5f;
            this.snowHeight[x+addX] += .5f;
        } else if (abs >= 50 && this.snowHeight[x] > 2 && checkY < neighbourY) {
            this.snowHeight[x] -= .5f;
            this.snowHeight[x+addX] += .5f;
        }

    }

    @Override
    public void drawOverlay() {

    }

    @Override
    public void render() {
        this.getMainPanel().spriteBatch.begin();
        this.getMainPanel().spriteBatch.enableBlending();
        // Drawn at x 512 minus half its width and y 80, the same placement
        // setSnowHeightForTextture assumes; the two must change together.
        this.getMainPanel().spriteBatch.draw(AssetLoader.tree, 512-AssetLoader.tree.getRegionWidth()/2, 80);
        this.getMainPanel().spriteBatch.end();

        String s;

        this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
        for (Snowflake snowflake : this.snowflakes) {
            snowflake.render(this.getMainPanel());
        }

        // Each column is a one-pixel-wide rectangle from the drift surface down to its base.
        for (int i = 0; i < this.snowHeight.length; i++) {
            this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1);
            if (this.snowHeight[i] > 0) {
                this.getMainPanel().getRenderer().rect(i, this.startHeight[i]-this.snowHeight[i], 1, this.snowHeight[i]);
            }
        }
        this.getMainPanel().getRenderer().end();

        s = Constants.PROGRAM_NAME;
        this.getMainPanel().drawString(s, 512, 10, Constants.COLOR_WHITE, AssetLoader.font30, true);

        // The info box sits 20 below the text field and is hidden while the field is selected.
        if (this.emailTextField.isBSelect() == false) {
            float addY = this.emailTextField.getY()+this.emailTextField.getHeight()+20;
            int width = 1000;
            int height = 78;

            // Blending is on only for the translucent fill and is turned off again for the white
            // outline.
            Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
            this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);

            this.getMainPanel().getRenderer().setColor(this.COLOR_BUTTON[0], this.COLOR_BUTTON[1], this.COLOR_BUTTON[2], this.COLOR_BUTTON[3]);
            this.getMainPanel().getRenderer().roundedRect((Tree.WIDTH - width) / 2, 1 + addY, width, height, 5);

            this.getMainPanel().getRenderer().end();
            Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
            this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
            this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1);
            this.getMainPanel().getRenderer().roundedRectLine((Tree.WIDTH-width)/2, 1+addY, width, height, 5);
            this.getMainPanel().getRenderer().end();

            for (int i = 0; i < TreeConstants.STRING_TEXT.length; i++) {
                s = TreeConstants.STRING_TEXT[i];
                // From 2018 on, the same indices are read from STRING_TEXT_AFTER, which must be at
                // least as long as STRING_TEXT.
                if (Constants.YEAR >= 2018) {
                    s = TreeConstants.STRING_TEXT_AFTER[i];
                }
                this.getMainPanel().drawString(s, 512, 5+addY + i*25, Constants.COLOR_WHITE, AssetLoader.font20, true);
            }
        }

        if (this.emailTextField.isBVisible() == true) {
            this.emailTextField.render(this.getMainPanel());
            s = TreeConstants.STRING_MAIL[0];
            float y = this.emailTextField.getY()+this.emailTextField.getHeight()/2f-20;
            // The label is drawn right-aligned, ending 5 pixels left of the field.
            this.getMainPanel().drawString(s, this.emailTextField.getX()-5, y, Constants.COLOR_WHITE, AssetLoader.font25, DrawString.END);
        }

        // The banner is drawn after the text field, and the buttons come last so they are drawn
        // over everything.
        this.showResult();

        for (ApoButton button : this.getMainPanel().getButtons()) {
            button.render(this.getMainPanel(), 0, 0);
        }
    }

    private void showResult() {
        // The banner at y 85 uses the same fill and outline style as the info box.
        if (this.resultTimeShow > 0) {
            int startY = 85;
            int width = 1000;
            int height = 40;

            Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
            this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);

            this.getMainPanel().getRenderer().setColor(this.COLOR_BUTTON[0], this.COLOR_BUTTON[1], this.COLOR_BUTTON[2], this.COLOR_BUTTON[3]);
            this.getMainPanel().getRenderer().roundedRect((Tree.WIDTH - width) / 2, startY, width, height, 5);

            this.getMainPanel().getRenderer().end();

            Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
            this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
            this.getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1);
            this.getMainPanel().getRenderer().roundedRectLine((Tree.WIDTH-width)/2, startY, width, height, 5);
            this.getMainPanel().getRenderer().end();

            String s = this.result;
            this.getMainPanel().drawString(s, 512, startY, Constants.COLOR_WHITE, AssetLoader.font25, true);
        }
    }

    @Override
    public void dispose() {

    }
}
