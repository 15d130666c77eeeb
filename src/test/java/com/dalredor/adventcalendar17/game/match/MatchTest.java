/*
 * Plays one piece in Match and checks that the piece's tile count becomes the best score, and that
 * a restart keeps it. The piece's shape is read through reflection, so both the drop point and the
 * expected score follow whatever piece the game generated.
 */
package com.dalredor.adventcalendar17.game.match;

import com.dalredor.adventcalendar17.TestApp;
import com.badlogic.gdx.Input;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MatchTest {

    @Test
    public void doorEightPieceDroppedScoresAndBestIsKept() throws Exception {
        TestApp app = TestApp.firstStart();
        app.click(160, 585);
        Match game = (Match) app.model();
        app.click(512, 549);
        app.tick(2);
        assertEquals(1, game.state);

        // chooseEntities is private, so reflection reads it, and field.get is called again later
        // to see the piece's current state.
        Field field = Match.class.getDeclaredField("chooseEntities");
        field.setAccessible(true);
        int[][] shape = ((MatchEntity[]) field.get(game))[0].getShape();
        int tiles = 0;
        for (int[] row : shape) {
            for (int tile : row) {
                // Counts the non-zero cells, so shape {{1,1},{0,1}} gives 3.
                tiles += tile != 0 ? 1 : 0;
            }
        }
        // The end point grows with the shape: 2 columns and 3 rows give (202, 160).
        app.drag(876, 128, 600, 300, 74 + 64 * shape[0].length, 64 + 32 * shape.length);
        app.tick(5);
        assertTrue(((MatchEntity[]) field.get(game))[0].isUsed());

        app.key(Input.Keys.ESCAPE);
        assertEquals(2, game.state);
        assertEquals(tiles, game.getBestScore());

        app = TestApp.restart();
        app.click(160, 585);
        assertEquals(tiles, ((Match) app.model()).getBestScore());
    }
}
