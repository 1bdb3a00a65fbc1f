package com.naver.gfpsdk.provider;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Makes the web views NDA creatives are drawn in.
 */
public interface NdaWebViewDelegate {
    @NonNull
    NdaWebViewBase create(@NonNull Context context);
}
