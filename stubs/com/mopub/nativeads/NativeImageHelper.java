/*
 * Stand-in for the MoPub SDK (com.mopub.nativeads.NativeImageHelper): loads an ad image into a
 * view. No ad image is ever shown in this build, so nothing is loaded.
 */
package com.mopub.nativeads;

import android.widget.ImageView;

public final class NativeImageHelper {
    private NativeImageHelper() {
    }

    public static void loadImageView(String url, ImageView imageView) {
    }
}
