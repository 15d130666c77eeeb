/*
 * Fills in the platform flags and the date in Constants, loads the shared fonts and images, then
 * builds MainPanel on the menu screen and makes it the input processor. Each frame clears the
 * screen with the current clear colour, lets the panel's model think with the frame time, then
 * renders it and draws its overlay. AssetLoader.load must run before MainPanel is built, because a
 * button reads AssetLoader.font40 in its constructor.
 */
package com.dalredor.adventcalendar17;

import com.dalredor.adventcalendar17.asset.AssetLoader;
import com.dalredor.adventcalendar17.backend.ScreenModel;
import com.dalredor.adventcalendar17.game.GameType;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import java.util.Calendar;

/**
 * The program: sets the platform and the date, loads the assets and shows the calendar.
 */
public class AdventCalendar implements ApplicationListener {

    private MainPanel mainPanel;

    public MainPanel getMainPanel() {
        return mainPanel;
    }

    @Override
    public void create() {
        Constants.IS_ANDROID = Gdx.app.getType() == Application.ApplicationType.Android;
        Constants.IS_HTML = Gdx.app.getType() == Application.ApplicationType.WebGL;

        Calendar calendar = Calendar.getInstance();
        Constants.YEAR = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 range that Constants
        // documents; December comes back as 11 and is stored as 12.
        Constants.MONTH = calendar.get(Calendar.MONTH) + 1;
        Constants.DAY = calendar.get(Calendar.DAY_OF_MONTH);
        Constants.IS_DATE_SET = true;

        AssetLoader.load();
        // This blend function only takes effect where GL_BLEND is switched on, as
        // ApoButton.renderBackground does around its fill.
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        this.mainPanel = new MainPanel();
        this.mainPanel.changeTo(GameType.MENU);
        Gdx.input.setInputProcessor(this.mainPanel);
        // With BACK caught, the platform does not handle the key itself, so it reaches the panel,
        // and ScreenModel.keyButtonReleased can quit to the menu.
        Gdx.input.setCatchKey(com.badlogic.gdx.Input.Keys.BACK, true);
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(Constants.COLOR_CLEAR[0], Constants.COLOR_CLEAR[1], Constants.COLOR_CLEAR[2], 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Think runs before render, so each frame shows the state after this frame's delta.
        this.mainPanel.getModel().think(Gdx.graphics.getDeltaTime());
        ScreenModel model = this.mainPanel.getModel();
        model.render();
        model.drawOverlay();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        this.mainPanel.dispose();
    }
}
