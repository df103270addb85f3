package com.google.firebase.database;

/** Small replacement of firebase-database's listener: one node's value, or why there is none. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
