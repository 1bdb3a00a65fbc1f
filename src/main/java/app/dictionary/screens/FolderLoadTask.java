package app.dictionary.screens;

import android.os.AsyncTask;
import android.os.Message;

import app.dictionary.db.DictionaryDbHelper;
import app.chat.util.AppUtils;

import com.ralberex.downloader.me.entry.FolderEntry;
import com.vn.telveno.e.v.ui.FolderActivity;

import java.util.ArrayList;

/**
 * Background task that loads all folders from the local database off the main thread,
 * then delivers them to the host {@link FolderActivity} via its handler.
 */
public class FolderLoadTask extends AsyncTask<Void, Void, Void> {
    /** Reference to the hosting {@link FolderActivity} instance. */
    public final FolderActivity activity;

    /**
     * Creates a new {@code FolderLoadTask} for the given activity.
     *
     * @param activity The {@link FolderActivity} that created this task.
     */
    public FolderLoadTask(FolderActivity activity) {
        this.activity = activity;
    }

    /**
     * Loads all folders from the local database and posts the result list to the UI thread
     * via its handler message.
     *
     * @param voids Unused empty parameter list.
     * @return Always {@code null}.
     */
    @Override
    public Void doInBackground(Void... voids) {
        // The load always waits at least 50 ms before querying.
        AppUtils.sleepQuietly(50);

        // When the activity is finishing, no message is sent and the handler never hears back.
        if (!activity.isFinishing()) {
            final DictionaryDbHelper db = new DictionaryDbHelper(activity);
            final ArrayList<FolderEntry> lst = db.getAllFolders();
            // The database is closed before sending, so the list must already be fully in memory.
            // An empty list is still sent.
            db.closeDb();
            Message msg = activity.handler.obtainMessage();
            msg.obj = lst;
            activity.handler.sendMessage(msg);
        }
        return null;
    }
}
