/*
 * Gives the train game's GameProperties the libGDX preferences store "ChristmasTrainProperties";
 * it overrides only getPreferences, so everything else comes from GameProperties.
 */
package com.dalredor.adventcalendar17.game.train;

import com.dalredor.adventcalendar17.backend.GameProperties;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class ChristmasTrainProperties extends GameProperties {

	public ChristmasTrainProperties(SequentiallyThinkingScreenModel mainPanel) {
		super(mainPanel);
	}

	@Override
	public Preferences getPreferences() {
		return Gdx.app.getPreferences("ChristmasTrainProperties");
	}

}
