/*
 * Shows an AlertDialog assembled in onCreateDialog from the fragment's arguments Bundle. Factories
 * and setters write the title, message, button texts and outside-touch behaviour into that Bundle,
 * and onCreateDialog reads them back once. Button clicks go to a single ButtonListener, set
 * through any of the setter aliases. Cancelling goes to a separate OnCancelListener. A setter
 * called after the dialog is built only affects a later recreation.
 */
package com.naver.linewebtoon.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A message dialog with a positive button (OK unless set) and, when set, a negative one. The texts
 * are kept in the arguments, so the dialog survives recreation; the button listener does not and
 * is set again by the host.
 */
public class CommonDialog extends DialogFragment {

    /**
     * These are keys into the arguments Bundle. A title or message may be stored as a resource id
     * or as a string, and onCreateDialog prefers the string.
     */
    private static final String ARG_TITLE_RES = "titleRes";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE_RES = "messageRes";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE_RES = "positiveRes";
    private static final String ARG_NEGATIVE_RES = "negativeRes";
    private static final String ARG_CANCELED_ON_TOUCH_OUTSIDE = "canceledOnTouchOutside";

    /**
     * Receives the button clicks. Each button dismisses the dialog after its callback.
     */
    public interface ButtonListener {
        /**
         * Both methods do nothing by default, so a listener overrides only the buttons it handles.
         */
        default void onPositiveClick() {
        }

        default void onNegativeClick() {
        }
    }

    /**
     * Listener, ButtonClickListener and OnButtonClickListener add nothing to ButtonListener, and
     * any of them can be passed to the setters.
     */
    public interface Listener extends ButtonListener {
    }

    public interface ButtonClickListener extends ButtonListener {
    }

    public interface OnButtonClickListener extends ButtonListener {
    }

    /**
     * A listener of a one-button dialog: onClick (or onConfirm, onButtonClick) is the positive
     * button; cancel is the negative one.
     */
    public abstract static class DialogButtonListener implements ButtonListener {
        /**
         * Every positive click runs onClick, onConfirm and onButtonClick in turn, so a subclass
         * that overrides two of them gets both called.
         */
        @Override
        public void onPositiveClick() {
            onClick();
            onConfirm();
            onButtonClick();
        }

        @Override
        public void onNegativeClick() {
            cancel();
        }

        public void onClick() {
        }

        public void onConfirm() {
        }

        public void onButtonClick() {
        }

        public void cancel() {
        }
    }

    /**
     * Maps the two buttons onto onPositive and onNegative, each empty by default.
     */
    public abstract static class SimpleDialogListener implements ButtonListener {
        @Override
        public void onPositiveClick() {
            onPositive();
        }

        @Override
        public void onNegativeClick() {
            onNegative();
        }

        public void onPositive() {
        }

        public void onNegative() {
        }
    }

    /**
     * Held only in the fragment, not in the arguments, so it is null again after the system
     * recreates the dialog.
     */
    private ButtonListener buttonListener;
    private DialogInterface.OnCancelListener onCancelListener;

    // ---- factories ----

    public static CommonDialog newInstance(Context context, int messageRes) {
        // Title resource 0 means no title, because onCreateDialog skips a zero id.
        return newInstance(context, 0, messageRes);
    }

