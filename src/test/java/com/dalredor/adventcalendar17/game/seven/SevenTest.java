/*
 * Checks the end of a Seven round and its best score, and how lines are scored. The second test
 * rewrites the private board through reflection. The array is the game's own, so the writes change
 * the live board and later reads see it being cleared.
 */
package com.dalredor.adventcalendar17.game.seven;

import com.dalredor.adventcalendar17.TestApp;
import com.dalredor.adventcalendar17.game.linesplitter.LineSplitter;
import com.badlogic.gdx.Input;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SevenTest {

    @Test
    public void doorSixRoundEndKeepsTheBests() {
        TestApp app = TestApp.firstStart();
        app.click(760, 708);
        Seven game = (Seven) app.model();
        // The best score is -1 before any round has ended and becomes 0 after an empty round.
        assertEquals(-1, game.getBestScore());
        app.click(240, 320);
        app.tick(100);
        app.click(454, 26);
        app.tick(5);
        assertEquals(0, game.getBestScore());

        app = TestApp.restart();
        app.click(760, 708);
        assertEquals(0, ((Seven) app.model()).getBestScore());
        // The number key opens another door's game directly from inside Seven.
        app.key(Input.Keys.NUM_6);
        assertTrue(app.model() instanceof LineSplitter);
    }

    @Test
    public void diagonalLinesCountOnceAndAToolWaitsForTheClearing() throws Exception {
        TestApp app = TestApp.firstStart();
        app.click(760, 708);
        Seven game = (Seven) app.model();
        app.click(240, 320);
        app.tick(100);
        Field field = Seven.class.getDeclaredField("level");
        field.setAccessible(true);
        // The board is indexed level[y][x], so level[5][4] is the cell at x 4, y 5.
        int[][] level = (int[][]) field.get(game);
        for (int[] row : level) {
            Arrays.fill(row, 0);
        }
        // a diagonal of 1 from (1, 1) that the move from (4, 5) to (4, 4) completes
        level[1][1] = level[2][2] = level[3][3] = level[5][4] = 1;
        // These two 2s at (5, 1) and (4, 2) are kept for the anti-diagonal built later.
        level[1][5] = level[2][4] = 2;
        // Both clicks are in column x 4, and rows 5 and 4 lie 68 pixels apart.
        app.click(308, 536);
        app.click(308, 468);
        // the swap tool, clicked while the line is cleared
        app.click(400, 25);
        app.tick(40);
        // The moved tile at (4, 4) is gone, so the line was cleared even though the tool was
        // clicked while it was clearing.
        assertEquals(0, level[4][4]);

        // an anti-diagonal of 2 from (5, 1) that the move from (2, 5) to (2, 4) completes
        level[3][3] = level[5][2] = 2;
        // (3, 3) was emptied by the first clearing, so it is set again; column 2 lies 136 pixels
        // left of column 4.
        app.click(172, 536);
        app.click(172, 468);
        app.tick(40);
        app.click(454, 26);
        app.tick(5);
        // 20 for the first line, 20 times combo 2 for the second
        assertEquals(60, game.getBestScore());
    }
}
