/*
 * Opens the voice recognition screen from the speak button. Afterwards it minimizes the host
 * panel, reached through the search panel listener, so the panel does not stay expanded.
 */
package app.quicksearch.overlay;

import android.content.Intent;
import android.view.View;

import com.vn.telveno.e.v.ui.QuickRecogActivity;

public class RecogClickListener implements View.OnClickListener {

    public final QuickSearchPanel2 panel;

    public RecogClickListener(QuickSearchPanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        if (panel.getContext() == null) {
            return;
        }
        Intent intent = new Intent(panel.getContext(), QuickRecogActivity.class);
        // NEW_TASK is required because the panel's context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        panel.getContext().startActivity(intent);
        // The cast assumes the listener is a PanelSearchListener.
        if(panel.searchPanelListener != null){
            ((PanelSearchListener) panel.searchPanelListener).panel.minimize();
        }

    }
}
