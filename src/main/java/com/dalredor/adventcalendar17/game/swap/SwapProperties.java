package com.dalredor.adventcalendar17.game.swap;

import com.dalredor.adventcalendar17.backend.GameProperties;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * holds the properties of the game Swap for the application
 */
public class SwapProperties extends GameProperties {

    /**
     * <code>SwapProperties</code>
     * constructor
     * @param application the screen model
     */
    public SwapProperties(SequentiallyThinkingScreenModel application) {
        super(application);
    }

    /**
     * Preferences of the game Swap
     * @return preferences
     */
    @Override
    public Preferences getPreferences() {
        // The name "SwapProperties" identifies the saved data. Renaming it makes libGDX open a
        // different store that does not contain the earlier saved values.
        return Gdx.app.getPreferences("SwapProperties");
    }
}
