/*
 * Program-wide mutable state. AdventCalendar.create fills the platform flags and the date, and
 * setLanguage picks the texts. Colours are RGBA float arrays with channels from 0 to 1. Each text
 * has a final English and a final German constant, plus a non-final field that points at the
 * current one. setLanguage reassigns those fields and forwards the region to every game's own
 * constants class, so code has to read the non-final field for a language switch to reach it.
 */
package com.dalredor.adventcalendar17;

import com.dalredor.adventcalendar17.game.Circle.CircleConstants;
import com.dalredor.adventcalendar17.game.CirclePush.CirclePushConstants;
import com.dalredor.adventcalendar17.game.change.ChangeConstants;
import com.dalredor.adventcalendar17.game.drawLine.DrawLineConstants;
import com.dalredor.adventcalendar17.game.heart.HeartConstants;
import com.dalredor.adventcalendar17.game.lightthetree.LightTheTreeConstants;
import com.dalredor.adventcalendar17.game.linesplitter.LineSplitterConstants;
import com.dalredor.adventcalendar17.game.lyne.LyneConstants;
import com.dalredor.adventcalendar17.game.match.MatchConstants;
import com.dalredor.adventcalendar17.game.merge.MergeConstants;
import com.dalredor.adventcalendar17.game.midas.MidasConstants;
import com.dalredor.adventcalendar17.game.onetwothree.OneTwoThreeConstants;
import com.dalredor.adventcalendar17.game.seven.SevenConstants;
import com.dalredor.adventcalendar17.game.sokostatue.SokoStatueConstants;
import com.dalredor.adventcalendar17.game.square.SquareConstants;
import com.dalredor.adventcalendar17.game.swap.SwapConstants;
import com.dalredor.adventcalendar17.game.tetrismatch.TetrisMatchConstants;
import com.dalredor.adventcalendar17.game.train.ChristmasTrainConstants;
import com.dalredor.adventcalendar17.game.tree.TreeConstants;
import com.dalredor.adventcalendar17.game.wrapping.WrappingPaperConstants;

/**
 * Holds the shared colours, the shared texts in English and German, the date and the platform flags.
 */
public class Constants {

    public static final String PROGRAM_NAME = "Advent Calendar 2017";

    /**
     * Both stay false until create compares Gdx.app.getType(); they are never both true, since the
     * type has only one value.
     */
    public static boolean IS_ANDROID = false;
    public static boolean IS_HTML = false;

    /** the date of this machine, MONTH from 1 (January) to 12 (December) */
    public static int YEAR = 2017;
    /**
     * These start values are used only until AdventCalendar.create overwrites them with the
     * machine's clock and sets IS_DATE_SET.
     */
    public static int MONTH = 12;
    public static int DAY = 1;
    /** true once the date was set, the menu then saves it once */
    public static boolean IS_DATE_SET = false;

    /** the language code, "de" or "en" */
    public static String REGION = "en";

    /** the answer of the solution server, read and cleared by the tree */
    public static String WAIT_FOR_ANSWER = "";

    /**
     * Each channel is its 0 to 255 value divided by 255f; red's 220 gives about 0.863. The arrays
     * are final, but their elements are not, so writing into one changes that colour for every
     * user of the shared array.
     */
    public static final float[] COLOR_WHITE = {1.0f, 1.0f, 1.0f, 1.0f};
    public static final float[] COLOR_BLACK = {0.0f, 0.0f, 0.0f, 1.0f};
    public static final float[] COLOR_RED = {220 / 255.0f, 30 / 255.0f, 30 / 255.0f, 1.0f};
    public static final float[] COLOR_GREEN = {40 / 255.0f, 170 / 255.0f, 60 / 255.0f, 1.0f};
    public static final float[] COLOR_BLUE = {40 / 255.0f, 80 / 255.0f, 210 / 255.0f, 1.0f};
    public static final float[] COLOR_YELLOW = {245 / 255.0f, 215 / 255.0f, 30 / 255.0f, 1.0f};
    /**
     * COLOR_CLEAR below starts as this very array object, not a copy. AdventCalendar.render reads
     * only its first three entries and always clears with alpha 1.
     */
    public static final float[] COLOR_BACKGROUND = {20 / 255.0f, 30 / 255.0f, 70 / 255.0f, 1.0f};

    /** the colour the screen is cleared with, every screen sets it in init */
    public static float[] COLOR_CLEAR = COLOR_BACKGROUND;

    /** the hint colours, the index is the digit of the solution */
    public static final float[][] COLORS = {
            {1.0f, 1.0f, 1.0f, 1.0f},                                // 0 WHITE
            {200 / 255.0f, 20 / 255.0f, 20 / 255.0f, 1.0f},          // 1 RED
            {250 / 255.0f, 140 / 255.0f, 0 / 255.0f, 1.0f},          // 2 ORANGE
            {20 / 255.0f, 40 / 255.0f, 200 / 255.0f, 1.0f},          // 3 BLUE
            {20 / 255.0f, 130 / 255.0f, 30 / 255.0f, 1.0f},          // 4 GREEN
            {120 / 255.0f, 70 / 255.0f, 20 / 255.0f, 1.0f},          // 5 BROWN
            {240 / 255.0f, 220 / 255.0f, 20 / 255.0f, 1.0f},         // 6 YELLOW
            {255 / 255.0f, 110 / 255.0f, 110 / 255.0f, 1.0f},        // 7 BRIGHT RED
            {110 / 255.0f, 190 / 255.0f, 255 / 255.0f, 1.0f},        // 8 BRIGHT BLUE
            {120 / 255.0f, 240 / 255.0f, 110 / 255.0f, 1.0f},        // 9 BRIGHT GREEN
    };

