package app.dictionary.screens;

import android.content.DialogInterface;
import android.content.Intent;

import com.vn.telveno.e.v.ui.ListWordActivity_2;
import com.vn.telveno.e.v.ui.SettingActivity;

/**
 * Click listener for the "Upgrade" button in the upgrade prompt alert dialog shown by
 * {@link FavoritePromptTask}.
 *
 * <p>Navigates the user to the {@link SettingActivity} with the {@code "upgrade"} extra
 * before finishing the hosting activity.</p>
 */
public class UpgradeDialogClickListener implements DialogInterface.OnClickListener {
    /** Reference to the hosting {@link ListWordActivity_2} instance. */
    public final ListWordActivity_2 activity;

    /**
     * Creates a new {@code UpgradeDialogClickListener} for the given activity.
     *
     * @param activity The {@link ListWordActivity_2} that created this listener.
     */
    public UpgradeDialogClickListener(ListWordActivity_2 activity) {
        this.activity = activity;
    }

    /**
     * Opens the {@link SettingActivity} with an extra flag indicating an upgrade attempt,
     * then finishes the parent activity.
     *
     * @param dialogInterface The dialog interface.
     * @param i The button index that was clicked.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intentSetting = new Intent(activity, SettingActivity.class);
        // The boolean extra "upgrade" is set to true, and SettingActivity must read it under the
        // same key.
        intentSetting.putExtra("upgrade",true);
        activity.startActivity(intentSetting);
        // Finishing removes the favorites screen from the back stack, so pressing back from
        // settings does not return to it.
        activity.finish();
    }
}
