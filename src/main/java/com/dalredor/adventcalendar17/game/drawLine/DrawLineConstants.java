/*
 * English and German texts of the line-drawing game. STRING_HINT and STRING_TEXT start out
 * English, and setLanguage points both at the same language together.
 */
package com.dalredor.adventcalendar17.game.drawLine;

public class DrawLineConstants {

	public static final String STRING_HINT_GER = "Farbe ORANGE";
	public static final String STRING_HINT_ENG = "Color ORANGE";

	public static String STRING_HINT = STRING_HINT_ENG;

	public static final String[] STRING_TEXT_ENG = new String[] { "Draw a line, it repeats itself again and again.", "Collect all coloured circles, avoid the black ones." };
	public static final String[] STRING_TEXT_GER = new String[] { "Zeichne eine Linie, sie wiederholt sich immer wieder.", "Sammle alle bunten Kreise, meide die schwarzen." };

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
