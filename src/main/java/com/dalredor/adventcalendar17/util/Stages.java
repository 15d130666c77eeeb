package com.dalredor.adventcalendar17.util;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Predicate;

/**
 * Static helpers over the actors of a stage. The class is not meant to be instantiated.
 */
public final class Stages {

    /**
     * Returns true, if the stage has any actors. The type is currently not checked.
     *
     * @param stage Stage - The stage to check
     * @param clazz Class<? extends Actor> - the actor type (currently ignored)
     * @return true if the stage has any actors, otherwise false.
     */
    public static boolean hasActorsOfType(Stage stage, final Class<? extends Actor> clazz) {
        // Only the first element is requested, so the answer is true as soon as the stage holds
        // one actor. A null stage throws a NullPointerException.
        return getActorsOfType(stage, clazz).iterator().hasNext();
    }

    /**
     * Returns the actors of the stage. The type is currently not checked, so every actor is returned.
     *
     * @param stage Stage - the stage to check
     * @param clazz Class<? extends Actor> - the actor type (currently ignored)
     * @return Iterable<Actor> - all actors of the stage
     */
    public static Iterable<Actor> getActorsOfType(Stage stage, final Class<? extends Actor> clazz) {
        return stage.getActors().select(new Predicate<Actor>() {

            @Override
            public boolean evaluate(Actor arg0) {
                // Every actor passes, whatever its class, so the result always matches the stage's
                // full actor list.
                return(true);
            }
        });
    }

    /**
     * Utility classes don't have to be instantiated. They are used as a collection for static functions.
     */
    private Stages() {
        // Throwing here also stops instantiation through reflection that bypasses private access.
        throw new UnsupportedOperationException("This is a utility class and may not be instantiated.");
    }


}