    /**
     * Kept as a String so that every digit survives; a double would keep only about 16 significant
     * digits.
     */
    public static final String STRING_PI = "3.1415926535897932384626";

    /**
     * Two pieces rather than one sentence. setLanguage swaps the whole array, so both pieces are
     * always in the same language.
     */
    public static final String[] STRING_HINT_TEXT_ENG = {"Solve", "levels to get the hint"};
    public static final String[] STRING_HINT_TEXT_GER = {"Loese", "Level, um den Hinweis zu erhalten"};
    /**
     * Every current-text field starts on its English constant, so the texts are English until
     * setLanguage is called, matching REGION's start value of "en".
     */
    public static String[] STRING_HINT_TEXT = STRING_HINT_TEXT_ENG;

    public static final String STRING_CONGRATULATION_ENG = "Congratulation";
    public static final String STRING_CONGRATULATION_GER = "Glueckwunsch";
    public static String STRING_CONGRATULATION = STRING_CONGRATULATION_ENG;

    public static final String STRING_TRYAGAIN_ENG = "Try again";
    public static final String STRING_TRYAGAIN_GER = "Versuche es noch einmal";
    public static String STRING_TRYAGAIN = STRING_TRYAGAIN_ENG;

    public static final String STRING_RESTART_ENG = "R = restart";
    public static final String STRING_RESTART_GER = "R = Neustart";
    public static String STRING_RESTART = STRING_RESTART_ENG;

    public static final String STRING_STEP_BACK_ENG = "U = step back";
    public static final String STRING_STEP_BACK_GER = "U = Schritt zurueck";
    public static String STRING_STEP_BACK = STRING_STEP_BACK_ENG;

    public static final String STRING_NEXTLEVEL_ENG = "Space = next level";
    public static final String STRING_NEXTLEVEL_GER = "Leertaste = naechstes Level";
    public static String STRING_NEXTLEVEL = STRING_NEXTLEVEL_ENG;

    public static final String STRING_EVERYDAY_ENG = "Every day a new game";
    public static final String STRING_EVERYDAY_GER = "Jeden Tag ein neues Spiel";
    public static String STRING_EVERYDAY = STRING_EVERYDAY_ENG;

    public static final String STRING_DATE_ENG = "Date:";
    public static final String STRING_DATE_GER = "Datum:";
    public static String STRING_DATE = STRING_DATE_ENG;

    public static final String STRING_DAYDOOR_ENG = "This door can not be opened yet";
    public static final String STRING_DAYDOOR_GER = "Dieses Tuerchen kann noch nicht geoeffnet werden";
    /**
     * The door text is switched together with the others in setLanguage; a new text needs its own
     * line there, or it stays in English.
     */
    public static String STRING_DAYDOOR = STRING_DAYDOOR_ENG;

    /**
     * Sets the region, switches the shared texts ("de" German, anything else English) and those of
     * every game.
     */
    public static void setLanguage(String region) {
        // REGION is stored first, so it already holds the new code when the game classes below are
        // called.
        REGION = region;
        // Comparing from the literal side means a null region gives false instead of throwing;
        // null, "fr" and every code other than "de" select English.
        boolean bGerman = "de".equals(region);
        // Each line only repoints a field at an existing constant, so calling setLanguage twice
        // with the same region leaves everything as it was.
        STRING_HINT_TEXT = bGerman ? STRING_HINT_TEXT_GER : STRING_HINT_TEXT_ENG;
        STRING_CONGRATULATION = bGerman ? STRING_CONGRATULATION_GER : STRING_CONGRATULATION_ENG;
        STRING_TRYAGAIN = bGerman ? STRING_TRYAGAIN_GER : STRING_TRYAGAIN_ENG;
        STRING_RESTART = bGerman ? STRING_RESTART_GER : STRING_RESTART_ENG;
        STRING_STEP_BACK = bGerman ? STRING_STEP_BACK_GER : STRING_STEP_BACK_ENG;
        STRING_NEXTLEVEL = bGerman ? STRING_NEXTLEVEL_GER : STRING_NEXTLEVEL_ENG;
        STRING_EVERYDAY = bGerman ? STRING_EVERYDAY_GER : STRING_EVERYDAY_ENG;
        STRING_DATE = bGerman ? STRING_DATE_GER : STRING_DATE_ENG;
        STRING_DAYDOOR = bGerman ? STRING_DAYDOOR_GER : STRING_DAYDOOR_ENG;

        // The same region goes to each of the twenty game constants classes. A game class that is
        // not called here keeps whatever language it had before.
        TreeConstants.setLanguage(region);
        LineSplitterConstants.setLanguage(region);
        LightTheTreeConstants.setLanguage(region);
        LyneConstants.setLanguage(region);
        MatchConstants.setLanguage(region);
        OneTwoThreeConstants.setLanguage(region);
        SevenConstants.setLanguage(region);
        SwapConstants.setLanguage(region);
        TetrisMatchConstants.setLanguage(region);
        ChristmasTrainConstants.setLanguage(region);
        WrappingPaperConstants.setLanguage(region);
        SokoStatueConstants.setLanguage(region);
        SquareConstants.setLanguage(region);
        CircleConstants.setLanguage(region);
        CirclePushConstants.setLanguage(region);
        DrawLineConstants.setLanguage(region);
        HeartConstants.setLanguage(region);
        MidasConstants.setLanguage(region);
        MergeConstants.setLanguage(region);
        ChangeConstants.setLanguage(region);
    }
}
