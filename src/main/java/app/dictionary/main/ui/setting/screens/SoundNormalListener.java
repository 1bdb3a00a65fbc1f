package app.dictionary.main.ui.setting.screens;

import android.widget.CompoundButton;

import com.vn.telveno.e.v.ui.SettingActivity;

import app.chat.net.AppSettings;

/**
 * Radio button of the normal sound volume: once checked it saves volume 1.0f, which SettingActivity
 * reads back as normal (up to 0.3 lower, up to 0.6 low, above that normal).
 */
public class SoundNormalListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public SoundNormalListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) AppSettings.setSoundVolume(activity, 1.0f);
    }
}
