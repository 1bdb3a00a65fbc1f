/*
 * Checks whether any package in a fixed list is installed at exactly a listed version code. Each
 * enum constant pairs a package name with one version code. InstalledAppFinder walks every
 * constant, asks the PackageManager about that package, and keeps only the constants whose
 * installed version code equals the listed one.
 */
package com.naver.playback;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public enum BlackListApp {
    /**
     * Matched only at this exact version code, not at or above it.
     */
    BMW_CLASSIC_APP("com.bmwgroup.connected.bmw", 1143);

    private final String pkgName;
    private final int versionCode;

    BlackListApp(String pkgName, int versionCode) {
        this.pkgName = pkgName;
        this.versionCode = versionCode;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String toString() {
        return "BlackListApp{" +
                "pkgName='" + pkgName + '\'' +
                ", versionCode=" + versionCode +
                '}';
    }

    public static class InstalledAppFinder {

        public static @NonNull
        List<BlackListApp> findInstalledApps(@NonNull Context context) {
            ArrayList<BlackListApp> installedApps = new ArrayList<>();
            PackageManager pm = context.getPackageManager();
            for (BlackListApp blackListApp : BlackListApp.values()) {
                // An absent package raises NameNotFoundException and is skipped, so an empty
                // result means no listed package was found at its listed version.
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(blackListApp.getPkgName(), 0);
                    if (packageInfo != null) {
                        if (packageInfo.versionCode == blackListApp.getVersionCode()) {
                            installedApps.add(blackListApp);
                        }
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
            return installedApps;
        }
    }
}
