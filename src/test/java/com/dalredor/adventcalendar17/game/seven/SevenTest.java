package com.dalredor.adventcalendar17.game.seven;

import com.dalredor.adventcalendar17.TestApp;
import com.dalredor.adventcalendar17.game.linesplitter.LineSplitter;
import com.badlogic.gdx.Input;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SevenTest {

    @Test
    public void doorSixRoundEndKeepsTheBests() {
        TestApp app = TestApp.firstStart();
        app.click(760, 708);
        Seven game = (Seven) app.model();
        assertEquals(-1, game.getBestScore());
        app.click(240, 320);
        app.tick(100);
        app.click(454, 26);
        app.tick(5);
        assertEquals(0, game.getBestScore());

        app = TestApp.restart();
        app.click(760, 708);
        assertEquals(0, ((Seven) app.model()).getBestScore());
        app.key(Input.Keys.NUM_6);
        assertTrue(app.model() instanceof LineSplitter);
    }
}
