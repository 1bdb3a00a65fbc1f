/*
 * Dialog button handler that opens the system app-details settings screen for the activity's own
 * package, then closes the dialog.
 */
package app.dictionary.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.vn.telveno.e.v.ui.SettingActivity;

public class AppSettingsClickListener implements DialogInterface.OnClickListener {

    public final SettingActivity activity;

    public AppSettingsClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (activity != null) {
            // Any failure to start the settings screen, such as no activity handling the action,
            // is swallowed. The dialog is still dismissed below, and that also happens when
            // activity is null.
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The uri has the "package" scheme and this app's package name, which selects the
                // app on the details screen.
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            } catch (Exception ignored) {
            }
        }

        dialog.dismiss();
    }
}
