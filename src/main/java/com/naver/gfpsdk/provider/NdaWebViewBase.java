/*
 * Abstraction of the web view that renders an ad: HTML loading, script evaluation, the Android
 * view, listener registration and teardown.
 */
package com.naver.gfpsdk.provider;

import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface NdaWebViewBase {

    void destroy();

    void evaluateJavascript(@NonNull String script, @Nullable ValueCallback<String> resultCallback);

    View getView();

    void loadAd(@NonNull String html);

    void setNdaWebViewListener(@NonNull NdaWebViewListener ndaWebViewListener);
}
