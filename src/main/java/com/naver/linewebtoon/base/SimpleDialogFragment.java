/*
 * Creates one-button message dialogs from a message, a title with a message, or a string resource,
 * copying CommonDialog's arguments into this subclass. It also adapts a plain click callback to
 * the base dialog's button listener.
 */
package com.naver.linewebtoon.base;

import android.content.Context;

/**
 * A one-button message dialog.
 */
public class SimpleDialogFragment extends CommonDialog {

    public interface DialogButtonListener {
        void onClick();
    }

    public static SimpleDialogFragment newInstance(String message) {
        // The one-argument form passes a null title.
        return newInstance(null, message);
    }

    public static SimpleDialogFragment newInstance(String title, String message) {
        SimpleDialogFragment dialog = new SimpleDialogFragment();
        dialog.setArguments(CommonDialog.newInstance(title, message).getArguments());
        return dialog;
    }

    public static SimpleDialogFragment newInstance(Context context, int messageRes) {
        SimpleDialogFragment dialog = new SimpleDialogFragment();
        dialog.setArguments(CommonDialog.newInstance(context, messageRes).getArguments());
        return dialog;
    }

    public void setCancelableOption(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setDialogButtonListener(DialogButtonListener listener) {
        // The wrapper overrides only onPositiveClick, which it forwards to the given listener.
        setButtonListener(new ButtonListener() {
            @Override
            public void onPositiveClick() {
                listener.onClick();
            }
        });
    }
}
