/*
 * Holds the English and German texts of the tree screen, plus the mutable fields that point at the
 * active language. setLanguage switches all five active fields at once. Screens read STRING_TEXT,
 * STRING_MAIL, STRING_SUBMIT, STRING_SOLUTION and STRING_TEXT_AFTER, so setLanguage must run
 * before those reads for German to appear. The active fields share the constant arrays rather than
 * copying them, so changing an element through an active field changes the constant too.
 */
package com.dalredor.adventcalendar17.game.tree;

public class TreeConstants {

    public static final String[] STRING_TEXT_ENG =
                    {
                "Tap on a present or christmas ball to change the color. Adjust the color with the hints of the games on that day.",
                "More correct colors means better chances to get the price. If you are ready,",
                "type in your mail adress and press submit. But every mailadress can send a solution once",
    };
    public static final String[] STRING_TEXT_GER =
            {
                "Beruehre die Zahlen, um ihre Farbe zu veraendern. Stelle die richtigen Farben mithilfe der Hinweise",
                "aus den Spielen ein. Pro korrekter Farbe erhoeht sich die Chance auf den Preis. Wenn du fertig bist,",
                "gib deine Mail-Adresse ein und druecke auf 'Einreichen'. Jede Mail-Adresse kann aber nur einmal mitmachen."
            };
    /**
     * Starts as English, so readers get valid text even if setLanguage is never called.
     */
    public static String[] STRING_TEXT = STRING_TEXT_ENG;

    public static final String[] STRING_TEXT_AFTER_ENG =
            {
                    "Tap on a present or christmas ball to change the color. ",
                    "Adjust the color with the hints of the games on that day.",
                    "If you are ready, press submit"
    };
    public static final String[] STRING_TEXT_AFTER_GER =
            {
                    "Beruehre die Zahlen, um ihre Farbe zu veraendern.",
                    "Stelle die richtigen Farben mithilfe der Hinweise aus den Spielen ein.",
                    "Wenn du fertig bist, druecke auf 'Einreichen'."
            };
    public static String[] STRING_TEXT_AFTER = STRING_TEXT_AFTER_ENG;

    public static final String[] STRING_MAIL_ENG =
            {
                    "E-Mail:"
            };
    public static final String[] STRING_MAIL_GER =
            {
                    "E-Mail Adresse:"
            };
    public static String[] STRING_MAIL = STRING_MAIL_ENG;

    public static final String[] STRING_SUBMIT_ENG =
            {
                    "Submit"
            };
    public static final String[] STRING_SUBMIT_GER =
            {
                    "Einreichen"
            };
    public static String[] STRING_SUBMIT = STRING_SUBMIT_ENG;

    /**
     * Entry 0 is the message for a fully correct answer and entry 1 the message for a wrong one;
     * callers pick one by index.
     */
    public static final String[] STRING_SOLUTION_ENG =
            {
                    "Congratulation, that is the correct solution", "Sorry, but something is wrong."
            };
    public static final String[] STRING_SOLUTION_GER =
            {
                    "Glueckwunsch, alle Farben sind korrekt.", "Sorry, aber irgendwas stimmt da noch nicht."
            };
    public static String[] STRING_SOLUTION = STRING_SOLUTION_ENG;

    /**
     * Only the exact, case-sensitive code "de" selects German. Null, "DE", "de_AT" or any other
     * value resets every field to English; for example, setLanguage("de") followed by
     * setLanguage("fr") gives English again.
     */
    public static final void setLanguage(final String region) {
        // The null test must come first, because calling equals on a null region would throw.
        if ((region != null) && (region.equals("de"))) {
            STRING_TEXT = STRING_TEXT_GER;
            STRING_MAIL = STRING_MAIL_GER;
            STRING_SUBMIT = STRING_SUBMIT_GER;
            STRING_SOLUTION = STRING_SOLUTION_GER;
            STRING_TEXT_AFTER = STRING_TEXT_AFTER_GER;
        } else {
            STRING_TEXT = STRING_TEXT_ENG;
            STRING_MAIL = STRING_MAIL_ENG;
            STRING_SUBMIT = STRING_SUBMIT_ENG;
            STRING_SOLUTION = STRING_SOLUTION_ENG;
            STRING_TEXT_AFTER = STRING_TEXT_AFTER_ENG;
        }
    }

}
