/*
 * Callbacks an ad web view raises for clicks, page commands, load completion and errors.
 */
package com.naver.gfpsdk.provider;

import android.net.Uri;

import com.naver.gfpsdk.model.GfpError;

public interface NdaWebViewListener {

    void onAdClicked();

    void onAdCommanded(Uri uri);

    void onAdLoaded();

    void onError(GfpError error);
}
