/*
 * Holds the merge game's English and German interface texts as fixed pairs, plus mutable current
 * copies that Merge reads; setLanguage switches all four current texts together.
 */
package com.dalredor.adventcalendar17.game.merge;

public class MergeConstants {

    public static final String STRING_HINT_GER = "Farbe HELLBLAU";
    public static final String STRING_HINT_ENG = "Color BRIGHT BLUE";
    /**
     * The current texts start in English and are swapped by setLanguage; they are shared static
     * state, so a switch affects every reader.
     */
    public static String STRING_HINT = STRING_HINT_ENG;

    /**
     * Passed to the screen as its hint color value.
     */
    public final static int HINT = 8;


    public static final String[] STRING_TEXT_ENG = new String[] {
            "Merge 3 or more tiles of the same color.",
            "Try to create blocks with 50 or more to get more points"
    };
    public static final String[] STRING_TEXT_GER = new String[] {
            "Verbinde 3 oder mehr tiles der gleichen Farbe.",
            "Versuche Bloecke mit einer Zahl >= 50 zu verbinden, um mehr Punkte zu bekommen."
    };
    /**
     * The two lines shown on the start menu, read at every render.
     */
    public static String[] STRING_TEXT = STRING_TEXT_ENG;

    public static final String[] STRING_HINT_TEXT_ENG = new String[] {
            "Score",
            " or more to get the hint."
    };
    public static final String[] STRING_HINT_TEXT_GER = new String[] {
            "Erreiche",
            "Punkte oder mehr, um den Hinweis zu erhalten"
    };
    /**
     * Joined around the score target in getHintText.
     */
    public static String[] STRING_HINT_TEXT = STRING_HINT_TEXT_ENG;

    public static final String STRING_NOMATCHES_GER = "Keine weiteren Zuege moeglich";
    public static final String STRING_NOMATCHES_ENG = "No more merges possible";
    /**
     * Shown on the result screen when no merge is left.
     */
    public static String STRING_NOMATCHES = STRING_NOMATCHES_ENG;


    public static final void setLanguage(String region) {
        // "de" selects German; any other region, including null, selects English, so the current
        // texts always come from one language.
        if (region != null) {
            if (region.equals("de")) {
                STRING_HINT = STRING_HINT_GER;
                STRING_TEXT = STRING_TEXT_GER;
                STRING_HINT_TEXT = STRING_HINT_TEXT_GER;
                STRING_NOMATCHES = STRING_NOMATCHES_GER;
            } else {
                STRING_HINT = STRING_HINT_ENG;
                STRING_TEXT = STRING_TEXT_ENG;
                STRING_HINT_TEXT = STRING_HINT_TEXT_ENG;
                STRING_NOMATCHES = STRING_NOMATCHES_ENG;
            }
        } else {
            STRING_HINT = STRING_HINT_ENG;
            STRING_TEXT = STRING_TEXT_ENG;
            STRING_HINT_TEXT = STRING_HINT_TEXT_ENG;
            STRING_NOMATCHES = STRING_NOMATCHES_ENG;
        }
    }

}
