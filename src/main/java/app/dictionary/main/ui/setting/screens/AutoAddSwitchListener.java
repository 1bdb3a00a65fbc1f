package app.dictionary.main.ui.setting.screens;

import android.widget.CompoundButton;

import com.vn.telveno.e.v.ui.SettingActivity;

import app.chat.net.AppSettings;

/**
 * Saves the auto-add setting (looked-up words are added to the favourites) read by
 * AppSettings.isAutoAddEnabled.
 */
public class AutoAddSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public AutoAddSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings.setAutoAddEnabled(activity, isChecked);
    }
}
