/*
 * Stores the item picked in a review-settings choice dialog under the ReviewSettingTimeMove key of
 * the private MY_REF preferences, closes the dialog, then asks the activity to refresh its shown
 * settings.
 */
package app.chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.elvetra.libs.SettingReviewActivity;

public class ReviewTimeMoveListener implements DialogInterface.OnClickListener {

    public final SettingReviewActivity activity;

    public ReviewTimeMoveListener(SettingReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("MY_REF", Activity.MODE_PRIVATE).edit();
        // The stored value is the tapped item's position. apply writes to disk later, but the
        // in-memory preferences change at once, so refreshSettings below already reads the new
        // value.
        editor.putInt("ReviewSettingTimeMove", which);
        editor.apply();

        dialog.dismiss();

        activity.refreshSettings();
    }
}
