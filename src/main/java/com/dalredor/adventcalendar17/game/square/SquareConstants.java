/*
 * Holds the English and German hint and two-line instructions for the square game; calling
 * setLanguage points the mutable STRING_HINT and STRING_TEXT fields at one of the two final
 * language pairs.
 */
package com.dalredor.adventcalendar17.game.square;

public class SquareConstants {

	public static final String STRING_HINT_GER = "Farbe HELLGRUEN";
	public static final String STRING_HINT_ENG = "Color BRIGHT GREEN";

	public static String STRING_HINT = STRING_HINT_ENG;

	public static final String[] STRING_TEXT_ENG = new String[] { "Move the squares with the arrow keys and", "fill every free field with their trail" };
	public static final String[] STRING_TEXT_GER = new String[] { "Bewege die Quadrate mit den Pfeiltasten und", "fuelle jedes freie Feld mit ihrer Spur" };

	/**
	 * Defaults to English; only a later setLanguage("de") switches it to German.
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
