package com.dalredor.adventcalendar17.game.merge;

import com.dalredor.adventcalendar17.backend.GameProperties;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Stores the best score of the Merge game in its own preferences store under the key "bestScore".
 */
public class MergePreferences extends GameProperties {

	private Merge mergeComponent;
	
	private final String BEST_SCORE = "bestScore";
	
	public MergePreferences(SequentiallyThinkingScreenModel mainPanel) {
		super(mainPanel);

		// The cast requires the passed screen to be a Merge; any other model throws
		// ClassCastException here.
		this.mergeComponent = ((Merge) mainPanel);
	}

	@Override
	public Preferences getPreferences() {
		return Gdx.app.getPreferences("MergePreferences");
	}
	
	@Override
	public void writeLevel() {
		getPref().putInteger(BEST_SCORE, this.mergeComponent.getAlltimeBestScore());
		
		// Without flush the put value is not guaranteed to persist beyond this session.
		getPref().flush();
	}
	
	@Override
	public void readLevel() {
		// -1 is the result when no best score has been saved yet.
		this.mergeComponent.setBestScore(getPref().getInteger(BEST_SCORE, -1));
	}

}
