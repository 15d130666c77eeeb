/*
 * Holds the English and German hint and instruction lines for the heart game; setLanguage points
 * the mutable STRING_HINT and STRING_TEXT fields at one language pair, so readers always get
 * whichever pair was chosen last.
 */
package com.dalredor.adventcalendar17.game.heart;

public class HeartConstants {

	public static final String STRING_HINT_GER = "Farbe BRAUN";
	public static final String STRING_HINT_ENG = "Color BROWN";

	/**
	 * Starts as English and stays so until setLanguage is called; STRING_TEXT below follows the
	 * same rule.
	 */
	public static String STRING_HINT = STRING_HINT_ENG;

	public static final String[] STRING_TEXT_ENG = new String[] { "Click a gear to turn its ring of hearts.", "Turn every heart the right way round." };
	public static final String[] STRING_TEXT_GER = new String[] { "Klicke ein Zahnrad, um Herzen zu drehen.", "Drehe alle Herzen richtig herum." };

	public static String[] STRING_TEXT = STRING_TEXT_ENG;

	/**
	 * Only "de" selects German, anything else English.
	 */
	public static final void setLanguage( String language ) {
		if (language != null && language.equals( "de")) {
			STRING_HINT = STRING_HINT_GER;
			STRING_TEXT = STRING_TEXT_GER;
		} else {
			STRING_HINT = STRING_HINT_ENG;
			STRING_TEXT = STRING_TEXT_ENG;
		}
	}

}
