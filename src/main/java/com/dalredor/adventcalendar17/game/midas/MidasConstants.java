/*
 * Holds the English and German hint and two-line instructions for the Midas game; setLanguage
 * swaps the mutable STRING_HINT and STRING_TEXT fields between the two final pairs.
 */
package com.dalredor.adventcalendar17.game.midas;

public class MidasConstants {

	public static final String STRING_HINT_GER = "Farbe BRAUN";
	public static final String STRING_HINT_ENG = "Color BROWN";

	public static String STRING_HINT = STRING_HINT_ENG;

	public static final String[] STRING_TEXT_ENG = new String[] { "Everything you touch turns to gold. Wash off your", "gold in the water, then reach the goal." };
	public static final String[] STRING_TEXT_GER = new String[] { "Alles, was du beruehrst, wird zu Gold. Wasche das Gold", "im Wasser ab und erreiche dann das Ziel." };

	/**
	 * English is the default until setLanguage runs, so code that reads these fields earlier shows
	 * English text.
	 */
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
