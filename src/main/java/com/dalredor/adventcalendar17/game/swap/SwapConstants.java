/*
 * Holds the English and German player-facing texts of the Swap game, each in a final pair,
 * together with a non-final slot that code reads at run time. setLanguage points every slot at one
 * member of its pair. Slots start out English, so texts stay English until setLanguage("de") runs,
 * and any other call switches every slot back to English.
 */
package com.dalredor.adventcalendar17.game.swap;

public class SwapConstants {

    public static final String STRING_HINT_GER = "Farbe ROT";
    public static final String STRING_HINT_ENG = "Color RED";

    /**
     * Current hint text; setLanguage reassigns it, so read it at use time rather than caching it.
     */
    public static String STRING_HINT = STRING_HINT_ENG;
    public static final int HINT = 1;

    /**
     * Each multi-part text is an array of separate strings, and each German array has as many
     * elements as its English array (2, 2, 2, 1, 1), so code that indexes them works in either
     * language.
     */
    public static final String[] STRING_TEXT_ENG = new String[] {"Tap arrows to match 3 or more", "of the same color in a row/column"};
    public static final String[] STRING_TEXT_GER = new String[] {"Druecke auf die Pfeile, um 3 oder mehr", "gleiche Teile einer Zeile oder Reihe zu matchen."};
    /**
     * Holds the same array object as the chosen language array, not a copy, so writing into an
     * element here also changes STRING_TEXT_ENG or STRING_TEXT_GER.
     */
    public static String[] STRING_TEXT = STRING_TEXT_ENG;
    public static final String STRING_RUNOUT_GER = "Keine weiteren Zuege mehr moeglich";
    public static final String STRING_RUNOUT_ENG = "Run out of moves";
    public static String STRING_RUNOUT = STRING_RUNOUT_ENG;

    public static final String[] STRING_TUTORIAL_TWO_ENG = new String[]{"You have only a", "limited number on moves"};
    public static final String[] STRING_TUTORIAL_TWO_GER = new String[]{"Pro Level gibt es nur", "eine begrenzte Anzahl von Zuegen."};
    public static String[] STRING_TUTORIAL_TWO = STRING_TUTORIAL_TWO_ENG;

    public static final String[] STRING_TUTORIAL_THREE_ENG = new String[]{"Gray tiles cannot", "be matched"};
    public static final String[] STRING_TUTORIAL_THREE_GER = new String[]{"Graue Tiles brauchen", "nicht gematcht zu werden."};
    public static String[] STRING_TUTORIAL_THREE = STRING_TUTORIAL_THREE_ENG;

    public static final String[] STRING_TUTORIAL_FOUR_ENG = new String[]{"Tap a circle to remove it"};
    public static final String[] STRING_TUTORIAL_FOUR_GER = new String[]{"Druecke einen Kreis, um ihn zu entfernen."};
    public static String[] STRING_TUTORIAL_FOUR = STRING_TUTORIAL_FOUR_ENG;

    public static final String[] STRING_TUTORIAL_FIVE_ENG = new String[]{"Match all colored tiles"};
    public static final String[] STRING_TUTORIAL_FIVE_GER = new String[]{"Matche alle farbigen Tiles."};
    public static String[] STRING_TUTORIAL_FIVE = STRING_TUTORIAL_FIVE_ENG;

    /**
     * entsprechend der Sprache die Texte setzen
     */
    public static final void setLanguage(String language) {
        // The null check comes before equals, so a null language gives English instead of
        // throwing; the match is exact and case-sensitive, so "DE" or "de_DE" also give English.
        if ((language != null) && (language.equals("de"))) {
            SwapConstants.STRING_HINT = SwapConstants.STRING_HINT_GER;
            SwapConstants.STRING_TEXT = SwapConstants.STRING_TEXT_GER;
            SwapConstants.STRING_RUNOUT = SwapConstants.STRING_RUNOUT_GER;
            SwapConstants.STRING_TUTORIAL_TWO = SwapConstants.STRING_TUTORIAL_TWO_GER;
            SwapConstants.STRING_TUTORIAL_THREE = SwapConstants.STRING_TUTORIAL_THREE_GER;
            SwapConstants.STRING_TUTORIAL_FOUR = SwapConstants.STRING_TUTORIAL_FOUR_GER;
            SwapConstants.STRING_TUTORIAL_FIVE = SwapConstants.STRING_TUTORIAL_FIVE_GER;
        } else {
            // This branch resets every slot, so a later call with a non-German code fully undoes
            // an earlier switch to German.
            SwapConstants.STRING_HINT = SwapConstants.STRING_HINT_ENG;
            SwapConstants.STRING_TEXT = SwapConstants.STRING_TEXT_ENG;
            SwapConstants.STRING_RUNOUT = SwapConstants.STRING_RUNOUT_ENG;
            SwapConstants.STRING_TUTORIAL_TWO = SwapConstants.STRING_TUTORIAL_TWO_ENG;
            SwapConstants.STRING_TUTORIAL_THREE = SwapConstants.STRING_TUTORIAL_THREE_ENG;
            SwapConstants.STRING_TUTORIAL_FOUR = SwapConstants.STRING_TUTORIAL_FOUR_ENG;
            SwapConstants.STRING_TUTORIAL_FIVE = SwapConstants.STRING_TUTORIAL_FIVE_ENG;
        }
    }

}
