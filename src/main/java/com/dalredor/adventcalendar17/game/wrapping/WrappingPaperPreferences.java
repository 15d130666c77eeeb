/*
 * Ties the GameProperties behavior to the libGDX preferences file named
 * "WrappingPaperPreferences"; this class supplies only that storage name.
 */
package com.dalredor.adventcalendar17.game.wrapping;

import com.dalredor.adventcalendar17.backend.GameProperties;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class WrappingPaperPreferences extends GameProperties {

    public WrappingPaperPreferences(final SequentiallyThinkingScreenModel mainPanel) {
        super(mainPanel);
    }

    @Override
    public Preferences getPreferences() {
        return(Gdx.app.getPreferences("WrappingPaperPreferences"));
    }

}
