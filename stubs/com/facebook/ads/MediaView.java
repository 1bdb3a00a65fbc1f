/*
 * Stand-in for Meta Audience Network (com.facebook.ads.MediaView): where a native ad's cover image
 * or video is shown.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
