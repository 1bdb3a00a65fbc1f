/*
 * Plays the US pronunciation of the panel's current entry when the message's word equals the
 * entry's sound word or headword. A message with what 1 forces playback. Otherwise sound plays
 * only when playSoundOnlyUS returns false.
 */
package app.quicksearch.overlay;

import android.os.Handler;
import android.os.Message;

import com.ralberex.downloader.me.entry.WordDetailEntry;

public class UsSoundHandler implements Handler.Callback {

    public final QuickSearchPanel panel;

    public UsSoundHandler(QuickSearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean handleMessage(Message msg) {
        WordDetailEntry entry = panel.currentEntry;
        if (entry == null) {
            return false;
        }

        // The object is expected to be a String; a null one is treated as an empty word.
        String word = msg.obj != null ? (String) msg.obj : "";

        if (word.equals(entry.getSoundWord()) || word.equals(panel.currentEntry.getWord())) {
            if (msg.what == 1 || !panel.currentEntry.playSoundOnlyUS(panel.service)) {
                panel.usFormatter.play(panel.currentEntry.getSoundWord());
            }
        }

        return false;
    }
}
