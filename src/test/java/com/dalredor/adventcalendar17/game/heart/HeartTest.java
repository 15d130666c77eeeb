/*
 * Opens door nine in the headless app, restarts level one of the heart game in mid-turn, then
 * turns one gear three times to solve it, and checks that the solved level survives a restart.
 */
package com.dalredor.adventcalendar17.game.heart;

import com.dalredor.adventcalendar17.TestApp;
import com.badlogic.gdx.Input.Keys;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HeartTest {

    @Test
    public void doorNineLevelOneIsWonAndKept() {
        TestApp app = TestApp.firstStart();
        app.click(290, 585);
        Heart game = (Heart) app.model();
        app.click(70, 230);
        app.tick(5);
        // a restart while a turn still turns leaves the gears working
        app.panel.mouseMoved(300, 210);
        app.click(300, 210);
        app.key(Keys.R);
        app.tick(5);
        // Three turns of the same gear, each given 30 steps to finish, solve level one after the
        // restart.
        for (int i = 0; i < 3; i++) {
            app.panel.mouseMoved(300, 210);
            app.click(300, 210);
            app.tick(30);
        }
        assertEquals(2, game.state);
        assertEquals(1, game.getSolvedLevels().size());

        app = TestApp.restart();
        app.click(290, 585);
        assertTrue(((Heart) app.model()).isLevelSolved(0));
    }
}
