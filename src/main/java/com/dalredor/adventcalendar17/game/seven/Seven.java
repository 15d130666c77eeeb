/*
 * Runs a single-screen board game on a 7 by 7 grid, where coloured pieces with values 1 to 5 are
 * moved and any straight or diagonal run of four or more equal pieces is scored and removed. The
 * input callbacks only record the pointer in the state array and set flags. doThink turns those
 * flags into selection, moves, line scans, piece drops and animation ticks, and render draws
 * whatever that state describes. Most game state lives in the int array state and in the level,
 * next and free arrays. The scratch fields x, y and i are shared by doThink and render, so neither
 * may rely on them keeping a value between calls. A finished game raises the best values and
 * persists them through the game properties.
 */
package com.dalredor.adventcalendar17.game.seven;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.asset.AssetLoader;
import com.dalredor.adventcalendar17.backend.DrawString;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.dalredor.adventcalendar17.entity.ApoButton;
import com.dalredor.adventcalendar17.game.GameType;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class Seven extends SequentiallyThinkingScreenModel {

    /**
     * Best score that must be reached before canShowHint can release the stored hint; the number
     * is also shown inside the default hint text.
     */
    private final int haveToScore = 1000;

    /**
     * Dark grey RGBA used for text, outlines and the frames of the top buttons.
     */
    final float[] color = new float[] {50 / 255.0f, 50 / 255.0f, 50 / 255.0f, 1.0f};

    public static final int WIDTH = 480;
	public static final int HEIGHT = 640;
    /**
     * Game state by index: 0 and 1 pointer x and y, 2 zero-based level, 3 runs left until the next
     * level, 4 non-zero while a game runs, 5 current combo, 6 score, 7 press seen this tick, 8
     * turns, 9 mode, 10 and 11 selected cell (10 is -1 when nothing is selected), 12 animation
     * timer, 13 highest combo of this game, 14 and 15 charges of the two tools, 16 colour of the
     * selected piece. Mode 0 is idle, 1 a piece selected or a clear animating, 2 a drop animating,
     * 4 and 5 a tool armed.
     */
    private final int[] state = new int[17];
    /**
     * Board indexed [row][column]; 0 is an empty cell and 1 to 5 are piece colours.
     */
    private final int[][] level = new int[7][7];
    /**
     * Length of an animation: doThink subtracts 10 per call, so one animation lasts 30 calls.
     * render also uses it as the pixel width of a full level bar.
     */
    private final int time = 300;
    /**
     * Runs to clear per level; each run of four or more counts once, however long it is.
     */
    private final int maxLines = 40;
    private int x;
    private int y;
    private int i;
    /**
     * Colours of the pieces dropped after the next move that clears nothing; 0 marks an unused
     * slot. The count is level index + 3, capped by the six slots, so level index 0 fills three
     * slots and level index 3 or higher fills all six.
     */
    private final int[] next = new int[6];
    /**
     * Per-cell flags with two meanings. While a piece is selected they mark the cells it can
     * reach; during an animation they mark cells being cleared or newly dropped. A fresh array
     * replaces it whenever the meaning changes, and cells still flagged when a clear animation
     * ends are emptied.
     */
    private boolean[][] free = new boolean[7][7];
    /**
     * Best values across games; setNewHighscore only ever raises them, and the accessors below
     * expose them to other classes.
     */
    private int bestScore = 0;
    private int bestLevel = 0;
    private int bestCombo = 0;
    private int bestTurns = 0;
    /**
     * Grid column and row under the pointer, worked out in doThink and read by render for hover
     * frames and the placement preview.
     */
    private int mouseX = 0;
    private int mouseY = 0;
    /**
     * A release sets this flag. Together with bDragged it lets a release after a drag act like a
     * click on that cell. Both flags are cleared at the end of any doThink that saw a release.
     */
    private boolean bReleased = false;
    private boolean bDragged = false;

    /**
     * Light grey used as the clear colour, for the crosses on unreachable cells and for the start
     * button arrow.
     */
    private final float[] COLOR_BACKGROUND = new float[] {0.9372549f, 0.9372549f, 0.9372549f, 1.0f};

    public Seven(MainPanel game) {
        super(game);
    }

    @Override
    public void init() {
        // The clear colour and panel size are set before the hint fields. The preferences object
        // is only created when none exists, and it must exist before loadProperties reads into it.
        Constants.COLOR_CLEAR = COLOR_BACKGROUND;
		this.getMainPanel().resetSize(Seven.WIDTH, Seven.HEIGHT);
        this.hint = SevenConstants.STRING_HINT;
        this.hintColor = SevenConstants.HINT;

        if (this.getGameProperties() == null) {
            this.setGameProperties(new SevenPreferences(this));
        }
        this.loadProperties();
    }

    @Override
    public String getHintText() {
        // The default text puts the score threshold between two fixed parts. It is replaced by the
        // stored hint once canShowHint allows it, and a null hint becomes an empty string, so
        // callers always receive text.
        String hint = SevenConstants.STRING_HINT_TEXT[0] + " " + this.haveToScore + " " + SevenConstants.STRING_HINT_TEXT[1];
        if (this.canShowHint()) {
            hint = this.hint;
        }
        if (hint == null) {
            hint = "";
        }
        return hint;
    }

    @Override
    public boolean canShowHint() {
        // Both conditions are needed: the best score must have reached haveToScore, and the base
        // class must report the hint as ready.
        if (this.getBestScore() >= this.haveToScore) {
            return this.isReadyToShowHint();
        }
        return false;
    }

    public int getBestScore() {
        return bestScore;
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    public int getBestLevel() {
        return bestLevel;
    }

    public void setBestLevel(int bestLevel) {
        this.bestLevel = bestLevel;
    }

    public int getBestCombo() {
        return bestCombo;
    }

    public void setBestCombo(int bestCombo) {
        this.bestCombo = bestCombo;
    }

    public int getBestTurns() {
        return bestTurns;
    }

    public void setBestTurns(int bestTurns) {
        this.bestTurns = bestTurns;
    }

    @Override
    public void keyButtonReleased(int keyCode, char character) {
        super.keyButtonReleased(keyCode, character);
        // Either key code switches the main panel to the line splitter game; the base handler runs
        // first.
        if (keyCode == 114 || keyCode == 13) {
            this.getMainPanel().changeTo(GameType.LINE_SPLITTER);
        }
    }

    @Override
    public void mouseButtonFunction(String function) {
        super.mouseButtonFunction(function);
    }

    @Override
    public void mouseButtonReleased(int x, int y, boolean isRightButton) {
        // A release only records the position and the flag; doThink decides whether it counts,
        // which needs a drag before it.
        this.bReleased = true;
        this.state[0] = x; //mouse x
        this.state[1] = y; //mouse y
    }

    @Override
    public void mousePressed(int x, int y, boolean isRightButton) {
        this.state[0] = x; //mouse x
        this.state[1] = y; //mouse y
        // doThink treats this flag as a click at the stored position and clears it at the end of
        // the same call, so each press acts once.
        this.state[7] = 1; // mouse pressed
    }

    @Override
    public void mouseMoved(int x, int y) {
        this.state[0] = x; //mouse x
        this.state[1] = y; //mouse y
    }

    @Override
    public void mouseDragged(int x, int y, boolean isRightButton) {
        // Dragging updates the pointer like a normal move and marks the drag, so the following
        // release can act as a drop.
        this.mouseMoved(x, y);
        this.bDragged = true;
    }

    /**
     * Quit game and write new highscore
     */
    @Override
    public void quit() {
        // During a game, quit only ends that game and records the best values, which leaves the
        // start view showing. A second quit then reaches the base class.
        if (this.state[4] != 0) {
            this.state[4] = 0; // das Spiel wird beendet
            this.setNewHighscore();
        } else {
            super.quit();
        }
    }

    @Override
    public void doThink(float delta) {
        // Maps the pointer to a cell: cells start at x 3 and y 163 with a pitch of 68 pixels.
        // Example: pointer (140, 300) gives column (140 - 2) / 68 = 2 and row (300 - 162) / 68 =
        // 2. Values outside 0 to 6 are rejected by the board checks below.
        this.mouseX = (this.state[0] - 2) / 68;
        this.mouseY = (this.state[1] - 162) / 68;
        // Integer division truncates toward zero, so a pointer just above the board, such as y
        // 130, would give (130 - 162) / 68 = 0 and hit row 0; forcing -1 keeps it off the board.
        if (this.state[1] - 162 < 0) {
            this.mouseY = -1;
        }
        //das Spiel ist vorbei
        if (this.state[4] == 0) {
            // On the start view only a press counts, and only its vertical position is tested: any
            // press with y strictly between 285 and 355 starts a new game.
            if (this.state[7] != 0) {
                if (this.state[1] > 285 && this.state[1] < 355) {
                    this.state[4] = 1; // der Spieler wurde gestartet
                    this.state[3] = this.maxLines; //lines till next level
                    this.state[13] = this.state[5] = this.state[8] = this.state[6] = this.state[2] = 0; //max combo, combo, turn, score, level
                    // Mode starts at 2, so the opening drop animates and then returns to idle;
                    // each tool starts with two charges.
                    this.state[9] = this.state[15] = this.state[14] = 2; //thinking, jokker, cross1
                    // -1 marks that no cell and no colour are selected.
                    this.state[10] = this.state[16] = -1; //x, y for figure to move
                    //level/background for moving = 0
                    for (y = 0; y < level.length; y++) {
                        for (x = 0; x < level[0].length; x++) {
                            this.level[y][x] = 0;
                        }
                    }
                    this.free = new boolean[7][7]; // all points for the anitmation are empty!
                    //fill the "next" array
                    for (i = 0; i < 6; i++) {
                        next[i] = 0;
                        // state[2] was just set to 0, so three upcoming pieces are rolled and
                        // slots 3 to 5 stay 0.
                        if ((this.state[2] + 3) > i) {
                            next[i] = ((int) (Math.random() * 5)) + 1; // (Math.random() * (n + 1 - m)) + m
                        }
                    }
                    //randomly count of circles
                    i = 0;
                    // One piece is dropped for each non-zero next slot, so three at the start.
                    // Each gets its own random colour, which leaves the previewed colours in next
                    // for the first real drop.
                    while (i < 6) {
                        if (next[i] == 0) {
                            break;
                        }
                        // Retries random cells until an empty one turns up; at most two pieces are
                        // on the board here, so this ends quickly.
                        do {
                            x = (int) (Math.random() * 7);
                            y = (int) (Math.random() * 7);
                        } while (level[y][x] != 0);
                        level[y][x] = ((int) (Math.random() * 5)) + 1;
                        // Flags the cell so the drop animation grows the piece in.
                        free[y][x] = true;

                        i++;
                    }
                    // Starts the drop animation; because the mode is 2, it ends back in idle.
                    state[12] = time; //animation
                }
            }
        } else {
            //highest state
            if (this.state[1] < 50 && this.state[7] != 0) {
                //X button ends the game. The tools wait while a line is cleared (mode 1 with
                // the animation running), so the flagged cells are still removed.
                if (this.state[0] >= 430) {
                    // The X button ends the game at once, even during an animation, and records
                    // the best values.
                    this.state[4] = 0;
                    this.setNewHighscore();
                } else if (this.state[0] >= 375 && this.state[0] <= 424 && this.state[14] > 0 && (this.state[9] != 1 || this.state[12] <= 0)) {
                    // Arms the swap tool. Its charge is only spent later, when the swap target is
                    // not a cell a normal move could reach.
                    this.state[9] = 4;
                } else if (this.state[0] >= 320 && this.state[0] <= 369 && this.state[15] > 0 && (this.state[9] != 1 || this.state[12] <= 0)) {
                    // Arms the jump tool, which lets the selected piece land on any empty cell;
                    // its charge is spent by the same rule.
                    state[9] = 5;
                }
            } else {
                //Markierung des Levels
                if (((this.state[7] != 0) || (this.bReleased && this.bDragged)) && mouseY >= 0 && mouseY < 7 && mouseX >= 0 && mouseX < 7 && this.state[12] <= 0) {
                    // A board action needs a press, or a release after a drag, with the pointer
                    // inside the grid and no animation running. Both drag flags are consumed here,
                    // so one drop acts only once.
                    this.bReleased = false;
                    this.bDragged = false;
                    // A selection happens on an occupied cell when the game is idle, or when a
                    // tool is armed but holds no piece yet. An armed tool keeps its mode, while
                    // idle becomes mode 1.
                    if ((this.state[9] == 0 || ((this.state[9] == 4 || this.state[9] == 5) && this.state[10] < 0)) && level[mouseY][mouseX] != 0) { //es wurde ein normaler Button markiert
                        // A fresh reachability grid is seeded with the selected cell. The piece is
                        // lifted out for the flood fill and put back afterwards.
                        this.free = new boolean[7][7];
                        this.free[mouseY][mouseX] = true;
                        if (this.state[9] == 0) {
                            this.state[9] = 1;
                        }
                        i = level[mouseY][mouseX];
                        level[mouseY][mouseX] = 0;
                        // Afterwards free is true for the start cell and for every empty cell
                        // joined to it through empty cells by up, down, left and right steps. It
                        // is false everywhere else.
                        this.fillReachable(level, free, mouseX, mouseY, mouseX, mouseY); // Mit ueberpruefung, wohin man auf dem Feld gehen kann
                        level[mouseY][mouseX] = i;
                        this.state[10] = mouseX; //x
                        this.state[11] = mouseY; //y
                        // The remembered colour drives the see-through placement preview in
                        // render.
                        this.state[16] = i; //color
                    } else {
                        //Levelfigur muss bewegt werden
                        if (this.state[9] == 1 || ((this.state[9] == 4 || this.state[9] == 5) && this.state[10] >= 0)) {
                            int old;
                            //if double marked, newly marked must be empty/reachable
                            if (this.state[10] == mouseX && this.state[11] == mouseY) {
                                this.state[9] = 0;
                                this.state[10] = -1;
                            } else if (this.free[mouseY][mouseX] || (this.state[9] == 5 && this.level[mouseY][mouseX] == 0) || (this.state[9] == 4 && this.level[mouseY][mouseX] != 0)) { //braucht man diese oder Abfrage?
                                // old holds the target's previous value. A swap moves it back into
                                // the source cell; every other move empties the source.
                                old = this.level[mouseY][mouseX];
                                this.level[mouseY][mouseX] = this.level[state[11]][state[10]];
                                if (this.state[9] == 4) {
                                    this.level[state[11]][state[10]] = old;
                                    // After the flood fill, free is false on every occupied cell.
                                    // So a swap onto a piece always costs a charge, while a swap
                                    // onto a reachable empty cell is a free normal move.
                                    if (!this.free[mouseY][mouseX]) {
                                        this.state[14]--;
                                    }
                                } else {
                                    this.level[state[11]][state[10]] = 0;
                                    // Only a landing outside the reachable area costs a jump
                                    // charge.
                                    if (this.state[9] == 5 && !this.free[mouseY][mouseX]) {
                                        this.state[15]--;
                                    }
                                }
                                // Every valid move sets mode 1 and counts a turn, whichever tool
                                // was used.
                                this.state[9] = 1; //animation is running
                                this.state[8]++; //next move turn

                                // From here free collects the cells of runs or dropped pieces.
                                // Pass m = 0 scans the board after the move, and if it finds a run
                                // the timer is set and the loop breaks. Only when nothing was
                                // found are the next pieces dropped and pass m = 1 run, which
                                // scans again so that runs completed by the drop are cleared too.
                                this.free = new boolean[7][7];
                                //Es wird 2 mal geschaut einmal fuer Punktanzeige einmal um die Bilder aus dem Feld zu loeschen
                                for (int m = 0; m < 2; m++) {
                                    //Loeschen auf der x Achse
                                    for (x = 0; x < level[0].length; x++) {
                                        // Column scan from top to bottom: old is the colour of the
                                        // current run and i its length. A run closes when the
                                        // colour changes or the last row is reached; at the last
                                        // row a matching cell is first added to the run.
                                        i = 1;
                                        old = level[0][x];
                                        for (y = 1; y < level.length; y++) {
                                            //Es muss das zweite Feld = 0 sein, um 5 richtig zu berechnen und keine Fehler auftreten, da 0 bedeutet nicht mehr im Feld, deshalb muss zwingend das Feld nach 4 Figuren frei sein
                                            if (old != level[y][x] || y + 1 >= level.length) {
                                                if (old == level[y][x]) {
                                                    i++;
                                                }
                                                //4 in einer Reihe
                                                if (i >= 4) {
                                                    // In pass 1 the mode is still 2 from the drop. The
                                                    // first run found switches it to clear mode and
                                                    // drops the drop flags, so only run cells animate
                                                    // and get emptied.
                                                    if ((m == 1) && (state[9] != 1)) {
                                                        state[9] = 1;
                                                        free = new boolean[7][7];
                                                    }
                                                    // A run scores (20 + 8 for each piece beyond four)
                                                    // times the level number times (combo + 1). Example:
                                                    // a run of five at level index 0 with combo 0 gives
                                                    // 28. A second run found in the same move has combo
                                                    // 1, so its score is doubled.
                                                    this.state[6] += (20 + (i - 4) * 8) * (this.state[2] + 1) * (this.state[5] + 1);
                                                    this.state[5]++;
                                                    this.state[12] = time; //animation
                                                    // start picks the run's cells. If the run ended at a
                                                    // different colour, they are the i cells above row y
                                                    // (k from 1 to i). If it ended at the last row, that
                                                    // row is included (k from 0 to i - 1). Example:
                                                    // equal pieces in rows 3 to 6 close at y = 6 with
                                                    // start 0, which flags rows 6, 5, 4 and 3.
                                                    int start = 1;
                                                    if (old == level[y][x]) {
                                                        start = 0;
                                                    }
                                                    for (int k = start; k <= i - (1 - start); k++) {
                                                        free[y - k][x] = true;
                                                    }
                                                    this.state[3]--;
                                                }
                                                // The cell that closed the run starts the next run
                                                // with length 1.
                                                old = level[y][x];
                                                i = 1;
                                            } else {
                                                //Der zweite Wert war ein 0 Feld, dann nicht mehr weitersuchen, sondern neu anfangen
                                                if (level[y][x] == 0) {
                                                    // An empty cell sets the length to 0, so a stretch
                                                    // of empty cells never builds a run; the next
                                                    // coloured cell then differs from 0 and starts again
                                                    // at 1.
                                                    i = 0;
                                                    old = 0;
                                                } else {
                                                    i++;
                                                }
                                            }
                                        }
                                    }
                                    //Loeschen auf der y-Achse
                                    for (y = 0; y < level.length; y++) {
                                        // The row scan repeats the column logic along each row; a
                                        // run's cells lie at x - k.
                                        i = 1;
                                        old = level[y][0];
                                        for (x = 1; x < level.length; x++) {
                                            if (old != level[y][x] || (x + 1 >= level[y].length)) {
                                                if (old == level[y][x]) {
                                                    i++;
                                                }
                                                if (i >= 4) {
                                                    if ((m == 1) && (state[9] != 1)) {
                                                        this.state[9] = 1;
                                                        free = new boolean[7][7];
                                                    }
                                                    this.state[6] += (20 + (i - 4) * 8) * (this.state[2] + 1) * (this.state[5] + 1);
                                                    this.state[5]++;
                                                    this.state[12] = time; //animation
                                                    int start = 1;
                                                    if (old == level[y][x]) {
                                                        start = 0;
                                                    }
                                                    for (int k = start; k <= i - (1 - start); k++) {
                                                        free[y][x - k] = true; // loeschen
                                                    }
                                                    this.state[3]--;
                                                }
                                                old = level[y][x];
                                                i = 1;
                                            } else {
                                                if (level[y][x] == 0) {
                                                    i = 0;
                                                    old = 0;
                                                } else {
                                                    i++;
                                                }
                                            }
                                        }
                                    }
                                    //Loeschen diagonal, gleiche Feldersuche wie bei 5 gewinnt
                                    //Diagonal 1
                                    // Each diagonal is scanned once, from its first cell in the
                                    // top row or the outer column, so a run is counted once.
                                    for (x = 0; x < 4; x++) {
                                        // The starts are column 0 at rows 0 to 3 and row 0 at
                                        // columns 1 to 3. These are the seven down-right diagonals
                                        // that hold at least four cells.
                                        for (y = 0; y < 4 && (x == 0 || y == 0); y++) {
                                            i = 1;
                                            old = level[y][x];

                                            for (int z = 1; z < level.length; z++) {
                                                // Stops at the board edge. The closing test below
                                                // treats the last diagonal cell like the last row of
                                                // the straight scans.
                                                if (x + z >= level.length || y + z >= level.length) {
                                                    break;
                                                }
                                                if (old != level[y + z][x + z] || (y + z + 1 >= level.length) || (x + z + 1 >= level[y].length)) {
                                                    if (old == level[y + z][x + z]) {
                                                        i++;
                                                    }
                                                    if (i >= 4) {
                                                        if ((m == 1) && (this.state[9] != 1)) {
                                                            this.state[9] = 1;
                                                            free = new boolean[7][7];
                                                        }
                                                        this.state[6] += (20 + (i - 4) * 8) * (this.state[2] + 1) * (this.state[5] + 1);
                                                        this.state[5]++;
                                                        this.state[12] = time; //animation
                                                        int start = 1;
                                                        if (old == level[y + z][x + z]) {
                                                            start = 0;
                                                        }
                                                        for (int k = start; k <= i - (1 - start); k++) {
                                                            // Run cells lie back along the diagonal, with both
                                                            // coordinates lowered by k.
                                                            free[y + z - k][x + z - k] = true; // loeschen
                                                        }
                                                        this.state[3]--;
                                                    }
                                                    old = level[y + z][x + z];
                                                    i = 1;
                                                } else {
                                                    if (level[y + z][x + z] == 0) {
                                                        i = 0;
                                                        old = 0;
                                                    } else {
                                                        i++;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    //Diagonal 2
                                    for (x = 6; x > 2; x--) {
                                        // Down-left diagonals start in row 0 at columns 6 to 3 and
                                        // in column 6 at rows 1 to 3. These are again the seven
                                        // diagonals with at least four cells.
                                        for (y = 0; y < 4 && (x == 6 || y == 0); y++) {
                                            i = 1;
                                            old = level[y][x];

                                            for (int z = 1; z < level.length; z++) {
                                                if (x - z < 0 || y + z >= level.length) {
                                                    break;
                                                }
                                                if (old != level[y + z][x - z] || (y + z + 1 >= level.length) || (x - z - 1 < 0)) {
                                                    if (old == level[y + z][x - z]) {
                                                        i++;
                                                    }
                                                    if (i >= 4) {
                                                        if ((m == 1) && (this.state[9] != 1)) {
                                                            this.state[9] = 1;
                                                            free = new boolean[7][7];
                                                        }
                                                        this.state[6] += (20 + (i - 4) * 8) * (this.state[2] + 1) * (this.state[5] + 1);
                                                        this.state[5]++;
                                                        this.state[12] = time; //animation
                                                        int start = 1;
                                                        if (old == level[y + z][x - z]) {
                                                            start = 0;
                                                        }
                                                        for (int k = start; k <= i - (1 - start); k++) {
                                                            // Stepping back along this diagonal lowers the row
                                                            // and raises the column.
                                                            free[y + z - k][x - z + k] = true; // loeschen
                                                        }
                                                        this.state[3]--;
                                                    }
                                                    old = level[y + z][x - z];
                                                    i = 1;
                                                } else {
                                                    if (level[y + z][x - z] == 0) {
                                                        i = 0;
                                                        old = 0;
                                                    } else {
                                                        i++;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    //Was this combo/series the largest one ever?
                                    if (this.state[5] > this.state[13]) {
                                        // Keeps the highest combo of this game for the start view
                                        // and for the best values.
                                        this.state[13] = this.state[5];
                                    }
                                    //If first animation still running, don't go further
                                    if (this.state[12] > 0) {
                                        // A run found in pass 0 ends the move here, and the combo
                                        // is kept, so consecutive clearing moves keep multiplying.
                                        // In pass 1 the drop already set the timer, so the loop
                                        // always ends here.
                                        break;
                                    }

                                    // Nothing was cleared: mode 2 marks a drop animation and the
                                    // combo chain is broken.
                                    this.state[9] = 2;
                                    this.state[5] = 0;
                                    //Entity put on the field
                                    for (i = 0; i < 6; i++) {
                                        // Each non-zero upcoming piece goes to a random empty
                                        // cell. The retry loop always finds one, because the check
                                        // below ends the game as soon as a drop fills the last
                                        // empty cell, and a move never lowers the number of empty
                                        // cells.
                                        if (next[i] != 0) {
                                            do {
                                                x = (int) (Math.random() * 7);
                                                y = (int) (Math.random() * 7);
                                            } while (level[y][x] != 0);
                                            level[y][x] = next[i];
                                            free[y][x] = true;

                                            // The game is lost when no empty cell remains after a
                                            // drop. The inner break only leaves the row loop,
                                            // which is enough since a single empty cell clears
                                            // bLose.
                                            boolean bLose = true;
                                            //Test, if losing a game: Are all positions on the map filled up?
                                            for (x = 0; x < level[0].length; x++) {
                                                for (y = 0; y < level.length; y++) {
                                                    if (level[y][x] == 0) {
                                                        bLose = false;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (bLose) {
                                                this.state[4] = 0;
                                                this.setNewHighscore();
                                                // Leaves the drop loop, so the remaining next slots
                                                // are not rerolled.
                                                break;
                                            }
                                        }
                                        // Each slot is rerolled right after use, so next already
                                        // shows the pieces of the following drop, level index + 3
                                        // of them.
                                        next[i] = 0;
                                        if ((this.state[2] + 3) > i) {
                                            next[i] = ((int) (Math.random() * 5)) + 1; // (Math.random() * (n + 1 - m)) + m
                                        }
                                    }
                                    // The drop animation starts in every case, even when no piece
                                    // was dropped.
                                    this.state[12] = time; //animation
                                }

                                // The selection is cleared after every valid move.
                                this.state[10] = -1; //x
                            } else {
                                // An invalid target drops the selection and returns to idle; this
                                // also disarms a tool without spending a charge.
                                this.state[9] = 0;
                                this.state[10] = -1; //x
                            }
                        } else {
                            // Reached when the click neither selects nor moves, such as on an
                            // empty cell while idle or with a tool armed but nothing selected. The
                            // outer test already requires a stopped timer, so this returns to idle
                            // and disarms the tool.
                            if (this.state[12] <= 0) {
                                this.state[9] = 0;
                            }
                        }
                    }
                }
            }
        }
        // A release ends any drag, acted on or not, so a later plain release cannot count as a
        // drop.
        if (bReleased) {
            bReleased = false;
            bDragged = false;
        }
        if (this.state[12] > 0) {
            // On reaching 0 the pending result of the animation is applied.
            this.state[12] -= 10; //animation control
            if (this.state[12] <= 0) {
                this.state[12] = 0;
                // End of a clear: every cell still flagged is emptied. Once the level goal is
                // reached, the count restarts at maxLines, the level rises and each tool gains a
                // charge. Example: going from 1 to -1 with two runs restarts at 40, so the surplus
                // is not carried over.
                if (this.state[9] == 1) {
                    this.state[9] = 0;
                    for (x = 0; x < level[0].length; x++) {
                        for (y = 0; y < level.length; y++) {
                            if (free[y][x]) {
                                level[y][x] = 0;
                            }
                        }
                    }
                    //Next Level
                    if (this.state[3] <= 0) {
                        this.state[3] = this.maxLines;
                        this.state[2]++;
                        state[15]++;
                        state[14]++;
                    }
                }
                //after an animation
                if (this.state[9] == 2) {
                    // The end of a drop animation only returns to idle.
                    this.state[9] = 0;
                }
                // Flags are discarded after every animation, so the next selection or scan starts
                // from an empty grid.
                free = new boolean[7][7];
            }
        }

        // The press is consumed whether or not it did anything.
        this.state[7] = 0;
    }

    private void setNewHighscore() {
        // Raises each best value this game beat; the level is stored 1-based. writeLevel runs on
        // every call, even when nothing changed.
        if (bestScore < state[6]) {
            bestScore = state[6];
        }
        if (bestLevel < state[2] + 1) {
            bestLevel = this.state[2] + 1;
        }
        if (bestTurns < state[8]) {
            bestTurns = this.state[8];
        }
        if (bestCombo < state[13]) {
            bestCombo = this.state[13];
        }
        this.getGameProperties().writeLevel();
    }

    /**
     * Recursive flood fill from (posX, posY) over empty cells in four directions, writing the
     * result into free. A cell already flagged is skipped and an occupied cell is set false. The
     * start cell is exempt from both tests, so its own value does not stop the fill.
     */
    private final void fillReachable(int [][] level, boolean[][] free, int xPos, int yPos, int posX, int posY) {
		if (free[yPos][xPos] && ((xPos != posX) || (yPos != posY))) {
			return;
		}
        if (level[yPos][xPos] != 0 && ((xPos != posX) || (yPos != posY))) {
            free[yPos][xPos] = false;
            return;
        }

        // The cell is flagged before its neighbours are visited, so any cell other than the start
        // is expanded at most once and a path leading back returns at once.
        free[yPos][xPos] = true;
        if (xPos-1 >= 0) {
            fillReachable(level, free, xPos - 1, yPos, posX, posY);
        }
        if (yPos-1 >= 0) {
            fillReachable(level, free, xPos, yPos - 1, posX, posY);
        }
        if (xPos+1 < free[0].length) {
            fillReachable(level, free, xPos + 1, yPos, posX, posY);
        }
        if (yPos+1 < free.length) {
            fillReachable(level, free, xPos, yPos + 1, posX, posY);
        }
	}

    @Override
    public void render() {
        //Game is still running
        if (this.state[4] > 0) {

            // The first pass fills every cell: pieces in their colour, and empty cells and cells
            // flagged during an animation in light grey. An animating piece is therefore drawn
            // only by the third pass.
            this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
            for (y = 0; y < level.length; y++) {
                for (x = 0; x < level[0].length; x++) {
                    if (level[y][x] > 0) {
                        if (level[y][x] == 1) {
                            this.getMainPanel().getRenderer().setColor(255 / 255.0f, 68 / 255.0f, 68 / 255.0f, 1.0f);
                        }
                        if (level[y][x] == 2) {
                            this.getMainPanel().getRenderer().setColor(51 / 255.0f, 181 / 255.0f, 229 / 255.0f, 1.0f);
                        }
                        if (level[y][x] == 3) {
                            this.getMainPanel().getRenderer().setColor(153 / 255.0f, 204 / 255.0f, 0 / 255.0f, 1.0f);
                        }
                        if (level[y][x] == 4) {
                            this.getMainPanel().getRenderer().setColor(170 / 255.0f, 102 / 255.0f, 204 / 255.0f, 1.0f);
                        }
                        if (level[y][x] == 5) {
                            this.getMainPanel().getRenderer().setColor(255 / 255.0f, 187 / 255.0f, 51 / 255.0f, 1.0f);
                        }
                        //animation
                        if (state[12] > 0 && free[y][x]) {
                            this.getMainPanel().getRenderer().setColor(224 / 255.0f, 224 / 255.0f, 224 / 255.0f, 1.0f);
                            this.getMainPanel().getRenderer().rect(3 + x * 68, 163 + y * 68, 66, 66);
                        } else {
                            this.getMainPanel().getRenderer().rect(3 + x * 68, 163 + y * 68, 66, 66);
                        }
                    } else {
                        this.getMainPanel().getRenderer().setColor(224 / 255.0f, 224 / 255.0f, 224 / 255.0f, 1.0f);
                        this.getMainPanel().getRenderer().rect(3 + x * 68, 163 + y * 68, 66, 66);
                    }
                }
            }
            this.getMainPanel().getRenderer().end();

            Gdx.gl20.glLineWidth(3.0f);
            // The second pass draws 3-pixel outlines: a yellow frame on the hovered piece, crosses
            // on empty cells the selected piece cannot reach, and a red frame on the selected
            // piece.
            this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);

            for (y = 0; y < level.length; y++) {
                for (x = 0; x < level[0].length; x++) {
                    if (level[y][x] > 0) {
                        //within current mark-area
                        if (mouseX == x && mouseY == y) {
                            this.getMainPanel().getRenderer().setColor(1.0f, 1.0f, 0.0f, 1.0f);
                            this.getMainPanel().getRenderer().rect(3 + x * 68, 163 + y * 68, 66, 66);
                        }
                    }
                    //show possible move marking for all nice fields
                    if (this.state[10] >= 0) {
                        //no figure on place reachable
                        if (level[y][x] == 0 && !free[y][x]) {
                            //show possible
                            this.getMainPanel().getRenderer().setColor(COLOR_BACKGROUND[0], COLOR_BACKGROUND[1], COLOR_BACKGROUND[2], 1.0f);
                            this.getMainPanel().getRenderer().line(3 + x * 68, 163 + y * 68, 3 + x * 68 + 66, 163 + y * 68 + 66);
                            this.getMainPanel().getRenderer().line(3 + x * 68 + 66, 163 + y * 68, 3 + x * 68, 163 + y * 68 + 66);
                        }
                    }
                    //hightlighting the figure to move
                    if (this.state[10] == x && this.state[11] == y) {
                        this.getMainPanel().getRenderer().setColor(1.0f, 0.0f, 0.0f, 1.0f);
                        this.getMainPanel().getRenderer().rect(3 + x * 68, 163 + y * 68, 66, 66);
                    }
                }
            }
            this.getMainPanel().getRenderer().end();
            Gdx.gl20.glLineWidth(1.0f);

            // Blending is turned on for the third pass so the alpha values take effect.
            Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);

            this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
            for (y = 0; y < level.length; y++) {
                for (x = 0; x < level[0].length; x++) {
                    //The real colored symbol on the field
                    if ((level[y][x] == 1) || (mouseX == x && mouseY == y && state[16] == 1)) {
                        this.getMainPanel().getRenderer().setColor(255 / 255.0f, 68 / 255.0f, 68 / 255.0f, 1.0f);
                    }
                    if ((level[y][x] == 2) || (mouseX == x && mouseY == y && state[16] == 2)) {
                        this.getMainPanel().getRenderer().setColor(51 / 255.0f, 181 / 255.0f, 229 / 255.0f, 1.0f);
                    }
                    if ((level[y][x] == 3) || (mouseX == x && mouseY == y && state[16] == 3)) {
                        this.getMainPanel().getRenderer().setColor(153 / 255.0f, 204 / 255.0f, 0 / 255.0f, 1.0f);
                    }
                    if ((level[y][x] == 4) || (mouseX == x && mouseY == y && state[16] == 4)) {
                        this.getMainPanel().getRenderer().setColor(170 / 255.0f, 102 / 255.0f, 204 / 255.0f, 1.0f);
                    }
                    if ((level[y][x] == 5) || (mouseX == x && mouseY == y && state[16] == 5)) {
                        this.getMainPanel().getRenderer().setColor(255 / 255.0f, 187 / 255.0f, 51 / 255.0f, 1.0f);
                    }
                    if (level[y][x] > 0) {
                        if (state[12] > 0 && free[y][x]) {
                            // per falls from 0.7 to 0 as the timer runs out. A clearing piece
                            // grows from 66 to 108 pixels while its alpha fades from 0.7 to 0. A
                            // dropped piece shrinks from about 112 to 66 pixels while its alpha
                            // rises from 0.3 to 1. Example: timer 150 gives per 0.35, so a
                            // clearing square of 87 pixels at alpha 0.35, or a dropped one of
                            // about 89 pixels at alpha 0.65, both centred on the cell.
                            float per = 0.7f * state[12] / time;
                            //moveable figure
                            if (state[9] == 1) {
                                float i = (0.7f - per) * 60 + 66;
                                this.getMainPanel().getRenderer().getColor().a = per;
                                this.getMainPanel().getRenderer().rect((33 + 3) - (i / 2) + x * 68, (33 + 163) - (i / 2) + y * 68, i, i);
                                // Restores full alpha so later shapes in this pass draw opaque.
                                this.getMainPanel().getRenderer().getColor().a = 1.0f;
                            } else {
                                float i = per * 66 + 66;
                                this.getMainPanel().getRenderer().getColor().a = 1.0f - per;
                                this.getMainPanel().getRenderer().rect((33 + 3) - (i / 2) + x * 68, (33 + 163) - (i / 2) + y * 68, i, i);
                            }
                        }
                    } else {
                        //show possible markings
                        if (mouseX == x && mouseY == y) {
                            if (this.state[10] >= 0) {
                                // Hovering an empty cell with a piece selected shows a
                                // half-transparent preview there when the cell is reachable or the
                                // jump tool is armed.
                                if (free[y][x] || state[9] == 5) {
                                    this.getMainPanel().getRenderer().getColor().a = 0.5f;
                                    this.getMainPanel().getRenderer().rect(3 + x * 68, 163 + y * 68, 66, 66);
                                }
                            }
                        }
                    }
                }
            }
            this.getMainPanel().getRenderer().end();
			Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
            this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
            //Render the next three points
			for (y = 0; y < 2; y++) {
				for (x = 0; x < 3; x++) {
                    if (next[x + y * 3] == 1) {
                        this.getMainPanel().getRenderer().setColor(255 / 255.0f, 68 / 255.0f, 68 / 255.0f, 1.0f);
                    }
					if (next[x + y * 3] == 2) {
						this.getMainPanel().getRenderer().setColor(51 / 255.0f, 181 / 255.0f, 229 / 255.0f, 1.0f);
					}
					if (next[x + y * 3] == 3) {
						this.getMainPanel().getRenderer().setColor(153 / 255.0f, 204 / 255.0f, 0 / 255.0f, 1.0f);
					}
					if (next[x + y * 3] == 4) {
						this.getMainPanel().getRenderer().setColor(170 / 255.0f, 102 / 255.0f, 204 / 255.0f, 1.0f);
					}
					if (next[x + y * 3] == 5) {
						this.getMainPanel().getRenderer().setColor(255 / 255.0f, 187 / 255.0f, 51 / 255.0f, 1.0f);
					}
					if (next[x + y * 3] != 0) {
						this.getMainPanel().getRenderer().rect(370 + x * 32, 98 + y * 32, 30, 30);
					}
				}
			}
            this.getMainPanel().getRenderer().end();
            this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
            for (y = 0; y < 2; y++) {
				for (x = 0; x < 3; x++) {
                    if (next[x + y * 3] == 1) {
                        this.getMainPanel().getRenderer().setColor(255 / 255.0f, 68 / 255.0f, 68 / 255.0f, 1.0f);
                    }
					if (next[x + y * 3] == 2) {
						this.getMainPanel().getRenderer().setColor(51 / 255.0f, 181 / 255.0f, 229 / 255.0f, 1.0f);
					}
					if (next[x + y * 3] == 3) {
						this.getMainPanel().getRenderer().setColor(153 / 255.0f, 204 / 255.0f, 0 / 255.0f, 1.0f);
					}
					if (next[x + y * 3] == 4) {
						this.getMainPanel().getRenderer().setColor(170 / 255.0f, 102 / 255.0f, 204 / 255.0f, 1.0f);
					}
					if (next[x + y * 3] == 5) {
						this.getMainPanel().getRenderer().setColor(255 / 255.0f, 187 / 255.0f, 51 / 255.0f, 1.0f);
					}
					if (next[x + y * 3] == 0) {
						this.getMainPanel().getRenderer().setColor(224 / 255.0f, 224 / 255.0f, 224 / 255.0f, 1.0f);
						this.getMainPanel().getRenderer().rect(370 + x * 32, 98 + y * 32, 30, 30);
					}
				}
			}
            this.getMainPanel().getRenderer().end();
			//Zeichnen der Lebensanzeige fuer das naechste Level
            this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
            this.getMainPanel().getRenderer().setColor(1.0f, 1.0f, 0.0f, 1.0f);
            // Bar width is the share of the level goal already cleared, scaled to time pixels.
            // Example: with 30 runs left, (40 - 30) * 300 / 40 = 75 pixels.
            i = (int) (((float) (maxLines - state[3]) * (float) time) / (float) (maxLines));
            this.getMainPanel().getRenderer().rect(0, 0, i, 35);

            this.getMainPanel().getRenderer().end();

            this.getMainPanel().drawString("score", 5, 48, color, AssetLoader.font20, false);
            this.getMainPanel().drawString("combo", 5, 108, color, AssetLoader.font20, false);
            this.getMainPanel().drawString("next", 375, 75, color, AssetLoader.font20, false);
            this.getMainPanel().drawString("" + this.state[6], 5, 60, color, AssetLoader.font25, false);
            this.getMainPanel().drawString(this.state[5] + " x", 5, 120, color, AssetLoader.font25, false);
            this.getMainPanel().drawString("Level " + (this.state[2] + 1), 5, 0, color, AssetLoader.font25, false);

            this.getMainPanel().drawString("X", 445, 6, color, AssetLoader.font25, false);
            this.getMainPanel().drawString("" + state[3] + " " + SevenConstants.STRING_MATCH, 160, 30, color, AssetLoader.font15, DrawString.MIDDLE);

            this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
			this.getMainPanel().getRenderer().setColor(color[0], color[1], color[2], 1.0f);
			// The X button highlights on hover by pointer position alone, with or without a press.
			if (state[0] >= 429 && state[0] <= 479 && state[1] < 50) {
                this.getMainPanel().getRenderer().setColor(1.0f, 187 / 255.0f, 51 / 255.0f, 1.0f);
            }
            //Kreuz Abbruch
            this.getMainPanel().getRenderer().rect(429, 1, 50, 50);
            this.getMainPanel().getRenderer().end();
			//weiteres Kreuz
			if (state[14] > 0) {
				this.getMainPanel().drawString(state[14] + "", 395, 28, color, AssetLoader.font15, false);
                this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
                this.getMainPanel().getRenderer().setColor(color[0], color[1], color[2], 1.0f);
				//weiteres Kreuz Abbruch
				if (state[9] == 4) {
                    this.getMainPanel().getRenderer().setColor(1.0f, 0.0f, 0.0f, 1.0f);
                }
				if (state[0] >= 374 && state[0] <= 423 && state[1] < 50) {
                    this.getMainPanel().getRenderer().setColor(1.0f, 187 / 255.0f, 51 / 255.0f, 1.0f);
                }
                this.getMainPanel().getRenderer().rect(374, 0, 50, 50);

                this.getMainPanel().getRenderer().line(385, 17, 415, 17);
                this.getMainPanel().getRenderer().end();

                this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
                //line
                this.getMainPanel().getRenderer().setColor(1.0f, 187 / 255.0f, 51 / 255.0f, 1.0f);
                this.getMainPanel().getRenderer().rect(380, 10, 15, 15);
                //Crosstroke
                this.getMainPanel().getRenderer().setColor(1.0f, 68 / 255.0f, 68 / 255.0f, 1.0f);
                this.getMainPanel().getRenderer().rect(405, 10, 15, 15);

                this.getMainPanel().getRenderer().end();
			}
			// The jump tool button follows the same rules: shown only while charges remain, red
			// while armed, orange on hover.
			if (state[15] > 0) {
				this.getMainPanel().drawString(state[15] + "", 340, 28, color, AssetLoader.font15, false);
				this.getMainPanel().drawString("x", 330, 2, color, AssetLoader.font15, false);
				this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
				this.getMainPanel().getRenderer().setColor(color[0], color[1], color[2], 1.0f);
				if (state[9] == 5) {
                    this.getMainPanel().getRenderer().setColor(1.0f, 0.0f, 0.0f, 1.0f);
                }
				if (state[0] >= 319 && state[0] <= 368 && state[1] < 50) {
                    this.getMainPanel().getRenderer().setColor(1.0f, 187 / 255.0f, 51 / 255.0f, 1.0f);
                }
                this.getMainPanel().getRenderer().rect(319, 0, 50, 50);
                this.getMainPanel().getRenderer().end();

                this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
                this.getMainPanel().getRenderer().setColor(153 / 255.0f, 204 / 255.0f, 0 / 255.0f, 1.0f);
                this.getMainPanel().getRenderer().rect(350, 10, 15, 15);

                this.getMainPanel().getRenderer().end();
			}
        } else {
            // Start view: the start button with its arrow, then the last game's results, the best
            // values, the tutorial lines and the hint box.
            this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Filled);
            //front
            this.getMainPanel().getRenderer().setColor(224/255.0f, 224/255.0f, 224/255.0f, 1.0f);
            this.getMainPanel().getRenderer().rect(100, 285, 280, 70);
            //kleiner front
            this.getMainPanel().getRenderer().setColor(1.0f, 0.0f, 0.0f, 1.0f);
            this.getMainPanel().getRenderer().rect(100 + 20, 285 + 5, 60, 60);

            //pfeil
            this.getMainPanel().getRenderer().setColor(COLOR_BACKGROUND[0], COLOR_BACKGROUND[1], COLOR_BACKGROUND[2], 1.0f);
            this.getMainPanel().getRenderer().fillpolygon(new float[] {135, 305, 135 + 30, 310 + 10, 135, 335});

            this.getMainPanel().getRenderer().end();

            //border
            this.getMainPanel().getRenderer().begin(ShapeRenderer.ShapeType.Line);
            this.getMainPanel().getRenderer().setColor(color[0], color[1], color[2], 1.0f);
            // The border turns orange while the pointer is inside the drawn button.
            if (this.state[0] >= 100 && this.state[0] <= 380 && this.state[1] >= 285 && this.state[1] <= 355) {
                this.getMainPanel().getRenderer().setColor(1.0f, 187 / 255.0f, 51 / 255.0f, 1.0f);
            }
            this.getMainPanel().getRenderer().rect(100, 285, 280, 70);
            this.getMainPanel().getRenderer().end();
			this.getMainPanel().drawString(SevenConstants.STRING_START, 100 + 90, 285 + 25, color, AssetLoader.font20, false);
			// The last game's results appear only after a game of at least one turn; state[8] is
			// reset only when a new game starts.
			if (this.state[8] > 0) {
				String s = "score: " + this.state[6];
				this.getMainPanel().drawString(s, WIDTH/2 + 0, 20, color, AssetLoader.font30, true);
				s = "level: " + (this.state[2] + 1);
				this.getMainPanel().drawString(s, WIDTH/2 + 0, 80, color, AssetLoader.font30, true);
				s = "turns: " + this.state[8];
				this.getMainPanel().drawString(s, WIDTH/2 + 0, 120, color, AssetLoader.font30, true);
				s = "max combo: " + this.state[13];
				this.getMainPanel().drawString(s, WIDTH/2 + 0, 160, color, AssetLoader.font30, true);
			}

            // Each best value is drawn only when it is non-zero.
            if (bestScore > 0) {
                String sBestScore = "best score: " + this.bestScore;
                this.getMainPanel().drawString(sBestScore, WIDTH/2 + 0, 400, color, AssetLoader.font30, true);
            }

            if (bestLevel > 0) {
                String sBestLevel = "best level: " + this.bestLevel;
                this.getMainPanel().drawString(sBestLevel, WIDTH/2 + 0, 460, color, AssetLoader.font30, true);
            }
            if (bestTurns > 0) {
                String sBestTurns = "best turns: " + this.bestTurns;
                this.getMainPanel().drawString(sBestTurns, WIDTH/2 + 0, 500, color, AssetLoader.font30, true);
            }
            if (bestCombo > 0) {
                String sBestCombo = "best combo: " + this.bestCombo;
                this.getMainPanel().drawString(sBestCombo, WIDTH/2 + 0, 540, color, AssetLoader.font30, true);
            }
            this.getMainPanel().drawString(SevenConstants.STRING_TUTORIAL[0], WIDTH/2 + 0, HEIGHT/2 - 80, color, AssetLoader.font15, DrawString.MIDDLE);
            this.getMainPanel().drawString(SevenConstants.STRING_TUTORIAL[1], WIDTH/2 + 0, HEIGHT/2 - 60, color, AssetLoader.font15, DrawString.MIDDLE);
            this.getMainPanel().drawString(SevenConstants.STRING_TUTORIAL[2], WIDTH/2 + 0, HEIGHT/2 + 40, color, AssetLoader.font15, DrawString.MIDDLE);
            this.getMainPanel().drawString(SevenConstants.STRING_TUTORIAL[3], WIDTH/2 + 0, HEIGHT/2 + 60, color, AssetLoader.font15, DrawString.MIDDLE);

            int width = WIDTH - 10;
            // The hint box spans the screen width less 5 pixels on each side, 35 pixels above the
            // bottom edge.
            this.drawHint(WIDTH/2 - width/2, HEIGHT - 35, width, 30, COLOR_BUTTON, AssetLoader.font15);
        }

        // The panel's buttons are drawn in both views.
        for (ApoButton button : this.getMainPanel().getButtons()) {
            button.render(this.getMainPanel(), 0, 0);
        }
    }

    @Override
    public void drawOverlay() {

    }

    @Override
    public void dispose() {
    }
}
