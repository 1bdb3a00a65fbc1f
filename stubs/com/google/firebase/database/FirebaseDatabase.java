// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry serves here. Only the members the app's error-log upload calls: it keeps each value
// written under its path while the program runs, and stored() reads them back.
package com.google.firebase.database;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The values written, by their path ("a/b/c"). */
    final Map<String, Object> values = new ConcurrentSkipListMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    /** What has been written, by path, in the order of the paths. */
    public Map<String, Object> stored() {
        return values;
    }
}
