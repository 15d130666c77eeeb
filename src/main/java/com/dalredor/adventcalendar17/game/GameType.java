package com.dalredor.adventcalendar17.game;

import com.dalredor.adventcalendar17.backend.ScreenModel;
import com.dalredor.adventcalendar17.game.linesplitter.LineSplitter;
import com.dalredor.adventcalendar17.game.menu.Menu;

/**
 * The screens and the door of the calendar that opens each; the calendar itself has door 0.
 */
public enum GameType {
    MENU(0) {
        @Override
        public ScreenModel create(MainPanel mainPanel) {
            return new Menu(mainPanel);
        }
    },
    LINE_SPLITTER(3) {
        @Override
        public ScreenModel create(MainPanel mainPanel) {
            return new LineSplitter(mainPanel);
        }
    };

    private final Integer doorchen;

    GameType(int doorchen) {
        this.doorchen = doorchen;
    }

    public Integer getDoorchen() {
        return doorchen;
    }

    public abstract ScreenModel create(MainPanel mainPanel);
}
