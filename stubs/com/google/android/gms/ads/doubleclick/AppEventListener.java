/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.doubleclick.AppEventListener): hears
 * the app events an ad sends. No ad loads in this build, so none is ever sent.
 */
package com.google.android.gms.ads.doubleclick;

public interface AppEventListener {
    void onAppEvent(String name, String info);
}
