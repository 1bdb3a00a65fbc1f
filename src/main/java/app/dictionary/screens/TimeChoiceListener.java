package app.dictionary.screens;

import android.content.DialogInterface;

import com.vn.telveno.e.v.ui.SettingActivity;

import app.chat.net.AppSettings;

/**
 * Choice of the reminders-per-day dialog: item k stands for k + 1 reminders. The count is saved
 * for AppSettings.getTimeInDay, shown, and the dialog closes.
 */
public class TimeChoiceListener implements DialogInterface.OnClickListener {
    public final SettingActivity activity;

    public TimeChoiceListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppSettings.setTimeInDay(activity, which + 1);
        activity.textTimeInDay.setText(String.valueOf(which + 1));
        dialog.dismiss();
    }
}
