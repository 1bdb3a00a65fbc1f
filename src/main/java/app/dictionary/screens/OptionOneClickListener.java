/*
 * Opens the activity's time picker with argument 1 when the attached view is clicked;
 * OptionZeroClickListener does the same with 0.
 */
package app.dictionary.screens;

import android.view.View;

import com.vn.telveno.e.v.ui.SettingActivity;

public class OptionOneClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public OptionOneClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showTimePicker(1);
    }
}
