package app.quicksearch.overlay;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the search box of QuickSearchPanel2. Every change swaps the speak and clear buttons; a
 * typed change is remembered as lastText and searched after the typing debounce. The change made
 * by performSearch, which empties the box while searchPending is set, only clears the flag, so
 * the word just loaded is not covered by the recent-search list.
 */
public class TextWatcherAdapter implements TextWatcher {

    public final QuickSearchPanel2 panel;

    public TextWatcherAdapter(QuickSearchPanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        QuickSearchPanel2.updateButtons(panel);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (panel.searchPending) {
            panel.searchPending = false;
            return;
        }
        panel.lastText = s.toString();
        panel.scheduleTypingCheck();
    }
}
