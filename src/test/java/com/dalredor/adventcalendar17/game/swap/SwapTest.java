/*
 * Wins Swap level one with two clicks, each followed by ticks so the game can run on. It then
 * checks state 2, one solved level, and that a restart keeps the level solved.
 */
package com.dalredor.adventcalendar17.game.swap;

import com.dalredor.adventcalendar17.TestApp;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SwapTest {

    @Test
    public void doorTwoLevelOneIsWonAndKept() {
        TestApp app = TestApp.firstStart();
        app.click(240, 708);
        Swap game = (Swap) app.model();
        app.click(312, 195);
        app.tick(5);
        app.click(704, 448);
        app.tick(200);
        app.click(320, 576);
        app.tick(300);
        assertEquals(2, game.state);
        assertEquals(1, game.getSolvedLevels().size());

        app = TestApp.restart();
        app.click(240, 708);
        assertTrue(((Swap) app.model()).isLevelSolved(0));
    }
}
