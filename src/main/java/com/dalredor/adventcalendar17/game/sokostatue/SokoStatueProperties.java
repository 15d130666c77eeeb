/*
 * Binds the shared GameProperties persistence to the libGDX preference store named
 * "SokoStatueProperties", keeping this game's saved data apart from other games' stores.
 */
package com.dalredor.adventcalendar17.game.sokostatue;

import com.dalredor.adventcalendar17.backend.GameProperties;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class SokoStatueProperties extends GameProperties {

    public SokoStatueProperties(SequentiallyThinkingScreenModel model) {
        super(model);
    }

    @Override
    public Preferences getPreferences() {
        return Gdx.app.getPreferences("SokoStatueProperties");
    }
}
