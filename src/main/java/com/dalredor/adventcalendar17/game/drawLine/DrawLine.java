/*
 * Runs a line-drawing puzzle: the player records a stroke with press, drag and release, and the
 * stroke is then replayed segment by segment in a loop across circles parsed from a level string.
 * Touching a pickup circle starts its fade, touching any other circle or leaving the field loses,
 * and once no unfaded pickup remains the level is won. The inherited state field moves from
 * STATE_LOAD or STATE_DRAW to STATE_RUN once a segment exists, then to STATE_ANALYSIS, where a
 * release reloads or advances. Input handlers, doThink and render share both segment lists,
 * curTime, curPosition and state.
 */
package com.dalredor.adventcalendar17.game.drawLine;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.asset.AssetLoader;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.dalredor.adventcalendar17.entity.ApoButton;
import com.dalredor.adventcalendar17.entity.ApoButtonColor;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * curLevel, state, hint, hintColor and STATE_MENU are not declared here and are inherited.
 */
public class DrawLine extends SequentiallyThinkingScreenModel {

    private final boolean EDITOR = false;

    /**
     * Together with MAX_COUNT_TIME this bounds the replayed trail in removeUnnecessaryLines: an
     * older segment is dropped only once more than 5 segments and more than 1500 time units lie
     * between it and the head.
     */
    public static final int MIN_COUNT_LINES = 5;
    /**
     * Measured in the units of curTime, which grows by 10 per doThink call, so 1500 units equal
     * 150 calls.
     */
    public static final int MAX_COUNT_TIME = 1500;

    /**
     * RGBA palette indexed by the fifth field of each level entry, so that field must be 0 to 3.
     * Index 0 is opaque black and also colors the drawn line, the level label and the first-level
     * instructions.
     */
    private final float[][] COLORS = {{0.0f, 0.0f, 0.0f, 1.0f}, {154.0f / 255.0f, 16.0f / 255.0f, 181.0f / 255.0f, 1.0f}, {253.0f / 255.0f, 142.0f / 255.0f, 18.0f / 255.0f, 1.0f}, {12.0f / 255.0f, 155.0f / 255.0f, 252.0f / 255.0f, 1.0f},};
    /**
     * STATE_LOAD makes the next doThink load the level, STATE_DRAW accepts a stroke, STATE_RUN
     * replays it and STATE_ANALYSIS shows the result until the next release.
     */
    public static final int STATE_LOAD = 0;
    public static final int STATE_DRAW = 1;
    public static final int STATE_RUN = 2;
    public static final int STATE_ANALYSIS = 3;

    /**
     * Field size in pixels, passed to resetSize and used as the bounds the replayed head must stay
     * within during a run.
     */
    public static final int WIDTH = 1024;
    public static final int HEIGHT = 768;

    private String curString = "";

    /**
     * The stroke as recorded from the mouse, one DrawLineHelper per distinct pointer position,
     * each holding the previous point, the new point and the time since the previous point. It is
     * the source that moveLine replays.
     */
    private final ArrayList<DrawLineHelper> drawLine = new ArrayList<DrawLineHelper>();
    /**
     * The replayed trail: copies of drawLine's segments appended in order and looping, with the
     * last element acting as the moving head. removeUnnecessaryLines trims its oldest entries.
     */
    private final ArrayList<DrawLineHelper> curDrawLine = new ArrayList<DrawLineHelper>();
    /**
     * Result of the last run, set by setWin and read by render for the message and by
     * mouseButtonReleased to decide between retrying and advancing.
     */
    private boolean bWin = false;

    /**
     * Shared timer in steps of 10 per doThink call. While drawing it is the time since the last
     * recorded point; while running it is how long the current head segment has been active.
     */
    private int curTime = 0;

    /**
     * True between a press in STATE_DRAW and the release or the first contact with a circle. Only
     * then do drags record points, and a second press does not restart the stroke.
     */
    private boolean bStartDrawing = false;
    /**
     * Last recorded pointer position; each new point forms a segment from here and then replaces
     * it, so consecutive segments join end to start.
     */
    private final Vector2 curStartPoint = new Vector2();
    /**
     * Index into drawLine of the next segment moveLine will replay; it wraps to 0 after the last
     * one so the stroke repeats.
     */
    private int curPosition = 0;
    /**
     * Circles of the current level, rebuilt from its string by readAndCreateNewLevel.
     */
    private ArrayList<LevelEntity> levelEntities = new ArrayList<LevelEntity>();

    /**
     * Translucent fill used for the level buttons, the result box, the menu boxes and the hint
     * bar; COLOR_BUTTON_TEXT below is opaque white.
     */
    private final float[] COLOR_BUTTON = new float[]{36.0f / 255.0f, 36.0f / 255.0f, 60.0f / 255.0f, 0.8f};
    private final float[] COLOR_BUTTON_TEXT = new float[]{1.0f, 1.0f, 1.0f, 1.0f};

    /**
     * Function name of the main panel's retry button. Pressing it reloads the current level like
     * main_reload, and setButtonsVisible toggles only this button.
     */
    public static final String FUNCTION_RETRY = "drawLine_r";

