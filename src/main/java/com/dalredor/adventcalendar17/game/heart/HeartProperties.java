/*
 * Gives the heart game's saved progress its own libGDX preferences store, named "HeartProperties";
 * reading and writing are inherited from GameProperties.
 */
package com.dalredor.adventcalendar17.game.heart;

import com.dalredor.adventcalendar17.backend.GameProperties;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class HeartProperties extends GameProperties {

	public HeartProperties(SequentiallyThinkingScreenModel mainPanel) {
		super(mainPanel);
	}

	@Override
	public Preferences getPreferences() {
		return Gdx.app.getPreferences("HeartProperties");
	}
}
