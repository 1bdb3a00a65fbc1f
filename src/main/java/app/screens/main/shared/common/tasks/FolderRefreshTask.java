package app.screens.main.shared.common.tasks;

import app.dictionary.db.DictionaryDbHelper;

import com.vn.telveno.e.v.ui.PackageDetailActivity_2;

/**
 * Background task run when a package lesson screen resumes: favorites and notes may have changed
 * on another screen, so they are applied to the loaded words again and the pages are refreshed.
 */
public class FolderRefreshTask implements Runnable {
    public final PackageDetailActivity_2 activity;

    public FolderRefreshTask(PackageDetailActivity_2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.folders == null) return;
        DictionaryDbHelper dbHelper = new DictionaryDbHelper(activity);
        dbHelper.markFavoritesInFolders(activity.folders);
        dbHelper.attachNotes(activity.folders);
        dbHelper.close();
        activity.pageRefreshHandler.sendEmptyMessage(0);
    }
}
