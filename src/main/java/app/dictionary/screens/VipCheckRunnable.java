package app.dictionary.screens;

import app.chat.util.AppUtils;
import app.chat.util.CacheFiles;

import com.vn.telveno.e.v.ui.LessonListActivity;

public class VipCheckRunnable implements Runnable {

    public final LessonListActivity activity;

    public VipCheckRunnable(LessonListActivity activity) {
        this.activity = activity;
    }

    /**
     * Deletes this package's cached vip files, pauses one second, then posts empty message 0 to the
     * activity's finishHandler.
     */
    @Override
    public void run() {
        AppUtils.deleteRecursively(CacheFiles.getCacheFile(activity, "vip", activity.packageEntry.getId_str()));
        AppUtils.sleepQuietly(1000);
        activity.finishHandler.sendEmptyMessage(0);
    }
}
