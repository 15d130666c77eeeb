/*
 * Holds the tetris game's on-screen text in English and German pairs, each pair backed by a
 * mutable STRING_* field that points at the active language and starts as English. setLanguage
 * picks the set: it first resets every switchable field to English and then switches them all to
 * German for the code "de", so calling it again with another code reverts the text.
 */
package com.dalredor.adventcalendar17.game.tetrismatch;

public class TetrisMatchConstants {

	public final static String STRING_HINT_GER = "Farbe BRAUN";
	public final static String STRING_HINT_ENG = "Color BROWN";
	public static String STRING_HINT = STRING_HINT_ENG;
	/**
	 * Plain int constant; setLanguage never touches it.
	 */
	public final static int HINT = 5;
	
	/**
	 * Both language variants hold a single empty string, so STRING_TEXT is the same in either
	 * language.
	 */
	public final static String[] STRING_TEXT_ENG = new String[] { "" };
	public final static String[] STRING_TEXT_GER = new String[] { "" };
	public static String[] STRING_TEXT = STRING_TEXT_ENG;
	
	/**
	 * Two-entry arrays, as with the start text: index 0 is the click wording and index 1 the touch
	 * wording.
	 */
	public final static String[] STRING_RESTART_ENG = new String[] { "Click to restart the game", "Touch to restart the game" };
	public final static String[] STRING_RESTART_GER = new String[] { "Klicken, um das Spiel neu zu starten", "Touch, um das Spiel neu zu starten" };
	public static String[] STRING_RESTART = STRING_RESTART_ENG;
	
	public final static String[] STRING_START_ENG = new String[] { "Click to start the game", "Touch to start the game" };
	public final static String[] STRING_START_GER = new String[] { "Klicken, um das Spiel zu starten", "Touch, um das Spiel zu starten" };
	public static String[] STRING_START = STRING_START_ENG;
	
	public final static String STRING_BESTSCORE_GER = "Ein neuer Highscore!!!";
	public final static String STRING_BESTSCORE_ENG = "It's a new best score!!!";
	public static String STRING_BESTSCORE = STRING_BESTSCORE_ENG;
	
	public final static String[] STRING_TUTORIAL_ENG = new String[] { "Draw the given ", "tetris figures,", "remove lines", "and get points!" };
	public final static String[] STRING_TUTORIAL_GER = new String[] { "Male die gegebenen", "Tetris Figuren,", "entferne Zeilen", "und bekomme Punkte" };
	public static String[] STRING_TUTORIAL = STRING_TUTORIAL_ENG;

	public final static String STRING_CANTPLACED_GER = "Die Figur passt nirgends herein.";
	public final static String STRING_CANTPLACED_ENG = "The figure can't be placed.";
	public static String STRING_CANTPLACED = STRING_CANTPLACED_ENG;

	/**
	 * Three labels in fixed order: current figure, next figure, possibilities; the German array
	 * keeps the same order.
	 */
	public final static String[] STRING_DESCRIPTION_ENG = new String[] {"current figure", "next figure", "possibilities" };
	public final static String[] STRING_DESCRIPTION_GER = new String[] {"aktuelle Figur", "naechste Figur", "Moeglichkeiten"};
	public static String[] STRING_DESCRIPTION = STRING_DESCRIPTION_ENG;
	
	public final static String[] STRING_HINT_TEXT_ENG = new String[] { "Score more than", "to get the hint." };
	public final static String[] STRING_HINT_TEXT_GER = new String[] { "Erreiche mehr als", "Punkte, um den Hinweis zu erhalten" };
	public static String[] STRING_HINT_TEXT = STRING_HINT_TEXT_ENG;
	
	/**
	 * Resetting to English before the check makes each call independent of the previous one; null,
	 * "en", "DE" or "de_DE" all leave English, since equals is case-sensitive and exact.
	 */
	public final static void setLanguage(final String language) {
		TetrisMatchConstants.STRING_HINT = TetrisMatchConstants.STRING_HINT_ENG;
		TetrisMatchConstants.STRING_TEXT = TetrisMatchConstants.STRING_TEXT_ENG;
		TetrisMatchConstants.STRING_RESTART = TetrisMatchConstants.STRING_RESTART_ENG;
		TetrisMatchConstants.STRING_START = TetrisMatchConstants.STRING_START_ENG;
		TetrisMatchConstants.STRING_BESTSCORE = TetrisMatchConstants.STRING_BESTSCORE_ENG;
		TetrisMatchConstants.STRING_TUTORIAL = TetrisMatchConstants.STRING_TUTORIAL_ENG;
		TetrisMatchConstants.STRING_CANTPLACED = TetrisMatchConstants.STRING_CANTPLACED_ENG;
		TetrisMatchConstants.STRING_DESCRIPTION = TetrisMatchConstants.STRING_DESCRIPTION_ENG;
		TetrisMatchConstants.STRING_HINT_TEXT = TetrisMatchConstants.STRING_HINT_TEXT_ENG;

		// The null guard keeps language.equals from throwing; a null code just keeps the English
		// text set above.
		if (language != null) {
			if (language.equals("de")) {
				STRING_HINT = STRING_HINT_GER;
				STRING_TEXT = STRING_TEXT_GER;
				STRING_RESTART = STRING_RESTART_GER;
				STRING_START = STRING_START_GER;
				STRING_BESTSCORE = STRING_BESTSCORE_GER;
				STRING_TUTORIAL = STRING_TUTORIAL_GER;
				STRING_CANTPLACED = STRING_CANTPLACED_GER;
				STRING_DESCRIPTION = STRING_DESCRIPTION_GER;
				STRING_HINT_TEXT = STRING_HINT_TEXT_GER;
			}
		}
	}

}
