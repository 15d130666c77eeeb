/*
 * Same three constants as the one-two-three Result, but a distinct type.
 */
package com.dalredor.adventcalendar17.game.square;

public enum Result {

    MOVING, NOT_MOVING, FINISH_WITH_MOVING

}
