/*
 * Confirm button of the restore-purchase prompt: closes the dialog, then opens SettingActivity
 * with the boolean extra restore set to true.
 */
package app.dictionary.screens;

import android.content.DialogInterface;
import android.content.Intent;

import com.vn.telveno.e.v.ui.ListWordActivity_2;
import com.vn.telveno.e.v.ui.SettingActivity;

public class RestoreConfirmListener implements DialogInterface.OnClickListener {
    public final ListWordActivity_2 activity;

    public RestoreConfirmListener(ListWordActivity_2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(activity, SettingActivity.class);
        intent.putExtra("restore", true);
        activity.startActivity(intent);
    }
}