    /**
     * Level string of the first level. It is also loaded instead of levels[curLevel] when
     * readAndCreateNewLevel is called with bMenu true.
     */
    private String menu = "800,359,60,1,3;";
    /**
     * Each level is a list of entries separated by ';', each entry five comma-separated integers:
     * x, y, a size passed to LevelEntity, a pickup flag (non-zero means pickup, zero an obstacle)
     * and an index into COLORS. Empty entries, as in the third level's ';;', are skipped. The
     * index into this array is curLevel, and its length of 21 sets the number of level buttons and
     * the wrap-around in readAndCreateNewLevel.
     */
    private String[] levels = {
            menu,
            //level 2
            "600,359,50,1,2;" + "800,359,50,1,2;",
            //level 3
            "500,359,50,1,1;" + "600,259,50,1,1;" + ";" + "700,159,50,1,1;",
            //level 4
            "485,354,30,0,0;" + "385,354,30,1,1;" + "585,354,30,1,1;",
            //level 5
            "480,330,40,1,2;" + "580,330,40,1,2;" + "480,430,40,1,3;" + "580,430,40,1,3;",
            //level 6
            "480,330,40,1,1;" + "580,330,40,1,1;" + "480,430,40,1,1;" + "580,430,40,0,0;",
            //level 7
            "460,460,20,1,1;" + "460,396,20,1,1;" + "524,396,20,1,1;" + "524,460,20,1,1;" +
                    "54,54,10,0,0;" + "118,54,10,0,0;" + "182,54,10,0,0;" + "246,54,10,0,0;" + "310,54,10,0,0;" + "374,54,10,0,0;" +
                    "438,54,10,0,0;" + "502,54,10,0,0;" + "566,54,10,0,0;" + "630,54,10,0,0;" + "694,54,10,0,0;" +
                    "758,54,10,0,0;" + "822,54,10,0,0;" + "886,54,10,0,0;" + "950,54,10,0,0;" +
                    "54,118,10,0,0;" + "118,118,10,0,0;" + "182,118,10,0,0;" + "246,118,10,0,0;" + "310,118,10,0,0;" + "374,118,10,0,0;" +
                    "438,118,10,0,0;" + "502,118,10,0,0;" + "566,118,10,0,0;" + "630,118,10,0,0;" + "694,118,10,0,0;" +
                    "758,118,10,0,0;" + "822,118,10,0,0;" + "886,118,10,0,0;" + "950,118,10,0,0;" +
                    "54,182,10,0,0;" + "118,182,10,0,0;" + "182,182,10,0,0;" + "246,182,10,0,0;" + "310,182,10,0,0;" + "374,182,10,0,0;" +
                    "438,182,10,0,0;" + "502,182,10,0,0;" + "566,182,10,0,0;" + "630,182,10,0,0;" + "694,182,10,0,0;" +
                    "758,182,10,0,0;" + "822,182,10,0,0;" + "886,182,10,0,0;" + "950,182,10,0,0;" +
                    "54,246,10,0,0;" + "118,246,10,0,0;" + "182,246,10,0,0;" + "246,246,10,0,0;" + "310,246,10,0,0;" + "374,246,10,0,0;" +
                    "438,246,10,0,0;" + "502,246,10,0,0;" + "566,246,10,0,0;" + "630,246,10,0,0;" + "694,246,10,0,0;" +
                    "758,246,10,0,0;" + "822,246,10,0,0;" + "886,246,10,0,0;" + "950,246,10,0,0;" +
                    "54,310,10,0,0;" + "118,310,10,0,0;" + "182,310,10,0,0;" + "246,310,10,0,0;" + "310,310,10,0,0;" + "374,310,10,0,0;" +
                    "438,310,10,0,0;" + "502,310,10,0,0;" + "566,310,10,0,0;" + "630,310,10,0,0;" + "694,310,10,0,0;" +
                    "758,310,10,0,0;" + "822,310,10,0,0;" + "886,310,10,0,0;" + "950,310,10,0,0;" +
                    "54,374,10,0,0;" + "118,374,10,0,0;" + "182,374,10,0,0;" + "246,374,10,0,0;" + "310,374,10,0,0;" + "374,374,10,0,0;" +
                    "438,374,10,0,0;" + "502,374,10,0,0;" + "566,374,10,0,0;" + "630,374,10,0,0;" + "694,374,10,0,0;" +
                    "758,374,10,0,0;" + "822,374,10,0,0;" + "886,374,10,0,0;" + "950,374,10,0,0;" +
                    "54,438,10,0,0;" + "118,438,10,0,0;" + "182,438,10,0,0;" + "246,438,10,0,0;" + "310,438,10,0,0;" + "374,438,10,0,0;" +
                    "438,438,10,0,0;" + "502,438,10,0,0;" + "566,438,10,0,0;" + "630,438,10,0,0;" + "694,438,10,0,0;" +
                    "758,438,10,0,0;" + "822,438,10,0,0;" + "886,438,10,0,0;" + "950,438,10,0,0;" +
                    "54,502,10,0,0;" + "118,502,10,0,0;" + "182,502,10,0,0;" + "246,502,10,0,0;" + "310,502,10,0,0;" + "374,502,10,0,0;" +
                    "438,502,10,0,0;" + "502,502,10,0,0;" + "566,502,10,0,0;" + "630,502,10,0,0;" + "694,502,10,0,0;" +
                    "758,502,10,0,0;" + "822,502,10,0,0;" + "886,502,10,0,0;" + "950,502,10,0,0;" +
                    "54,566,10,0,0;" + "118,566,10,0,0;" + "182,566,10,0,0;" + "246,566,10,0,0;" + "310,566,10,0,0;" + "374,566,10,0,0;" +
                    "438,566,10,0,0;" + "502,566,10,0,0;" + "566,566,10,0,0;" + "630,566,10,0,0;" + "694,566,10,0,0;" +
                    "758,566,10,0,0;" + "822,566,10,0,0;" + "886,566,10,0,0;" + "950,566,10,0,0;" +
                    "54,630,10,0,0;" + "118,630,10,0,0;" + "182,630,10,0,0;" + "246,630,10,0,0;" + "310,630,10,0,0;" + "374,630,10,0,0;" +
                    "438,630,10,0,0;" + "502,630,10,0,0;" + "566,630,10,0,0;" + "630,630,10,0,0;" + "694,630,10,0,0;" +
                    "758,630,10,0,0;" + "822,630,10,0,0;" + "886,630,10,0,0;" + "950,630,10,0,0;" +
                    "54,694,10,0,0;" + "118,694,10,0,0;" + "182,694,10,0,0;" + "246,694,10,0,0;" + "310,694,10,0,0;" + "374,694,10,0,0;" +
                    "438,694,10,0,0;" + "502,694,10,0,0;" + "566,694,10,0,0;" + "630,694,10,0,0;" + "694,694,10,0,0;" +
                    "758,694,10,0,0;" + "822,694,10,0,0;" + "886,694,10,0,0;" + "950,694,10,0,0;",
            //level 8
            "460,396,20,1,2;" + "460,460,20,1,2;" + "524,396,20,1,2;" + "524,332,20,1,2;" +
                    "54,54,10,0,0;" + "118,54,10,0,0;" + "182,54,10,0,0;" + "246,54,10,0,0;" + "310,54,10,0,0;" + "374,54,10,0,0;" +
                    "438,54,10,0,0;" + "502,54,10,0,0;" + "566,54,10,0,0;" + "630,54,10,0,0;" + "694,54,10,0,0;" +
                    "758,54,10,0,0;" + "822,54,10,0,0;" + "886,54,10,0,0;" + "950,54,10,0,0;" +
                    "54,118,10,0,0;" + "118,118,10,0,0;" + "182,118,10,0,0;" + "246,118,10,0,0;" + "310,118,10,0,0;" + "374,118,10,0,0;" +
                    "438,118,10,0,0;" + "502,118,10,0,0;" + "566,118,10,0,0;" + "630,118,10,0,0;" + "694,118,10,0,0;" +
                    "758,118,10,0,0;" + "822,118,10,0,0;" + "886,118,10,0,0;" + "950,118,10,0,0;" +
                    "54,182,10,0,0;" + "118,182,10,0,0;" + "182,182,10,0,0;" + "246,182,10,0,0;" + "310,182,10,0,0;" + "374,182,10,0,0;" +
                    "438,182,10,0,0;" + "502,182,10,0,0;" + "566,182,10,0,0;" + "630,182,10,0,0;" + "694,182,10,0,0;" +
                    "758,182,10,0,0;" + "822,182,10,0,0;" + "886,182,10,0,0;" + "950,182,10,0,0;" +
                    "54,246,10,0,0;" + "118,246,10,0,0;" + "182,246,10,0,0;" + "246,246,10,0,0;" + "310,246,10,0,0;" + "374,246,10,0,0;" +
                    "438,246,10,0,0;" + "502,246,10,0,0;" + "566,246,10,0,0;" + "630,246,10,0,0;" + "694,246,10,0,0;" +
                    "758,246,10,0,0;" + "822,246,10,0,0;" + "886,246,10,0,0;" + "950,246,10,0,0;" +
                    "54,310,10,0,0;" + "118,310,10,0,0;" + "182,310,10,0,0;" + "246,310,10,0,0;" + "310,310,10,0,0;" + "374,310,10,0,0;" +
                    "438,310,10,0,0;" + "502,310,10,0,0;" + "566,310,10,0,0;" + "630,310,10,0,0;" + "694,310,10,0,0;" +
                    "758,310,10,0,0;" + "822,310,10,0,0;" + "886,310,10,0,0;" + "950,310,10,0,0;" +
                    "54,374,10,0,0;" + "118,374,10,0,0;" + "182,374,10,0,0;" + "246,374,10,0,0;" + "310,374,10,0,0;" + "374,374,10,0,0;" +
                    "438,374,10,0,0;" + "502,374,10,0,0;" + "566,374,10,0,0;" + "630,374,10,0,0;" + "694,374,10,0,0;" +
                    "758,374,10,0,0;" + "822,374,10,0,0;" + "886,374,10,0,0;" + "950,374,10,0,0;" +
                    "54,438,10,0,0;" + "118,438,10,0,0;" + "182,438,10,0,0;" + "246,438,10,0,0;" + "310,438,10,0,0;" + "374,438,10,0,0;" +
                    "438,438,10,0,0;" + "502,438,10,0,0;" + "566,438,10,0,0;" + "630,438,10,0,0;" + "694,438,10,0,0;" +
                    "758,438,10,0,0;" + "822,438,10,0,0;" + "886,438,10,0,0;" + "950,438,10,0,0;" +
                    "54,502,10,0,0;" + "118,502,10,0,0;" + "182,502,10,0,0;" + "246,502,10,0,0;" + "310,502,10,0,0;" + "374,502,10,0,0;" +
                    "438,502,10,0,0;" + "502,502,10,0,0;" + "566,502,10,0,0;" + "630,502,10,0,0;" + "694,502,10,0,0;" +
                    "758,502,10,0,0;" + "822,502,10,0,0;" + "886,502,10,0,0;" + "950,502,10,0,0;" +
                    "54,566,10,0,0;" + "118,566,10,0,0;" + "182,566,10,0,0;" + "246,566,10,0,0;" + "310,566,10,0,0;" + "374,566,10,0,0;" +
                    "438,566,10,0,0;" + "502,566,10,0,0;" + "566,566,10,0,0;" + "630,566,10,0,0;" + "694,566,10,0,0;" +
                    "758,566,10,0,0;" + "822,566,10,0,0;" + "886,566,10,0,0;" + "950,566,10,0,0;" +
                    "54,630,10,0,0;" + "118,630,10,0,0;" + "182,630,10,0,0;" + "246,630,10,0,0;" + "310,630,10,0,0;" + "374,630,10,0,0;" +
                    "438,630,10,0,0;" + "502,630,10,0,0;" + "566,630,10,0,0;" + "630,630,10,0,0;" + "694,630,10,0,0;" +
                    "758,630,10,0,0;" + "822,630,10,0,0;" + "886,630,10,0,0;" + "950,630,10,0,0;" +
                    "54,694,10,0,0;" + "118,694,10,0,0;" + "182,694,10,0,0;" + "246,694,10,0,0;" + "310,694,10,0,0;" + "374,694,10,0,0;" +
                    "438,694,10,0,0;" + "502,694,10,0,0;" + "566,694,10,0,0;" + "630,694,10,0,0;" + "694,694,10,0,0;" +
                    "758,694,10,0,0;" + "822,694,10,0,0;" + "886,694,10,0,0;" + "950,694,10,0,0;",
            //level 9
            "460,524,20,1,1;" + "396,524,20,1,1;" + "396,460,20,1,1;" + "396,396,20,1,1;" +
                    "54,54,10,0,0;" + "118,54,10,0,0;" + "182,54,10,0,0;" + "246,54,10,0,0;" + "310,54,10,0,0;" + "374,54,10,0,0;" +
                    "438,54,10,0,0;" + "502,54,10,0,0;" + "566,54,10,0,0;" + "630,54,10,0,0;" + "694,54,10,0,0;" +
                    "758,54,10,0,0;" + "822,54,10,0,0;" + "886,54,10,0,0;" + "950,54,10,0,0;" +
                    "54,118,10,0,0;" + "118,118,10,0,0;" + "182,118,10,0,0;" + "246,118,10,0,0;" + "310,118,10,0,0;" + "374,118,10,0,0;" +
                    "438,118,10,0,0;" + "502,118,10,0,0;" + "566,118,10,0,0;" + "630,118,10,0,0;" + "694,118,10,0,0;" +
                    "758,118,10,0,0;" + "822,118,10,0,0;" + "886,118,10,0,0;" + "950,118,10,0,0;" +
                    "54,182,10,0,0;" + "118,182,10,0,0;" + "182,182,10,0,0;" + "246,182,10,0,0;" + "310,182,10,0,0;" + "374,182,10,0,0;" +
                    "438,182,10,0,0;" + "502,182,10,0,0;" + "566,182,10,0,0;" + "630,182,10,0,0;" + "694,182,10,0,0;" +
                    "758,182,10,0,0;" + "822,182,10,0,0;" + "886,182,10,0,0;" + "950,182,10,0,0;" +
                    "54,246,10,0,0;" + "118,246,10,0,0;" + "182,246,10,0,0;" + "246,246,10,0,0;" + "310,246,10,0,0;" + "374,246,10,0,0;" +
                    "438,246,10,0,0;" + "502,246,10,0,0;" + "566,246,10,0,0;" + "630,246,10,0,0;" + "694,246,10,0,0;" +
                    "758,246,10,0,0;" + "822,246,10,0,0;" + "886,246,10,0,0;" + "950,246,10,0,0;" +
                    "54,310,10,0,0;" + "118,310,10,0,0;" + "182,310,10,0,0;" + "246,310,10,0,0;" + "310,310,10,0,0;" + "374,310,10,0,0;" +
                    "438,310,10,0,0;" + "502,310,10,0,0;" + "566,310,10,0,0;" + "630,310,10,0,0;" + "694,310,10,0,0;" +
                    "758,310,10,0,0;" + "822,310,10,0,0;" + "886,310,10,0,0;" + "950,310,10,0,0;" +
                    "54,374,10,0,0;" + "118,374,10,0,0;" + "182,374,10,0,0;" + "246,374,10,0,0;" + "310,374,10,0,0;" + "374,374,10,0,0;" +
                    "438,374,10,0,0;" + "502,374,10,0,0;" + "566,374,10,0,0;" + "630,374,10,0,0;" + "694,374,10,0,0;" +
                    "758,374,10,0,0;" + "822,374,10,0,0;" + "886,374,10,0,0;" + "950,374,10,0,0;" +
                    "54,438,10,0,0;" + "118,438,10,0,0;" + "182,438,10,0,0;" + "246,438,10,0,0;" + "310,438,10,0,0;" + "374,438,10,0,0;" +
                    "438,438,10,0,0;" + "502,438,10,0,0;" + "566,438,10,0,0;" + "630,438,10,0,0;" + "694,438,10,0,0;" +
                    "758,438,10,0,0;" + "822,438,10,0,0;" + "886,438,10,0,0;" + "950,438,10,0,0;" +
                    "54,502,10,0,0;" + "118,502,10,0,0;" + "182,502,10,0,0;" + "246,502,10,0,0;" + "310,502,10,0,0;" + "374,502,10,0,0;" +
                    "438,502,10,0,0;" + "502,502,10,0,0;" + "566,502,10,0,0;" + "630,502,10,0,0;" + "694,502,10,0,0;" +
                    "758,502,10,0,0;" + "822,502,10,0,0;" + "886,502,10,0,0;" + "950,502,10,0,0;" +
                    "54,566,10,0,0;" + "118,566,10,0,0;" + "182,566,10,0,0;" + "246,566,10,0,0;" + "310,566,10,0,0;" + "374,566,10,0,0;" +
                    "438,566,10,0,0;" + "502,566,10,0,0;" + "566,566,10,0,0;" + "630,566,10,0,0;" + "694,566,10,0,0;" +
                    "758,566,10,0,0;" + "822,566,10,0,0;" + "886,566,10,0,0;" + "950,566,10,0,0;" +
                    "54,630,10,0,0;" + "118,630,10,0,0;" + "182,630,10,0,0;" + "246,630,10,0,0;" + "310,630,10,0,0;" + "374,630,10,0,0;" +
                    "438,630,10,0,0;" + "502,630,10,0,0;" + "566,630,10,0,0;" + "630,630,10,0,0;" + "694,630,10,0,0;" +
                    "758,630,10,0,0;" + "822,630,10,0,0;" + "886,630,10,0,0;" + "950,630,10,0,0;" +
                    "54,694,10,0,0;" + "118,694,10,0,0;" + "182,694,10,0,0;" + "246,694,10,0,0;" + "310,694,10,0,0;" + "374,694,10,0,0;" +
                    "438,694,10,0,0;" + "502,694,10,0,0;" + "566,694,10,0,0;" + "630,694,10,0,0;" + "694,694,10,0,0;" +
                    "758,694,10,0,0;" + "822,694,10,0,0;" + "886,694,10,0,0;" + "950,694,10,0,0;",
            //level 10
            "310,372,10,0,0;" + "438,372,10,0,0;" + "566,372,10,0,0;" + "694,372,10,0,0;" +
                    "492,362,20,1,3;" + "620,362,20,1,3;" + "556,264,20,1,3;" + "684,264,20,1,3;",
            //level 11
            "188,372,10,0,0;" + "310,372,10,0,0;" + "438,372,10,0,0;" + "566,372,10,0,0;" + "694,372,10,0,0;" +
                    "492,362,20,1,3;" + "620,362,20,1,3;" + "556,262,20,1,3;" + "684,462,20,1,3;",
            //level 12
            "364,330,20,1,1;" + "364,394,20,1,1;" + "492,330,20,1,1;" + "492,394,20,1,1;" + "620,330,20,1,1;" + "620,394,20,1,1;" +
                    "188,372,10,0,0;" + "310,372,10,0,0;" + "438,372,10,0,0;" + "566,372,10,0,0;" + "694,372,10,0,0;" + "822,372,10,0,0;" +
                    "188,308,10,0,0;" + "310,308,10,0,0;" + "438,308,10,0,0;" + "566,308,10,0,0;" + "694,308,10,0,0;" + "822,308,10,0,0;" +
                    "252,276,10,0,0;" + "374,276,10,0,0;" + "502,276,10,0,0;" + "630,276,10,0,0;" + "758,276,10,0,0;",
            //level 13
            "460,352,20,1,1;" + "524,352,20,0,0;" + "588,352,20,1,2;" + "652,352,20,1,1;" + "716,352,20,0,0;" + "780,352,20,1,1;" +
                    "54,362,10,0,0;" + "118,362,10,0,0;" + "182,362,10,0,0;" + "246,362,10,0,0;" + "310,362,10,0,0;" + "374,362,10,0,0;" +
                    "438,362,10,0,0;" + "502,362,10,0,0;" + "566,362,10,0,0;" + "630,362,10,0,0;" + "694,362,10,0,0;" +
                    "758,362,10,0,0;" + "822,362,10,0,0;" + "886,362,10,0,0;" + "950,362,10,0,0;",
            //level 14
            "460,352,20,0,0;" + "524,352,20,1,1;" + "524,200,20,1,1;" + "588,352,20,1,2;" + "652,352,20,0,0;" + "652,416,20,1,2;" + "716,352,20,1,2;" + "780,352,20,0,0;" +
                    "54,362,10,0,0;" + "118,362,10,0,0;" + "182,362,10,0,0;" + "246,362,10,0,0;" + "310,362,10,0,0;" + "374,362,10,0,0;" +
                    "438,362,10,0,0;" + "502,362,10,0,0;" + "566,362,10,0,0;" + "630,362,10,0,0;" + "694,362,10,0,0;" +
                    "758,362,10,0,0;" + "822,362,10,0,0;" + "886,362,10,0,0;" + "950,362,10,0,0;",
            //level 15
            "460,352,20,0,0;" + "524,352,20,1,3;" + "588,352,20,1,2;" + "588,252,20,1,2;" + "588,416,20,1,2;" + "588,456,20,1,2;" + "652,352,20,0,0;" + "652,288,20,1,3;" + "716,352,20,1,1;" + "780,352,20,0,0;" +
                    "54,362,10,0,0;" + "118,362,10,0,0;" + "182,362,10,0,0;" + "246,362,10,0,0;" + "310,362,10,0,0;" + "374,362,10,0,0;" +
                    "438,362,10,0,0;" + "502,362,10,0,0;" + "566,362,10,0,0;" + "630,362,10,0,0;" + "694,362,10,0,0;" +
                    "758,362,10,0,0;" + "822,362,10,0,0;" + "886,362,10,0,0;" + "950,362,10,0,0;",
            //level 16
            "332,204,20,1,3;" + "396,204,20,1,3;" + "396,268,20,1,3;" + "396,332,20,1,3;" + "460,332,20,1,3;" + "524,332,20,1,3;" + "524,396,20,1,3;" + "524,460,20,1,3;" + "588,460,20,1,3;" + "652,460,20,1,3;" + "652,524,20,1,3;" + "652,588,20,1,3;" + "716,588,20,1,3;" + "780,588,20,1,3;" +
                    "54,54,10,0,0;" + "118,54,10,0,0;" + "182,54,10,0,0;" + "246,54,10,0,0;" + "310,54,10,0,0;" + "374,54,10,0,0;" +
                    "438,54,10,0,0;" + "502,54,10,0,0;" + "566,54,10,0,0;" + "630,54,10,0,0;" + "694,54,10,0,0;" +
                    "758,54,10,0,0;" + "822,54,10,0,0;" + "886,54,10,0,0;" + "950,54,10,0,0;" +
                    "54,118,10,0,0;" + "118,118,10,0,0;" + "182,118,10,0,0;" + "246,118,10,0,0;" + "310,118,10,0,0;" + "374,118,10,0,0;" +
                    "438,118,10,0,0;" + "502,118,10,0,0;" + "566,118,10,0,0;" + "630,118,10,0,0;" + "694,118,10,0,0;" +
                    "758,118,10,0,0;" + "822,118,10,0,0;" + "886,118,10,0,0;" + "950,118,10,0,0;" +
                    "54,182,10,0,0;" + "118,182,10,0,0;" + "182,182,10,0,0;" + "246,182,10,0,0;" + "310,182,10,0,0;" + "374,182,10,0,0;" +
                    "438,182,10,0,0;" + "502,182,10,0,0;" + "566,182,10,0,0;" + "630,182,10,0,0;" + "694,182,10,0,0;" +
                    "758,182,10,0,0;" + "822,182,10,0,0;" + "886,182,10,0,0;" + "950,182,10,0,0;" +
                    "54,246,10,0,0;" + "118,246,10,0,0;" + "182,246,10,0,0;" + "246,246,10,0,0;" + "310,246,10,0,0;" + "374,246,10,0,0;" +
                    "438,246,10,0,0;" + "502,246,10,0,0;" + "566,246,10,0,0;" + "630,246,10,0,0;" + "694,246,10,0,0;" +
                    "758,246,10,0,0;" + "822,246,10,0,0;" + "886,246,10,0,0;" + "950,246,10,0,0;" +
                    "54,310,10,0,0;" + "118,310,10,0,0;" + "182,310,10,0,0;" + "246,310,10,0,0;" + "310,310,10,0,0;" + "374,310,10,0,0;" +
                    "438,310,10,0,0;" + "502,310,10,0,0;" + "566,310,10,0,0;" + "630,310,10,0,0;" + "694,310,10,0,0;" +
                    "758,310,10,0,0;" + "822,310,10,0,0;" + "886,310,10,0,0;" + "950,310,10,0,0;" +
                    "54,374,10,0,0;" + "118,374,10,0,0;" + "182,374,10,0,0;" + "246,374,10,0,0;" + "310,374,10,0,0;" + "374,374,10,0,0;" +
                    "438,374,10,0,0;" + "502,374,10,0,0;" + "566,374,10,0,0;" + "630,374,10,0,0;" + "694,374,10,0,0;" +
                    "758,374,10,0,0;" + "822,374,10,0,0;" + "886,374,10,0,0;" + "950,374,10,0,0;" +
                    "54,438,10,0,0;" + "118,438,10,0,0;" + "182,438,10,0,0;" + "246,438,10,0,0;" + "310,438,10,0,0;" + "374,438,10,0,0;" +
                    "438,438,10,0,0;" + "502,438,10,0,0;" + "566,438,10,0,0;" + "630,438,10,0,0;" + "694,438,10,0,0;" +
                    "758,438,10,0,0;" + "822,438,10,0,0;" + "886,438,10,0,0;" + "950,438,10,0,0;" +
                    "54,502,10,0,0;" + "118,502,10,0,0;" + "182,502,10,0,0;" + "246,502,10,0,0;" + "310,502,10,0,0;" + "374,502,10,0,0;" +
                    "438,502,10,0,0;" + "502,502,10,0,0;" + "566,502,10,0,0;" + "630,502,10,0,0;" + "694,502,10,0,0;" +
                    "758,502,10,0,0;" + "822,502,10,0,0;" + "886,502,10,0,0;" + "950,502,10,0,0;" +
                    "54,566,10,0,0;" + "118,566,10,0,0;" + "182,566,10,0,0;" + "246,566,10,0,0;" + "310,566,10,0,0;" + "374,566,10,0,0;" +
                    "438,566,10,0,0;" + "502,566,10,0,0;" + "566,566,10,0,0;" + "630,566,10,0,0;" + "694,566,10,0,0;" +
                    "758,566,10,0,0;" + "822,566,10,0,0;" + "886,566,10,0,0;" + "950,566,10,0,0;" +
                    "54,630,10,0,0;" + "118,630,10,0,0;" + "182,630,10,0,0;" + "246,630,10,0,0;" + "310,630,10,0,0;" + "374,630,10,0,0;" +
                    "438,630,10,0,0;" + "502,630,10,0,0;" + "566,630,10,0,0;" + "630,630,10,0,0;" + "694,630,10,0,0;" +
                    "758,630,10,0,0;" + "822,630,10,0,0;" + "886,630,10,0,0;" + "950,630,10,0,0;" +
                    "54,694,10,0,0;" + "118,694,10,0,0;" + "182,694,10,0,0;" + "246,694,10,0,0;" + "310,694,10,0,0;" + "374,694,10,0,0;" +
                    "438,694,10,0,0;" + "502,694,10,0,0;" + "566,694,10,0,0;" + "630,694,10,0,0;" + "694,694,10,0,0;" +
                    "758,694,10,0,0;" + "822,694,10,0,0;" + "886,694,10,0,0;" + "950,694,10,0,0;",
            //level 17
            "100,304,80,0,0;" + "500,304,80,0,0;" + "840,304,80,0,0;" + "420,354,30,1,1;" + "465,269,20,1,3;" + "550,234,30,1,2;" + "644,269,20,1,1;" + "670,354,30,1,1;",
            //level 18
            "246,214,10,0,0;" + "310,214,10,0,0;" + "246,278,10,0,0;" + "310,278,10,0,0;" + "374,278,10,0,0;" + "438,278,10,0,0;" +
                    "502,278,10,0,0;" + "246,342,10,0,0;" + "310,342,10,0,0;" + "374,342,10,0,0;" + "438,342,10,0,0;" + "502,342,10,0,0;" +
                    "566,342,10,0,0;" + "630,342,10,0,0;" + "696,342,10,0,0;" + "246,406,10,0,0;" + "310,406,10,0,0;" + "374,406,10,0,0;" +
                    "438,406,10,0,0;" + "502,406,10,0,0;" + "566,406,10,0,0;" + "630,406,10,0,0;" + "696,406,10,0,0;" + "246,470,10,0,0;" +
                    "310,470,10,0,0;" + "374,470,10,0,0;" + "438,470,10,0,0;" + "502,470,10,0,0;" + "566,470,10,0,0;" + "630,470,10,0,0;" +
                    "696,470,10,0,0;" + "310,534,10,0,0;" + "374,534,10,0,0;" + "438,534,10,0,0;" + "502,534,10,0,0;" + "566,534,10,0,0;" +
                    "630,534,10,0,0;" + "696,534,10,0,0;" + "566,598,10,0,0;" + "630,598,10,0,0;" + "696,598,10,0,0;" + "460,300,20,0,0;" +
                    "652,364,20,0,0;" + "268,428,20,0,0;" + "396,492,20,0,0;" + "588,556,20,0,0;" + "396,300,20,1,1;" + "396,364,20,1,1;" +
                    "460,364,20,1,2;" + "524,364,20,1,1;" + "396,428,20,1,1;" + "460,428,20,1,1;" + "524,428,20,1,1;" + "588,428,20,1,2;" +
                    "652,428,20,1,1;" + "524,492,20,1,1;" + "588,492,20,1,1;" + "652,492,20,1,1;" + "652,556,20,1,1;",
            //level 19
            "182,502,10,0,0;" + "246,566,10,0,0;" + "310,502,10,0,0;" + "438,374,10,0,0;" + "502,438,10,0,0;" + "566,374,10,0,0;" +
                    "694,246,10,0,0;" + "758,310,10,0,0;" + "822,246,10,0,0;" + "428,300,20,1,1;" + "428,428,20,1,1;" + "492,364,20,1,2;" +
                    "556,300,20,1,1;" + "556,428,20,1,1;" + "684,172,20,1,3;" + "684,300,20,1,3;" + "748,236,20,1,2;" + "812,172,20,1,3;" +
                    "812,300,20,1,3;",
            //level 20
            "358,185,40,0,0;" + "582,185,40,0,0;" + "358,349,40,0,0;" + "582,349,40,0,0;" + "358,544,40,0,0;" + "235,575,10,0,0;" +
                    "245,387,10,0,0;" + "246,203,10,0,0;" + "378,290,20,1,3;" + "699,367,20,1,3;" + "602,478,20,1,3;" + "280,370,20,1,1;" +
                    "280,566,20,1,2;" + "381,681,20,1,2;" + "505,561,20,1,2;",
            //level 21
            "16,122,10,0,0;" + "61,67,10,0,0;" + "61,172,10,0,0;" + "124,172,10,0,0;" + "116,60,10,0,0;" + "116,15,10,0,0;" + "198,10,10,0,0;" +
                    "266,58,10,0,0;" + "328,8,10,0,0;" + "392,6,10,0,0;" + "393,60,10,0,0;" + "395,184,10,0,0;" + "392,227,10,0,0;" +
                    "393,270,10,0,0;" + "347,307,10,0,0;" + "290,310,10,0,0;" + "215,308,10,0,0;" + "286,268,10,0,0;" + "281,182,10,0,0;" +
                    "128,230,10,0,0;" + "129,278,10,0,0;" + "614,182,10,0,0;" + "614,215,10,0,0;" + "609,69,10,0,0;" + "605,10,10,0,0;" +
                    "643,10,10,0,0;" + "766,7,10,0,0;" + "818,6,10,0,0;" + "849,6,10,0,0;" + "845,72,10,0,0;" + "848,173,10,0,0;" +
                    "846,229,10,0,0;" + "731,289,10,0,0;" + "732,372,10,0,0;" + "668,371,10,0,0;" + "538,373,10,0,0;" + "479,371,10,0,0;" +
                    "482,519,10,0,0;" + "540,676,10,0,0;" + "590,674,10,0,0;" + "742,524,10,0,0;" + "493,128,20,1,1;" + "604,128,20,1,3;" +
                    "712,4,20,1,3;" + "714,121,20,1,3;" + "820,119,20,1,3;" + "717,212,20,1,3;" + "842,323,20,1,3;" + "627,312,20,1,3;" +
                    "608,386,20,1,3;" + "610,468,20,1,2;" + "730,458,20,1,2;" + "484,459,20,1,2;" + "614,552,20,1,2;" + "713,646,20,1,2;" +
                    "480,648,20,1,2;",
    };

