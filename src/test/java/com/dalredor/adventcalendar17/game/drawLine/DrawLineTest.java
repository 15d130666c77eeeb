package com.dalredor.adventcalendar17.game.drawLine;

import com.dalredor.adventcalendar17.TestApp;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DrawLineTest {

    private static void drawRight(TestApp app) {
        app.drag(300, 419, 320, 419, 340, 419, 360, 419, 380, 419, 400, 419);
    }

    @Test
    public void doorSeventeenLevelOneIsWonAndKept() {
        TestApp app = TestApp.firstStart();
        app.click(600, 462);
        DrawLine game = (DrawLine) app.model();
        app.click(135, 335);
        app.tick(5);
        drawRight(app);
        app.tick(300);
        assertEquals(3, game.state);
        assertEquals(1, game.getSolvedLevels().size());

        app = TestApp.restart();
        app.click(600, 462);
        assertTrue(((DrawLine) app.model()).isLevelSolved(0));
    }

    @Test
    public void aLineLeavingTheScreenLoses() {
        TestApp app = TestApp.firstStart();
        app.click(600, 462);
        DrawLine game = (DrawLine) app.model();
        app.click(135, 335);
        app.tick(5);
        app.drag(300, 419, 280, 419, 260, 419, 240, 419, 220, 419, 200, 419);
        app.tick(600);
        assertEquals(3, game.state);
        assertEquals(0, game.getSolvedLevels().size());
        assertFalse(app.panel.getButtonByFunction("main_play").isBVisible());
    }

    @Test
    public void aClickAfterTheLastLevelIsWonShowsTheLevelMenu() throws Exception {
        TestApp app = TestApp.firstStart();
        app.click(600, 462);
        DrawLine game = (DrawLine) app.model();
        app.click(135, 335);
        app.tick(5);
        drawRight(app);
        app.tick(300);
        game.curLevel = 20;
        app.click(700, 700);
        assertEquals(DrawLine.STATE_MENU, game.state);
        assertTrue(game.getModelButtons().get(0).isBVisible());
    }
}
