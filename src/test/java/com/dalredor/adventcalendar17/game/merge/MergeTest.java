/*
 * Plays a Merge round by clicking groups of three or more until none is left or the round ends. It
 * then checks the all-time best score and that a restart keeps it. mergeOnce reads the private
 * board through reflection on each call, so it always sees the current tiles.
 */
package com.dalredor.adventcalendar17.game.merge;

import com.dalredor.adventcalendar17.TestApp;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MergeTest {

    /** clicks the first tile of a group of three or more; false when there is none */
    private static boolean mergeOnce(TestApp app, Merge game) throws Exception {
        Field field = Merge.class.getDeclaredField("level");
        field.setAccessible(true);
        MergeEntity[][] level = (MergeEntity[][]) field.get(game);
        for (int y = 0; y < level.length; y++) {
            for (int x = 0; x < level[0].length; x++) {
                // The search runs row by row, so the topmost, then leftmost, qualifying tile is
                // clicked; the tile at x 2, y 1 is clicked at (362, 298).
                if (level[y][x].getNeighbors() > 2) {
                    app.click(162 + 100 * x, 198 + 100 * y);
                    app.tick(80);
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void doorNineteenRoundEndsAndKeepsTheBestScore() throws Exception {
        TestApp app = TestApp.firstStart();
        app.click(260, 339);
        Merge game = (Merge) app.model();
        app.click(512, 549);
        app.tick(5);
        assertEquals(1, game.state);
        int merges = 0;
        // The cap of 5000 ends the loop if the clicks never end the round.
        while (game.state == 1 && merges < 5000 && mergeOnce(app, game)) {
            merges++;
        }
        assertTrue(merges > 0);
        assertTrue("merges " + merges + " state " + game.state, game.state != 1);
        int best = game.getAlltimeBestScore();
        // Each merge is expected to score at least 3, so 10 merges need a best of 30 or more.
        assertTrue(best >= 3 * merges);

        app = TestApp.restart();
        app.click(260, 339);
        assertEquals(best, ((Merge) app.model()).getAlltimeBestScore());
    }
}
