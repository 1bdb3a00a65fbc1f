package app.dictionary.main.ui.setting.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.vn.telveno.e.v.ui.SettingActivity;

/**
 * Saves whether copied text is translated at once, under the "AUTO_TRANS_COPY" key of "MY_REF"
 * that SettingActivity reads back.
 */
public class AutoTransSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public AutoTransSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).edit();
        editor.putBoolean("AUTO_TRANS_COPY", isChecked);
        editor.apply();
    }
}
