/*
 * Search-panel listener that only keeps a reference to its owning panel and declares no methods of
 * its own.
 */
package app.quicksearch.overlay;

public class PanelSearchListener implements QuickSearchPanel2.SearchPanelListener {
    public final QuickSearchPanel panel;
    public PanelSearchListener(QuickSearchPanel panel) {
        this.panel = panel;
    }
}
