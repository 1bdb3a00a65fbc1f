package app.dictionary.screens;

import android.app.Activity;
import android.view.View;

import app.chat.util.AppUtils;
import com.vn.telveno.e.v.ui.SettingActivity;

/**
 * Opens the store listing for this app's own package name.
 */
public class RateAppListener implements View.OnClickListener {

    public final SettingActivity activity;

    public RateAppListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Activity activity = this.activity;
        AppUtils.openStoreListing(activity, activity.getPackageName());
    }
}
