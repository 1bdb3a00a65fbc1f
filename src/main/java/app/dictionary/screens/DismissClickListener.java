/*
 * Dialog button handler that only dismisses the dialog it was clicked in.
 */
package app.dictionary.screens;

import android.content.DialogInterface;

import com.vn.telveno.e.v.ui.SettingActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener(SettingActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
