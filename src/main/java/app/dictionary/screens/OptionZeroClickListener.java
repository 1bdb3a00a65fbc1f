/*
 * Calls showTimePicker(0) on the settings activity for each click; it is the counterpart of
 * OptionOneClickListener, which passes 1.
 */
package app.dictionary.screens;

import android.view.View;

import com.vn.telveno.e.v.ui.SettingActivity;

public class OptionZeroClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public OptionZeroClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showTimePicker(0);
    }
}
