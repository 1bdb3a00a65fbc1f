/*
 * Stand-in for the listener of the AppGallery install-referrer library, which no registry serves
 * here. The Branch SDK names it in its referrer lookup; with no AppGallery client in this build,
 * Branch never calls it.
 */
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
