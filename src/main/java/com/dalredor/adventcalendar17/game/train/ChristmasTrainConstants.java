/*
 * Holds the train game's help, tutorial and hint text in German and English pairs, each backed by
 * a mutable field that points at the active language and starts as English. setLanguage assigns
 * all twelve switchable fields in either branch, so each call fully sets the language regardless
 * of earlier calls.
 */
package com.dalredor.adventcalendar17.game.train;

public class ChristmasTrainConstants {

	public static final String STRING_HINT_GER = "Farbe HELLGRUEN";
	public static final String STRING_HINT_ENG = "Color BRIGHT GREEN";
	/**
	 * Read by other code after setLanguage; the English default keeps the text usable even if
	 * setLanguage is never called.
	 */
	public static String STRING_HINT = STRING_HINT_ENG;
	/**
	 * Plain int constant outside the language switch; setLanguage never changes it.
	 */
	public static final int HINT = 9;

	/**
	 * Mouse-based wording of the first tutorial step, split into two strings; the touch wording
	 * lives in STRING_TUTORIAL_ANDROID_ONE.
	 */
	public final static String[] STRING_TUTORIAL_ONE_GER = new String[] { "Verlege die Gleise vom Startpunkt zum", "Endpunkt mithilfe der Maus." };
	public final static String[] STRING_TUTORIAL_ONE_ENG = new String[] { "Build a route with tracks from the", "start to the endpoint by dragging the mouse." };
	public static String[] STRING_TUTORIAL_ONE = STRING_TUTORIAL_ONE_ENG;
	
	/**
	 * Finger-drag counterpart of STRING_TUTORIAL_ONE, also two strings; setLanguage switches both
	 * variants together.
	 */
	public final static String[] STRING_TUTORIAL_ANDROID_ONE_GER = new String[] { "Verlege die Gleise vom Startpunkt zum", "Endpunkt indem du die Strecke mit dem Finger ziehst." };
	public final static String[] STRING_TUTORIAL_ANDROID_ONE_ENG = new String[] { "Build a route with tracks from the", "start to the endpoint by dragging your finger." };
	public static String[] STRING_TUTORIAL_ANDROID_ONE = STRING_TUTORIAL_ANDROID_ONE_ENG;

	/**
	 * A single-string array, unlike the two-string steps around it, so code reading these arrays
	 * has to handle differing lengths.
	 */
	public final static String[] STRING_TUTORIAL_TWO_GER = new String[] { "Jeder Baum benoetigt ein Geschenk." };
	public final static String[] STRING_TUTORIAL_TWO_ENG = new String[] { "Every tree needs a present." };
	public static String[] STRING_TUTORIAL_TWO = STRING_TUTORIAL_TWO_ENG;

	/**
	 * Tutorial steps three to seven each keep two strings in both languages, though the wording
	 * differs; for example, step four in German names the tree while the English text does not.
	 */
	public final static String[] STRING_TUTORIAL_THREE_GER = new String[] { "Ein Waggon kann immer nur ein", "Geschenk gleichzeitig transportieren." };
	public final static String[] STRING_TUTORIAL_THREE_ENG = new String[] { "A wagon can only transport", "one present at the same time." };
	public static String[] STRING_TUTORIAL_THREE = STRING_TUTORIAL_THREE_ENG;

	public final static String[] STRING_TUTORIAL_FOUR_GER = new String[] { "Nur gleichfarbige Geschenke koennen", "an den jeweiligen Baum geliefert werden." };
	public final static String[] STRING_TUTORIAL_FOUR_ENG = new String[] { "Only presents with the same color", "can be delivered." };
	public static String[] STRING_TUTORIAL_FOUR = STRING_TUTORIAL_FOUR_ENG;

	public final static String[] STRING_TUTORIAL_FIVE_GER = new String[] { "Der Zug kann auch mehrere Waggons haben und somit", "mehrere Geschenke gleichzeitig transportieren." };
	public final static String[] STRING_TUTORIAL_FIVE_ENG = new String[] { "The train can have more than one wagon.", "So several gifts can be transported simultaneously." };
	public static String[] STRING_TUTORIAL_FIVE = STRING_TUTORIAL_FIVE_ENG;

	public final static String[] STRING_TUTORIAL_SIX_GER = new String[] { "Ein Waggon kann gleichzeitig abladen", "und ein naechstes Geschenk aufnehmen." };
	public final static String[] STRING_TUTORIAL_SIX_ENG = new String[] { "A wagon can load and unload", "at the same time." };
	public static String[] STRING_TUTORIAL_SIX = STRING_TUTORIAL_SIX_ENG;

	public final static String[] STRING_TUTORIAL_SEVEN_GER = new String[] { "Die goldenen Geschenke sind ganz besonders.", "Nachdem sie im Waggon waren, kann dieser nur noch goldene aufnehmen." };
	public final static String[] STRING_TUTORIAL_SEVEN_ENG = new String[] { "The golden presents are special.", "After being in a wagon, that wagon can only transport other golden presents." };
	public static String[] STRING_TUTORIAL_SEVEN = STRING_TUTORIAL_SEVEN_ENG;

