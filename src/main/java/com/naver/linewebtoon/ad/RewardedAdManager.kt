package com.naver.linewebtoon.ad

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback

/**
 * Shows a rewarded ad for one request on the activity: the one RewardedAdLoader has ready, or one
 * loaded now. Every step is reported through the status callback.
 */
class RewardedAdManager(private val request: RewardAdRequest, private val activity: Activity) {

  fun loadAndShowAd(onStatus: (RewardAdStatus) -> Unit) {
    val readyAd = RewardedAdLoader.take(request)
    if (readyAd != null) {
      show(readyAd, onStatus)
      return
    }
    RewardedAdLoader.load(request) { error ->
      when {
        error == null -> {
          val loadedAd = RewardedAdLoader.take(request)
          if (loadedAd != null) show(loadedAd, onStatus) else onStatus(RewardAdStatus.AdUnavailable)
        }
        // No ad to give is not a failure of the request itself.
        error.code == AdRequest.ERROR_CODE_NO_FILL -> onStatus(RewardAdStatus.AdUnavailable)
        else -> onStatus(RewardAdStatus.AdFailed)
      }
    }
  }

  private fun show(rewardedAd: RewardedAd, onStatus: (RewardAdStatus) -> Unit) {
    rewardedAd.show(activity, object : RewardedAdCallback() {
      override fun onUserEarnedReward(reward: RewardItem) {
        onStatus(RewardAdStatus.AdEarned)
      }

      override fun onRewardedAdClosed() {
        onStatus(RewardAdStatus.AdClosed)
      }

      override fun onRewardedAdFailedToShow(errorCode: Int) {
        onStatus(RewardAdStatus.AdFailed)
      }
    })
  }
}
