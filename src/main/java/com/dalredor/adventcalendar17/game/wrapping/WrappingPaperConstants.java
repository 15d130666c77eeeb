/*
 * Holds the color hint and the two-line description of the wrapping-paper game in English and
 * German. setLanguage switches the active hint and text fields together. HINT is a fixed number
 * that does not change with the language.
 */
package com.dalredor.adventcalendar17.game.wrapping;

public class WrappingPaperConstants {

    public static final String STRING_HINT_GER = "Farbe HELLROT";
    public static final String STRING_HINT_ENG = "Color BRIGHT RED";
    /**
     * Starts as English, so the hint is set even before setLanguage runs.
     */
    public static String STRING_HINT = STRING_HINT_ENG;
    public static final int HINT = 7;

    public static final String[] STRING_WRAPPING_TEXT_ENG =
            {
                    "is an unique puzzle game",
                    "about wrapping christmas paper."
            };
    public static final String[] STRING_WRAPPING_TEXT_GER =
            {
                    "ist ein einzigartiges Puzzlespiel",
                    "ueber das Falten von Weihnachtspapier."
            };
    public static String[] STRING_WRAPPING_TEXT = STRING_WRAPPING_TEXT_ENG;

    /**
     * Only the exact code "de" selects German. Null or any other value restores English in both
     * fields.
     */
    public static final void setLanguage(final String region) {
        if ((region != null) && (region.equals("de"))) {
            STRING_HINT = STRING_HINT_GER;
            STRING_WRAPPING_TEXT = STRING_WRAPPING_TEXT_GER;
        } else {
            STRING_HINT = STRING_HINT_ENG;
            STRING_WRAPPING_TEXT = STRING_WRAPPING_TEXT_ENG;
        }
    }

}