    /**
     * Konstruktor erstellt eine neue Spiele Instanz
     */
    public DrawLine(final MainPanel game) {
        super(game);

        // Builds the level buttons at construction; any later call does nothing, because
        // setMenuButtons checks for existing buttons.
        setMenuButtons();
    }

    /**
     * Creates one 70-by-70 colored button per level, labelled and named with its 1-based number,
     * which mouseButtonFunction hands to checkIfLevelButtonIsReleased. Buttons sit 80 pixels apart
     * from x 100, and a row wraps once the next x plus 80 reaches WIDTH. So x runs 100, 180, …,
     * 900, then 980 + 80 = 1060 >= 1024 restarts at 100 one row lower, giving rows of 11 and 10
     * buttons at y 300 and 380.
     */
    public void setMenuButtons() {
        // Guards against duplicates: buttons are only added while the model's button list is
        // empty.
        if (getModelButtons().size() <= 0) {
            // Vorbereitungen
            int xStart = 100;
            int yStart = 300;
            int spaceY = 70;
            // Step in both directions: the button size plus a 10-pixel gap.
            final int addPixels = spaceY + 10;

            BitmapFont font = AssetLoader.font40;
            String text;
            String function;
            final int buttonCount = levels.length;

            for (int i = 0; i < buttonCount; i++) {
                text = "" + (i + 1);

                function = text;

                ApoButton button = new ApoButtonColor(xStart, yStart, spaceY, spaceY, function, text, this.COLOR_BUTTON, this.COLOR_BUTTON_TEXT);
                button.setSolvedImage(AssetLoader.solvedImage);
                button.setStroke(3);
                button.setFont(font);

                getModelButtons().add(button);

                xStart += addPixels;
                if (xStart + addPixels >= WIDTH) {
                    xStart = 100;

                    yStart += spaceY + 10;
                }
            }

        }
    }

