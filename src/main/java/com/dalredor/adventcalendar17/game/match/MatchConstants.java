/*
 * Holds the English and German texts for the Match game in static fields. setLanguage swaps all
 * four active fields together, and Match reads only the active ones.
 */
package com.dalredor.adventcalendar17.game.match;

public class MatchConstants {

	public static final String STRING_HINT_GER = "Farbe GELB";
	public static final String STRING_HINT_ENG = "Color YELLOW";
	/**
	 * Starts with the same text as STRING_HINT_ENG.
	 */
	public static String STRING_HINT = "Color YELLOW";
	
	/**
	 * Color index of the yellow tile, which Match.init uses as the hint color.
	 */
	public static final int HINT = Match.COLOR_YELLOW;

	public static final String[] STRING_TEXT_ENG = new String[] {"Simply try to fit pieces into the grid, be aware some pieces like to", "make a mess. Complete vertical or horizontal lines to clear blocks."};
	public static final String[] STRING_TEXT_GER = new String[] {"Ziehe die Figuren in das Grid.", "Farbige Zeilen oder Spalten verschwinden und bringen Punkte."};
	public static String[] STRING_TEXT = STRING_TEXT_ENG;
		
	public static final String STRING_NOSPACE_GER = "Kein Platz mehr verfuegbar";
	public static final String STRING_NOSPACE_ENG = "No space left";
	public static String STRING_NOSPACE = STRING_NOSPACE_ENG;

	public static final String[] STRING_HINT_TEXT_ENG = new String[] {"Score more than", "to get the hint."};
	public static final String[] STRING_HINT_TEXT_GER = new String[] {"Erreiche mehr als", "Punkte, um den Hinweis zu erhalten"};
	public static String[] STRING_HINT_TEXT = STRING_HINT_TEXT_ENG;
	
	public static final void setLanguage(final String lang) {
		// Only exactly "de" selects German; null or any other code falls back to English.
		if (lang != null && lang.equals("de")) {
			STRING_HINT = STRING_HINT_GER;
			STRING_TEXT = STRING_TEXT_GER;
			STRING_NOSPACE = STRING_NOSPACE_GER;
			STRING_HINT_TEXT = STRING_HINT_TEXT_GER;
		} else {
			STRING_HINT = STRING_HINT_ENG;
			STRING_TEXT = STRING_TEXT_ENG;
			STRING_NOSPACE = STRING_NOSPACE_ENG;
			STRING_HINT_TEXT = STRING_HINT_TEXT_ENG;
		}
	}
}
