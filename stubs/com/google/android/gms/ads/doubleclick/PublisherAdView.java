/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.doubleclick.PublisherAdView, Ad
 * Manager banner). It is an empty view: loadAd fetches nothing and answers "no fill" through the
 * listener that was set.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

public class PublisherAdView extends FrameLayout {
    private AdListener adListener;
    private AppEventListener appEventListener;
    private AdSize[] adSizes;
    private String adUnitId;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAppEventListener(AppEventListener listener) {
        this.appEventListener = listener;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** The size of the loaded ad; null, as no ad loads. */
    public AdSize getAdSize() {
        return null;
    }

    /** Loads nothing; the listener, if any, hears "no fill" on the main thread. */
    public void loadAd(PublisherAdRequest request) {
        final AdListener listener = adListener;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    public void destroy() {
        adListener = null;
        appEventListener = null;
    }
}