    /**
     * Prepares the screen: hands the level list to the superclass, sets the hint, a white clear
     * color and the 1024-by-768 field, makes sure preferences exist and are loaded, and arranges
     * the shared main-panel buttons. The clear color is written into the shared Constants, so it
     * stays white until something else changes it.
     */
    @Override
    public void init() {
        super.levels = this.levels;

        this.hint = DrawLineConstants.STRING_HINT;
        this.hintColor = 2;

        // Hintergrundfarbe muss weiss sein!
        Constants.COLOR_CLEAR = Constants.COLOR_WHITE;
        // Spielfeldgröße wird festgelegt
        getMainPanel().resetSize(DrawLine.WIDTH, DrawLine.HEIGHT);

        // Drops a stroke left from an earlier visit, since render draws drawLine while in
        // STATE_DRAW.
        drawLine.clear();

        // Preferences are created only once and kept on later init calls.
        if (getGameProperties() == null) {
            setGameProperties(new DrawLinePreferences(this));
        }

        this.loadProperties();

        setMyMenu();

        changeButtons();
    }

    /**
     * Lays out the shared main-panel buttons as a row of three 120-by-125 buttons at y 384: menu
     * at x 327, reload at 452 and play at 577, leaving 5-pixel gaps (327 + 120 = 447, 452 + 120 =
     * 572). Each lookup by function name must find a button, since changeButton dereferences it.
     */
    private void changeButtons() {
        int width = 120;

        changeButton(getMainPanel().getButtonByFunction("main_menu"), DrawLine.WIDTH / 2 - (3 * width) / 2 - 5, DrawLine.HEIGHT / 2, width, width + 5);
        changeButton(getMainPanel().getButtonByFunction("main_play"), DrawLine.WIDTH / 2 + (1 * width) / 2 + 5, DrawLine.HEIGHT / 2, width, width + 5);
        changeButton(getMainPanel().getButtonByFunction("main_reload"), DrawLine.WIDTH / 2 - (1 * width) / 2, DrawLine.HEIGHT / 2, width, width + 5);
    }

