/*
 * Adds the current word to the recent list, both in the database and in its cache. It stores the
 * word's meaning, its pronunciation, and 0 when isAnhViet is set or 1 otherwise.
 */
package app.dictionary.screens;

import com.vn.telveno.e.v.ui.WordDetailActivityNew;

import app.chat.util.AppUtils;

public class WordDetailUpdateTask implements Runnable {
    public final WordDetailActivityNew activity;
    public final String word;

    public WordDetailUpdateTask(WordDetailActivityNew activity, String key) {
        this.activity = activity;
        this.word = key;
    }

    @Override
    public void run() {
        // The half-second sleep blocks the thread running the task, so the checks below read the
        // state after that delay.
        AppUtils.sleepQuietly(500);
        if (activity.isFinishing() || activity.dbHelper == null || word == null) return;
        String mean = "", pro = "";
        if (activity.wordDetail != null) {
            mean = activity.wordDetail.getMean();
            // The pronunciation is kept only when the word equals its exact form; otherwise an
            // empty pro is stored.
            if (activity.wordDetail.getWord().equals(activity.wordDetail.getWordExactly()))
                pro = activity.wordDetail.getPro();
        }
        activity.dbHelper.addRecent(activity, word, mean, pro, activity.isAnhViet ? 0 : 1);
        activity.dbHelper.addRecentToCache(activity, word, mean, pro, activity.isAnhViet ? 0 : 1);
    }
}
