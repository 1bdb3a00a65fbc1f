package app.chat.util;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Install button for an app that is not installed: opens its store listing.
 */
public class MarketInstallListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final String packageName;

    public MarketInstallListener(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppUtils.openStoreListing(context, packageName);
    }
}
