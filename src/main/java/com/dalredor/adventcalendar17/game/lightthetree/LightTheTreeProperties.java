/*
 * Binds GameProperties to this game's own libGDX Preferences store, named
 * "LightTheTreesProperties", so its saved values stay separate from other games' stores.
 */
package com.dalredor.adventcalendar17.game.lightthetree;

import com.dalredor.adventcalendar17.backend.GameProperties;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class LightTheTreeProperties extends GameProperties {

	public LightTheTreeProperties(SequentiallyThinkingScreenModel mainPanel) {
		super(mainPanel);
	}

	@Override
	public Preferences getPreferences() {
		return Gdx.app.getPreferences("LightTheTreesProperties");
	}

}
