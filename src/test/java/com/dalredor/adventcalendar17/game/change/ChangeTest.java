/*
 * Tests the change game behind door twenty-one: a helper starts a level from its button and steps
 * the game directly, clicking or holding at given steps, and the tests check a saved win, that
 * every level can be won, and that the spikes level loses without input.
 */
package com.dalredor.adventcalendar17.game.change;

import com.dalredor.adventcalendar17.TestApp;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChangeTest {

    /**
     * plays the level from its button: the start click, then clicks at the given steps, or a hold
     * from the first to the second step when hold is set
     */
    private static void play(TestApp app, Change game, int level, boolean hold, int... steps) {
        // Level buttons sit seven to a row, 60 pixels apart; level 8 is at (45 + 60, 210 + 60) =
        // (105, 270).
        app.click(45 + 60 * (level % 7), 210 + 60 * (level / 7));
        app.tick(2);
        app.click(200, 300);
        // Calls game.think directly, without rendering, and stops when the state leaves 1 or after
        // 4000 steps of 10 ms.
        for (int t = 0, i = 0; t < 4000 && game.state == 1; t++) {
            if (i < steps.length && steps[i] == t) {
                if (!hold) {
                    app.click(200, 300);
                } else if (i == 0) {
                    // In hold mode the first listed step presses and the second releases, so (20,
                    // 150) holds for 130 steps.
                    app.panel.touchDown(200, 300, 0, 0);
                } else {
                    app.panel.touchUp(200, 300, 0, 0);
                }
                i++;
            }
            game.think(0.01f);
        }
    }

    @Test
    public void doorTwentyOneLevelOneIsWonAndKept() {
        TestApp app = TestApp.firstStart();
        app.click(520, 339);
        Change game = (Change) app.model();
        play(app, game, 0, false);
        assertEquals(2, game.state);
        assertEquals(ChangeLevels.LEVELS[0], game.getSolvedLevels().get(0));

        app = TestApp.restart();
        app.click(520, 339);
        assertTrue(((Change) app.model()).isLevelSolved(0));
    }

    @Test
    public void everyLevelCanBeWon() {
        TestApp app = TestApp.firstStart();
        app.click(520, 339);
        Change game = (Change) app.model();
        // One list of click steps per level, in level order; level 8 is played as a hold, as the
        // call below selects.
        int[][] clicks = {{}, {50}, {300}, {50}, {50}, {50}, {1400}, {20, 40, 60}, {20, 150}, {}};
        for (int level = 0; level < ChangeLevels.LEVELS.length; level++) {
            play(app, game, level, level == 8, clicks[level]);
            assertTrue("level " + (level + 1), game.isLevelSolved(level));
            // Goes back from the finished level so the next level button can be clicked.
            app.click(130, 312);
            app.tick(2);
        }
    }

    @Test
    public void theSpikesLose() {
        TestApp app = TestApp.firstStart();
        app.click(520, 339);
        Change game = (Change) app.model();
        // With no clicks, level 6 ends in state 2 unsolved, and the play button stays hidden.
        play(app, game, 5, false);
        assertEquals(2, game.state);
        assertFalse(game.isLevelSolved(5));
        assertFalse(app.panel.getButtonByFunction("main_play").isBVisible());
    }
}
