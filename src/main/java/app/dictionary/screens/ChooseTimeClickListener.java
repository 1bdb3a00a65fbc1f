/*
 * Opens a single-choice dialog that lists how many times per day can be picked, from 1 up to the
 * time_in_day resource, and hands the pick to TimeChoiceListener.
 */
package app.dictionary.screens;

import android.app.AlertDialog;
import android.view.View;

import com.elvetra.libs.entry.AdEntry;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.SettingActivity;

import java.util.ArrayList;

import app.chat.net.AppSettings;
import app.chat.util.AppUtils;
import app.text.StringUtils;

public class ChooseTimeClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public ChooseTimeClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(R.string.chooseTime);
        ArrayList<AdEntry> adEntries = AppUtils.adEntries;
        int maxTimes = activity.getResources().getInteger(R.integer.time_in_day);
        String timeStr = activity.getResources().getString(R.string.time_in_day_str);
        CharSequence[] labels = new CharSequence[maxTimes];
        if (timeStr.contains("time")) labels[0] = "1 time";
        else labels[0] = StringUtils.concat("1 ", timeStr);
        // Index i-1 holds count i. For a count of 3 and timeStr "times", the labels are "1 time",
        // "2 times" and "3 times".
        for (int i = 2; i <= maxTimes; i++) labels[i - 1] = i + " " + timeStr;
        activity.choiceLabels = labels;
        // Preselect the stored count, clamped to the available choices
        int i = Math.min(AppSettings.getTimeInDay(activity) - 1, activity.choiceLabels.length - 1);
        dialogBuilder.setSingleChoiceItems(activity.choiceLabels, i, new TimeChoiceListener(activity));
        dialogBuilder.show();
    }
}
