/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded.RewardedAd, pre-v20 form). It
 * never loads: a load answers "no fill" through the callback on the main thread, isLoaded stays
 * false, and show reports the ad as not ready.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {
    /** The error code a show callback receives when the ad is not loaded. */
    public static final int ERROR_CODE_NOT_READY = 1;

    private final String adUnitId;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdFailedToShow(ERROR_CODE_NOT_READY);
            }
        });
    }
}
