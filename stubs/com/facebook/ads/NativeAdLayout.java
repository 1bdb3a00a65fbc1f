/*
 * Stand-in for Meta Audience Network (com.facebook.ads.NativeAdLayout): the frame a native ad is
 * drawn in.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }
}
