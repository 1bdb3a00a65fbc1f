/*
 * Opens a multi-choice dialog for picking reminder days. The click handler fills the owning
 * SettingActivity's choiceValues and alarmDays, then gives DateRemindChoiceListener the item
 * toggles and DateRemindConfirmListener the button, so all three classes work on the same activity
 * state.
 */
package app.dictionary.screens;

import android.app.AlertDialog;
import android.view.View;

import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.SettingActivity;

import app.chat.net.AppSettings;

public class DateRemindClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public DateRemindClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.choiceValues = activity.getResources().getStringArray(R.array.dateRemindInWeek);

        AlertDialog.Builder alertBox = new AlertDialog.Builder(activity);
        alertBox.setTitle(R.string.chooseDateRemind);
        // The stored days array is kept on the activity and is also the dialog's checked state, so
        // index i of the array belongs to label i of dateRemindInWeek.
        boolean[] itemsBox = activity.alarmDays = AppSettings.getRemindDays(activity);
        alertBox.setMultiChoiceItems(activity.choiceValues, itemsBox, new DateRemindChoiceListener(activity));
        alertBox.setNegativeButton(activity.getResources().getString(R.string.choose),
                new DateRemindConfirmListener(activity));
        AlertDialog dialog = alertBox.create();
        dialog.show();
    }
}
