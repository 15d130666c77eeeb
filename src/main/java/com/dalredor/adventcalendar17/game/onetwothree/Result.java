/*
 * Three outcomes: moving, not moving, or finished while still moving.
 */
package com.dalredor.adventcalendar17.game.onetwothree;

public enum Result {

    MOVING, NOT_MOVING, FINISH_WITH_MOVING

}
