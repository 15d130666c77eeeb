/*
 * Opens a 1024 by 768 window titled with the program name, caps the frame rate at 60 while the
 * window has focus, and hands AdventCalendar to the LWJGL3 backend. The backend calls create once
 * and then render every frame until the window closes.
 */
package com.dalredor.adventcalendar17.desktop;

import com.dalredor.adventcalendar17.AdventCalendar;
import com.dalredor.adventcalendar17.Constants;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the calendar in a desktop window.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle(Constants.PROGRAM_NAME);
        config.setWindowedMode(1024, 768);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new AdventCalendar(), config);
    }
}
