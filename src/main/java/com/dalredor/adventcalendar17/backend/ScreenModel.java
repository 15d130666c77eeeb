package com.dalredor.adventcalendar17.backend;

import com.dalredor.adventcalendar17.game.GameType;
import com.dalredor.adventcalendar17.game.MainPanel;
import com.badlogic.gdx.Input;

/**
 * A screen of the program: it thinks, renders and gets the input that MainPanel hands on.
 * Coordinates are in the screen's own size (see MainPanel.resetSize) with y growing downward.
 */
public abstract class ScreenModel {

    private final MainPanel mainPanel;

    private int door; // the door of the calendar that opens this screen

    public ScreenModel(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    public MainPanel getMainPanel() {
        return mainPanel;
    }

    public int getDoor() {
        return door;
    }

    public void setDoor(int door) {
        this.door = door;
    }

    /**
     * called every time the screen is entered
     */
    public abstract void init();

    /**
     * @param delta the time in seconds since the last frame
     */
    public abstract void think(float delta);

    public abstract void render();

    public void drawOverlay() {

    }

    public abstract void dispose();

    /**
     * leaves the screen and goes back to the calendar
     */
    protected void quit() {
        this.mainPanel.changeTo(GameType.MENU);
    }

    public void setNeededButtonsVisible() {

    }

    /**
     * called when a button of the main panel was released
     * @param function the function string of the button
     */
    public void mouseButtonFunction(String function) {

    }

    public void mouseMoved(int x, int y) {

    }

    public void mousePressed(int x, int y, boolean isRightButton) {

    }

    public void mouseButtonReleased(int x, int y, boolean isRightButton) {

    }

    public void mouseDragged(int x, int y, boolean isRightButton) {

    }

    public void keyPressed(int keyCode, char character) {

    }

    /**
     * ESCAPE (and BACK on Android) leave the screen
     */
    public void keyButtonReleased(int keyCode, char character) {
        if ((keyCode == Input.Keys.ESCAPE) || (keyCode == Input.Keys.BACK)) {
            this.quit();
        }
    }
}
