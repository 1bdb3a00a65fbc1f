/*
 * Back handler for the word-detail pages: it minimizes the panel and returns false, so the press
 * is reported as not consumed.
 */
package app.quicksearch.overlay;

public class PanelBackListener implements QuickSearchPanel2.BackPressListener {
    public final QuickSearchPanel panel;
    public PanelBackListener(QuickSearchPanel panel) {
        this.panel = panel;
    }
    @Override
    public boolean onBack() {
        //minimize directly
        panel.minimize();
        return false;
    }
}
