/*
 * Holds this game's English and German hint and instruction texts, plus a fixed hint number.
 * Unlike the other games' constants it has no hint-text array, so setLanguage switches just two
 * fields, and both stay English until it is called.
 */
package com.dalredor.adventcalendar17.game.lyne;

public class LyneConstants {
	
	public static final String STRING_HINT_GER = "Farbe BLAU";
	public static final String STRING_HINT_ENG = "Color BLUE";
	
	public static String STRING_HINT = "Color BLUE";

	public static final int HINT = 3; 
	
	public static final String[] STRING_TEXT_ENG = new String[] { "Connect all the shapes" };
	public static final String[] STRING_TEXT_GER = new String[] { "Verbinde alle Formen" };
	
	public static String[] STRING_TEXT = STRING_TEXT_ENG;
	
	/**
	 * Only "de" selects German; null and every other value select English.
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
