package com.google.firebase.database;

/**
 * Small replacement of firebase-database: the database is a JSON file on this machine, named by
 * the system property "gallery.database.json" or else the environment variable
 * GALLERY_DATABASE_JSON. It is read afresh on each listener added.
 */
public class FirebaseDatabase {
    public static FirebaseDatabase getInstance() { return new FirebaseDatabase(); }

    public DatabaseReference getReference(String path) { return new DatabaseReference(path); }
}
