package com.dalredor.adventcalendar17.backend;

/**
 * the horizontal alignment of a string at its x: BEGIN left, MIDDLE centred, END right
 */
public enum DrawString {
    BEGIN,
    MIDDLE,
    END
}
