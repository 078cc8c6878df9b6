package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database, which is not served here: a path in the in-memory
 * tree. As with the real service, listeners are called on the main thread, never inside the call
 * that caused the change.
 */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.split(name));
        return new DatabaseReference(database, childPath);
    }

    /**
     * Stores the value here (null removes the node; an increment adds to what is stored) and tells
     * each listener at, above or below this node.
     */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        // Returns nothing, where the real setValue returns a Task for completion, and any object
        // is stored as given rather than converted to Firebase's types.
        if (value instanceof ServerValue.Increment) value = ((ServerValue.Increment) value).addTo(FirebaseDatabase.find(database.root, path));
        Object root = FirebaseDatabase.replace(database.root, path, value);
        database.root = root instanceof Map ? (Map<String, Object>) root : new LinkedHashMap<>();
        for (Registration registration : new ArrayList<>(database.registrations)) {
            List<String> other = registration.reference.path;
            int shared = Math.min(other.size(), path.size());
            if (other.subList(0, shared).equals(path.subList(0, shared))) registration.post();
        }
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Registration registration = new Registration(this, listener);
        database.registrations.add(registration);
        registration.post();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        // Drops the listener from every path it was added at, whereas the real call removes it
        // only from this reference's location.
        database.registrations.removeIf(registration -> registration.listener == listener);
    }

    static class Registration {
        final DatabaseReference reference;
        final ValueEventListener listener;

        Registration(DatabaseReference reference, ValueEventListener listener) {
            this.reference = reference;
            this.listener = listener;
        }

        /**
         * Sends the node's value as it is now, unless the listener was removed before it arrives.
         */
        void post() {
            final DataSnapshot snapshot = new DataSnapshot(FirebaseDatabase.find(reference.database.root, reference.path));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (reference.database.registrations.contains(Registration.this))
                        listener.onDataChange(snapshot);
                }
            });
        }
    }
}
