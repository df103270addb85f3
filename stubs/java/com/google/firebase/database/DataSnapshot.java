package com.google.firebase.database;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Small replacement of firebase-database's snapshot: one node of the JSON file. getValue() gives
 * whole numbers as Long, other numbers as Double, booleans as Boolean, strings as String, objects
 * as Map and arrays as List; a missing node gives null.
 */
public class DataSnapshot {
    private final JsonElement node;

    DataSnapshot(JsonElement node) { this.node = node; }

    public DataSnapshot child(String path) {
        JsonElement e = node;
        for (String key : path.split("/")) {
            e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(key) : null;
        }
        return new DataSnapshot(e);
    }

    public Object getValue() { return value(node); }

    private static Object value(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) map.put(m.getKey(), value(m.getValue()));
            return map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) list.add(value(x));
            return list;
        }
        if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
        if (e.getAsJsonPrimitive().isString()) return e.getAsString();
        try {
            return Long.valueOf(e.getAsString());
        } catch (NumberFormatException notWhole) {
            return e.getAsDouble();
        }
    }
}