	/**
	 * A single string, not an array, so it switches as one message.
	 */
	public final static String STRING_NEED_PRESENT_GER = "Jeder Weihnachtsbaum benoetigt ein Geschenk!";
	public final static String STRING_NEED_PRESENT_ENG = "Every tree needs a present!";
	public static String STRING_NEED_PRESENT = STRING_NEED_PRESENT_ENG;

	/**
	 * The title help is one sentence split over STRING_TITLE_HELP_ONE and STRING_TITLE_HELP_TWO;
	 * the German first part ends with a comma that the second part continues.
	 */
	public final static String STRING_TITLE_HELP_ONE_GER = "Hilf dem Weihnachtsmann alle Geschenke unter die Baeume zu bekommen,";
	public final static String STRING_TITLE_HELP_ONE_ENG = "Help santa clause and deliver all presents";
	public static String STRING_TITLE_HELP_ONE = STRING_TITLE_HELP_ONE_ENG;
	public final static String STRING_TITLE_HELP_TWO_GER = "indem du geschickt die Schienen fuer die Eisenbahn verteilst.";
	public final static String STRING_TITLE_HELP_TWO_ENG = "by adding deftly tracks for the train.";
	public static String STRING_TITLE_HELP_TWO = STRING_TITLE_HELP_TWO_ENG;

	/**
	 * Only the exact, case-sensitive code "de" selects German; null, "en", "DE" or "de_AT" all
	 * take the else branch and get English.
	 */
	public final static void setLanguage(final String region) {
		// Checking null first lets && short-circuit before equals would throw.
		if (region != null && region.equals("de")) {
			ChristmasTrainConstants.STRING_TITLE_HELP_ONE = ChristmasTrainConstants.STRING_TITLE_HELP_ONE_GER;
			ChristmasTrainConstants.STRING_TITLE_HELP_TWO = ChristmasTrainConstants.STRING_TITLE_HELP_TWO_GER;
			ChristmasTrainConstants.STRING_NEED_PRESENT = ChristmasTrainConstants.STRING_NEED_PRESENT_GER;
			ChristmasTrainConstants.STRING_TUTORIAL_ONE = ChristmasTrainConstants.STRING_TUTORIAL_ONE_GER;
			ChristmasTrainConstants.STRING_TUTORIAL_ANDROID_ONE = ChristmasTrainConstants.STRING_TUTORIAL_ANDROID_ONE_GER;
			ChristmasTrainConstants.STRING_TUTORIAL_TWO = ChristmasTrainConstants.STRING_TUTORIAL_TWO_GER;
			ChristmasTrainConstants.STRING_TUTORIAL_THREE = ChristmasTrainConstants.STRING_TUTORIAL_THREE_GER;
			ChristmasTrainConstants.STRING_TUTORIAL_FOUR = ChristmasTrainConstants.STRING_TUTORIAL_FOUR_GER;
			ChristmasTrainConstants.STRING_TUTORIAL_FIVE = ChristmasTrainConstants.STRING_TUTORIAL_FIVE_GER;
			ChristmasTrainConstants.STRING_TUTORIAL_SIX = ChristmasTrainConstants.STRING_TUTORIAL_SIX_GER;
			ChristmasTrainConstants.STRING_TUTORIAL_SEVEN = ChristmasTrainConstants.STRING_TUTORIAL_SEVEN_GER;
			// The hint string switches with the rest, while HINT stays the same.
			ChristmasTrainConstants.STRING_HINT = ChristmasTrainConstants.STRING_HINT_GER;
		} else {
			ChristmasTrainConstants.STRING_TITLE_HELP_ONE = ChristmasTrainConstants.STRING_TITLE_HELP_ONE_ENG;
			ChristmasTrainConstants.STRING_TITLE_HELP_TWO = ChristmasTrainConstants.STRING_TITLE_HELP_TWO_ENG;
			ChristmasTrainConstants.STRING_NEED_PRESENT = ChristmasTrainConstants.STRING_NEED_PRESENT_ENG;
			ChristmasTrainConstants.STRING_TUTORIAL_ONE = ChristmasTrainConstants.STRING_TUTORIAL_ONE_ENG;
			ChristmasTrainConstants.STRING_TUTORIAL_ANDROID_ONE = ChristmasTrainConstants.STRING_TUTORIAL_ANDROID_ONE_ENG;
			ChristmasTrainConstants.STRING_TUTORIAL_TWO = ChristmasTrainConstants.STRING_TUTORIAL_TWO_ENG;
			ChristmasTrainConstants.STRING_TUTORIAL_THREE = ChristmasTrainConstants.STRING_TUTORIAL_THREE_ENG;
			ChristmasTrainConstants.STRING_TUTORIAL_FOUR = ChristmasTrainConstants.STRING_TUTORIAL_FOUR_ENG;
			ChristmasTrainConstants.STRING_TUTORIAL_FIVE = ChristmasTrainConstants.STRING_TUTORIAL_FIVE_ENG;
			ChristmasTrainConstants.STRING_TUTORIAL_SIX = ChristmasTrainConstants.STRING_TUTORIAL_SIX_ENG;
			ChristmasTrainConstants.STRING_TUTORIAL_SEVEN = ChristmasTrainConstants.STRING_TUTORIAL_SEVEN_ENG;
			ChristmasTrainConstants.STRING_HINT = ChristmasTrainConstants.STRING_HINT_ENG;
		}
	}

}
