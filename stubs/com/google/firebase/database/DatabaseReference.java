// Stand-in for Firebase Realtime Database's DatabaseReference. A write stores nothing and is
// reported to the caller's listener as failed, the way the SDK reports a write it could not make.
package com.google.firebase.database;

public class DatabaseReference {
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    public void setValue(Object value, CompletionListener listener) {
        if (listener != null) {
            listener.onComplete(new DatabaseError("No database server for " + path), this);
        }
    }
}
