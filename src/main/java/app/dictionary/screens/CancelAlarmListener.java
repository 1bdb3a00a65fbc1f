package app.dictionary.screens;

import android.content.DialogInterface;

import com.vn.telveno.e.v.ui.SettingActivity;

/**
 * "Cancel" of the blocked-channel dialog: closes it and leaves the reminder off, as
 * AlarmSwitchListener already saved it.
 */
public class CancelAlarmListener implements DialogInterface.OnClickListener {
    public final SettingActivity activity;

    public CancelAlarmListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
