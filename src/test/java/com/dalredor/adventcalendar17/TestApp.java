package com.dalredor.adventcalendar17;

import com.dalredor.adventcalendar17.backend.ScreenModel;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

import java.nio.IntBuffer;

import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

/**
 * Runs the program without a display: libGDX headless with a mocked GL, and a screen as large as
 * the current screen size, so screen and game coordinates are the same.
 */
public class TestApp {

    private static final String PREFERENCES = ".adventcalendar17-test/";

    private static Application application;

    public final MainPanel panel;

    private TestApp(MainPanel panel) {
        this.panel = panel;
    }

    /**
     * a first start: nothing saved yet
     */
    public static TestApp firstStart() {
        newApplication();
        Gdx.files.external(PREFERENCES).deleteDirectory();
        return restart();
    }

    /**
     * starts the program again, with what was saved before
     */
    public static TestApp restart() {
        newApplication();
        Constants.setLanguage("en");
        AdventCalendar calendar = new AdventCalendar();
        calendar.create();
        final MainPanel panel = calendar.getMainPanel();
        Graphics graphics = mock(Graphics.class, withSettings().stubOnly());
        when(graphics.getWidth()).thenAnswer(i -> (int) panel.getCamera().viewportWidth);
        when(graphics.getHeight()).thenAnswer(i -> (int) panel.getCamera().viewportHeight);
        when(graphics.getGL20()).thenReturn(Gdx.gl20);
        Gdx.graphics = graphics;
        return new TestApp(panel);
    }

    private static void newApplication() {
        if (application != null) {
            application.exit();
        }
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = PREFERENCES;
        application = new HeadlessApplication(new ApplicationAdapter() { }, config);
        GL20 gl = mock(GL20.class, withSettings().stubOnly());
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, (int) i.getArgument(1) == GL20.GL_COMPILE_STATUS ? 1 : 0))
                .when(gl).glGetShaderiv(anyInt(), anyInt(), org.mockito.ArgumentMatchers.any(IntBuffer.class));
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, (int) i.getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0))
                .when(gl).glGetProgramiv(anyInt(), anyInt(), org.mockito.ArgumentMatchers.any(IntBuffer.class));
        Gdx.gl = gl;
        Gdx.gl20 = gl;
    }

    public ScreenModel model() {
        return this.panel.getModel();
    }

    public void click(int x, int y) {
        this.panel.touchDown(x, y, 0, 0);
        this.tick(1);
        this.panel.touchUp(x, y, 0, 0);
    }

    /**
     * presses at the first point, drags through the others with a step between, and releases at the last
     */
    public void drag(int... xy) {
        this.panel.mouseMoved(xy[0], xy[1]);
        this.panel.touchDown(xy[0], xy[1], 0, 0);
        for (int i = 2; i < xy.length; i += 2) {
            this.tick(1);
            this.panel.touchDragged(xy[i], xy[i + 1], 0);
        }
        this.tick(1);
        this.panel.touchUp(xy[xy.length - 2], xy[xy.length - 1], 0, 0);
    }

    /**
     * presses each key for 5 steps and waits 25 steps after it
     */
    public void keys(int... keyCodes) {
        for (int keyCode : keyCodes) {
            this.panel.keyDown(keyCode);
            this.tick(5);
            this.panel.keyUp(keyCode);
            this.tick(25);
        }
    }

    public void key(int keyCode) {
        this.panel.keyDown(keyCode);
        this.tick(1);
        this.panel.keyUp(keyCode);
    }

    /**
     * runs the current screen for steps of 10 ms, then renders it
     */
    public void tick(int steps) {
        for (int i = 0; i < steps; i++) {
            this.panel.getModel().think(0.01f);
        }
        this.panel.getModel().render();
    }
}
