/*
 * Opens door twelve in the headless app, solves level one of the tree game with a fixed sequence
 * of arrow keys, and checks that the win is recorded and reloaded after a restart.
 */
package com.dalredor.adventcalendar17.game.lightthetree;

import com.dalredor.adventcalendar17.TestApp;
import com.badlogic.gdx.Input.Keys;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LightTheTreeTest {

    @Test
    public void doorTwelveLevelOneIsWonAndKept() {
        TestApp app = TestApp.firstStart();
        app.click(680, 585);
        LightTheTree game = (LightTheTree) app.model();
        app.click(125, 285);
        app.tick(5);
        // Each key is held for 5 steps and followed by 25 idle steps, so the 26 keys run 780 steps
        // in all.
        app.keys(Keys.RIGHT, Keys.RIGHT, Keys.RIGHT, Keys.RIGHT, Keys.RIGHT, Keys.RIGHT, Keys.RIGHT, Keys.UP,
                Keys.LEFT, Keys.LEFT, Keys.LEFT, Keys.DOWN, Keys.LEFT, Keys.UP, Keys.DOWN, Keys.RIGHT, Keys.RIGHT,
                Keys.RIGHT, Keys.RIGHT, Keys.DOWN, Keys.LEFT, Keys.LEFT, Keys.LEFT, Keys.UP, Keys.LEFT, Keys.DOWN);
        // The final 50 steps let the last move and the win check complete.
        app.tick(50);
        assertEquals(2, game.state);
        assertEquals(1, game.getSolvedLevels().size());

        app = TestApp.restart();
        app.click(680, 585);
        assertTrue(((LightTheTree) app.model()).isLevelSolved(0));
    }
}
