/*
 * Binds the shared GameProperties persistence to the libGDX preference store named
 * "OneTwoThreePreferences", keeping this game's saved data apart from other games' stores.
 */
package com.dalredor.adventcalendar17.game.onetwothree;

import com.dalredor.adventcalendar17.backend.GameProperties;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class OneTwoThreePreferences extends GameProperties {

    public OneTwoThreePreferences(SequentiallyThinkingScreenModel model) {
        super(model);
    }

    @Override
    public Preferences getPreferences() {
        return Gdx.app.getPreferences("OneTwoThreePreferences");
    }
}
