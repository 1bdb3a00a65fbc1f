package app.chat.util;

import android.content.Context;

import java.io.File;

import app.chat.net.AppSettings;

/**
 * Refreshes the cached cross-promotion list (the ad popup file for the user's language under
 * "ads") and reloads it. Runs on its own thread; does nothing for a VIP user or offline.
 */
public class AdDownloadTask implements Runnable {
    public final Context context;

    public AdDownloadTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (!AppSettings.isAdsEnabled(context) || !AppUtils.isNetworkAvailable(context)) {
            return;
        }
        String fileName = AppUtils.getAdPopupFileName(context);
        File target = CacheFiles.createCacheFile(context, "ads", fileName);
        if (target == null) {
            return;
        }
        // Downloaded beside the cached copy first, so a failed download keeps the old list.
        File part = new File(target.getParentFile(), fileName + ".part");
        if (AppUtils.downloadFile(context, part, "http://download.example/ad/national/" + fileName, 15000, "ads")
                && part.renameTo(target)) {
            AppSettings.initAppState(context);
        }
    }
}
