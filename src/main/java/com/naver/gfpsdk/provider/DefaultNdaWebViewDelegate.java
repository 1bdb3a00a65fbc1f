/*
 * Default NdaWebViewDelegate, whose every create call returns a new DefaultNdaWebViewImpl for the
 * given context.
 */
package com.naver.gfpsdk.provider;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Makes the SDK's own web view.
 */
public class DefaultNdaWebViewDelegate implements NdaWebViewDelegate {
    @NonNull
    @Override
    public NdaWebViewBase create(@NonNull Context context) {
        return new DefaultNdaWebViewImpl(context);
    }
}
