/*
 * Draws the path for Wrapping Paper level one with a single drag and checks the win. It then plays
 * on into the next level and checks that a restart still knows level one as solved.
 */
package com.dalredor.adventcalendar17.game.wrapping;

import com.dalredor.adventcalendar17.TestApp;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WrappingPaperTest {

    @Test
    public void doorFourteenLevelOneIsWonAndPlayOpensLevelTwo() {
        TestApp app = TestApp.firstStart();
        app.click(210, 462);
        WrappingPaper game = (WrappingPaper) app.model();
        app.click(45, 175);
        app.tick(5);
        // Each step moves 64 pixels, to a neighbouring cell.
        app.drag(32, 96, 32, 160, 96, 160, 160, 160, 224, 160, 288, 160, 288, 224, 288, 288, 288, 352,
                352, 352, 416, 352, 480, 352, 544, 352, 544, 416);
        app.tick(5);
        assertEquals(2, game.state);
        assertEquals(1, game.getSolvedLevels().size());

        app.click(388, 397);
        app.tick(5);
        assertEquals(1, game.state);
        // curLevel counts from 0, so 1 is the second level.
        assertEquals(1, game.curLevel);

        app = TestApp.restart();
        app.click(210, 462);
        assertTrue(((WrappingPaper) app.model()).isLevelSolved(0));
    }
}
