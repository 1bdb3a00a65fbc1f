package app.chat.util;

import android.content.Context;

import app.dictionary.helper.DictionaryUtils;

/**
 * The clean-up of leaving the home screen, for the exit that shows a cross-promotion popup
 * instead of finishing: deletes the old v2 databases and releases the sound players.
 */
public class CleanupTask implements Runnable {
    public final Context context;

    public CleanupTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        CacheFiles.deleteFile(context, "database", "av_all_v2.db");
        CacheFiles.deleteFile(context, "database", "va_all_v2.db");
        DictionaryUtils.releaseMediaPlayers();
    }
}
