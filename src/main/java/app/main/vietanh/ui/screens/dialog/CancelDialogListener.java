package app.main.vietanh.ui.screens.dialog;

import android.content.DialogInterface;

import com.vn.telveno.e.v.ui.VietAnhActivityNew;

/**
 * Cancel button of the word-not-found dialog. Clearing notFoundDialog lets the dialog be shown
 * again for the next search.
 */
public class CancelDialogListener implements DialogInterface.OnClickListener {
    public final VietAnhActivityNew activity;

    public CancelDialogListener(VietAnhActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.notFoundDialog = null;
    }
}
