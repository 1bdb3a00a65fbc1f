/*
 * Records each tick or untick in the multi-choice dialog into the checked array by position. The
 * array is held by reference, so its other holders see the choices.
 */
package app.dictionary.screens;

import android.content.DialogInterface;

import com.vn.telveno.e.v.ui.SettingActivity;

public class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;

    public MultiChoiceListener(SettingActivity activity, boolean[] checked) {
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int position, boolean isChecked) {
        checked[position] = isChecked;
    }
}
