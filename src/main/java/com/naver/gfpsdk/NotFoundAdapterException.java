/*
 * A checked exception that keeps the creative type for callers and writes both types into its
 * message.
 */
package com.naver.gfpsdk;

import androidx.annotation.NonNull;

import com.naver.gfpsdk.model.type.CreativeType;
import com.naver.gfpsdk.model.type.RenderType;

/**
 * No registered adapter renders the given render type for the creative type.
 */
class NotFoundAdapterException extends Exception {
    private final CreativeType creativeType;

    NotFoundAdapterException(RenderType renderType, @NonNull CreativeType creativeType) {
        // For a null renderType, %s prints "null"; only creativeType is marked non-null.
        super(String.format("Not found adapter. renderType[%s] creativeType[%s]", renderType, creativeType));
        this.creativeType = creativeType;
    }

    @NonNull
    CreativeType getCreativeType() {
        return creativeType;
    }
}
