package app.dictionary.screens;

import android.content.DialogInterface;

import com.vn.telveno.e.v.ui.SettingActivity;

import app.chat.net.AppSettings;

/**
 * Button of the reminder-day dialog: saves activity.alarmDays, which AppSettings.getRemindDays
 * and getAlarmDays read back, and repaints the day buttons.
 */
public class DateRemindConfirmListener implements DialogInterface.OnClickListener {
    public final SettingActivity activity;

    public DateRemindConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppSettings.setRemindDays(activity, activity.alarmDays);
        activity.refreshAlarmViews();
        dialog.dismiss();
    }
}
