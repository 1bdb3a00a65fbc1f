/*
 * Handles the reminder switch on the settings screen. Turning it on while the alarm notification
 * channel is blocked shows an error dialog and forces the state back to off. The resulting state
 * is then saved under NOTIFY_STATE_REMIND, copied to remindCheck, and used to show or hide
 * remindLayout.
 */
package app.dictionary.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.SettingActivity;


import app.chat.util.AppUtils;

public class AlarmSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public AlarmSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The reminder cannot be enabled while its notification channel is blocked
        if (isChecked && !AppUtils.areChannelNotificationsEnabled(this.activity, "channel_alarm")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.error_title);
            builder.setMessage(R.string.alarm_disable);
            builder.setPositiveButton(R.string.btnOK, new OpenChannelSettingsListener(activity));
            builder.setNegativeButton(R.string.cancel, new CancelAlarmListener(activity));
            builder.show();
            // Overriding the argument leaves the stored flag, the switch and the layout all off
            // until the channel is allowed.
            isChecked = false;
        }
        SharedPreferences settings = this.activity.getSharedPreferences("MY_REF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("NOTIFY_STATE_REMIND", isChecked);
        editor.apply();
        activity.remindCheck.setChecked(isChecked);
        if (isChecked) this.activity.remindLayout.setVisibility(View.VISIBLE);
        else this.activity.remindLayout.setVisibility(View.GONE);
        // The toast also appears in the blocked-channel case, because isChecked was reset above.
        if (!isChecked) Toast.makeText(this.activity, R.string.alarm_off, Toast.LENGTH_SHORT).show();
    }
}
