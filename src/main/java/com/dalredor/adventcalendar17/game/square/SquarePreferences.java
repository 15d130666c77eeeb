/*
 * Supplies the square game's own settings store to the shared GameProperties logic.
 */
package com.dalredor.adventcalendar17.game.square;

import com.dalredor.adventcalendar17.backend.GameProperties;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Preferences store for the square game.
 */
public class SquarePreferences extends GameProperties {

    @Override
    public Preferences getPreferences() {
        // libGDX opens the store by this name, so renaming it leaves earlier saved values behind.
        return Gdx.app.getPreferences("SquarePreferences");
    }

    public SquarePreferences(SequentiallyThinkingScreenModel mainPanel) {
        super(mainPanel);
    }

}
