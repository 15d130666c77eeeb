/*
 * English and German texts for the one-two-three game. setLanguage points the mutable STRING_HINT
 * and STRING_TEXT at one language; until it is called, both read as English.
 */
package com.dalredor.adventcalendar17.game.onetwothree;

public class OneTwoThreeConstants {

    public static final String STRING_HINT_GER = "Farbe GRUEN";
    public static final String STRING_HINT_ENG = "Color GREEN";
    public static String STRING_HINT = STRING_HINT_ENG;
    public static final int HINT = 4;

    public static final String[] STRING_TEXT_ENG = new String[] {
        "Connect the 1 with the 2 and the 2 with the 3 etc.",
            "But if it doesn't fit the circles will be repelled."
    };

    public static final String[] STRING_TEXT_GER = new String[] {
        "Verbinde die 1 mit der 2 und die 2 mit der 3 etc.",
            "Zahlen die gleich sind oder zu gross stossen sich ab."
    };

    public static String[] STRING_TEXT = STRING_TEXT_ENG;

    /**
     * Only the exact code "de" picks German. Null or any other value, including "DE", gives
     * English, and both fields switch together.
     */
    public static final void setLanguage(String language) {
        if (language != null && language.equals("de")) {
            STRING_HINT = STRING_HINT_GER;
            STRING_TEXT = STRING_TEXT_GER;
        } else {
            STRING_HINT = STRING_HINT_ENG;
            STRING_TEXT = STRING_TEXT_ENG;
        }
    }

}
