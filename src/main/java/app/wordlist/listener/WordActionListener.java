/*
 * Callbacks for an entry's selection change and for list data changes.
 */
package app.wordlist.listener;

import com.ralberex.downloader.me.entry.WordEntry;

public interface WordActionListener {
    void onEntryEdited(WordEntry entry, boolean selected);
    void  onDataChanged();
}
