package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database, which is not served here: the value of one node at
 * the moment it was read. A node holding children reads as a Map of them.
 */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * The named child, whose value is null when it is missing.
     */
    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.find(value, FirebaseDatabase.split(path)));
    }

    /**
     * Returns the object as stored, so an Integer stays Integer, where Firebase reads whole
     * numbers back as Long.
     */
    public Object getValue() {
        return value;
    }
}
