/*
 * English and German interface texts for the seven game: hint, hint prompt, start label, match
 * label and tutorial lines. setLanguage switches five mutable fields between the two sets. Those
 * fields start as English, so callers should read them after setLanguage has run.
 */
package com.dalredor.adventcalendar17.game.seven;

public class SevenConstants {

    public static final String STRING_HINT_GER = "Farbe HELLGRUEN";
    public static final String STRING_HINT_ENG = "Color BRIGHT GREEN";
    public static String STRING_HINT = STRING_HINT_ENG;
    public static final int HINT = 9;

    public static final String[] STRING_HINT_TEXT_ENG = new String[] {
            "Score more than",
            "to get the hint."
    };

    public static final String[] STRING_HINT_TEXT_GER = new String[] {
            "Erreiche mehr als",
            "Punkte, um den Hinweis zu erhalten"
    };

    public static String[] STRING_HINT_TEXT = STRING_HINT_TEXT_ENG;

    public static final String STRING_START_GER = "Starte das Spiel";
    public static final String STRING_START_ENG = "Start the game";
    public static String STRING_START = STRING_START_ENG;

    public static final String STRING_MATCH_GER = "matches fuer das naechste Level";
    public static final String STRING_MATCH_ENG = "matches to next level";
    public static String STRING_MATCH = STRING_MATCH_ENG;

    /**
     * Both tutorial arrays have four lines, so code that indexes STRING_TUTORIAL sees the same
     * length in either language.
     */
    public static final String[] STRING_TUTORIAL_ENG = new String[] {
            "Make horizontal, vertical or diagonal rows",
            "with 4 or more of the same color",
            "by dragging pieces across the board",
            "and get points and power ups!",
    };

    public static final String[] STRING_TUTORIAL_GER = new String[] {
            "Erstelle horizontale, vertikale oder diagonale Linien",
            "mit mindestens 4 Steinen der gleichen Farbe",
            "Dazu ziehe ein Tile ueber das Board",
            "und bekomme dafuer Punkte und PowerUps.",
    };

    public static String[] STRING_TUTORIAL = STRING_TUTORIAL_ENG;

    /**
     * Only the exact code "de" selects German; null or anything else picks English. Each branch
     * reassigns all five fields. A field added later must be set in both branches, or it keeps
     * whatever language was set before.
     */
    public static final void setLanguage(String language) {
        if (language != null && language.equals("de")) {
            STRING_HINT = STRING_HINT_GER;
            STRING_HINT_TEXT = STRING_HINT_TEXT_GER;
            STRING_START = STRING_START_GER;
            STRING_MATCH = STRING_MATCH_GER;
            STRING_TUTORIAL = STRING_TUTORIAL_GER;
        } else {
            STRING_HINT = STRING_HINT_ENG;
            STRING_HINT_TEXT = STRING_HINT_TEXT_ENG;
            STRING_START = STRING_START_ENG;
            STRING_MATCH = STRING_MATCH_ENG;
            STRING_TUTORIAL = STRING_TUTORIAL_ENG;
        }
    }

}
