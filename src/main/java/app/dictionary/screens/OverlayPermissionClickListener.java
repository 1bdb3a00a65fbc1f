package app.dictionary.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.chat.AppUtils;

import com.vn.telveno.e.v.ui.QuickTransActivity;

/**
 * Click listener for the overlay permission alert dialog shown by {@link QuickTransActivity}.
 *
 * <p>Navigates the user to the app's "Draw over other apps" system settings page, then
 * finishes the host activity.</p>
 */
public class OverlayPermissionClickListener implements DialogInterface.OnClickListener {
    /** Reference to the hosting {@link QuickTransActivity} instance. */
    public final QuickTransActivity activity;

    /**
     * Creates a new {@code OverlayPermissionClickListener} for the given activity.
     *
     * @param activity The {@link QuickTransActivity} that created this listener.
     */
    public OverlayPermissionClickListener(QuickTransActivity activity) {
        this.activity = activity;
    }

    /**
     * Dismisses the dialog, opens the system "Draw over other apps" settings page for this
     * package on Android 6.0 and later, and finishes the parent activity.
     *
     * @param dialogInterface The dialog interface.
     * @param i The button index that was clicked.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Dismissed first so the dialog does not outlive the activity finished below.
        dialogInterface.dismiss();
        // Below Android 6.0 this settings page is not opened and the activity simply finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            try {
                // Any exception, such as no app handling the action, is only logged.
                activity.startActivityForResult(intent, 1234);
            } catch (Exception ex) {
                AppUtils.logError("QuickTransActivity", "OVERLAY_PERMISSION_REQ_CODE\n" + ex.toString(), activity);
            }
        }
        // Runs on every path, including a skipped or failed launch.
        activity.finish();
    }
}
