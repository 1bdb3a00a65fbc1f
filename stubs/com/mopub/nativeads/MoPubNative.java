/*
 * Stand-in for the MoPub SDK (com.mopub.nativeads.MoPubNative): requests native ads (none answers once destroyed). No ad network
 * is reached in this build: a request fails with NETWORK_NO_FILL, on the main thread, through the
 * listener.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPubNative {
    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;
    private MoPubStaticNativeAdRenderer renderer;
    private boolean destroyed;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    public void makeRequest(RequestParameters requestParameters) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
            }
        });
    }

    /** A request still pending answers nobody once the loader is destroyed. */
    public void destroy() {
        destroyed = true;
    }

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
