/*
 * Flips autoTransCheck on each click of the view this listener is attached to, so a tap on that
 * view toggles the box.
 */
package app.dictionary.screens;

import android.view.View;

import com.vn.telveno.e.v.ui.SettingActivity;

public class CheckToggleListener implements View.OnClickListener {
    public final SettingActivity activity;

    public CheckToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.autoTransCheck.setChecked(!activity.autoTransCheck.isChecked());
    }
}
