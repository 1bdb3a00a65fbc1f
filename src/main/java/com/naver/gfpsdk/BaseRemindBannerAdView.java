package com.naver.gfpsdk;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Non-linear ad shown as a banner reminding of the linear ad.
 */
public abstract class BaseRemindBannerAdView extends GfpNonLinearAdView {
    protected FrameLayout adContainer;

    public BaseRemindBannerAdView(@NonNull Context context) {
        super(context);
    }

    public void setAdContainer(FrameLayout adContainer) {
        this.adContainer = adContainer;
    }
}
