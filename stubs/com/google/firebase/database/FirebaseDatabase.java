// Stand-in for the Firebase Realtime Database (a server, not served here): one tree in memory per
// process. Objects are stored as their bean properties (mapped by Jackson), children are kept in
// key order, a node left empty vanishes, and value listeners get the current data once and again
// after every write at, under or above their path, always posted to the main looper. A removed
// listener gets no further events, not even those posted before its removal.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.FirebaseApp;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    static final ObjectMapper MAPPER = new ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final List<Map.Entry<List<String>, ValueEventListener>> listeners = new ArrayList<>();
    private Object root;
    private long lastPushId;

    public static FirebaseDatabase getInstance(FirebaseApp app) {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    /** Push keys grow with time and within the same millisecond, so they sort in creation order. */
    String nextPushKey() {
        lastPushId = Math.max(lastPushId + 1, System.currentTimeMillis() * 1000);
        return String.format("-%015x", lastPushId);
    }

    /** Replaces the node at path; null removes it. Trees are copied on write, so snapshots keep their data. */
    void put(List<String> path, Object value) {
        root = put(root, path, 0, toTree(value));
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        TreeMap<String, Object> tree = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = put(tree.get(path.get(depth)), path, depth + 1, value);
        if (child == null) {
            tree.remove(path.get(depth));
        } else {
            tree.put(path.get(depth), child);
        }
        return tree.isEmpty() ? null : tree;
    }

    private static Object toTree(Object value) {
        Object plain = MAPPER.convertValue(value, Object.class);
        if (!(plain instanceof Map)) {
            return plain;
        }
        TreeMap<String, Object> tree = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) plain).entrySet()) {
            Object child = toTree(entry.getValue());
            if (child != null) {
                tree.put(String.valueOf(entry.getKey()), child);
            }
        }
        return tree.isEmpty() ? null : tree;
    }

    void listen(List<String> path, ValueEventListener listener) {
        Map.Entry<List<String>, ValueEventListener> registration = new AbstractMap.SimpleEntry<>(path, listener);
        listeners.add(registration);
        deliver(registration);
    }

    void unlisten(List<String> path, ValueEventListener listener) {
        listeners.remove(new AbstractMap.SimpleEntry<>(path, listener));
    }

    /** Raises an event for every listener at, under or above the written path, in the order they were added. */
    void fire(List<String> path) {
        for (Map.Entry<List<String>, ValueEventListener> registration : new ArrayList<>(listeners)) {
            List<String> at = registration.getKey();
            int common = Math.min(at.size(), path.size());
            if (at.subList(0, common).equals(path.subList(0, common))) {
                deliver(registration);
            }
        }
    }

    private void deliver(Map.Entry<List<String>, ValueEventListener> registration) {
        List<String> path = registration.getKey();
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), node);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(registration)) {
                registration.getValue().onDataChange(snapshot);
            }
        });
    }
}
