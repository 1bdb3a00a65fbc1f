package app.dictionary.main.ui.setting.screens;

import android.widget.CompoundButton;

import com.vn.telveno.e.v.ui.SettingActivity;

import app.chat.net.AppSettings;

/**
 * Radio button of the US pronunciation: once checked it saves sound region 2 (1 is UK, any other
 * value US).
 */
public class SoundUsListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public SoundUsListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) AppSettings.setSoundRegion(activity, 2);
    }
}
