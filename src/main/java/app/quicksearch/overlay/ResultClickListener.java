/*
 * Turns a tap on a result row into a search for that entry's word. The position is checked against
 * searchResults, and type 0 entries are searched as word-store words.
 */
package app.quicksearch.overlay;

import android.view.View;
import android.widget.AdapterView;

import com.ralberex.downloader.me.entry.WordEntrySearch;

public class ResultClickListener implements AdapterView.OnItemClickListener {

    public final QuickSearchPanel2 panel;

    public ResultClickListener(QuickSearchPanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An out-of-range position or a null list makes the tap do nothing instead of throwing.
        if (panel.searchResults != null && position >= 0 && position < panel.searchResults.size()) {
            WordEntrySearch entry = panel.searchResults.get(position);
            String wordStored = entry.getWord();

            panel.performSearch(wordStored, entry.getType() == 0);

        }
    }
}
