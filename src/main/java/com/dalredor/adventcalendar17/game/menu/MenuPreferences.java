/*
 * Persists the menu's settings in the "MenuPreferences" store: writeLevel saves the region and the
 * year, month and day from Constants and flushes, while readLevel restores only the region.
 */
package com.dalredor.adventcalendar17.game.menu;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.backend.GameProperties;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Keeps the language and the date the calendar was last opened on.
 */
public class MenuPreferences extends GameProperties {

    public MenuPreferences(SequentiallyThinkingScreenModel model) {
        super(model);
    }

    @Override
    public Preferences getPreferences() {
        return Gdx.app.getPreferences("MenuPreferences");
    }

    @Override
    public void writeLevel() {
        this.getPref().putString("region", Constants.REGION);
        this.getPref().putInteger("year", Constants.YEAR);
        this.getPref().putInteger("month", Constants.MONTH);
        this.getPref().putInteger("day", Constants.DAY);
        // The flush commits all four puts at once; without it they may not outlast the session.
        this.getPref().flush();
    }

    @Override
    public void readLevel() {
        // The current Constants.REGION is the fallback, so on a first start with nothing saved it
        // stays unchanged.
        Constants.REGION = this.getPref().getString("region", Constants.REGION);
    }
}
