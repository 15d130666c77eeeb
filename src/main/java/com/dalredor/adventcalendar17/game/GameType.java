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
    LYNE(1) {
        @Override
        public ScreenModel create(MainPanel mainPanel) {
            return new Lyne(mainPanel);
        }
    },
    SWAP(2) {
        @Override
        public ScreenModel create(MainPanel mainPanel) {
            return new Swap(mainPanel);
        }
    },
    LINE_SPLITTER(3) {
        @Override
        public ScreenModel create(MainPanel mainPanel) {
            return new LineSplitter(mainPanel);
        }
    },
    SOKO_STATUE(4) {
        @Override
        public ScreenModel create(MainPanel mainPanel) {
            return new SokoStatue(mainPanel);
        }
    },
    TETRIS_MATCH(5) {
        @Override
        public ScreenModel create(MainPanel mainPanel) {
            return new TetrisMatch(mainPanel);
        }
    },
    SEVEN(6) {
        @Override
        public ScreenModel create(MainPanel mainPanel) {
            return new Seven(mainPanel);
        }
    },
    CIRCLE(7) {
        @Override
        public ScreenModel create(MainPanel mainPanel) {
            return new Circle(mainPanel);
        }
    },
    MATCH(8) {
        @Override
        public ScreenModel create(MainPanel mainPanel) {
            return new Match(mainPanel);
        }
    },
    HEART(9) {
        @Override
        public ScreenModel create(MainPanel mainPanel) {
            return new Heart(mainPanel);
        }
    },
    CIRCLE_PUSH(10) {
        @Override
        public ScreenModel create(MainPanel mainPanel) {
            return new CirclePush(mainPanel);
        }
    },
    MIDAS(11) {
        @Override
        public ScreenModel create(MainPanel mainPanel) {
            return new Midas(mainPanel);
        }
    },
    LIGHT_THE_TREE(12) {
        @Override
        public ScreenModel create(MainPanel mainPanel) {
            return new LightTheTree(mainPanel);
        }
    },
    CHRISTMAS_TRAIN(13) {
        @Override
        public ScreenModel create(MainPanel mainPanel) {
            return new ChristmasTrain(mainPanel);
        }
    },
    WRAPPING_PAPER(14) {
        @Override
        public ScreenModel create(MainPanel mainPanel) {
            return new WrappingPaper(mainPanel);
        }
    },
    SQUARE(15) {
        @Override
        public ScreenModel create(MainPanel mainPanel) {
            return new Square(mainPanel);
        }
    },
    DRAW_LINE(17) {
        @Override
        public ScreenModel create(MainPanel mainPanel) {
            return new DrawLine(mainPanel);
        }
    },
    MERGE(19) {
        @Override
        public ScreenModel create(MainPanel mainPanel) {
            return new Merge(mainPanel);
        }
    },
    CHANGE(21) {
        @Override
        public ScreenModel create(MainPanel mainPanel) {
            return new Change(mainPanel);
        }
    },
    TREE(24) {
        @Override
        public ScreenModel create(MainPanel mainPanel) {
            return new Tree(mainPanel);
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
