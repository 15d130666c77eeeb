/*
 * Holds the English and German texts for this game and a fixed hint number. setLanguage points the
 * mutable fields STRING_HINT, STRING_TEXT and STRING_HINT_TEXT at one language set, and they read
 * as English until it runs.
 */
package com.dalredor.adventcalendar17.game.linesplitter;

public class LineSplitterConstants {
	
	public static final String STRING_HINT_GER = "Farbe GRUEN";
	public static final String STRING_HINT_ENG = "Color GREEN";
	
	public static String STRING_HINT = "Color GREEN";

	public static final int HINT = 4; 
	
	public static final String[] STRING_TEXT_ENG = new String[] { "Split all the white lines by flying through", "and collect all the stars" };
	public static final String[] STRING_TEXT_GER = new String[] { "Splitte die Linien, indem du durchfliegst", "und sammle ausserdem alle Sterne ein." };
	
	public static String[] STRING_TEXT = STRING_TEXT_ENG;
	
	public static final String[] STRING_HINT_TEXT_ENG = new String[] { "Score more than", "to get the hint." };
	public static final String[] STRING_HINT_TEXT_GER = new String[] { "Erreiche mehr als", "Punkte, um den Hinweis zu erhalten" };
	
	public static String[] STRING_HINT_TEXT = STRING_HINT_TEXT_ENG;
	
	/**
	 * German is chosen only for the exact string "de"; null or any other code gives English. The
	 * fields then refer to the same arrays as the chosen constants.
	 */
	public static final void setLanguage( String language ) {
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
