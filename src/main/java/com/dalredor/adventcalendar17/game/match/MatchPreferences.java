/*
 * Stores and loads the match game's best score in a libGDX Preferences store named
 * "MatchPreferences". The constructor casts the screen model to Match, so it must be given a
 * Match. writeLevel puts the score and flushes it to storage, and readLevel copies the stored
 * value back into the game.
 */
package com.dalredor.adventcalendar17.game.match;

import com.dalredor.adventcalendar17.backend.GameProperties;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class MatchPreferences extends GameProperties {

	private Match matchComponent;
	
	private final String BEST_SCORE = "bestScore";
	
	public MatchPreferences(SequentiallyThinkingScreenModel mainPanel) {
		super(mainPanel);

		this.matchComponent = ((Match) mainPanel);
	}

	@Override
	public Preferences getPreferences() {
		return Gdx.app.getPreferences("MatchPreferences");
	}
	
	@Override
	public void writeLevel() {
		getPref().putInteger(BEST_SCORE, this.matchComponent.getBestScore());
		
		getPref().flush();
	}
	
	@Override
	public void readLevel() {
		// Preferences returns the default when the key is absent, so a first run sets the best
		// score to -1.
		this.matchComponent.setBestScore(getPref().getInteger(BEST_SCORE, -1));
	}

}
