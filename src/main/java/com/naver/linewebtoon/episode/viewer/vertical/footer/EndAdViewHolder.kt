/*
 * Loads one banner through the ad SDK for the title shown, passing the title type and number as
 * user parameters. The container becomes visible only once a banner or native ad arrives. The
 * loading and ready flags keep load from repeating a running or finished load. An error clears
 * loading so load may be called again, and destroy releases the ad view and clears both flags.
 */
package com.naver.linewebtoon.episode.viewer.vertical.footer

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.naver.gfpsdk.AdParam
import com.naver.gfpsdk.BannerAdListener
import com.naver.gfpsdk.GfpBannerAd
import com.naver.gfpsdk.GfpBannerAdView
import com.naver.gfpsdk.GfpNativeAd
import com.naver.gfpsdk.model.GfpError
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.databinding.ViewerEndAdBinding
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData

/**
 * The ad below an episode. It stays hidden until an ad was loaded; a failed load (e.g. no fill)
 * leaves it hidden.
 */
class EndAdViewHolder(
    private val binding: ViewerEndAdBinding,
    private val viewerData: EpisodeViewerData,
    private val titleType: TitleType
) : RecyclerView.ViewHolder(binding.root) {

    private var adView: GfpBannerAdView? = null
    private var loading = false
    private var ready = false

    init {
        binding.adContainer.visibility = View.GONE
    }

    fun isReady(): Boolean = ready

    fun load() {
        if (loading || ready) return
        loading = true
        val adParam = AdParam.Builder()
            .setAdUnitId(AD_UNIT_ID)
            .addUserParam("titleType", titleType.name)
            .addUserParam("titleNo", viewerData.titleNo.toString())
            .build()
        val view = GfpBannerAdView(binding.root.context, adParam)
        view.setAdListener(object : BannerAdListener {
            override fun onAdClicked(bannerAd: GfpBannerAd) {}

            override fun onAdImpression(bannerAd: GfpBannerAd) {}

            override fun onAdLoaded(bannerAd: GfpBannerAd) {
                onLoaded()
            }

            // A native ad counts as loaded too, so either kind shows the container.
            override fun onAdLoaded(nativeAd: GfpNativeAd) {
                onLoaded()
            }

            override fun onAdMetaChanged(bannerAd: GfpBannerAd, adMeta: Map<String, String>) {}

            override fun onAdSizeChanged(bannerAd: GfpBannerAd) {}

            override fun onError(bannerAd: GfpBannerAd, error: GfpError) {
                loading = false
                binding.adContainer.visibility = View.GONE
            }
        })
        // Clearing the container first keeps a retried load from stacking a second ad view beside
        // the failed one.
        binding.adContainer.removeAllViews()
        binding.adContainer.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        adView = view
        // The listener is attached and the view placed before the request, so an early callback
        // still finds both.
        view.loadAd()
    }

    private fun onLoaded() {
        loading = false
        ready = true
        binding.adContainer.visibility = View.VISIBLE
    }

    /**
     * After this, isReady is false and a new load builds a fresh ad view.
     */
    fun destroy() {
        adView?.destroy()
        adView = null
        ready = false
        loading = false
    }

    companion object {
        private const val AD_UNIT_ID = "Andapp_viewer_end"
    }
}
