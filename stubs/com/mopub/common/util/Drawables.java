/*
 * Stand-in for the MoPub SDK (com.mopub.common.util.Drawables): the SDK's bundled images. None is
 * bundled in this build.
 */
package com.mopub.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public enum Drawables {
    NATIVE_PRIVACY_INFORMATION_ICON;

    /** The image; null, as none is bundled. */
    public Drawable createDrawable(Context context) {
        return null;
    }
}
