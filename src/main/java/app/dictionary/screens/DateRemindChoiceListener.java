package app.dictionary.screens;

import android.content.DialogInterface;

import com.vn.telveno.e.v.ui.SettingActivity;

/**
 * Keeps the reminder-day check marks (Monday first) in activity.alarmDays until the dialog's
 * button saves them.
 */
public class DateRemindChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final SettingActivity activity;

    public DateRemindChoiceListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        activity.alarmDays[which] = isChecked;
    }
}
