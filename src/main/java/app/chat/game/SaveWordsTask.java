package app.chat.game;

import android.app.ProgressDialog;

import app.chat2.LibDatabase;

import com.elvetra.libs.entry.WordEntryPractice;
import com.elvetra.libs.practice.GamePracticeActivity;

/**
 * Saves the game results off the UI thread: every word's counters, then the lesson's and the
 * category's progress. Then it dismisses the dialog and closes the screen.
 */
public class SaveWordsTask implements Runnable {
    public final GamePracticeActivity activity;
    public final ProgressDialog progressDialog;

    public SaveWordsTask(GamePracticeActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        LibDatabase db = activity.lifecycleHelper;
        if (db != null && activity.entries != null) {
            for (WordEntryPractice entry : activity.entries) {
                // A word seen for the first time has no row yet, so the update changes nothing.
                if (db.updateWord(entry) == 0) db.insertWord(entry);
            }
            if (activity.lesson != null) db.countCompleteWordInLesson(activity.lesson);
            if (activity.category != null) {
                db.recountLessonsInCate(activity.category.getId());
                db.updateCateProgress(activity.category.getId());
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    // the window may already be gone
                }
                activity.finish();
            }
        });
    }
}
