/*
 * English and German texts of the rolling-ball game: a colour hint, a short description and six
 * tutorial lines. The fields without a suffix start out English, and setLanguage switches all
 * three together.
 */
package com.dalredor.adventcalendar17.game.change;

public class ChangeConstants {

	public static final String STRING_HINT_GER = "Farbe GELB";
	public static final String STRING_HINT_ENG = "Color YELLOW";

	public static String STRING_HINT = STRING_HINT_ENG;

	public static final String[] STRING_TEXT_ENG = new String[] { "The ball runs by itself, collect all dots.", "Every click turns the red blocks and", "switches the green ones. Avoid the spikes." };
	public static final String[] STRING_TEXT_GER = new String[] { "Der Ball rollt allein, sammle alle Punkte.", "Jeder Klick dreht die roten Bloecke und", "schaltet die gruenen. Meide die Stacheln." };

	public static String[] STRING_TEXT = STRING_TEXT_ENG;

	/**
	 * Six lines in a fixed order; index i of the English array matches index i of the German one,
	 * so both arrays must keep the same length and order.
	 */
	public static final String[] STRING_TUTORIAL_ENG = new String[] {
		"Click to start the ball, collect all dots",
		"Each click turns the red blocks",
		"Each click switches the green blocks on/off",
		"Don't touch the spikes",
		"Hold the button to draw a line to bounce off",
		"Cyan discs teleport, some blocks break"
	};
	public static final String[] STRING_TUTORIAL_GER = new String[] {
		"Klicke, um den Ball zu starten, sammle alle Punkte",
		"Jeder Klick dreht die roten Bloecke",
		"Jeder Klick schaltet die gruenen Bloecke an/aus",
		"Beruehre nicht die Stacheln",
		"Halte die Taste, um eine Linie zu zeichnen",
		"Tuerkise Scheiben teleportieren, manche Bloecke brechen"
	};

	/**
	 * Not final, so that setLanguage can replace it; read it where it is used.
	 */
	public static String[] STRING_TUTORIAL = STRING_TUTORIAL_ENG;

	/**
	 * Only "de" selects German, anything else English.
	 */
	public static final void setLanguage( String language ) {
		// Null and every other code fall to English, including "DE", because equals is
		// case-sensitive.
		if (language != null && language.equals( "de")) {
			STRING_HINT = STRING_HINT_GER;
			STRING_TEXT = STRING_TEXT_GER;
			STRING_TUTORIAL = STRING_TUTORIAL_GER;
		} else {
			STRING_HINT = STRING_HINT_ENG;
			STRING_TEXT = STRING_TEXT_ENG;
			STRING_TUTORIAL = STRING_TUTORIAL_ENG;
		}
	}

}
