/*
 * Provider option objects report which ProviderType they apply to.
 */
package com.naver.gfpsdk.provider;

import androidx.annotation.NonNull;

public interface GfpProviderOptions {

    @NonNull
    ProviderType getProviderType();
}
