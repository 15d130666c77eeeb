/*
 * Saves the seven game's best score, turns, combo and level in the "SevenPreferences" store
 * through the Seven model passed in. writeLevel copies all four values from the model and flushes.
 * readLevel pushes the stored values back, using -1 for any key never saved.
 */
package com.dalredor.adventcalendar17.game.seven;

import com.dalredor.adventcalendar17.backend.GameProperties;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class SevenPreferences extends GameProperties {

    private final String BEST_SCORE = "bestScore";
    private final String BEST_TURNS = "bestTurns";
    private final String BEST_COMBO = "bestCombo";
    private final String BEST_LEVEL = "bestLevel";

    private Seven sevenComponent;

    public SevenPreferences(SequentiallyThinkingScreenModel model) {
        super(model);

        // The model must really be a Seven, or this cast throws ClassCastException during
        // construction.
        this.sevenComponent = (Seven) model;
    }

    @Override
    public Preferences getPreferences() {
        return Gdx.app.getPreferences("SevenPreferences");
    }

    @Override
    public void writeLevel() {
        getPref().putInteger(this.BEST_SCORE, this.sevenComponent.getBestScore());
        getPref().putInteger(this.BEST_TURNS, this.sevenComponent.getBestTurns());
        getPref().putInteger(this.BEST_COMBO, this.sevenComponent.getBestCombo());
        getPref().putInteger(this.BEST_LEVEL, this.sevenComponent.getBestLevel());
        // flush commits the four puts to persistent storage. Without it they may be lost when the
        // app closes.
        getPref().flush();
    }

    @Override
    public void readLevel() {
        this.sevenComponent.setBestScore(getPref().getInteger(this.BEST_SCORE, -1));
        this.sevenComponent.setBestTurns(getPref().getInteger(this.BEST_TURNS, -1));
        this.sevenComponent.setBestCombo(getPref().getInteger(this.BEST_COMBO, -1));
        this.sevenComponent.setBestLevel(getPref().getInteger(this.BEST_LEVEL, -1));
    }
}
