/*
 * Solves Soko Statue level one with a fixed key sequence. It checks that the game reaches state 2,
 * records the level as solved and still knows it after a restart.
 */
package com.dalredor.adventcalendar17.game.sokostatue;

import com.dalredor.adventcalendar17.TestApp;
import org.junit.Test;

import static com.badlogic.gdx.Input.Keys.DOWN;
import static com.badlogic.gdx.Input.Keys.LEFT;
import static com.badlogic.gdx.Input.Keys.RIGHT;
import static com.badlogic.gdx.Input.Keys.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SokoStatueTest {

    @Test
    public void doorFourLevelOneIsWonAndKept() {
        TestApp app = TestApp.firstStart();
        app.click(500, 708);
        SokoStatue game = (SokoStatue) app.model();
        app.click(125, 345);
        app.tick(5);
        // These moves depend on level one's layout, so a change to that level changes the sequence
        // needed.
        app.keys(LEFT, LEFT, LEFT, LEFT, DOWN, LEFT, UP, UP, RIGHT, UP, LEFT, LEFT);
        app.tick(30);
        assertEquals(2, game.state);
        assertEquals(1, game.getSolvedLevels().size());

        app = TestApp.restart();
        app.click(500, 708);
        assertTrue(((SokoStatue) app.model()).isLevelSolved(0));
    }
}
