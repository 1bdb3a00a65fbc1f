/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.OnPublisherAdViewLoadedListener).
 * No banner is ever loaded in this build, so it is never called.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

public interface OnPublisherAdViewLoadedListener {
    void onPublisherAdViewLoaded(PublisherAdView adView);
}
