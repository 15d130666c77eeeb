/*
 * Lays the track for Christmas Train level one with a single drag and starts the train. It then
 * checks that the level is won and still solved after a restart.
 */
package com.dalredor.adventcalendar17.game.train;

import com.dalredor.adventcalendar17.TestApp;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChristmasTrainTest {

    @Test
    public void doorThirteenTrackOfLevelOneReachesTheExit() {
        TestApp app = TestApp.firstStart();
        app.click(810, 585);
        ChristmasTrain game = (ChristmasTrain) app.model();
        app.click(145, 275);
        app.tick(5);
        // The path moves one 64-pixel step at a time: right, then up, right and up again. The
        // start button is expected only once the track is laid.
        app.drag(160, 352, 224, 352, 288, 352, 352, 352, 416, 352, 416, 288, 416, 224, 416, 160, 416, 96,
                480, 96, 544, 96, 544, 32);
        app.tick(5);
        assertTrue(app.panel.getButtonByFunction("start").isBVisible());
        app.click(480, 600);
        app.tick(600);
        assertEquals(2, game.state);
        assertEquals(1, game.getSolvedLevels().size());

        app = TestApp.restart();
        app.click(810, 585);
        assertTrue(((ChristmasTrain) app.model()).isLevelSolved(0));
    }
}
