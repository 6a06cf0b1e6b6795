// Stand-in for the Firebase Realtime Database client: a path into the in-process JSON tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] keys;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.keys = path.replaceAll("^/+|/+$", "").split("/+");
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, String.join("/", keys) + "/" + path);
    }

    /** Stores the value, mapped by Gson, at this path. */
    public void setValue(Object value) {
        JsonObject node = database.root;
        for (int i = 0; i < keys.length - 1; i++) {
            JsonElement next = node.get(keys[i]);
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                node.add(keys[i], next);
            }
            node = next.getAsJsonObject();
        }
        node.add(keys[keys.length - 1], new Gson().toJsonTree(value));
    }

    /** Answers once, on the main thread's next turn, with the node at this path. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(read()));
            }
        });
    }

    private JsonElement read() {
        JsonElement node = database.root;
        for (String key : keys) {
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
        }
        return node == null ? null : node.deepCopy();
    }
}
