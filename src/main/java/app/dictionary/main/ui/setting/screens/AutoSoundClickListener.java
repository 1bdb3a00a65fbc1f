package app.dictionary.main.ui.setting.screens;

import android.view.View;

import com.vn.telveno.e.v.ui.SettingActivity;

/**
 * Row click that flips the auto-sound check box; the box's own listener saves the new state.
 */
public class AutoSoundClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public AutoSoundClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.autoSoundCheck.setChecked(!activity.autoSoundCheck.isChecked());
    }
}
