/*
 * Handles a tap on the clear button. It empties the panel's search box, puts focus back in it and
 * asks the input method to show the soft keyboard.
 */
package app.quicksearch.overlay;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ClearClickListener implements View.OnClickListener {

    public final QuickSearchPanel2 panel;

    public ClearClickListener(QuickSearchPanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        QuickSearchPanel2.applySearchText(panel, "");
        panel.searchEdit.requestFocus();
        // The null check skips only the keyboard step; the box is already cleared and focused by
        // then.
        InputMethodManager mgr = (InputMethodManager) panel.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mgr.showSoftInput(panel.searchEdit, 0);
        }
    }
}
