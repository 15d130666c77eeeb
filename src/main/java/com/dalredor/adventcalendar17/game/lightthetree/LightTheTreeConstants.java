/*
 * Holds the English and German texts for this game and a fixed hint number. setLanguage points the
 * three mutable fields STRING_HINT, STRING_TEXT and STRING_HINT_TEXT at one language set, so code
 * reading them sees English until it is called.
 */
package com.dalredor.adventcalendar17.game.lightthetree;

public class LightTheTreeConstants {
	
	public static final String STRING_HINT_GER = "Farbe HELLBLAU";
	public static final String STRING_HINT_ENG = "Color BRIGHT BLUE";
	
	public static String STRING_HINT = "Color BRIGHT BLUE";

	public static final int HINT = 8; 
	
	public static final String[] STRING_TEXT_ENG = new String[] { "Help the Yeti to light up the christmas trees", "by bringing them a lightning candle." };
	public static final String[] STRING_TEXT_GER = new String[] { "Hilf dem armen Yeti alle Weihnachtsbaeume anzuzuenden,", "indem du leuchtende Kerze an den Baum haengst." };
	
	public static String[] STRING_TEXT = STRING_TEXT_ENG;
	
	public static final String[] STRING_HINT_TEXT_ENG = new String[] { "Score more than", "to get the hint." };
	public static final String[] STRING_HINT_TEXT_GER = new String[] { "Erreiche mehr als", "Punkte, um den Hinweis zu erhalten" };
	
	public static String[] STRING_HINT_TEXT = STRING_HINT_TEXT_ENG;
	
	/**
	 * Only the exact string "de" selects German; null, "DE" or any other value falls back to
	 * English. The fields are reassigned to the shared constant arrays, so the arrays are the same
	 * objects as the _ENG or _GER constants.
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
