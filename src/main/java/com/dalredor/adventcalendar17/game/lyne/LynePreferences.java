/*
 * Hands GameProperties a libGDX Preferences store named "LynePreferences", keeping this game's
 * saved values separate from other games' stores.
 */
package com.dalredor.adventcalendar17.game.lyne;

import com.dalredor.adventcalendar17.backend.GameProperties;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class LynePreferences extends GameProperties {

	public LynePreferences(SequentiallyThinkingScreenModel mainPanel) {
		super(mainPanel);
	}

	@Override
	public Preferences getPreferences() {
		return Gdx.app.getPreferences("LynePreferences");
	}

}
