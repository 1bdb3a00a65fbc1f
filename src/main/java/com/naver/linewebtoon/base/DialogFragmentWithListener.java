/*
 * Builds an error dialog from the arguments CommonDialog makes for a message resource. Its
 * positive button runs a retry action after the base dialog's own handling.
 */
package com.naver.linewebtoon.base;

import android.content.Context;

/**
 * An error dialog whose button tries the failed work again.
 */
public class DialogFragmentWithListener extends CommonDialog {

    private Runnable retryListener;

    public static DialogFragmentWithListener newInstance(Context context, int messageRes) {
        DialogFragmentWithListener dialog = new DialogFragmentWithListener();
        dialog.setArguments(CommonDialog.newInstance(context, messageRes).getArguments());
        return dialog;
    }

    public void setRetryListener(Runnable retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    protected void onPositiveClick() {
        super.onPositiveClick();
        // With no retry listener set, the button does only the base handling.
        if (retryListener != null) {
            retryListener.run();
        }
    }
}
