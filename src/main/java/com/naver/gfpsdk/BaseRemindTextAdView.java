package com.naver.gfpsdk;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Non-linear ad shown as a line of text reminding of the linear ad, inside the ad container or in
 * a container of the app's own.
 */
public abstract class BaseRemindTextAdView extends GfpNonLinearAdView {
    protected FrameLayout adContainer;
    protected FrameLayout outerRemindTextAdViewContainer;
    protected RemindTextAdViewAttributes remindTextAdViewAttributes;

    public BaseRemindTextAdView(@NonNull Context context) {
        super(context);
    }

    public void setAdContainer(FrameLayout adContainer) {
        this.adContainer = adContainer;
    }

    public void setOuterRemindTextAdViewContainer(FrameLayout container) {
        this.outerRemindTextAdViewContainer = container;
    }

    public void setRemindTextAdViewAttributes(RemindTextAdViewAttributes attributes) {
        this.remindTextAdViewAttributes = attributes;
    }
}
