/*
 * Tests the tree of door 24 in three ways: judging the colours of 23 buttons, keeping those
 * colours over a restart, and sending the solution with a mail address to a local SolutionServer.
 * clickButton clicks each button at its centre, and result reads the private result text through
 * reflection.
 */
package com.dalredor.adventcalendar17.game.tree;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.TestApp;
import com.dalredor.adventcalendar17.entity.ApoButton;
import com.dalredor.adventcalendar17.entity.ApoButtonSolutionPresent;
import com.dalredor.adventcalendar17.game.menu.Menu;
import com.badlogic.gdx.Input.Keys;
import org.junit.Test;
import solutionserver.SolutionServer;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TreeTest {

    /**
     * The i-th digit is the number of clicks on tree_i, which gives 23 digits for 23 buttons.
     */
    private static final String PI = "31415926535897932384626";

    private static void clickButton(TestApp app, String function) {
        ApoButton button = app.panel.getButtonByFunction(function);
        // Clicks the button's centre, so a button at x 100 with width 50 is clicked at x 125.
        app.click((int) (button.getX() + button.getWidth() / 2), (int) (button.getY() + button.getHeight() / 2));
    }

    private static String result(TestApp app) throws Exception {
        Field result = Tree.class.getDeclaredField("result");
        result.setAccessible(true);
        return (String) result.get(app.model());
    }

    @Test
    public void doorTwentyFourJudgesTheColoursAndKeepsThem() throws Exception {
        TestApp app = TestApp.firstStart();
        app.click(440, 216);
        assertTrue(app.model() instanceof Tree);
        for (int i = 1; i <= 23; i++) {
            // tree_1 gets 3 clicks, tree_2 gets 1 and tree_23 gets 6.
            for (int click = 0; click < PI.charAt(i - 1) - '0'; click++) {
                clickButton(app, "tree_" + i);
            }
        }
        clickButton(app, "tree_submit");
        assertEquals(TreeConstants.STRING_SOLUTION[0], result(app));

        // A seventh click on tree_23 changes one colour, and the result changes to the second
        // solution text.
        clickButton(app, "tree_23");
        clickButton(app, "tree_submit");
        assertEquals(TreeConstants.STRING_SOLUTION[1], result(app));
        app.key(Keys.ESCAPE);
        assertTrue(app.model() instanceof Menu);

        app = TestApp.restart();
        app.click(440, 216);
        // Colours count the clicks from 0, so tree_1 keeps 3 and tree_23 keeps 7 after its extra
        // click.
        assertEquals(3, ((ApoButtonSolutionPresent) app.panel.getButtonByFunction("tree_1")).getCurColor());
        assertEquals(7, ((ApoButtonSolutionPresent) app.panel.getButtonByFunction("tree_23")).getCurColor());
    }

    @Test
    public void before2018TheSolutionIsSentWithTheMailAddress() throws Exception {
        // Port 0 lets the system pick a free port, and solution.url points the program at it; the
        // finally block clears the property and stops the server.
        SolutionServer server = new SolutionServer(0);
        server.start();
        System.setProperty("solution.url", "http://localhost:" + server.getPort() + "/solution");
        try {
            TestApp app = TestApp.firstStart();
            Constants.YEAR = 2017;
            Constants.MONTH = 12;
            Constants.DAY = 24;
            app.click(440, 216);
            // One click on tree_1 and none on the other buttons give the solution checked at the
            // end.
            clickButton(app, "tree_1");
            app.click(512, 615);
            assertTrue(app.panel.getButtonByFunction("tree_keyboard_" + Keys.A).isBVisible());
            for (int key : new int[] {Keys.A, Keys.CONTROL_LEFT, Keys.Q, Keys.B, Keys.PERIOD, Keys.D}) {
                app.panel.keyDown(key);
                if (key != Keys.CONTROL_LEFT) {
                    app.panel.keyUp(key);
                }
            }
            assertFalse(app.panel.getButtonByFunction("tree_submit").isBVisible());
            clickButton(app, "tree_keyboard_" + Keys.E);
            assertTrue(app.panel.getButtonByFunction("tree_submit").isBVisible());
            assertTrue(app.panel.getButtonByFunction("tree_keyboard_" + Keys.A).isBVisible());
            clickButton(app, "tree_submit");
            // The answer comes from the server while the game keeps running, so the loop ticks and
            // waits up to 500 times 10 ms for result to be filled.
            for (int i = 0; i < 500 && result(app).isEmpty(); i++) {
                Thread.sleep(10);
                app.tick(1);
            }
            assertEquals("Thank you, your solution was saved", result(app));
            // tree_1 at 1 and the other 22 buttons at 0 give a 1 followed by 22 zeros.
            assertEquals("1.0000000000000000000000", server.getSolutions().get("a@b.de"));
        } finally {
            System.clearProperty("solution.url");
            server.stop();
        }
    }
}
