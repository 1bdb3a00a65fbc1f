package com.naver.linewebtoon.ad

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Loads rewarded ads ahead of time, one per request, so that they can be shown at once when the
 * user asks for them.
 */
object RewardedAdLoader {

  private const val REWARDED_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

  private lateinit var context: Context
  private val loadedAds = mutableMapOf<RewardAdRequest, RewardedAd>()

  @JvmStatic
  fun init(context: Context) {
    this.context = context.applicationContext
  }

  /**
   * Starts loading an ad for the request. onLoaded, if given, hears the outcome: null when an ad
   * is ready, or the error.
   */
  @JvmStatic
  fun load(request: RewardAdRequest, onLoaded: ((LoadAdError?) -> Unit)? = null) {
    val rewardedAd = RewardedAd(context, REWARDED_AD_UNIT_ID)
    rewardedAd.loadAd(AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
      override fun onRewardedAdLoaded() {
        loadedAds[request] = rewardedAd
        onLoaded?.invoke(null)
      }

      override fun onRewardedAdFailedToLoad(error: LoadAdError) {
        onLoaded?.invoke(error)
      }
    })
  }

  /**
   * The loaded ad of the request, if any; it is handed out once.
   */
  fun take(request: RewardAdRequest): RewardedAd? =
    loadedAds.remove(request)?.takeIf { it.isLoaded }
}
