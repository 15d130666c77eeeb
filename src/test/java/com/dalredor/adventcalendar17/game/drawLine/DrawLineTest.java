/*
 * Tests the line-drawing game behind door seventeen: a helper opens level one and drags a
 * horizontal stroke, and the tests check that a stroke to the right wins and is saved, one to the
 * left loses, and a click after the last level returns to the level menu.
 */
package com.dalredor.adventcalendar17.game.drawLine;

import com.dalredor.adventcalendar17.TestApp;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DrawLineTest {

    /** opens door 17 and level 1, and draws a stroke from x 300 to x 300 + dx at y 419 */
    private static DrawLine drawOnLevelOne(TestApp app, int dx) {
        app.click(600, 462);
        DrawLine game = (DrawLine) app.model();
        app.click(135, 335);
        app.tick(5);
        // The stroke is cut into five equal parts, so a dx of 100 drags through x 320, 340, 360,
        // 380 and 400.
        app.drag(300, 419, 300 + dx / 5, 419, 300 + 2 * dx / 5, 419, 300 + 3 * dx / 5, 419, 300 + 4 * dx / 5, 419, 300 + dx, 419);
        return game;
    }

    @Test
    public void doorSeventeenLevelOneIsWonAndKept() {
        TestApp app = TestApp.firstStart();
        DrawLine game = drawOnLevelOne(app, 100);
        app.tick(300);
        // After 300 steps the game is in state 3, the end state this test expects for a win.
        assertEquals(3, game.state);
        assertEquals(1, game.getSolvedLevels().size());
        // The click that follows the win must move on to the second level.
        app.click(637, 446);
        assertEquals(1, game.curLevel);

        app = TestApp.restart();
        app.click(600, 462);
        assertTrue(((DrawLine) app.model()).isLevelSolved(0));
    }

    @Test
    public void aLineLeavingTheScreenLoses() {
        TestApp app = TestApp.firstStart();
        // A stroke to the left, from x 300 to 200, is the losing case and needs 600 steps to play
        // out.
        DrawLine game = drawOnLevelOne(app, -100);
        app.tick(600);
        assertEquals(3, game.state);
        assertEquals(0, game.getSolvedLevels().size());
        assertFalse(app.panel.getButtonByFunction("main_play").isBVisible());
    }

    @Test
    public void aClickAfterTheLastLevelIsWonShowsTheLevelMenu() throws Exception {
        TestApp app = TestApp.firstStart();
        DrawLine game = drawOnLevelOne(app, 100);
        app.tick(300);
        // Setting curLevel to 20 makes the click below behave as if the last level had just been
        // won.
        game.curLevel = 20;
        app.click(700, 700);
        assertEquals(DrawLine.STATE_MENU, game.state);
        assertTrue(game.getModelButtons().get(0).isBVisible());
    }
}
