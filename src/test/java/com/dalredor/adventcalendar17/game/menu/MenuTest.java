/*
 * Drives the door menu through three tests: opening a game and returning with Escape, switching
 * the language and keeping it over a restart, and the date check that keeps a door shut before its
 * day in December 2017. Constants holds static state, which the tests read and which the date test
 * sets directly after firstStart.
 */
package com.dalredor.adventcalendar17.game.menu;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.TestApp;
import com.dalredor.adventcalendar17.game.linesplitter.LineSplitter;
import com.dalredor.adventcalendar17.game.tree.TreeConstants;
import com.badlogic.gdx.Input;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuTest {

    @Test
    public void doorThreeOpensLineSplitterAndEscapeReturns() {
        TestApp app = TestApp.firstStart();
        assertTrue(app.model() instanceof Menu);
        app.click(370, 708);
        assertTrue(app.model() instanceof LineSplitter);
        // The door's button is hidden while its game runs and shown again after Escape.
        assertFalse(app.panel.getButtonByFunction("3").isBVisible());
        app.key(Input.Keys.ESCAPE);
        assertTrue(app.model() instanceof Menu);
        assertTrue(app.panel.getButtonByFunction("3").isBVisible());
    }

    @Test
    public void languageSwitchesEveryTextAndIsRemembered() {
        TestApp app = TestApp.firstStart();
        app.tick(1);
        // After the language click, every text checked here is expected in German, the tree's
        // submit button included.
        app.click(989, 25);
        assertEquals("de", Constants.REGION);
        assertEquals(Constants.STRING_DATE_GER, Constants.STRING_DATE);
        assertEquals(TreeConstants.STRING_SUBMIT_GER[0], app.panel.getButtonByFunction("tree_submit").getText());

        // restart has to bring back the stored region, so the language button and the door text
        // stay German.
        app = TestApp.restart();
        assertEquals("de", Constants.REGION);
        assertEquals("de", app.panel.getButtonByFunction("menu_language").getText());
        assertEquals(Constants.STRING_DAYDOOR_GER, Constants.STRING_DAYDOOR);
    }

    @Test
    public void inDecember2017OnlyDoorsUpToTheDayOpen() throws Exception {
        TestApp app = TestApp.firstStart();
        Constants.YEAR = 2017;
        Constants.MONTH = 12;
        // December 2 is before this door's day, so the click below keeps the Menu and shows a
        // message instead.
        Constants.DAY = 2;
        app.click(370, 708);
        assertTrue(app.model() instanceof Menu);
        Field shown = Menu.class.getDeclaredField("resultTimeShow");
        shown.setAccessible(true);
        // resultTimeShow counts down with the ticks: it is still positive after 400 ticks and gone
        // after 500. Math.max also accepts a countdown that goes below zero.
        app.tick(400);
        assertTrue("the message stays about 4.5 s", shown.getInt(app.model()) > 0);
        app.tick(100);
        assertEquals(0, Math.max(0, shown.getInt(app.model())));

        // November 30 is refused as well, and December 3 opens the door, so the check depends on
        // both month and day.
        Constants.MONTH = 11;
        Constants.DAY = 30;
        app.click(370, 708);
        assertTrue(app.model() instanceof Menu);

        Constants.MONTH = 12;
        Constants.DAY = 3;
        app.click(370, 708);
        assertTrue(app.model() instanceof LineSplitter);
    }
}
