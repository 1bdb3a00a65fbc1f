/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.NativeAd): the base of native
 * ads and their images. No native ad is ever loaded in this build.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();

        public abstract double getScale();

        public abstract int getWidth();

        public abstract int getHeight();
    }
}
