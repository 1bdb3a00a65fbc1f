package app.chat.util;

import android.os.Build;

/**
 * Process-wide flags of the ad set-up, and the browser user agent the app sends to web services.
 * Nothing in the app turns the flags on, so the US voice stays a VIP feature.
 */
public class AdFlags {
    /** Ads give access to the US voice in the quick-search panel. */
    public static boolean adsEnabled = false;
    /** Ads give access to the US voice on the word screen. */
    public static boolean showAds = false;

    /** A mobile Chrome user agent naming this device. */
    public static String getUserAgent() {
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.45 Mobile Safari/537.36";
    }
}