    private void changeButton(final ApoButton button, final float x, final float y, final float width, final float height) {
        button.setX(x);
        button.setY(y);
        button.setWidth(width);
        button.setHeight(height);
    }

    /**
     * Rebuilds the level at curLevel from scratch. It is called from doThink in STATE_LOAD, on a
     * press during a run and after a result.
     */
    private void loadLevel() {
        this.readAndCreateNewLevel( false);
    }

    /**
     * Wraps curLevel into range first, so one past the end goes to 0 and a negative index to the
     * last level. It then discards all entities and both segment lists before parsing, so nothing
     * from the previous attempt survives. Afterwards the game waits in STATE_DRAW for a new stroke
     * with the replay index at 0, and the menu and level-win buttons are hidden.
     */
    @Override
    public void readAndCreateNewLevel(final boolean bMenu) {
        if (curLevel >= levels.length) {
            curLevel = 0;
        } else {
            if (curLevel < 0) {
                curLevel = levels.length - 1;
            }
        }
        levelEntities.clear();

        this.curDrawLine.clear();
        this.drawLine.clear();

        // The index is wrapped before the bMenu override, so the wrapped curLevel is kept even
        // when the menu string is shown.
        String level = levels[curLevel];
        if (bMenu) {
            level = this.menu;
        }
        setLevelFromLevelString(level);

        this.curPosition = 0;
        this.state = DrawLine.STATE_DRAW;
        this.bStartDrawing = false;

        // Menü ist nicht sichtbar
        setMenuButtonVisible(false);
        super.setLevelWinButtonVisible(false);
    }

