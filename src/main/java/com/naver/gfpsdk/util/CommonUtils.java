/*
 * Reads app and device facts from a Context: the app version, the configured locale and the newest
 * last-known location. The version and location readers return null instead of throwing when the
 * value cannot be had.
 */
package com.naver.gfpsdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.annotation.Nullable;

import java.util.Locale;

public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * The app's version name, or null when it cannot be read.
     */
    @Nullable
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    /**
     * The last known location from any provider, or null without the location permission or a
     * known location.
     */
    @Nullable
    public static Location getLocation(Context context) {
        // Either the coarse or the fine permission is enough; it returns null only when both are
        // denied.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            // Only enabled providers are asked. Among their cached fixes, the one with the latest
            // timestamp wins: fixes at times 100 and 250 give the one at 250.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // A SecurityException from the location manager ends the search with null and drops
            // any fix found so far.
            return null;
        }
        return best;
    }
}
