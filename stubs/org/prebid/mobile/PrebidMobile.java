/*
 * Stand-in for Prebid Mobile (org.prebid.mobile.PrebidMobile), which no registry serves. No bids
 * are requested in this build; the settings are only kept.
 */
package org.prebid.mobile;

import android.content.Context;

public final class PrebidMobile {
    private static Host host;
    private static String accountId;
    private static boolean shareGeoLocation;

    private PrebidMobile() {
    }

    public static void setPrebidServerHost(Host serverHost) {
        host = serverHost;
    }

    public static void setPrebidServerAccountId(String id) {
        accountId = id;
    }

    /** Whether the device location goes with bid requests. */
    public static void k(boolean share) {
        shareGeoLocation = share;
    }

    public static void setApplicationContext(Context context) {
    }
}
