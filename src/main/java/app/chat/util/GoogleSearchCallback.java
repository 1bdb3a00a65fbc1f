package app.chat.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Runs after the "Google app not installed" message of voice input: opens the store listing of
 * the Google app, which brings speech recognition.
 */
public class GoogleSearchCallback implements Handler.Callback {
    public final Activity activity;

    public GoogleSearchCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (!activity.isFinishing()) {
            AppUtils.openStoreListing(activity, "com.google.android.googlequicksearchbox");
        }
        return false;
    }
}
