/*
 * Finishes PackageDetailActivity_2 when the attached view is clicked, and does nothing else.
 */
package app.dictionary.screens;

import android.view.View;

import com.vn.telveno.e.v.ui.PackageDetailActivity_2;

public class CloseClickListener implements View.OnClickListener {
    public final PackageDetailActivity_2 activity;

    public CloseClickListener(PackageDetailActivity_2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
