package com.naver.linewebtoon.base;

import android.app.Dialog;

/**
 * Types shared by the app's dialogs.
 */
public final class CommonDialogs {

    /**
     * Told which button of a dialog was pressed; tag is the dialog fragment's tag.
     */
    public interface DialogListener {
        void onDialogCancel(Dialog dialog, String tag);

        void onDialogConfirm(Dialog dialog, String tag);
    }

    private CommonDialogs() {
    }
}
