package app.chat.practice;

import android.app.ProgressDialog;

import app.chat2.LibDatabase;

import com.elvetra.libs.entry.WordEntryPractice;
import com.elvetra.libs.practice.ListeningPracticeActivity;

/**
 * Saves the listening practice results off the UI thread: every word's counters, then the
 * lesson's and the category's progress. Then it dismisses the dialog and closes the screen.
 */
public class SaveProgressTask implements Runnable {
    public final ListeningPracticeActivity activity;
    public final ProgressDialog progress;

    public SaveProgressTask(ListeningPracticeActivity activity, ProgressDialog progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        LibDatabase db = activity.activityHelper;
        if (db != null && activity.allEntries != null) {
            for (WordEntryPractice entry : activity.allEntries) {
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
                    progress.dismiss();
                } catch (Exception e) {
                    // the window may already be gone
                }
                activity.finish();
            }
        });
    }
}
