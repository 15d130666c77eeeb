/*
 * Stores each board as one fixed-format string: a six-digit header followed by a two-character
 * code per tile. A string's length is therefore 6 + width × height × 2. MENU uses the same form.
 */
package com.dalredor.adventcalendar17.game.swap;

public class SwapLevels {

    /**
     * A 4x4 header followed by 16 tile pairs that are all spaces.
     */
    public static final String MENU = "040402                                ";

    /**
     * Each level starts with six digits: two for the width, two for the height
     * and two further digits; then follow two characters per tile.
     */
    public static final String[] LEVELS = new String[] {
            "040402                      rlrr    rv",
            "040402      rl  bw  bwbwlv  lvrvrvlubw",
            "040401rr      rr      tvtvgdtvrvgvtvgv",
            "040403  rr      gv      rl  gl  rv  gv",
            "040403          gvlv    grrvgvlvrrlurv",
            "040404  glbd    bwbl      gv      gv  ",
            "040404    gv  bvblbl  bvbvrv  rugvrvgv",
            "040404        rr    rlbwbw  bwrr    rl",
            "040405      lllr  llllbw  bwbw      ll",
            "040402rv      rvlvgc  lcrclv  rvgvlcgv",
            "040402bwbwgvtvbwbwrdrlbwbwtvtvgvgvrltv",
            "050504    bw      bwtvbw  bwgugutlbw  bwtubw    bwgvbw  ",
            "040405      rl  gd  bw  rr  rvbwrvgvgv",
            "040404    rv    tvgcglgvgctvglrvrvtrrl",
            "040406rrlr    bwtrlv  bwlvtlrlbwrutvbw",
            "050506bwtr  tlbwbwbw  bwbwbwrr  bwbwbwrurl  bwbwbwtvbwbw",
            "040411brbrblblbwbcbwbcbwbcbwbctrtv  tu",
            "040406    tl    gvlutl  lvgclv  trtrgv",
            "040410  tvgl    rltvgl  bwbwbwturvglrl",
            "040404      ll  lvbwtc  tclvlv  lvbwbw",
            "040409  rltr    bwbw  rd    tdtrbwbwrl",
            "040404  tv      rr      re  tdtr    rv",
            "050507trlr      bwbw  te      ll        lete      bl    ",
            "040403tvbltv  bwtvgvgvtrgvgcbvbwtvbvgc",
            "040408gdrdtdrdbwbwtltl  gvbvgv  bvbvrv",
            "040409tulurugugrlulutlrrtugrrutulurlgu",
            "050510      rlre      bwbv  rlrebdbv  bw  bdrure    rvru",
            "050504bwbwbwbwbwbwbw  bwbwbwrr    bwrvrcblbdrvbwbwrrrubw",
            "040406  bdldll  lerublte  teretrbvbvrl",
            "050509bd    gr  gcgr  br  grbw  bw  bwbwbrbr    bwgcbw  ",
    };
}
