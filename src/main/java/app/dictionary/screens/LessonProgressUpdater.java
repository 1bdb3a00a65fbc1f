/*
 * Background task that reads the completion percent of the lesson entry for the category of the
 * activity's menuId and shows it in the activity's title. The database is opened, read and closed
 * on the calling thread, and only the view update is posted to the UI thread.
 */
package app.dictionary.screens;

import com.elvetra.libs.entry.EntryProLesson;
import com.vn.telveno.e.v.ui.ImportantWordActivity;

import app.chat.util.AppUtils;
import app.chat2.LibDatabase;

public class LessonProgressUpdater implements Runnable {
    public final ImportantWordActivity activity;
    public final int lessonId;
    public String lessonTitle;

    public LessonProgressUpdater(ImportantWordActivity activity, int i) {
        this.activity = activity;
        this.lessonId = i;
        this.lessonTitle = "";
    }

    @Override
    public void run() {
        AppUtils.sleepQuietly(lessonId);
        LibDatabase libDatabase = new LibDatabase(activity);
        EntryProLesson lessonEntry = libDatabase.getLessonEntry(ImportantWordActivity.getCateId(
                activity.menuId), 0);
        libDatabase.closeDatabase();
        // A missing entry shows as 0, so a list titled "Words" reads "Words - 0%", and an entry at
        // 45 gives "Words - 45%".
        int p = 0;
        if (lessonEntry != null) {
            p = lessonEntry.getPercent();
        }
        this.lessonTitle = activity.getListTitle() + " - " + p + "%";
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // By the time this runs the activity may be closing, in which case the title is
                // left alone.
                if (activity.isFinishing()) {
                    return;
                }
                activity.titleView.setText(lessonTitle);
            }
        });
    }
}
