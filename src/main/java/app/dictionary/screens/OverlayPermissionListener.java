/*
 * Handles a click in a dialog about drawing over other apps. It closes the dialog and, on Android
 * 6.0 (API 23) and newer, opens the system overlay-permission screen for this app's package
 * through HomeActivity, with 1234 as the request code for the result.
 */
package app.dictionary.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.vn.telveno.e.v.ui.HomeActivity;

import app.text.StringUtils;
import app.chat.AppUtils;

public class OverlayPermissionListener implements DialogInterface.OnClickListener {

    public final HomeActivity activity;

    public OverlayPermissionListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // Older releases grant the overlay permission at install time and have no such settings
        // screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse(StringUtils.newBuilder("package:").append(activity.getPackageName()).toString()));
        try {
            int requestCode = HomeActivity.OVERLAY_PERMISSION_REQ_CODE;
            activity.startActivityForResult(intent, 1234);
        } catch (Exception e) {
            // If the settings screen can't be started, the failure is logged and the click does
            // nothing more.
            AppUtils.logError("HomeActivity", StringUtils.appendException(e, StringUtils.newBuilder("OVERLAY_PERMISSION_REQ_CODE\n")), activity);
        }
    }
}
