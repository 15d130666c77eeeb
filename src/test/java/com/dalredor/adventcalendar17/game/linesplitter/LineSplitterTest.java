/*
 * Tests the line-splitting game behind door four through the headless app: a helper starts level
 * one and times a second click, and the tests check that a split at step 165 wins and is saved,
 * that the level menu and Escape lead back, and that a split at 140 loses.
 */
package com.dalredor.adventcalendar17.game.linesplitter;

import com.dalredor.adventcalendar17.TestApp;
import com.dalredor.adventcalendar17.game.menu.Menu;
import com.badlogic.gdx.Input;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LineSplitterTest {

    /** starts level 1 and splits the line after the given number of 10 ms steps */
    private static LineSplitter playLevelOne(TestApp app, int splitAfter) {
        app.click(370, 708);
        LineSplitter game = (LineSplitter) app.model();
        app.click(85, 245);
        // Waits 50 steps after the level opens before the first click at (240, 600).
        app.tick(50);
        app.click(240, 600);
        // The gap between the two clicks is splitAfter steps; 165 wins and 140 is too early.
        app.tick(splitAfter);
        app.click(240, 600);
        // 600 steps let the result be decided before the state is checked.
        app.tick(600);
        return game;
    }

    @Test
    public void levelOneIsWonAndKeptAfterARestart() {
        TestApp app = TestApp.firstStart();
        LineSplitter game = playLevelOne(app, 165);
        assertEquals(2, game.state);
        assertEquals(1, game.getSolvedLevels().size());

        // This click after the win must show the level menu with the main menu button hidden.
        app.click(165, 437);
        assertEquals(LineSplitter.STATE_MENU, game.state);
        assertFalse(app.panel.getButtonByFunction("main_menu").isBVisible());
        // Escape from the level menu must leave the game for the calendar Menu screen.
        app.key(Input.Keys.ESCAPE);
        assertTrue(app.model() instanceof Menu);

        app = TestApp.restart();
        app.click(370, 708);
        assertTrue(((LineSplitter) app.model()).isLevelSolved(0));
    }

    @Test
    public void aSplitTooEarlyLoses() {
        TestApp app = TestApp.firstStart();
        LineSplitter game = playLevelOne(app, 140);
        assertEquals(2, game.state);
        assertEquals(0, game.getSolvedLevels().size());
        assertFalse(app.panel.getButtonByFunction("main_play").isBVisible());
    }
}
