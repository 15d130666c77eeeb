/*
 * Gives the Midas game its own libGDX preferences store, named "MidasPreferences"; loading and
 * saving come unchanged from GameProperties.
 */
package com.dalredor.adventcalendar17.game.midas;

import com.dalredor.adventcalendar17.backend.GameProperties;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class MidasPreferences extends GameProperties {

	public MidasPreferences(SequentiallyThinkingScreenModel mainPanel) {
		super(mainPanel);
	}

	@Override
	public Preferences getPreferences() {
		return Gdx.app.getPreferences("MidasPreferences");
	}
}
