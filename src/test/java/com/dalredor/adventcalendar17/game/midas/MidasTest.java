/*
 * Walks the player right through Midas level one until the level is solved, then checks after a
 * restart that the solved level was stored.
 */
package com.dalredor.adventcalendar17.game.midas;

import com.dalredor.adventcalendar17.TestApp;
import com.badlogic.gdx.Input.Keys;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MidasTest {

    @Test
    public void doorElevenLevelOneIsWonByWalkingRight() {
        TestApp app = TestApp.firstStart();
        app.click(550, 585);
        Midas game = (Midas) app.model();
        app.click(60, 225);
        app.tick(5);
        // Pressing and releasing are separate calls so the key stays down for all 400 ticks.
        app.panel.keyDown(Keys.RIGHT);
        app.tick(400);
        app.panel.keyUp(Keys.RIGHT);
        assertEquals(1, game.getSolvedLevels().size());

        app = TestApp.restart();
        app.click(550, 585);
        assertTrue(((Midas) app.model()).isLevelSolved(0));
    }
}
