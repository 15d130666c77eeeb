package com.dalredor.adventcalendar17.util;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Static helpers for scene2d actors. The class is not meant to be instantiated.
 */
public final class Actors {

    /**
     * Collision check for two actors. Currently always reports no collision.
     *
     * @param actor1 Actor - the first actor
     * @param actor2 Actor - the second actor
     * @return always false
     */
    public static boolean areColliding(Actor actor1, Actor actor2) {
        return false;
    }

    /**
     * Utility classes don't have to be instantiated. They are used as a collection for static functions.
     */
    private Actors() {
        // Throwing here also stops instantiation through reflection that bypasses private access.
        throw new UnsupportedOperationException("This is a utility class and may not be instantiated.");
    }

}
