/*
 * Opens door ten in the headless app, solves level one of the circle-pushing game with four arrow
 * keys, and checks that the win is recorded and reloaded after a restart.
 */
package com.dalredor.adventcalendar17.game.CirclePush;

import com.dalredor.adventcalendar17.TestApp;
import org.junit.Test;

import static com.badlogic.gdx.Input.Keys.DOWN;
import static com.badlogic.gdx.Input.Keys.LEFT;
import static com.badlogic.gdx.Input.Keys.RIGHT;
import static com.badlogic.gdx.Input.Keys.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CirclePushTest {

    @Test
    public void doorTenLevelOneIsWonAndKept() {
        TestApp app = TestApp.firstStart();
        app.click(420, 585);
        CirclePush game = (CirclePush) app.model();
        app.click(107, 212);
        app.tick(5);
        for (int key : new int[] {RIGHT, UP, LEFT, DOWN}) {
            app.keys(key);
            // The 100 extra steps after each key give the pushed circles time to stop before the
            // next move.
            app.tick(100);
        }
        assertEquals(2, game.state);
        // Exactly one solved level is expected, since only level one was played.
        assertEquals(1, game.getSolvedLevels().size());

        app = TestApp.restart();
        app.click(420, 585);
        assertTrue(((CirclePush) app.model()).isLevelSolved(0));
    }
}