    /**
     * Diese Routine wird benutzt um ein Level aus einem String zu erzeugen.
     */
    private void setLevelFromLevelString(final String level) {
        // String.split drops trailing empty strings, and the length check below skips empty
        // strings left between two ';', so separators may be doubled or trail.
        String[] entity = level.split(";");
        for (String entityString : entity) {
            if (entityString != null && entityString.length() > 0) {
                String[] value = entityString.split(",");
                // Fields are read by position: an entry with fewer than five fields or a color
                // index above 3 throws an index exception, and a non-numeric field throws
                // NumberFormatException.
                float[] color = this.COLORS[Integer.valueOf(value[4])];
                boolean bPickupObject = false;
                if (Integer.valueOf(value[3]) != 0) {
                    bPickupObject = true;
                }
                // The color argument is the COLORS row itself, shared by every entity with the
                // same index.
                LevelEntity levelEntity = new LevelEntity(Integer.valueOf(value[0]), Integer.valueOf(value[1]), Integer.valueOf(value[2]), color, bPickupObject);
                this.levelEntities.add(levelEntity);
            }
        }
    }

    /**
     * Diese Routine wird aufgerufen, sobald eine Taste losgelassen wurde.
     */
    @Override
    public void keyButtonReleased(final int keyCode, final char character) {
        // Adds nothing to the superclass handling; keys do not affect drawing or the run.
        super.keyButtonReleased(keyCode, character);
    }

    /**
     * Diese Routine wird aufgerufen, sobald ein Button gedrückt wurde
     */
    @Override
    public void mouseButtonFunction(final String function) {
        // The superclass handles every function first; the branches below add this game's level
        // changes.
        super.mouseButtonFunction(function);

        if (function.equals("main_play")) {
            // setWin hides main_play after a loss, so this step ahead is offered from the result
            // screen only after a win.
            setLevel(curLevel + 1);
        } else if (function.equals("main_reload")) {
            this.setLevel(curLevel);
        } else if (function.equals(DrawLine.FUNCTION_RETRY)) {
            this.setLevel(curLevel);
        } else if (function.equals("main_menu")) {
            quit();
        } else {

            // Any other function name is treated as a possible level button, whose function is its
            // level number as a string.
            checkIfLevelButtonIsReleased(function);
        }
    }

    @Override
    public void setButtonsVisible(final boolean visible) {
        // Only the retry button is shown or hidden here.
        getMainPanel().getButtonByFunction(DrawLine.FUNCTION_RETRY).setBVisible(visible);
    }

    /**
     * Diese Methode wird aufgerufen, sobald eine Maustaste gedrückt wird
     */
    @Override
    public void mousePressed(final int x, final int y, final boolean isRightButton) {
        super.mousePressed(x, y, isRightButton);

        // A press while drawing starts a new stroke unless one is already under way. A press
        // during a run aborts it by reloading the level, which returns to STATE_DRAW with an empty
        // stroke.
        if (this.state == DrawLine.STATE_DRAW) {
            if (!this.bStartDrawing) {
                this.resetAllValues(x, y);
            }
        } else if (this.state == DrawLine.STATE_RUN) {
            loadLevel();
        }
    }

    /**
     * Starts a fresh stroke at the press position: both segment lists are emptied and the timer
     * zeroed, so the first segment's time counts from the press.
     */
    private void resetAllValues(final int x, final int y) {
        this.drawLine.clear();
        this.curDrawLine.clear();

        this.curTime = 0;
        this.bStartDrawing = true;
        this.curStartPoint.x = x;
        this.curStartPoint.y = y;
    }

    /**
     * Diese Methode wird aufgerufen, sobald die Maus gezogen wird.
     */
    @Override
    public void mouseDragged(final int x, final int y, final boolean isRightButton) {
        super.mouseDragged(x, y, isRightButton);

        // Drags record only while a stroke is active; after a contact with a circle ends the
        // stroke early, further drags are ignored.
        if (this.bStartDrawing) {
            addPointToDrawLine(x, y);
        }
    }

    /**
     * Turns a new pointer position into one recorded segment from the previous position, stamped
     * with the time since that position, and makes the new position the start of the next segment.
     * Unchanged positions are ignored, so no zero-length segment is recorded. If the new segment's
     * start or midpoint already touches a visible circle, drawing stops there and the run begins.
     */
    private void addPointToDrawLine(final int x, final int y) {
        if (curStartPoint.x != x || curStartPoint.y != y) {
            // The old position is copied before curStartPoint is overwritten, and the new one is
            // copied as well, so the helper keeps its own vectors and later changes to
            // curStartPoint do not move it.
            final Vector2 cpy = curStartPoint.cpy();
            curStartPoint.x = x;
            curStartPoint.y = y;

            final DrawLineHelper helper = new DrawLineHelper(curTime, cpy, curStartPoint.cpy());
            this.drawLine.add(helper);

            // The next segment's time counts from this point.
            curTime = 0;

            boolean bIntersectsWithEntity = false;
            for (LevelEntity entity : this.levelEntities) {
                if (entity.isBVisible()) {
                    // false tests the segment's start and the midpoint between its start and end.
                    if (intersectsTwoCircles(helper, entity, false)) {
                        bIntersectsWithEntity = true;
                        break;
                    }
                }
            }
            if (bIntersectsWithEntity) {
                // drawLine is non-empty here, so this always switches to STATE_RUN and clears
                // bStartDrawing.
                changeStateToRun();
            }
        }
    }

    /**
     * Diese Methode wird aufgerufen, sobald eine Maustaste losgelassen wird
     */
    @Override
    public void mouseButtonReleased(final int x, final int y, final boolean isRightButton) {
        super.mouseButtonReleased(x, y, isRightButton);

        // The release point becomes the final segment, then the run starts. If press and release
        // produced no segment because the pointer never moved, changeStateToRun leaves the game in
        // STATE_DRAW.
        if (this.state == DrawLine.STATE_DRAW) {
            if (this.bStartDrawing) {
                addPointToDrawLine(x, y);
                this.bStartDrawing = false;
            }

            changeStateToRun();
        } else if (this.state == DrawLine.STATE_ANALYSIS) {
            // After a win the level index advances. Past the last level quit() shows the level
            // menu.
            if (bWin) {
                curLevel++;
                if (curLevel >= this.levels.length) {
                    quit();
                    return;
                }
            }
            // After a loss curLevel is unchanged, so the same level restarts with an empty stroke.
            loadLevel();
        }
    }

    /**
     * Starts the replay from the first recorded segment with a zeroed timer. With no recorded
     * segment it changes nothing, which matters because moveLine reads drawLine.get(curPosition).
     */
    private void changeStateToRun() {
        if (this.drawLine.size() > 0) {
            this.bStartDrawing = false;
            this.state = DrawLine.STATE_RUN;
            this.curTime = 0;
            this.curPosition = 0;
        }
    }

