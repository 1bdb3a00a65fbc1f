/*
 * Runnable the panel posts after construction to set the clear and speak buttons and hide the
 * result panel.
 */
package app.quicksearch.overlay;

public class DelayedUpdater implements Runnable {

    public final QuickSearchPanel2 panel;

    public DelayedUpdater(QuickSearchPanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        QuickSearchPanel2.updateButtons(panel);
        panel.hideSearchResults();
    }
}
