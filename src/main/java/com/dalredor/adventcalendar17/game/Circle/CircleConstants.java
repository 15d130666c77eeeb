/*
 * Holds the English and German texts of the circle game. The fields without a suffix point at the
 * active language and start out English; setLanguage switches all three together, so every reader
 * of STRING_HINT, STRING_TEXT and STRING_HINT_TEXT gets the same language.
 */
package com.dalredor.adventcalendar17.game.Circle;

public class CircleConstants {

	public static final String STRING_HINT_GER = "Farbe ORANGE";
	public static final String STRING_HINT_ENG = "Color ORANGE";

	/**
	 * Not final, so that setLanguage can replace it; read it where it is used rather than keeping
	 * a copy of the reference.
	 */
	public static String STRING_HINT = STRING_HINT_ENG;

	public static final String[] STRING_TEXT_ENG = new String[] { "Click to switch inside and outside of the line or to jump", "to the next circle. Reach the red circle and avoid the spikes." };
	public static final String[] STRING_TEXT_GER = new String[] { "Klicke, um innen und aussen zu wechseln oder zum naechsten", "Kreis zu springen. Erreiche den roten Kreis, meide die Stacheln." };

	public static String[] STRING_TEXT = STRING_TEXT_ENG;

	public static final String[] STRING_HINT_TEXT_ENG = new String[] { "Solve every level with at most", "clicks to get the hint." };
	public static final String[] STRING_HINT_TEXT_GER = new String[] { "Loese jedes Level mit hoechstens", "Klicks, um den Hinweis zu erhalten" };

	public static String[] STRING_HINT_TEXT = STRING_HINT_TEXT_ENG;

	/**
	 * Only "de" selects German, anything else English.
	 */
	public static final void setLanguage( String language ) {
		// Null and every other code fall to English, including "DE", because equals is
		// case-sensitive.
		if (language != null && language.equals( "de")) {
			STRING_HINT = STRING_HINT_GER;
			STRING_TEXT = STRING_TEXT_GER;
			STRING_HINT_TEXT = STRING_HINT_TEXT_GER;
		} else {
			STRING_HINT = STRING_HINT_ENG;
			STRING_TEXT = STRING_TEXT_ENG;
			STRING_HINT_TEXT = STRING_HINT_TEXT_ENG;
		}
	}

}
