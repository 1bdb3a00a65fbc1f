/*
 * Passes a click on the attached view to remindCheck through performClick, so the switch toggles
 * and its own listeners run as if it had been tapped.
 */
package app.dictionary.screens;

import android.view.View;

import com.vn.telveno.e.v.ui.SettingActivity;

public class ForwardClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public ForwardClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.remindCheck.performClick();
    }
}
