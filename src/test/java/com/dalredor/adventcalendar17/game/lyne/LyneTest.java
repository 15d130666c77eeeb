/*
 * Tests the line-drawing puzzle behind door one in the headless app: it solves level one with a
 * single drag, checks the saved level and its reload after a restart, and checks that a later
 * level with connectors opens and starts.
 */
package com.dalredor.adventcalendar17.game.lyne;

import com.dalredor.adventcalendar17.TestApp;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LyneTest {

    @Test
    public void doorOneLevelOneIsWonAndKept() {
        TestApp app = TestApp.firstStart();
        app.click(110, 708);
        Lyne game = (Lyne) app.model();
        app.click(90, 180);
        app.tick(5);
        // Drags through three points 128 pixels apart on one row, which solves level one.
        app.drag(320, 320, 448, 320, 576, 320);
        app.tick(5);
        assertEquals(2, game.state);
        assertEquals(LyneLevels.LEVELS[0], game.getSolvedLevels().get(0));

        app = TestApp.restart();
        app.click(110, 708);
        assertTrue(((Lyne) app.model()).isLevelSolved(0));
    }

    @Test
    public void aLevelWithConnectorsIsDrawn() {
        TestApp app = TestApp.firstStart();
        app.click(110, 708);
        Lyne game = (Lyne) app.model();
        app.click(370, 250);
        app.tick(5);
        // The button at (370, 250) opens level index 17, the level with connectors; state 1 shows
        // that it started.
        assertEquals(17, game.curLevel);
        assertEquals(1, game.state);
    }
}
