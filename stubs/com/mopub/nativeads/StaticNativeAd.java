/*
 * Stand-in for the MoPub SDK (com.mopub.nativeads.StaticNativeAd): a native ad made of text and
 * images. No native ad is ever loaded in this build, so every asset stays null.
 */
package com.mopub.nativeads;

import android.view.View;

public abstract class StaticNativeAd extends BaseNativeAd {
    public boolean isInvalidated() {
        return true;
    }

    public String getTitle() {
        return null;
    }

    public String getText() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getPrivacyInformationIconImageUrl() {
        return null;
    }

    public String getPrivacyInformationIconClickThroughUrl() {
        return null;
    }

    /** Starts impression and click tracking on the view. */
    public void prepare(View view) {
    }

    /** Stops tracking on the view. */
    public void clear(View view) {
    }
}
