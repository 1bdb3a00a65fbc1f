// Stand-in for Firebase Realtime Database's DatabaseReference. A write keeps the value under the
// reference's path in FirebaseDatabase and reports success to the caller's listener.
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
        FirebaseDatabase.getInstance().values.put(path, value);
        if (listener != null) {
            listener.onComplete(null, this);
        }
    }
}
