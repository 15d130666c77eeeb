package com.dalredor.adventcalendar17.backend;

import com.badlogic.gdx.Preferences;

/**
 * Saves what a screen keeps between starts. By default these are the solved levels of the model.
 */
public abstract class GameProperties {

    private final SequentiallyThinkingScreenModel model;

    private Preferences pref;

    public GameProperties(SequentiallyThinkingScreenModel model) {
        this.model = model;
    }

    public abstract Preferences getPreferences();

    public Preferences getPref() {
        if (this.pref == null) {
            this.pref = this.getPreferences();
        }
        return pref;
    }

    public SequentiallyThinkingScreenModel getModel() {
        return model;
    }

    /**
     * writes the solved levels as "count" and "level0" .. "level(count-1)"
     */
    public void writeLevel() {
        int count = this.model.getSolvedLevels().size();
        this.getPref().putInteger("count", count);
        for (int i = 0; i < count; i++) {
            this.getPref().putString("level" + i, this.model.getSolvedLevels().get(i));
        }
        this.getPref().flush();
    }

    /**
     * adds the saved levels to the solved levels
     */
    public void readLevel() {
        int count = this.getPref().getInteger("count", 0);
        for (int i = 0; i < count; i++) {
            this.model.getSolvedLevels().add(this.getPref().getString("level" + i, ""));
        }
    }
}
