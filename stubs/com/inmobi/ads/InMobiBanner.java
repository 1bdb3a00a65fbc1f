/*
 * Stand-in for the InMobi SDK (com.inmobi.ads.InMobiBanner). It is an empty view: load answers
 * NO_FILL, on the main thread, through the listener that was set.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

public class InMobiBanner extends RelativeLayout {
    private final long placementId;
    private BannerAdEventListener listener;
    private String keywords;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    /**
     * This and the next two setters are ignored: InMobi applies size, refresh and animation to its
     * ads, but this view never shows one.
     */
    public void setBannerSize(int widthDp, int heightDp) {
    }

    public void setEnableAutoRefresh(boolean enabled) {
    }

    public void setAnimationType(AnimationType animationType) {
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        final BannerAdEventListener bannerListener = listener;
        if (bannerListener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                bannerListener.onAdLoadFailed(InMobiBanner.this,
                        new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
            }
        });
    }

    public enum AnimationType {
        ANIMATION_OFF
    }
}
