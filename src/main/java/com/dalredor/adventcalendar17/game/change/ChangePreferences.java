/*
 * Names the libGDX preferences file ChangePreferences for the base GameProperties, so this game's
 * saved data is kept apart from the other games'.
 */
package com.dalredor.adventcalendar17.game.change;

import com.dalredor.adventcalendar17.backend.GameProperties;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class ChangePreferences extends GameProperties {

	public ChangePreferences(SequentiallyThinkingScreenModel mainPanel) {
		super(mainPanel);
	}

	@Override
	public Preferences getPreferences() {
		return Gdx.app.getPreferences("ChangePreferences");
	}
}
