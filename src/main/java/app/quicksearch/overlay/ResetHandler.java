/*
 * Handler callback that refreshes a QuickSearchPanel's favorite state on every message; returning
 * false lets the Handler's own handling run too.
 */
package app.quicksearch.overlay;

import android.os.Handler;
import android.os.Message;

public class ResetHandler implements Handler.Callback {

    public final QuickSearchPanel panel;

    public ResetHandler(QuickSearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean handleMessage(Message msg) {
        panel.refreshFavoriteState();
        return false;
    }
}
