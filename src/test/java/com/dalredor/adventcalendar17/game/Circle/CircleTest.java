/*
 * Drives the circle game through the headless TestApp: it opens door seven, plays level one from a
 * fixed list of click times, checks that the best count is saved and kept across a restart, places
 * the player next to a spike by reflection, and steps back from the first level.
 */
package com.dalredor.adventcalendar17.game.Circle;

import com.dalredor.adventcalendar17.TestApp;
import com.badlogic.gdx.Input.Keys;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CircleTest {

    /** the ticks after the level start at which level 1 is played through its contact points */
    private static final int[] CLICKS = {40, 212, 277, 389, 460, 692, 806, 896};

    /** clicks at the point that starts level 1, then plays it */
    private static void playLevelOne(TestApp app, int startX, int startY, int... extraClicks) {
        app.click(startX, startY);
        // tick counts the steps already run since the start click, so each wait is the gap to the
        // next scheduled click.
        int tick = 0;
        int extra = 0;
        for (int click : CLICKS) {
            while (extra < extraClicks.length && extraClicks[extra] < click) {
                app.tick(extraClicks[extra] - tick);
                // app.click itself runs one step, so the count moves one past the click time; with
                // extras 5 and 15 the waits are 5, then 9, then 24 before the click at 40.
                tick = extraClicks[extra++] + 1;
                app.click(500, 600);
            }
            app.tick(click - tick);
            tick = click + 1;
            app.click(500, 600);
        }
        app.tick(100);
    }

    @Test
    public void doorSevenLevelOneIsWonAndTheBetterCountIsKept() {
        TestApp app = TestApp.firstStart();
        app.click(830, 708);
        Circle game = (Circle) app.model();
        // The two extra clicks come before the first scheduled one, giving 10 clicks in all, which
        // is the count expected below.
        playLevelOne(app, 335, 335, 5, 15);
        assertEquals(2, game.state);
        assertEquals(10, game.getBestScore()[0]);

        // A second run with only the 8 scheduled clicks must lower the kept best from 10 to 8.
        playLevelOne(app, 512, 446);
        assertEquals(0, game.curLevel);
        assertEquals(8, game.getBestScore()[0]);

        // A fresh start reads the saved preferences, so the solved flag and the best of 8 must
        // survive it.
        app = TestApp.restart();
        app.click(830, 708);
        assertTrue(((Circle) app.model()).isLevelSolved(0));
        assertEquals(8, ((Circle) app.model()).getBestScore()[0]);
    }

    @Test
    public void anInwardSpikeAtAngleZeroHitsTheDotInside() throws Exception {
        TestApp app = TestApp.firstStart();
        app.click(830, 708);
        Circle game = (Circle) app.model();
        app.click(575, 335);
        app.tick(5);
        // circle 13 of level 4 is "90,70,1,0,1,180,0,90": inward spikes at 0 and 180
        Field curCircle = Circle.class.getDeclaredField("curCircle");
        curCircle.setAccessible(true);
        // Reflection puts the player on circle 13 at 358 degrees, two degrees short of the spike
        // at 0, so a single step decides the result.
        curCircle.setInt(game, 13);
        Field playerAngle = Circle.class.getDeclaredField("playerAngle");
        playerAngle.setAccessible(true);
        playerAngle.setFloat(game, 358f);
        app.tick(1);
        // Falling back to circle 0 is how the test sees that the spike was hit.
        assertEquals(0, curCircle.getInt(game));
    }

    @Test
    public void previousLevelFromTheFirstDrawsBeforeItWraps() {
        TestApp app = TestApp.firstStart();
        app.click(830, 708);
        app.click(335, 335);
        app.tick(5);
        // Asks for the level before the first one; the test passes if the render that follows does
        // not throw.
        app.key(Keys.P);
        app.model().render();
    }
}
