/*
 * Lists each screen with the door number that opens it and a constructor reference that builds it
 * from the MainPanel. MainPanel.changeTo calls create once per type, caches the screen and gives
 * it the door from getDoorchen. The numbers are not contiguous: doors 16, 18, 20, 22 and 23 have
 * no type here.
 */
package com.dalredor.adventcalendar17.game;

import com.dalredor.adventcalendar17.backend.ScreenModel;
import com.dalredor.adventcalendar17.game.change.Change;
import com.dalredor.adventcalendar17.game.Circle.Circle;
import com.dalredor.adventcalendar17.game.CirclePush.CirclePush;
import com.dalredor.adventcalendar17.game.drawLine.DrawLine;
import com.dalredor.adventcalendar17.game.heart.Heart;
import com.dalredor.adventcalendar17.game.lightthetree.LightTheTree;
import com.dalredor.adventcalendar17.game.linesplitter.LineSplitter;
import com.dalredor.adventcalendar17.game.lyne.Lyne;
import com.dalredor.adventcalendar17.game.match.Match;
import com.dalredor.adventcalendar17.game.menu.Menu;
import com.dalredor.adventcalendar17.game.merge.Merge;
import com.dalredor.adventcalendar17.game.midas.Midas;
import com.dalredor.adventcalendar17.game.seven.Seven;
import com.dalredor.adventcalendar17.game.sokostatue.SokoStatue;
import com.dalredor.adventcalendar17.game.square.Square;
import com.dalredor.adventcalendar17.game.swap.Swap;
import com.dalredor.adventcalendar17.game.tetrismatch.TetrisMatch;
import com.dalredor.adventcalendar17.game.train.ChristmasTrain;
import com.dalredor.adventcalendar17.game.tree.Tree;
import com.dalredor.adventcalendar17.game.wrapping.WrappingPaper;

import java.util.function.Function;

/**
 * The screens and the door of the calendar that opens each; the calendar itself has door 0.
 */
public enum GameType {
    /**
     * Door 0 is the calendar screen itself.
     */
    MENU(0, Menu::new),
    LYNE(1, Lyne::new),
    SWAP(2, Swap::new),
    LINE_SPLITTER(3, LineSplitter::new),
    SOKO_STATUE(4, SokoStatue::new),
    TETRIS_MATCH(5, TetrisMatch::new),
    SEVEN(6, Seven::new),
    CIRCLE(7, Circle::new),
    MATCH(8, Match::new),
    HEART(9, Heart::new),
    CIRCLE_PUSH(10, CirclePush::new),
    MIDAS(11, Midas::new),
    LIGHT_THE_TREE(12, LightTheTree::new),
    CHRISTMAS_TRAIN(13, ChristmasTrain::new),
    WRAPPING_PAPER(14, WrappingPaper::new),
    SQUARE(15, Square::new),
    DRAW_LINE(17, DrawLine::new),
    MERGE(19, Merge::new),
    CHANGE(21, Change::new),
    TREE(24, Tree::new);

    /**
     * A boxed Integer; getDoorchen returns this same value.
     */
    private final Integer doorchen;

    private final Function<MainPanel, ScreenModel> screen;

    GameType(int doorchen, Function<MainPanel, ScreenModel> screen) {
        this.doorchen = doorchen;
        this.screen = screen;
    }

    public Integer getDoorchen() {
        return doorchen;
    }

    /**
     * @return a new screen of this type
     */
    public ScreenModel create(MainPanel mainPanel) {
        // Each call builds a new screen; MainPanel keeps one per type, so a screen's state
        // survives leaving it and coming back.
        return this.screen.apply(mainPanel);
    }
}
