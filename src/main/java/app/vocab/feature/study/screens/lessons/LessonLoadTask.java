/*
 * Runs one grouped query on the package's word database on AsyncTask's background thread, turns
 * each lesson_id group into a LessonEntry and posts the list to the activity's
 * lessonsLoadedHandler, whose own thread receives it. The activity is the only shared state: the
 * task reads its packageEntry, uses it for strings and logging, and posts back through it.
 */
package app.vocab.feature.study.screens.lessons;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Message;

import app.dictionary.db.VipWordDb;

import com.ralberex.downloader.me.entry.LessonEntry;
import com.ralberex.downloader.me.entry.PackageEntry;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.LessonListActivity;

import java.util.ArrayList;

/**
 * Loads the lessons of the screen's package off the UI thread and hands them to
 * lessonsLoadedHandler. A package's lessons are the lesson ids of its word table, each with its
 * word count; a missing or empty database gives an empty list.
 */
public class LessonLoadTask extends AsyncTask<Void, Void, Void> {
    public final LessonListActivity activity;

    public LessonLoadTask(LessonListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // A finishing screen gets no message at all from this task.
        if (activity.isFinishing()) return null;
        PackageEntry packageEntry = activity.packageEntry;
        ArrayList<LessonEntry> lessons = new ArrayList<>();
        VipWordDb db = new VipWordDb(activity, packageEntry.getId_str());
        if (db.database != null) {
            try {
                // Example: word rows with lesson_id 1, 1 and 2 give two lessons, id 1 with total 2
                // and id 2 with total 1, in ascending id order.
                Cursor cursor = db.database.rawQuery("select lesson_id, count(*) as total from word group by lesson_id order by lesson_id", null);
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    LessonEntry lesson = new LessonEntry();
                    lesson.setId(id);
                    // cate_id takes the package's numeric id, while package_id takes its string
                    // id, the same one that named the database.
                    lesson.setCate_id(packageEntry.getId());
                    lesson.setName(activity.getString(R.string.lesson_name, id));
                    lesson.setPackage_id(packageEntry.getId_str());
                    lesson.setIs_kid(packageEntry.is_kid());
                    lesson.setVip(true);
                    lesson.setTotal_word(cursor.getInt(1));
                    lessons.add(lesson);
                }
                cursor.close();
            } catch (Exception e) {
                app.chat.AppUtils.logError("Vip_DB", "getLessons\n" + e.toString(), activity);
            }
        }
        // Runs whether or not the database opened or the query failed.
        db.close();
        // Sent even when the list is empty or the query threw, so the receiver must handle an
        // empty list.
        Message msg = activity.lessonsLoadedHandler.obtainMessage();
        msg.obj = lessons;
        activity.lessonsLoadedHandler.sendMessage(msg);
        return null;
    }
}
