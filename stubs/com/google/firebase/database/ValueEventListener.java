package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database, which is not served here: receives a node's value
 * once it is added, and again after each change at or below that node.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
