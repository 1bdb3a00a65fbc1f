package com.naver.linewebtoon.ad

/**
 * How showing a rewarded ad went. AdEarned comes before AdClosed when the user watched it through.
 */
sealed class RewardAdStatus {
  /** The user earned the reward. */
  object AdEarned : RewardAdStatus()

  /** The ad was closed. */
  object AdClosed : RewardAdStatus()

  /** The ad failed to load or to show. */
  object AdFailed : RewardAdStatus()

  /** No ad was available to show. */
  object AdUnavailable : RewardAdStatus()
}
