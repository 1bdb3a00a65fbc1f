package app.chat.util;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

/**
 * Completion of one error-log line upload. A failed line is dropped: there is nowhere left to
 * report it.
 */
public class FirebaseWriteListener implements DatabaseReference.CompletionListener {
    @Override
    public void onComplete(DatabaseError error, DatabaseReference ref) {
    }
}
