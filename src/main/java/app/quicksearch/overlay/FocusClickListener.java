/*
 * A tap on the search box restarts the debounced search, refreshing results even when focus did
 * not change.
 */
package app.quicksearch.overlay;

import android.view.View;

public class FocusClickListener implements View.OnClickListener {

    public final QuickSearchPanel2 panel;

    public FocusClickListener(QuickSearchPanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        panel.scheduleTypingCheck();
    }
}
