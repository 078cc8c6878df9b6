package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database, which is not served here: a value that a write
 * works out from what is stored when it lands.
 */
public class ServerValue {

    /**
     * A value that setValue turns into the number stored there plus delta, or into delta where
     * nothing or no number is stored. A stored decimal gives a decimal sum.
     */
    public static Object increment(long delta) {
        // Only a long delta is offered; the real class also has increment(double) and TIMESTAMP.
        return new Increment(delta);
    }

    static final class Increment {
        private final long delta;

        Increment(long delta) {
            this.delta = delta;
        }

        Object addTo(Object current) {
            if (current instanceof Double || current instanceof Float) return ((Number) current).doubleValue() + delta;
            if (current instanceof Number) return ((Number) current).longValue() + delta;
            return delta;
        }
    }
}
