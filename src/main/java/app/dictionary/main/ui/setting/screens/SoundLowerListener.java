package app.dictionary.main.ui.setting.screens;

import android.widget.CompoundButton;

import com.vn.telveno.e.v.ui.SettingActivity;

import app.chat.net.AppSettings;

/**
 * Radio button of the lower sound volume: once checked it saves volume 0.3f, which SettingActivity
 * reads back as lower (up to 0.3 lower, up to 0.6 low, above that normal).
 */
public class SoundLowerListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public SoundLowerListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) AppSettings.setSoundVolume(activity, 0.3f);
    }
}
