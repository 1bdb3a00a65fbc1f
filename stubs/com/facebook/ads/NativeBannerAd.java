/*
 * Stand-in for Meta Audience Network (com.facebook.ads.NativeBannerAd). No ad is ever loaded in
 * this build: a load answers "no fill" and every asset stays null.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, ImageView iconView) {
    }
}
