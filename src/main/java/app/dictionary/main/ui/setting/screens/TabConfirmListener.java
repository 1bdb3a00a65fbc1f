package app.dictionary.main.ui.setting.screens;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.vn.telveno.e.v.ui.SettingActivity;

/**
 * OK of the tab dialog. The array follows R.array.tabs: pictures, field, synonyms, grammar, and
 * each flag is saved under the key that app.util.AppUtils.isDisplay* reads. The summary line is
 * then rebuilt.
 */
public class TabConfirmListener implements DialogInterface.OnClickListener {
    public final SettingActivity activity;
    public final boolean[] checked;

    public TabConfirmListener(SettingActivity activity, boolean[] checked) {
        this.activity = activity;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putBoolean("KEY_IS_DISPLAY_ANH_ANH", checked[0]);
        editor.putBoolean("KEY_IS_DISPLAY_CHUYEN_NGANH", checked[1]);
        editor.putBoolean("KEY_IS_DISPLAY_DONG_NGHIA", checked[2]);
        editor.putBoolean("KEY_IS_DISPLAY_GRAMMAR", checked[3]);
        editor.apply();
        activity.updateTabSummary();
    }
}
