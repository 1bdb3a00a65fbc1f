/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded.RewardItem): what a watched
 * rewarded ad earns.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
