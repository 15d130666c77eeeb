/*
 * Plays a short Tetris Match round, ends it with Escape and checks for a best score of 1 that a
 * restart keeps. A second Escape, given once the round has ended, leaves the game for the Menu.
 */
package com.dalredor.adventcalendar17.game.tetrismatch;

import com.dalredor.adventcalendar17.TestApp;
import com.dalredor.adventcalendar17.game.menu.Menu;
import com.badlogic.gdx.Input;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TetrisMatchTest {

    @Test
    public void doorFiveRoundKeepsTheBestScore() {
        TestApp app = TestApp.firstStart();
        app.click(630, 708);
        TetrisMatch game = (TetrisMatch) app.model();
        game.render();
        app.click(480, 400);
        app.tick(2);
        assertEquals(1, game.state);
        // Drags along one row in steps of 80 pixels, from x 278 to x 518.
        app.drag(278, 598, 358, 598, 438, 598, 518, 598);
        app.tick(60);
        app.key(Input.Keys.ESCAPE);
        assertEquals(2, game.state);
        assertEquals(1, game.getBestScore());
        app.key(Input.Keys.ESCAPE);
        assertTrue(app.model() instanceof Menu);

        app = TestApp.restart();
        app.click(630, 708);
        assertEquals(1, ((TetrisMatch) app.model()).getBestScore());
    }
}
