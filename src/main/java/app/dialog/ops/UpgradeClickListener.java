/*
 * Opens SettingActivity with the "upgrade" extra set, starting it from the ImageDetail dialog's
 * context. An Activity host is finished first. A QuickTranslateService host adds
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from outside one, and
 * schedules the overlay service to stop after 1000 ms.
 */
package app.dialog.ops;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralberex.downloader.me.control.ImageDetail;
import com.vn.telveno.e.v.ui.SettingActivity;
import com.vn.telveno.e.v.ui.overlay.OverlayService;
import com.vn.telveno.e.v.ui.quicktranslate.QuickTranslateService;

public class UpgradeClickListener implements View.OnClickListener {
    public final ImageDetail dialog;

    public UpgradeClickListener(final ImageDetail dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        Intent intent = new Intent(dialog.getContext(), SettingActivity.class);
        intent.putExtra("upgrade", true);
        if (dialog.getContext() instanceof Activity) {
            Activity activity = (Activity) dialog.getContext();
            // finish() only marks the activity to close, so it can still start the new activity
            // below.
            activity.finish();

        } else if (dialog.getContext() instanceof QuickTranslateService) {
            // Started from a service, so the activity needs its own task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            OverlayService.stopDelayed(1000);
        }
        dialog.getContext().startActivity(intent);
    }
}