    @Override
    public void doThink(final float delta) {
        // Each state does one thing per call: load the level, count drawing time, replay and
        // judge, or keep entities thinking after the result.
        if (this.state == DrawLine.STATE_LOAD) {
            loadLevel();
        } else if (this.state == DrawLine.STATE_DRAW) {
            // Drawing time grows by a fixed 10 per call, so a point added 3 calls after the
            // previous one is stored with time 30.
            this.curTime += 10;
        } else if (this.state == DrawLine.STATE_RUN) {
            moveLine(delta);
            // Trimming runs after the move, and its loop starts below the last element, so the
            // head appended this call is never removed.
            removeUnnecessaryLines();

            // Judged after the move, so a head that left the field or a last pickup starting its
            // fade in this call ends the run at once.
            checkIfWinOrLose();
        } else if (this.state == DrawLine.STATE_ANALYSIS) {
            for (LevelEntity entity : this.levelEntities) {
                // Entities keep receiving think calls at the same 10-unit step while the result is
                // shown.
                entity.think(10);
            }
        }
    }

    /**
     * Appends the next recorded segment to the trail once the head has been active for its
     * recorded time, then advances only the head and tests it against every visible circle.
     * curPosition wraps, so the stroke repeats for as long as the run lasts.
     */
    private void moveLine(final float delta) {
        if (this.curDrawLine.size() == 0 || this.curDrawLine.get(this.curDrawLine.size() - 1).getTime() <= this.curTime) {
            // An empty trail only occurs on the first call of a run; that first segment is a plain
            // copy.
            if (this.curDrawLine.size() == 0) {
                this.curDrawLine.add(this.drawLine.get(this.curPosition).getCopy());
            } else {
                // Each later segment is built by getCopy from the previous head.
                this.curDrawLine.add(this.drawLine.get(this.curPosition).getCopy(this.curDrawLine.get(this.curDrawLine.size() - 1)));
            }

            this.curPosition++;
            // Timing example with a recorded time of 30: after the appending call curTime is 10;
            // the next two calls see 10 and 20, both below 30, and the third sees 30 and appends.
            // The segment therefore heads the trail for three calls, as many as it took to draw.
            this.curTime = 0;

            if (this.curPosition >= this.drawLine.size()) {
                this.curPosition = 0;
            }
        }

        this.curTime += 10;
        DrawLineHelper helper = this.curDrawLine.get(this.curDrawLine.size() - 1);
        // Only the head receives think; older trail segments are not updated.
        helper.think(10);

        for (LevelEntity entity : this.levelEntities) {
            if (entity.isBVisible()) {
                // true tests the head's start, its current point and their midpoint. Touching a
                // pickup starts its fade; touching an obstacle ends the run as lost at once,
                // though the loop still finishes for the remaining entities.
                if (intersectsTwoCircles(helper, entity, true)) {
                    if (entity.isPickupObject()) {
                        entity.setFadeOut(true);
                    } else {
                        setWin(false);
                    }

                }

                // Hidden entities are skipped entirely, including their think call.
                entity.think(10);
            }
        }
    }

    /**
     * Treats the entity as a circle centered at (getX() + getWidth(), getY() + getWidth()) with
     * radius getWidth() + 1, and reports a hit if a sampled point of the segment lies strictly
     * inside it. The start is always sampled; with bCur the current point and the start–current
     * midpoint follow, otherwise the start–end midpoint. For getX() 800, getY() 359, getWidth() 60
     * the center is (860, 419) and the radius 61; a start point of (900, 440) gives 40² + 21² =
     * 2041 < 3721, a hit.
     */
    private boolean intersectsTwoCircles(final DrawLineHelper helper, final LevelEntity entity, boolean bCur) {
        float difX = Math.abs(helper.getStartPoint().x - (entity.getX() + entity.getWidth()));
        float difY = Math.abs(helper.getStartPoint().y - (entity.getY() + entity.getWidth()));

        float radius = 1 + entity.getWidth();

        // Squared distances are compared against the squared radius, so no square root is needed.
        if (difX * difX + difY * difY < radius * radius) {
            return true;
        }

        if (bCur) {
            difX = Math.abs(helper.getCurPoint().x - (entity.getX() + entity.getWidth()));
            difY = Math.abs(helper.getCurPoint().y - (entity.getY() + entity.getWidth()));
        } else {
            float nextX = (helper.getEndPoint().x + helper.getStartPoint().x) / 2;
            float nextY = (helper.getEndPoint().y + helper.getStartPoint().y) / 2;

            difX = Math.abs(nextX - (entity.getX() + entity.getWidth()));
            difY = Math.abs(nextY - (entity.getY() + entity.getWidth()));
        }

        if (difX * difX + difY * difY < radius * radius) {
            return true;
        }

        if (bCur) {
            difX = Math.abs((helper.getCurPoint().x + helper.getStartPoint().x) / 2 - (entity.getX() + entity.getWidth()));
            difY = Math.abs((helper.getCurPoint().y + helper.getStartPoint().y) / 2 - (entity.getY() + entity.getWidth()));

            if (difX * difX + difY * difY < radius * radius) {
                return true;
            }
        }

        return false;
    }

    /**
     * Ends the run: switches to STATE_ANALYSIS, stores the result, shows the level-win button and
     * hides retry. A win records levels[curLevel] through addSolvedLevel; a loss hides main_play
     * so the level cannot be skipped from the result screen.
     */
    private void setWin(final boolean bWin) {
        this.state = DrawLine.STATE_ANALYSIS;
        this.bWin = bWin;

        super.setLevelWinButtonVisible(true);

        setButtonsVisible(false);

        if (bWin) {
            addSolvedLevel(levels[curLevel]);
        } else {
            getMainPanel().getButtonByFunction("main_play").setBVisible(false);
        }
    }

    /**
     * Walks the trail from the segment behind the head toward the oldest, summing recorded times
     * from curTime, and drops a segment once more than MIN_COUNT_LINES segments and more than
     * MAX_COUNT_TIME units separate it from the head. The head and the five segments behind it
     * always stay. Removing while counting down is index-safe, since only lower indices are
     * visited next. With segments of 100 units each and curTime 0, the 15th back sums to 1500 and
     * is kept, and the 16th sums to 1600 and is removed.
     */
    private void removeUnnecessaryLines() {
        int timeCount = this.curTime;
        int lineCount = 0;
        for (int i = this.curDrawLine.size() - 2; i >= 0; i--) {
            timeCount += this.curDrawLine.get(i).getTime();
            lineCount++;
            if (lineCount > DrawLine.MIN_COUNT_LINES && timeCount > DrawLine.MAX_COUNT_TIME) {
                this.curDrawLine.remove(i);
            }
        }
    }

    /**
     * The run ends when no visible, not-yet-fading pickup remains. The local bWin shadows the
     * field and is passed on to setWin.
     */
    private void checkIfWinOrLose() {
        boolean bEnd = true;
        boolean bWin = true;

        // Fading pickups already count as collected, so touching the last pickup ends the run in
        // the same call.
        for (LevelEntity entity : this.levelEntities) {
            if (!entity.isFadeOut() && entity.isBVisible()) {
                if (entity.isPickupObject()) {
                    bEnd = false;
                }
            }
        }

        // moveLine has appended at least one segment before this runs, so the trail is never empty
        // here.
        DrawLineHelper helper = this.curDrawLine.get(this.curDrawLine.size() - 1);
        // Leaving the field overrides the pickup check: a head outside 0..WIDTH by 0..HEIGHT loses
        // even if the last pickup was collected in the same call.
        if (helper.getCurPoint().x < 0 || helper.getCurPoint().x > DrawLine.WIDTH || helper.getCurPoint().y < 0 || helper.getCurPoint().y > DrawLine.HEIGHT) {
            bEnd = true;
            bWin = false;
        }

        if (bEnd) {
            setWin(bWin);
        }
    }

    /**
     * Draws in layers: filled entity circles with blending, then the stroke as 5-pixel black
     * lines, then either the menu or the level label with the result box and hint after a run, and
     * finally every main-panel button. While drawing, the recorded stroke is shown; during and
     * after a run, the replayed trail is shown instead.
     */
    @Override
    public void render() {
        Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
        getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);

        for (LevelEntity entity : this.levelEntities) {
            entity.render(getMainPanel(), 0, 0);
        }

        getMainPanel().getRenderer().end();
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

