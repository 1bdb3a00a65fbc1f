package app.dictionary.screens;

import android.content.DialogInterface;

import com.vn.telveno.e.v.ui.QuickTransActivity;

/**
 * Cancel listener for the alert dialog shown by {@link QuickTransActivity}.
 *
 * <p>When the dialog is cancelled, this listener dismisses the dialog and finishes the quick
 * translate activity.</p>
 */
public class QuickTransCancelListener implements DialogInterface.OnCancelListener {
    /** Reference to the hosting {@link QuickTransActivity} instance. */
    public final QuickTransActivity activity;

    /**
     * Creates a new {@code QuickTransCancelListener} for the given activity.
     *
     * @param activity The {@link QuickTransActivity} that created this listener.
     */
    public QuickTransCancelListener(QuickTransActivity activity) {
        this.activity = activity;
    }

    /**
     * Dismisses the dialog and finishes the parent activity when the dialog is cancelled.
     *
     * @param dialogInterface The dialog interface that was cancelled.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancel covers back presses and outside taps. Either one also closes the quick translate
        // screen, so it is not left showing with no dialog.
        dialogInterface.dismiss();
        activity.finish();
    }
}
