package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database, which is not served here: a failed read. The
 * in-memory database never fails, so nothing creates one; it exists for the listeners' signature.
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public Exception toException() {
        // A plain Exception, where the real toException gives a DatabaseException.
        return new Exception(message);
    }
}