        // The line width is raised only for the stroke and set back to 1 afterwards, so later
        // outline passes use width 1.
        Gdx.gl20.glLineWidth(5.0f);
        getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);

        getMainPanel().getRenderer().setColor(COLORS[0][0], COLORS[0][1], COLORS[0][2], 1.0f);

        // In STATE_LOAD neither list is drawn.
        if (this.state == DrawLine.STATE_RUN || this.state == DrawLine.STATE_ANALYSIS) {
            drawLine(this.curDrawLine);
        } else if (this.state == DrawLine.STATE_DRAW) {
            drawLine(this.drawLine);
        }

        getMainPanel().getRenderer().end();
        Gdx.gl20.glLineWidth(1.0f);

        // Menüzustand
        if (this.state == STATE_MENU) {
            renderMenu();
        } else {
            // curLevel is 0-based, so the label reads from "Level: 1 / 21" to "Level: 21 / 21".
            getMainPanel().drawString("Level: " + (this.curLevel + 1) + " / " + this.levels.length, DrawLine.WIDTH - 100, 40, COLORS[0], AssetLoader.font20, true);
            // Level beendet
            if (this.state == DrawLine.STATE_ANALYSIS) {
                // The result box is 700 by 80, placed at x 512 - 350 = 162 and y 384 - 80 + 10 =
                // 314; the message text sits 5 pixels further at y 319.
                int width = 700;
                final float height = 80;

                Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
                getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
                getMainPanel().getRenderer().setColor(COLOR_BUTTON[0], COLOR_BUTTON[1], COLOR_BUTTON[2], COLOR_BUTTON[3]);

                getMainPanel().getRenderer().roundedRect(DrawLine.WIDTH / 2 - width / 2, DrawLine.HEIGHT / 2 - height + 10, width, height, 10);

                getMainPanel().getRenderer().end();
                Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
                getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
                getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1.0f);

                getMainPanel().getRenderer().roundedRectLine(DrawLine.WIDTH / 2 - width / 2, DrawLine.HEIGHT / 2 - height + 10, width, height, 10);

                getMainPanel().getRenderer().end();

                if (!bWin) {
                    getMainPanel().drawString(Constants.STRING_TRYAGAIN, DrawLine.WIDTH / 2, DrawLine.HEIGHT / 2 - height + 15, Constants.COLOR_WHITE, AssetLoader.font30, true);
                } else {
                    getMainPanel().drawString(Constants.STRING_CONGRATULATION, DrawLine.WIDTH / 2, DrawLine.HEIGHT / 2 - height + 15, Constants.COLOR_WHITE, AssetLoader.font30, true);
                }
                width = 600;
                // Hint bar 600 wide at x 212 and y 733.
                this.drawHint(DrawLine.WIDTH / 2 - width / 2, DrawLine.HEIGHT - 35, width, 30, COLOR_BUTTON);
            } else if (this.curLevel == 0) {
                // Only the first level, outside the result screen, shows the two instruction lines
                // joined into one.
                getMainPanel().drawString(DrawLineConstants.STRING_TEXT[0] + " " + DrawLineConstants.STRING_TEXT[1], DrawLine.WIDTH / 2, DrawLine.HEIGHT - 70, this.COLORS[0], AssetLoader.font20, true);
            }

        }

        // Main-panel buttons are drawn last, so they sit over the result box.
        for (ApoButton button : getMainPanel().getButtons()) {
            button.render(getMainPanel(), 0, 0);
        }
    }

    /**
     * Draws a segment list as a smoothed curve. With more than three segments, the start points of
     * at most the 50 newest feed a Catmull-Rom spline, which needs at least four control points.
     * The spline is sampled in steps, and each sample is drawn as a short chord back to t - 0.01.
     * Such a spline does not reach its first and last control points, so the three newest segments
     * are then drawn straight.
     */
    private void drawLine(final ArrayList<DrawLineHelper> helper) {
        if (helper.size() > 3) {
            int start = 0;
            int size = helper.size();
            final int MAX_LINES = 50;
            // Limits the spline to the newest 50 segments: with 60 segments, start is 10 and size
            // 50.
            if (size > MAX_LINES) {
                start = size - MAX_LINES;
                size = MAX_LINES;
            }
            final Vector2[] controlPoints = new Vector2[size];
            for (int i = 0; i < controlPoints.length; i++) {
                controlPoints[i] = helper.get(i + start).getStartPoint();
            }

            CatmullRomSpline<Vector2> arcBSpline = new CatmullRomSpline<Vector2>(controlPoints, false);
            // Ten samples per control point, capped at 200: 50 points would give 500 and are cut
            // to 200, so t advances by 0.005.
            size *= 10;
            if (size > 200) {
                size = 200;
            }
            for (int i = 0; i < size; i++) {
                final float t = (float)i / (float)(size);
                Vector2 start2 = new Vector2();
                Vector2 end = new Vector2();
                arcBSpline.valueAt(start2, t);
                arcBSpline.valueAt(end, t - 0.01f);
                getMainPanel().getRenderer().line(start2.x, start2.y, end.x, end.y);

            }

            // The three newest segments are drawn straight; the last runs only up to its current
            // point, so the head's progress is visible.
            getMainPanel().getRenderer().line(helper.get(helper.size() - 3).getStartPoint(), helper.get(helper.size() - 3).getEndPoint());
            getMainPanel().getRenderer().line(helper.get(helper.size() - 2).getStartPoint(), helper.get(helper.size() - 2).getEndPoint());
            getMainPanel().getRenderer().line(helper.get(helper.size() - 1).getStartPoint(), helper.get(helper.size() - 1).getCurPoint());
        } else {
            // Short lists are drawn as straight segments plus a chord from each segment's start
            // two steps back to the current segment's end.
            for (int i = 0; i < helper.size(); i++) {
                getMainPanel().getRenderer().line(helper.get(i).getStartPoint(), helper.get(i).getEndPoint());

                if (i - 2 >= 0) {
                    getMainPanel().getRenderer().line(helper.get(i - 2).getStartPoint(), helper.get(i).getEndPoint());
                }
            }
        }
    }

    /**
     * Draws the level-select screen: two translucent rounded boxes for the title (350 by 55 at x
     * 337) and for the instructions (500 by 90 at x 262), white outlines over them, the title and
     * two instruction lines, the hint bar and the level buttons from setMenuButtons. The outline
     * pass repeats the same sizes, so the borders match the fills.
     */
    @Override
    public void renderMenu() {
        Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
        String s;

        getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);

        getMainPanel().getRenderer().setColor(this.COLOR_BUTTON[0], this.COLOR_BUTTON[1], this.COLOR_BUTTON[2], this.COLOR_BUTTON[3]);
        int width = 350;
        int height = 55;
        getMainPanel().getRenderer().roundedRect((DrawLine.WIDTH - width)/2, 20, width, height, 5);

        width = 500;
        height = 90;
        getMainPanel().getRenderer().roundedRect((DrawLine.WIDTH - width)/2, 85, width, height, 5);

        getMainPanel().getRenderer().end();
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
        getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
        getMainPanel().getRenderer().setColor(Constants.COLOR_WHITE[0], Constants.COLOR_WHITE[1], Constants.COLOR_WHITE[2], 1.0f);
        width = 350;
        height = 55;
        getMainPanel().getRenderer().roundedRectLine((DrawLine.WIDTH - width)/2, 20, width, height, 5);

        width = 500;
        height = 90;
        getMainPanel().getRenderer().roundedRectLine((DrawLine.WIDTH - width)/2, 85, width, height, 5);

        getMainPanel().getRenderer().end();

        s = "DrawLine";
        getMainPanel().drawString(s, DrawLine.WIDTH/2, 15, this.COLOR_BUTTON_TEXT, AssetLoader.font40, true);
        s = DrawLineConstants.STRING_TEXT[0];
        getMainPanel().drawString(s, DrawLine.WIDTH/2, 105, this.COLOR_BUTTON_TEXT, AssetLoader.font20, true);
        s = DrawLineConstants.STRING_TEXT[1];
        getMainPanel().drawString(s, DrawLine.WIDTH/2, 130, this.COLOR_BUTTON_TEXT, AssetLoader.font20, true);

        width = 600;
        this.drawHint(DrawLine.WIDTH / 2 - width / 2, DrawLine.HEIGHT - 35, width, 30, COLOR_BUTTON);

        // These are the model's level buttons, unlike render, which draws the main panel's
        // buttons.
        for (ApoButton button : getModelButtons()) {
            button.render(getMainPanel(), 0, 0);
        }
    }

    /**
     * Releases nothing; the fonts and images used here are held by AssetLoader.
     */
    @Override
    public void dispose() {
    }
}
