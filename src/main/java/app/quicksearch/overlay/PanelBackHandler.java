/*
 * Handles the back key in the search panel in two stages. While results are showing, it hides them
 * and the keyboard and reports the press as consumed. Once they are hidden, the next back press
 * minimizes the overlay.
 */
package app.quicksearch.overlay;

import android.view.View;

public class PanelBackHandler implements QuickSearchPanel2.BackPressListener {
    public final QuickSearchPanel panel;
    public PanelBackHandler(QuickSearchPanel panel) {
        this.panel = panel;
    }
    @Override
    public boolean onBack() {
        // A null results view counts as not hidden, so such a press goes to the else branch.
        boolean hidden = panel.searchPanel.searchPanel != null && panel.searchPanel.searchPanel.getVisibility() != View.VISIBLE;
        if (hidden) {
            //the search results are hidden, minimize directly
            return panel.minimize();
        }
        else {
            if (panel.searchPanel != null) {
                panel.searchPanel.hideSearchResults();
                panel.searchPanel.hideKeyboard();
            }
            return true;
        }
    }
}
