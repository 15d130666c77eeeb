/*
 * Solves Square level one with a single Up key, then checks state 2, one solved level, and that a
 * restart still knows the level as solved.
 */
package com.dalredor.adventcalendar17.game.square;

import com.dalredor.adventcalendar17.TestApp;
import org.junit.Test;

import static com.badlogic.gdx.Input.Keys.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SquareTest {

    @Test
    public void doorFifteenLevelOneIsWonAndKept() {
        TestApp app = TestApp.firstStart();
        app.click(340, 462);
        Square game = (Square) app.model();
        app.click(115, 245);
        app.tick(5);
        app.keys(UP);
        app.tick(30);
        assertEquals(2, game.state);
        assertEquals(1, game.getSolvedLevels().size());

        app = TestApp.restart();
        app.click(340, 462);
        assertTrue(((Square) app.model()).isLevelSolved(0));
    }
}
