package com.dalredor.adventcalendar17.game.lightthetree;

import com.dalredor.adventcalendar17.TestApp;
import com.badlogic.gdx.Input.Keys;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LightTheTreeTest {

    private static void press(TestApp app, int key, int times) {
        for (int i = 0; i < times; i++) {
            app.panel.keyDown(key);
            app.tick(10);
            app.panel.keyUp(key);
            app.tick(30);
        }
    }

    @Test
    public void doorTwelveLevelOneIsWonAndKept() {
        TestApp app = TestApp.firstStart();
        app.click(680, 585);
        LightTheTree game = (LightTheTree) app.model();
        app.click(125, 285);
        app.tick(5);
        int[][] moves = {{Keys.RIGHT, 7}, {Keys.UP, 1}, {Keys.LEFT, 3}, {Keys.DOWN, 1}, {Keys.LEFT, 1}, {Keys.UP, 1},
                {Keys.DOWN, 1}, {Keys.RIGHT, 4}, {Keys.DOWN, 1}, {Keys.LEFT, 3}, {Keys.UP, 1}, {Keys.LEFT, 1}, {Keys.DOWN, 1}};
        for (int[] move : moves) {
            press(app, move[0], move[1]);
        }
        app.tick(50);
        assertEquals(2, game.state);
        assertEquals(1, game.getSolvedLevels().size());

        app = TestApp.restart();
        app.click(680, 585);
        assertTrue(((LightTheTree) app.model()).isLevelSolved(0));
    }
}
