/*
 * Starts a debounced search whenever the search box gains focus, so the result list refreshes as
 * soon as the user enters it.
 */
package app.quicksearch.overlay;

import android.view.View;

public class FocusChangeListener implements View.OnFocusChangeListener {

    public final QuickSearchPanel2 panel;

    public FocusChangeListener(QuickSearchPanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            panel.scheduleTypingCheck();
        }
    }
}
