/*
 * Holds the English and German hint and one-line instruction for the statue game; setLanguage
 * assigns the matching final pair to the mutable STRING_HINT and STRING_TEXT fields.
 */
package com.dalredor.adventcalendar17.game.sokostatue;

public class SokoStatueConstants {

	public static final String STRING_HINT_GER = "Farbe ROT";
	public static final String STRING_HINT_ENG = "Color RED";

	public static String STRING_HINT = STRING_HINT_ENG;

	public static final String[] STRING_TEXT_ENG = new String[] { "Push the four parts together to build the statue" };
	public static final String[] STRING_TEXT_GER = new String[] { "Schiebe die vier Teile zur Statue zusammen" };

	/**
	 * Stays English until setLanguage is called with "de".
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
