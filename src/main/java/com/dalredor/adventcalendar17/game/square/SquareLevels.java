/*
 * Holds the board layouts of the square game as a table of strings, indexed by the level number
 * given in each entry's trailing comment. Each string packs the board size into its first four
 * characters and the cells after them. A reader must split off that prefix before it can lay out
 * the cells. The table is public and static, so other classes read it without creating an
 * instance.
 */
package com.dalredor.adventcalendar17.game.square;

/**
 * All levels of the game. Each entry starts with the width and height as two digits each,
 * followed by the cells of the board.
 */
public class SquareLevels {

    /**
     * In "0203#   1#" the prefix gives width 02 and height 03, and the six characters "#   1#"
     * that follow match 2 times 3 cells. In the smallest entry, "0102 1", width 1 and height 2
     * leave the two cells " 1". The cells use the symbols '#', ' ', 'o', '1' and '2'. Spaces are
     * cells too, so trailing blanks are part of the board and must not be trimmed. Entries run
     * from 0 to 44.
     */
    public static final String[] LEVELS = {
            "0102 1",                // 0
            "0203#   1#",            // 1
            "0303    #  1 ",         // 2
            "0305    #        #2",   // 3
            "0303    #21  ",         // 4
            "0404# 1#        #2 #", // 5
            "0304 o# ####o#1 ",      // 6
            "0505#o  #  #    1    # o#   #", // 7
            "0505#1#2#       o  #   ###o##",                 // 8
            "0306   1#  o     #2 o ",                        // 9
            "0406       1  #2     ##     ",                  // 10
            "0508            # #    # #  1  #  #    #2   ",       // 11
            "0508###  ### o#   ##  #1          o    2    ",  // 12
            "0508   ##   ##  ##1#    ##  #    2  #      #",     // 13
            "05081       #  ##      #  ###  ###  2       ",          // 14
            "04061     #   # 2     #     ",                        // 15
            "0407#1       #  o## ##o #   2   ", // 16
            "0406   1     ##o #   #  2o  ",                        // 17
            "0406 1     oo ## # 2 #      ",                        // 18
            "0507        #o #    o#  ###  ##   ## 12",              // 19
            "0507  o##   ##   ## 1 ##o        2     ", // 20
            "0508##   ## #           #       1o # o#2#  #",        // 21
            "04071### ### 2        #   #     ",                     // 22
            "0508   o    #  ##o   #        #   1#   ##2  ",         // 23
            "0507#      o   1  o 2#   #    #        ",               // 24
            "04061    ##           # 2   ",                         // 25
            "0508            #   ###   ##   #      ###12#",        // 26
            "0507   ##o#   1              #### #o  2", // 27
            "0508##   ##          1     o# ####2#o  ##   ", // 28
            "0508##o ####  ## o ##   #    # 1#       2#  ", // 29
            "0508     o#      # ##o  #1   ##   ##2  ###  ", // 30
            "0408      #o ###    o       ##  ##12",          // 31
            "0406      # ##1 ##   2o  o  ",     // 32
            "0508    # 1  #  ####    #   oo##     2    ##", // 33
            "0508      #    1       o2 ##    o    #      ", // 34
            "0406     ##  1# o     o2  ##",                       // 35
            "0508###1 #      #     #            #     2  ", // 36
            "0508#o      #          1 # 2    #    o #  ##", // 37
            "0406     #   ## o#  1  o#2  ",                      // 38
            "0407     1# 2#   #   #      #   ",                    // 39
            "0407#        ##1  # 2           ", // 40
            "0508 12        o  o   ##  ###      #       #",       // 41
            "0408 1   o#   #  2#o      # # # #   ",              // 42
            "0508###        1   o     2    #### ## o    #",       // 43
            "0508#o   #1 # 2          ##   #    # #    #o"        // 44
    };

}
