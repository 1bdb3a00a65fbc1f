/*
 * Manages one ad slot on a screen. Construction adds a hidden FrameLayout to the given root, and
 * load starts a GFP banner request. The listener then puts the loaded banner view, or an inflated
 * native template, into that container and shows it. destroy releases both ad objects, then
 * empties and hides the container. load calls destroy first, so each load starts from a clean
 * slot. bannerAdView and nativeAd are the state that load, the listener and destroy share.
 */
package com.naver.linewebtoon.ad

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import com.naver.gfpsdk.BannerAdListener
import com.naver.gfpsdk.GfpAdChoicesView
import com.naver.gfpsdk.GfpBannerAdView
import com.naver.gfpsdk.GfpNativeAd
import com.naver.gfpsdk.GfpNativeAdView
import com.naver.gfpsdk.model.GfpError
import com.tidee.ironservice.R

/**
 * A GFP ad slot added at the end of a screen's root view group. The unit may answer with a banner,
 * shown as it comes, or with a native ad, drawn in the given template: a layout whose root is a
 * GfpNativeAdView holding the assets container, the AdChoices view and the asset views by their ids.
 * The slot stays hidden until an ad loads.
 */
class GfpBannerAd(
  root: View,
  private val context: Context,
  private val adUnit: GfpADUnit,
  @LayoutRes private val templateLayoutId: Int
) {

  /**
   * The root must be a ViewGroup, or the cast fails. MarginLayoutParams are used so that
   * marginBottom can cast them back.
   */
  private val container = FrameLayout(context).also {
    it.isVisible = false
    (root as ViewGroup).addView(
      it,
      ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    )
  }

  private var bannerAdView: GfpBannerAdView? = null
  private var nativeAd: GfpNativeAd? = null

  /**
   * Setting layoutParams again after changing the margin makes the parent lay the container out
   * anew.
   */
  var marginBottom: Int
    get() = (container.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
    set(value) {
      val params = container.layoutParams as ViewGroup.MarginLayoutParams
      params.bottomMargin = value
      container.layoutParams = params
    }

  fun setBackgroundColor(@ColorInt color: Int) {
    container.setBackgroundColor(color)
  }

  /**
   * Destroying first releases the previous ad objects and clears the container before a new view
   * is requested.
   */
  fun load() {
    destroy()
    bannerAdView = GfpBannerAdView(context, adUnit.getAdParam()).also {
      // Native demand is allowed, so the unit may answer through either onAdLoaded overload.
      it.setAllowNativeDemand(true, adUnit.getNativeAdOptions())
      it.setAdListener(AdListener())
      it.loadAd()
    }
  }

  fun destroy() {
    nativeAd?.destroy()
    nativeAd = null
    bannerAdView?.destroy()
    bannerAdView = null
    container.removeAllViews()
    container.isVisible = false
  }

  private fun showBanner(adView: View) {
    container.removeAllViews()
    container.addView(adView)
    container.isVisible = true
  }

  private fun showNativeAd(ad: GfpNativeAd) {
    nativeAd = ad
    // Inflated with the container as parent for its layout params but not attached; showBanner
    // adds it.
    val adView = LayoutInflater.from(context).inflate(templateLayoutId, container, false) as GfpNativeAdView
    adView.setAssetsContainer(adView.findViewById(R.id.assets_container))
    adView.setAdChoicesView(adView.findViewById<GfpAdChoicesView>(R.id.ad_choices_view))
    // Each asset view is optional: when the template lacks an id, that asset is skipped, and only
    // views that were found are registered with the ad view.
    adView.findViewById<TextView>(R.id.title_view)?.let {
      it.text = ad.title
      adView.setTitleView(it)
    }
    adView.findViewById<TextView>(R.id.body_view)?.let {
      it.text = ad.body
      adView.setBodyView(it)
    }
    adView.findViewById<TextView>(R.id.call_to_action_view)?.let {
      it.text = ad.callToAction
      adView.setCallToActionView(it)
    }
    adView.findViewById<TextView>(R.id.advertiser_view)?.let {
      it.text = ad.advertiserName
      adView.setAdvertiserView(it)
    }
    adView.findViewById<ImageView>(R.id.icon_view)?.let {
      // A missing icon image leaves the view with a null drawable.
      it.setImageDrawable(ad.icon?.drawable)
      adView.setIconView(it)
    }
    adView.setNativeAd(ad)
    // Uses showBanner to replace the container's content and reveal it.
    showBanner(adView)
  }

  private inner class AdListener : BannerAdListener {
    override fun onAdLoaded(bannerAd: com.naver.gfpsdk.GfpBannerAd) {
      // Shows the view this slot requested, not the callback's object. If destroy has already
      // cleared it, nothing is shown.
      bannerAdView?.let { showBanner(it) }
    }

    override fun onAdLoaded(nativeAd: GfpNativeAd) {
      showNativeAd(nativeAd)
    }

    override fun onError(bannerAd: com.naver.gfpsdk.GfpBannerAd, error: GfpError) {
      // No fill or a failed request leaves the slot hidden.
      container.isVisible = false
    }

    /**
     * Clicks, impressions, meta changes and size changes need no handling here.
     */
    override fun onAdClicked(bannerAd: com.naver.gfpsdk.GfpBannerAd) {
    }

    override fun onAdImpression(bannerAd: com.naver.gfpsdk.GfpBannerAd) {
    }

    override fun onAdMetaChanged(bannerAd: com.naver.gfpsdk.GfpBannerAd, adMeta: Map<String, String>) {
    }

    override fun onAdSizeChanged(bannerAd: com.naver.gfpsdk.GfpBannerAd) {
    }
  }
}
