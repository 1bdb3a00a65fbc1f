package app.dictionary.main.ui.setting.screens;

import android.content.DialogInterface;

import com.vn.telveno.e.v.ui.SettingActivity;

/**
 * Keeps the tab dialog's check marks in the shared array; TabConfirmListener saves them on OK.
 */
public class TabChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final SettingActivity activity;
    public final boolean[] checked;

    public TabChoiceListener(SettingActivity activity, boolean[] checked) {
        this.activity = activity;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
    }
}
