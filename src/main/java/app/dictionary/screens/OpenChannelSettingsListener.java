package app.dictionary.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.vn.telveno.e.v.ui.SettingActivity;

/**
 * OK of the blocked-channel dialog: opens the system settings of the "channel_alarm" notification
 * channel (the app-details page before API 26, which has no channels), then closes the dialog.
 */
public class OpenChannelSettingsListener implements DialogInterface.OnClickListener {
    public final SettingActivity activity;

    public OpenChannelSettingsListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, "channel_alarm");
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            }
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
        dialog.dismiss();
    }
}
