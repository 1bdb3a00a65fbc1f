package com.naver.linewebtoon.common.util;

import android.os.Build;

import com.naver.linewebtoon.common.preference.ApplicationPreferences;

/**
 * This device, as purchases register it.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * The device's name as shown in the device list, e.g. "Google Pixel 5".
     */
    public static String getDeviceId() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The app's own id of this device.
     */
    public static String getDeviceUid() {
        return ApplicationPreferences.getInstance().getDeviceId();
    }
}
