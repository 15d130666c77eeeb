/*
 * Gives GameProperties a libGDX Preferences store of its own, named "LineSplitterProperties", so
 * this game's saved values are kept apart from other games' stores.
 */
package com.dalredor.adventcalendar17.game.linesplitter;

import com.dalredor.adventcalendar17.backend.GameProperties;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class LineSplitterProperties extends GameProperties {

	public LineSplitterProperties(SequentiallyThinkingScreenModel mainPanel) {
		super(mainPanel);
	}

	@Override
	public Preferences getPreferences() {
		return Gdx.app.getPreferences("LineSplitterProperties");
	}
}
