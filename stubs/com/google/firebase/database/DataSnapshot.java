// Stand-in for the Firebase Realtime Database client: the node read at a path.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {
    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node;
    }

    /** Null where nothing is stored, a Long for a number, else the object mapped by Gson. */
    public <T> T getValue(Class<T> valueType) {
        if (node == null || node.isJsonNull()) {
            return null;
        }
        if (valueType == Long.class) {
            return valueType.cast(node.getAsLong());
        }
        return new Gson().fromJson(node, valueType);
    }
}
