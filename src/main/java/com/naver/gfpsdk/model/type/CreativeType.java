package com.naver.gfpsdk.model.type;

import androidx.annotation.Nullable;

/**
 * Kind of creative an ad carries, as named by the waterfall response.
 */
public enum CreativeType {
    BANNER,
    NATIVE,
    VIDEO,
    COMBINED,
    UNKNOWN;

    /**
     * The type whose name matches, ignoring case, or null for a missing or unknown name.
     */
    @Nullable
    public static CreativeType valueOfCreativeTypeName(@Nullable String name) {
        for (CreativeType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
