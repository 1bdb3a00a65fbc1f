/*
 * When its view is clicked, opens the store listing for the app's own package name through
 * AppUtils.openStoreListing.
 */
package app.dictionary.screens;

import android.view.View;

import app.chat.util.AppUtils;
import com.vn.telveno.e.v.ui.SettingActivity;

public class RateAppListener implements View.OnClickListener {

    public final SettingActivity activity;

    public RateAppListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.openStoreListing(activity, activity.getPackageName());
    }
}
