/*
 * Background job that records a shown word in the recents list. After a 300 ms pause, it writes
 * the word, meaning, pronunciation and type to the recents in favoriteDb and to its cache. Nothing
 * is written when the database, service or entry is missing.
 */
package app.quicksearch.overlay;

import app.chat.util.AppUtils;

import com.ralberex.downloader.me.entry.WordDetailEntry;

public class SaveWordTask implements Runnable {
    public final WordDetailEntry entry;
    public final QuickSearchPanel panel;
    public SaveWordTask(QuickSearchPanel panel, WordDetailEntry entry) {
        this.panel = panel;
        this.entry = entry;
    }
    @Override
    public void run() {
        AppUtils.sleepQuietly(300);

        if (panel.favoriteDb != null && panel.service!=null && entry != null) {
            // The pronunciation is kept only when the entry's word equals its exact form;
            // otherwise an empty string is stored.
            String pro = entry.getWord().equals(entry.getWordExactly()) ? entry.getPro() : "";

            panel.favoriteDb.addRecent(panel.service, entry.getWord(), entry.getMean(), pro, entry.getType());
            panel.favoriteDb.addRecentToCache(panel.service, entry.getWord(), entry.getMean(), pro, entry.getType());
        }
    }
}
