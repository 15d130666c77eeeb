/*
 * Saves the circle game's progress in the libGDX preferences named CirclePreferences. The base
 * class handles its own part, and this class adds one integer per level under the keys bestScore0,
 * bestScore1 and so on, taken from the Circle screen when writing and given back to it when
 * reading.
 */
package com.dalredor.adventcalendar17.game.Circle;

import com.dalredor.adventcalendar17.backend.GameProperties;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Stores the solved levels and the best click count of every level; a missing count reads as 0.
 */
public class CirclePreferences extends GameProperties {

	private Circle circleComponent;

	private final String BEST_SCORE = "bestScore";

	public CirclePreferences(SequentiallyThinkingScreenModel mainPanel) {
		super(mainPanel);
		// The model passed in must be a Circle, or this cast throws ClassCastException.
		this.circleComponent = ((Circle) mainPanel);
	}

	@Override
	public Preferences getPreferences() {
		return Gdx.app.getPreferences("CirclePreferences");
	}

	@Override
	public void writeLevel() {
		super.writeLevel();
		int[] bestScore = this.circleComponent.getBestScore();
		for (int i = 0; i < bestScore.length; i++) {
			getPref().putInteger(BEST_SCORE + i, bestScore[i]);
		}
		// flush writes the values to storage; until then the puts are only held in the Preferences
		// object.
		getPref().flush();
	}

	@Override
	public void readLevel() {
		super.readLevel();
		// The array is as long as the screen's current one, so the number of keys read matches the
		// number written. A key that was never stored reads as 0.
		int[] bestScore = new int[this.circleComponent.getBestScore().length];
		for (int i = 0; i < bestScore.length; i++) {
			bestScore[i] = getPref().getInteger(BEST_SCORE + i, 0);
		}
		this.circleComponent.setBestScore(bestScore);
	}

}
