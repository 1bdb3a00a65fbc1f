package app.dictionary.screens;

import android.os.AsyncTask;

import app.dictionary.db.DictionaryDbHelper;
import app.dictionary.db.VipWordDb;
import app.chat.util.AppUtils;

import com.vn.telveno.e.v.ui.ReviewActivity;

import java.util.ArrayList;

/**
 * Background task that finishes {@link ReviewActivity} preparation by loading the word list from
 * the incoming intent, falling back to the package word database if necessary, and marking
 * favorites before completing.
 */
public class ReviewLoadTask extends AsyncTask<Void, Void, Void> {
    /** Reference to the hosting {@link ReviewActivity} instance. */
    public final ReviewActivity activity;

    /**
     * Creates a new {@code ReviewLoadTask} for the given activity.
     *
     * @param activity The {@link ReviewActivity} that created this task.
     */
    public ReviewLoadTask(ReviewActivity activity) {
        this.activity = activity;
    }

    /**
     * Sleeps briefly, then reads the {@code "entries"} serializable extra from the incoming
     * intent; if unavailable, falls back to loading the words of the package named by the
     * {@code "package_id"} extra, finishing the activity when that extra is missing. Marks
     * favorites for the loaded words, then posts an empty message to the UI thread when done.
     *
     * @param voids Unused empty parameter list.
     * @return Always {@code null}.
     */
    @Override
    public Void doInBackground(Void... voids) {
        // Waits 100 ms, then checks finishing after the pause.
        AppUtils.sleepQuietly(100);
        if (!activity.isFinishing()) {
            // This is an unchecked raw cast. A missing extra gives null, which triggers the
            // package fallback.
            activity.words = (ArrayList) activity.getIntent().getSerializableExtra("entries");
            if (activity.words == null) {
                final String packageId = activity.getIntent().getStringExtra("package_id");
                // A null or empty package id finishes the screen and skips the completion message.
                if (packageId == null || packageId.equals("")) {
                    activity.finish();
                    return null;
                }

                final VipWordDb vipWordDb = new VipWordDb(activity, packageId);
                activity.words = vipWordDb.getAllEntries();
                // Closed as soon as the entries are read.
                vipWordDb.close();
            }
            final DictionaryDbHelper dicDB = new DictionaryDbHelper(activity);
            // Runs for either source of words, so both lists get favorites marked before the UI is
            // told.
            dicDB.markFavorites(activity.words);
            dicDB.closeDb();
            // The message carries no data, so the handler reads activity.words. It is sent
            // whatever the word count.
            activity.notEnoughWordHandler.sendEmptyMessage(0);
        }
        return null;
    }
}
