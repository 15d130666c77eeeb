/*
 * Persists the tetris game's best score in the libGDX preferences store "TetrisMatchPreferences"
 * through the inherited getPref(). The constructor casts the screen model to TetrisMatch, so any
 * other model throws ClassCastException.
 */
package com.dalredor.adventcalendar17.game.tetrismatch;

import com.dalredor.adventcalendar17.backend.GameProperties;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class TetrisMatchPreferences extends GameProperties {
	
	private final String BEST_SCORE = "bestScore";
	
	private TetrisMatch tetrisMatchComponent;

	public TetrisMatchPreferences(SequentiallyThinkingScreenModel mainPanel) {
		super(mainPanel);
		this.tetrisMatchComponent = (TetrisMatch)mainPanel;
	}

	@Override
	public Preferences getPreferences() {
		return Gdx.app.getPreferences("TetrisMatchPreferences");
	}

	@Override
	public void writeLevel() {
		this.getPref().putInteger(BEST_SCORE, this.tetrisMatchComponent.getBestScore());
		// libGDX only persists preference changes on flush, so without it the score could be lost.
		this.getPref().flush();
	}

	@Override
	public void readLevel() {
		// -1 comes back when no score has been stored yet.
		this.tetrisMatchComponent.setBestScore(this.getPref().getInteger(BEST_SCORE, -1));
	}

}
