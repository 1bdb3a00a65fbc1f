/*
 * Dialog button handler whose only effect is to dismiss the dialog it belongs to, whichever button
 * was pressed.
 */
package app.dictionary.screens;

import android.content.DialogInterface;

import com.vn.telveno.e.v.ui.SettingActivity;

public class DismissAlertListener implements DialogInterface.OnClickListener {
    public DismissAlertListener(SettingActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
