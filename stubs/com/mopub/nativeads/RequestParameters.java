/*
 * Stand-in for the MoPub SDK (com.mopub.nativeads.RequestParameters): targeting of a native request,
 * kept only.
 */
package com.mopub.nativeads;

import java.util.EnumSet;

/**
 * Unlike the MoPub SDK's RequestParameters, which has getters for these values and a builder
 * option for a location, this stub has neither.
 */
public class RequestParameters {
    private final String keywords;
    private final String userDataKeywords;
    private final EnumSet<NativeAdAsset> desiredAssets;

    private RequestParameters(Builder builder) {
        this.keywords = builder.keywords;
        this.userDataKeywords = builder.userDataKeywords;
        this.desiredAssets = builder.desiredAssets;
    }

    public enum NativeAdAsset {
        TITLE,
        TEXT,
        CALL_TO_ACTION_TEXT,
        MAIN_IMAGE,
        ICON_IMAGE
    }

    public static final class Builder {
        private String keywords;
        private String userDataKeywords;
        private EnumSet<NativeAdAsset> desiredAssets;

        public Builder keywords(String keywords) {
            this.keywords = keywords;
            return this;
        }

        public Builder userDataKeywords(String userDataKeywords) {
            this.userDataKeywords = userDataKeywords;
            return this;
        }

        public Builder desiredAssets(EnumSet<NativeAdAsset> desiredAssets) {
            this.desiredAssets = desiredAssets;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
