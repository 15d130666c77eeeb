/*
 * English and German texts of the ring-pushing game. STRING_HINT and STRING_TEXT start out
 * English, and setLanguage points both at the same language together.
 */
package com.dalredor.adventcalendar17.game.CirclePush;

public class CirclePushConstants {

	public static final String STRING_HINT_GER = "Farbe BLAU";
	public static final String STRING_HINT_ENG = "Color BLUE";

	public static String STRING_HINT = STRING_HINT_ENG;

	public static final String[] STRING_TEXT_ENG = new String[] { "The arrow keys push all rings at once. Bring each", "ring onto the dot of its colour. U takes a move back." };
	public static final String[] STRING_TEXT_GER = new String[] { "Die Pfeiltasten schieben alle Ringe gleichzeitig.", "Bringe jeden Ring auf den Punkt seiner Farbe. U = zurueck" };

	public static String[] STRING_TEXT = STRING_TEXT_ENG;

	/**
	 * Only "de" selects German, anything else English.
	 */
	public static final void setLanguage( String language ) {
		// Null and every other code fall to English, including "DE", because equals is
		// case-sensitive.
		if (language != null && language.equals( "de")) {
			STRING_HINT = STRING_HINT_GER;
			STRING_TEXT = STRING_TEXT_GER;
		} else {
			STRING_HINT = STRING_HINT_ENG;
			STRING_TEXT = STRING_TEXT_ENG;
		}
	}

}
