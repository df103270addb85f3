package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Small replacement of firebase-database's reference: hands the listener, on the main thread, the
 * node at its path in the JSON file that FirebaseDatabase names, or onCancelled when there is none.
 */
public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) { this.path = path; }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String file = System.getProperty("gallery.database.json", System.getenv("GALLERY_DATABASE_JSON"));
            DataSnapshot node;
            try (Reader in = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
                node = new DataSnapshot(JsonParser.parseReader(in)).child(path);
            } catch (Exception e) {
                listener.onCancelled(new DatabaseError("Cannot read the database file " + file + ": " + e));
                return;
            }
            if (node.getValue() == null) listener.onCancelled(new DatabaseError("No data at " + path));
            else listener.onDataChange(node);
        });
    }
}