    public static CommonDialog newInstance(Context context, int titleRes, int messageRes) {
        CommonDialog dialog = new CommonDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE_RES, titleRes);
        args.putInt(ARG_MESSAGE_RES, messageRes);
        dialog.setArguments(args);
        return dialog;
    }

    public static CommonDialog newInstance(Context context, int titleRes, String message) {
        CommonDialog dialog = new CommonDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE_RES, titleRes);
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    public static CommonDialog newInstance(String message) {
        // A null title leaves no title string and no title resource, so onCreateDialog sets no
        // title.
        return newInstance(null, message);
    }

    public static CommonDialog newInstance(String title, String message) {
        CommonDialog dialog = new CommonDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * create, createDialog and newMessageInstance only forward to newInstance, and no factory
     * reads its Context argument.
     */
    public static CommonDialog create(Context context, int messageRes) {
        return newInstance(context, messageRes);
    }

    public static CommonDialog create(Context context, int titleRes, int messageRes) {
        return newInstance(context, titleRes, messageRes);
    }

    public static CommonDialog create(Context context, int titleRes, String message) {
        return newInstance(context, titleRes, message);
    }

    public static CommonDialog createDialog(Context context, int messageRes) {
        return newInstance(context, messageRes);
    }

    public static CommonDialog newMessageInstance(Context context, int messageRes) {
        return newInstance(context, messageRes);
    }

    /**
     * Creates and attaches an empty Bundle when none exists, so the setters also work on a dialog
     * made with new CommonDialog().
     */
    private Bundle args() {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        return args;
    }

    // ---- texts ----

    public void setPositiveButton(int textRes) {
        args().putInt(ARG_POSITIVE_RES, textRes);
    }

    public void setPositiveButtonText(int textRes) {
        setPositiveButton(textRes);
    }

    public void setPositiveText(int textRes) {
        setPositiveButton(textRes);
    }

    /**
     * The text of the (only) button.
     */
    public void setButtonText(int textRes) {
        setPositiveButton(textRes);
    }

    /**
     * 0 means no negative button.
     */
    public void setNegativeButton(int textRes) {
        args().putInt(ARG_NEGATIVE_RES, textRes);
    }

    public void setNegativeButtonText(int textRes) {
        setNegativeButton(textRes);
    }

    /**
     * Turning the button on keeps any text already set. It falls back to the platform Cancel text
     * only when the stored id is 0 or missing.
     */
    public void setShowNegativeButton(boolean show) {
        if (!show) {
            setNegativeButton(0);
        } else if (args().getInt(ARG_NEGATIVE_RES) == 0) {
            setNegativeButton(android.R.string.cancel);
        }
    }

    public void setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    /**
     * When this is never set, onCreateDialog falls back to isCancelable().
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        args().putBoolean(ARG_CANCELED_ON_TOUCH_OUTSIDE, cancel);
    }

    // ---- listeners ----

    public void setButtonListener(ButtonListener listener) {
        this.buttonListener = listener;
    }

    public void setListener(ButtonListener listener) {
        setButtonListener(listener);
    }

    public void setButtonClickListener(ButtonListener listener) {
        setButtonListener(listener);
    }

    public void setOnButtonListener(ButtonListener listener) {
        setButtonListener(listener);
    }

    public void setOnButtonClickListener(ButtonListener listener) {
        setButtonListener(listener);
    }

    public void setPositiveListener(ButtonListener listener) {
        setButtonListener(listener);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.onCancelListener = listener;
    }

    /**
     * Called from the positive button's click. Subclasses override it to add their own handling.
     */
    protected void onPositiveClick() {
        if (buttonListener != null) {
            buttonListener.onPositiveClick();
        }
    }

    protected void onNegativeClick() {
        if (buttonListener != null) {
            buttonListener.onNegativeClick();
        }
    }

    // ---- dialog ----

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = args();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

        // A non-empty title string wins over titleRes. For the message, any non-null string wins,
        // even an empty one.
        String title = args.getString(ARG_TITLE);
        int titleRes = args.getInt(ARG_TITLE_RES);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        } else if (titleRes != 0) {
            builder.setTitle(titleRes);
        }

        String message = args.getString(ARG_MESSAGE);
        int messageRes = args.getInt(ARG_MESSAGE_RES);
        if (message != null) {
            builder.setMessage(message);
        } else if (messageRes != 0) {
            builder.setMessage(messageRes);
        }

        // A stored 0 and a missing key both give the platform OK text, so the dialog always has a
        // positive button.
        int positiveRes = args.getInt(ARG_POSITIVE_RES, android.R.string.ok);
        builder.setPositiveButton(positiveRes == 0 ? android.R.string.ok : positiveRes, (d, which) -> onPositiveClick());
        // Only a nonzero id adds the negative button. For example, newInstance leaves this key
        // unset, so a plain dialog shows just OK.
        int negativeRes = args.getInt(ARG_NEGATIVE_RES);
        if (negativeRes != 0) {
            builder.setNegativeButton(negativeRes, (d, which) -> onNegativeClick());
        }

        AlertDialog dialog = builder.create();
        // For example, after setDialogCancelable(false) with no explicit outside-touch setting,
        // taps outside are ignored as well.
        dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELED_ON_TOUCH_OUTSIDE, isCancelable()));
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs after the DialogFragment's own handling. Like the button listener, it is lost when
        // the dialog is recreated.
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }
}
