package app.dictionary.main.ui.setting.screens;

import android.content.DialogInterface;

import com.vn.telveno.e.v.ui.SettingActivity;

/**
 * "Cancel" of the restore dialog, which is not cancelable otherwise: closes it, restoring nothing.
 */
public class CancelRestoreListener implements DialogInterface.OnClickListener {
    public final SettingActivity activity;

    public CancelRestoreListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
