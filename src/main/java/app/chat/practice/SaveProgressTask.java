package app.chat.practice;

import android.app.Activity;
import android.app.ProgressDialog;

import app.chat2.LibDatabase;

import com.elvetra.libs.entry.EntryCateLib;
import com.elvetra.libs.entry.EntryProLesson;
import com.elvetra.libs.entry.WordEntryPractice;
import com.elvetra.libs.practice.ListeningPracticeActivity;

import java.util.List;

/**
 * Saves the listening practice results off the UI thread, then closes the screen.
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
        save(activity, activity.activityHelper, activity.allEntries, activity.lesson, activity.category, progress);
    }

    /**
     * Saves every word's counters, then the lesson's and the category's progress. Then it dismisses
     * the dialog and closes the screen. The games save the same way.
     */
    public static void save(final Activity screen, LibDatabase db, List<WordEntryPractice> entries, EntryProLesson lesson,
                            EntryCateLib category, final ProgressDialog progress) {
        if (db != null && entries != null) {
            for (WordEntryPractice entry : entries) {
                // A word seen for the first time has no row yet, so the update changes nothing.
                if (db.updateWord(entry) == 0) db.insertWord(entry);
            }
            if (lesson != null) db.countCompleteWordInLesson(lesson);
            if (category != null) {
                db.recountLessonsInCate(category.getId());
                db.updateCateProgress(category.getId());
            }
        }
        screen.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    progress.dismiss();
                } catch (Exception e) {
                    // the window may already be gone
                }
                screen.finish();
            }
        });
    }
}
