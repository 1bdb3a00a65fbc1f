/*
 * Submits a search when the keyboard's action key or Enter is pressed. After a 400 ms delay it
 * opens the first listed result. If the list is empty and the box holds text, it falls back to
 * showWordNotFound. Every path returns true, so the editor never runs its own default action.
 */
package app.quicksearch.overlay;

import app.text.StringUtils;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ralberex.downloader.me.entry.WordEntrySearch;

public class EditorActionListener implements TextView.OnEditorActionListener {

    public final QuickSearchPanel2 panel;

    public EditorActionListener(QuickSearchPanel2 panel) {
        this.panel = panel;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (panel.getContext() == null || panel.searchEdit == null) {
            return true;
        }
        // Hardware Enter arrives as a DOWN and an UP event, and only the UP one goes on. One press
        // therefore schedules one submit, not two.
        if (event != null && event.getAction() != KeyEvent.ACTION_UP) {
            return true;
        }

        // actionId 0 is IME_NULL, the value reported when Enter comes from a hardware keyboard
        // rather than an IME action button.
        if (actionId == 0 ||
                actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_SEARCH) {

            // The 400 ms wait is longer than the 200 ms typing debounce, so results for the last
            // keystroke have usually been delivered before the first entry is read.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (panel.searchResults != null && panel.searchResults.size() != 0) {

                        WordEntrySearch entry = panel.searchResults.get(0);
                        // Type 0 marks an entry from the word store and is passed on as
                        // isWordInStore.
                        panel.performSearch(entry.getWord(), entry.getType() == 0);
                    } else {
                        // Online translation/ missed word if supported by internet
                        String text = StringUtils.getText(panel.searchEdit);
                        if (text.length() != 0) {
                            panel.showWordNotFound(text);
                        }
                    }
                }
            }, 400);

        }
        return true;
    }
}
