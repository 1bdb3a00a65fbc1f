/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.doubleclick.PublisherAdRequest): an
 * Ad Manager request. Its targeting is kept only in form; every load made with it answers
 * "no fill".
 */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
    /** The error code an ad listener receives when no ad was returned. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private PublisherAdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            return this;
        }

        public Builder addKeyword(String keyword) {
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
