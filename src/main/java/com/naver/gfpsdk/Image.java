package com.naver.gfpsdk;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * Image asset, given as a URI, a {@link Drawable}, or both.
 */
public interface Image extends Serializable {

    /**
     * Returns a {@link Drawable} object containing the image asset.
     */
    @Nullable
    Drawable getDrawable();

    /**
     * Returns a {@link Uri} object pointing to the image asset.
     */
    @Nullable
    Uri getUri();

    /**
     * Returns the image scale factor.
     */
    double getScale();

    /**
     * Returns the width of the image.
     */
    default int getWidth() {
        return -1;
    }

    /**
     * Returns the height of the image.
     */
    default int getHeight() {
        return -1;
    }
}
