/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.PublisherAdViewOptions): the
 * options of banners an AdLoader loads. Kept only in form: no banner loads in this build.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.doubleclick.AppEventListener;

public final class PublisherAdViewOptions {
    private PublisherAdViewOptions() {
    }

    public static final class Builder {
        public Builder setAppEventListener(AppEventListener listener) {
            return this;
        }

        public PublisherAdViewOptions build() {
            return new PublisherAdViewOptions();
        }
    }
}
