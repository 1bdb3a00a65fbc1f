package app.dictionary.main.ui.setting.screens;

import android.content.DialogInterface;

import com.vn.telveno.e.v.ui.SettingActivity;

import app.chat.net.AppSettings;

/**
 * "Restore" of the offline-data dialog. It flags the offline databases for deletion; HomeActivity
 * wipes them on its next back press and extracts them again.
 */
public class ClearOfflineListener implements DialogInterface.OnClickListener {
    public final SettingActivity activity;

    public ClearOfflineListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppSettings.setNeedDeleteDb(activity, true);
        dialog.dismiss();
    }
}
