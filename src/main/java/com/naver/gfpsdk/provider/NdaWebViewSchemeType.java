package com.naver.gfpsdk.provider;

import androidx.annotation.Nullable;

/**
 * URL schemes an NDA creative sends its commands with.
 */
public enum NdaWebViewSchemeType {
    GLAD_SCHEME("glad"),
    MRAID_SCHEME("mraid");

    private final String scheme;

    NdaWebViewSchemeType(String scheme) {
        this.scheme = scheme;
    }

    /**
     * The type of the scheme, ignoring case, or null for any other scheme.
     */
    @Nullable
    public static NdaWebViewSchemeType valueOfScheme(@Nullable String scheme) {
        for (NdaWebViewSchemeType type : values()) {
            if (type.scheme.equalsIgnoreCase(scheme)) {
                return type;
            }
        }
        return null;
    }
}
