package com.naver.gfpsdk.model.type;

import androidx.annotation.Nullable;

/**
 * Who renders an ad, as named by the waterfall response. EMPTY means the slot stays empty.
 */
public enum RenderType {
    DFP,
    FAN,
    INMOBI,
    MOPUB,
    NDA_BANNER,
    NDA_BANNER_JS,
    EMPTY;

    /**
     * The type whose name matches, ignoring case, or null for a missing or unknown name.
     */
    @Nullable
    public static RenderType valueOfRenderTypeName(@Nullable String name) {
        for (RenderType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
