/*
 * Builds a CommonDialog with a title, a message and a cancel button. A positive click also sends a
 * retry request, after the ordinary button listener has run. Cancelling dismisses it even when the
 * host has already saved its state.
 */
package com.naver.linewebtoon.base;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

/**
 * An error dialog that offers to try again (the button) or to close.
 */
public class CloseableDialogFragment extends CommonDialog {

    public interface DialogListener {
        void onRetry();
    }

    private DialogListener dialogListener;

    public static CloseableDialogFragment newInstance(Context context, int titleRes, int messageRes) {
        CloseableDialogFragment dialog = new CloseableDialogFragment();
        // The arguments come from a plain CommonDialog, so the title and message sit under the
        // keys that onCreateDialog reads.
        dialog.setArguments(CommonDialog.newInstance(context, titleRes, messageRes).getArguments());
        dialog.setNegativeButton(android.R.string.cancel);
        return dialog;
    }

    public void setDialogListener(DialogListener listener) {
        this.dialogListener = listener;
    }

    @Override
    protected void onPositiveClick() {
        super.onPositiveClick();
        // This runs after the base class has told its ButtonListener, so a host that sets both
        // gets both calls.
        if (dialogListener != null) {
            dialogListener.onRetry();
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        dismissAllowingStateLoss();
    }
}
