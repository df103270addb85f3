package com.google.firebase.database;

/** Small replacement of firebase-database's error: why a node could not be read. */
public class DatabaseError {
    private final String message;

    public DatabaseError(String message) { this.message = message; }

    public String getMessage() { return message; }
}
