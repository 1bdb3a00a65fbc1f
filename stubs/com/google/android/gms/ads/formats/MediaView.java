/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.MediaView): where a native
 * ad's main image or video is shown. No native ad is ever loaded in this build.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
