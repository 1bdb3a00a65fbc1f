// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry serves here. Only the members the app's error-log upload calls; nothing is stored.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
