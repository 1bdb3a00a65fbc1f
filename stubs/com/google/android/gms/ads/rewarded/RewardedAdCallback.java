/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded.RewardedAdCallback, pre-v20
 * form): events of a shown rewarded ad. No rewarded ad loads in this build, so none is shown.
 */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
