package app.dictionary.main.ui.setting.screens;

import android.widget.CompoundButton;

import com.vn.telveno.e.v.ui.SettingActivity;

import app.chat.net.AppSettings;

/**
 * Saves the auto-sound setting (a word's pronunciation plays when it opens) read by
 * AppSettings.isAutoSoundEnabled.
 */
public class AutoSoundSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public AutoSoundSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings.setAutoSoundEnabled(activity, isChecked);
    }
}
