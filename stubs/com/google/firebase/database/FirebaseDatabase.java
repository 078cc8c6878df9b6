package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database, which is not served here: one in-memory tree of
 * nodes for the whole process. Paths are split at '/', so names may hold spaces, and "" is the
 * root. Its state lives as long as the JVM.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /**
     * Children by name; a child is a leaf value or another Map. Maps are replaced, never changed,
     * so a snapshot keeps the value it was given.
     */
    Map<String, Object> root = new LinkedHashMap<>();
    final List<DatabaseReference.Registration> registrations = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        // Needs no FirebaseApp, where the real getInstance throws if none was initialized.
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    static List<String> split(String path) {
        // Takes any characters, where real paths refuse '.', '#', '$', '[' and ']'.
        List<String> names = new ArrayList<>(Arrays.asList(path.split("/")));
        names.removeIf(String::isEmpty);
        return names;
    }

    /**
     * The value below a node at a path, or null where the path leaves the tree.
     */
    static Object find(Object node, List<String> path) {
        for (String name : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(name);
        }
        return node;
    }

    /**
     * A copy of a node with the value at a path replaced; null removes it, and emptied nodes go too.
     */
    @SuppressWarnings("unchecked")
    static Object replace(Object node, List<String> path, Object value) {
        if (path.isEmpty()) return value;
        Map<String, Object> copy = node instanceof Map ? new LinkedHashMap<>((Map<String, Object>) node) : new LinkedHashMap<>();
        Object child = replace(copy.get(path.get(0)), path.subList(1, path.size()), value);
        if (child == null) copy.remove(path.get(0));
        else copy.put(path.get(0), child);
        return copy.isEmpty() ? null : copy;
    }
}
