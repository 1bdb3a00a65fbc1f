package app.dictionary.main.ui.setting.screens;

import android.widget.CompoundButton;

import com.vn.telveno.e.v.ui.SettingActivity;

import app.chat.net.AppSettings;

/**
 * Radio button of the low sound volume: once checked it saves volume 0.6f, which SettingActivity
 * reads back as low (up to 0.3 lower, up to 0.6 low, above that normal).
 */
public class SoundLowListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public SoundLowListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) AppSettings.setSoundVolume(activity, 0.6f);
    }
}
