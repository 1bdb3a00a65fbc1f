/*
 * Lists the GFP ad units with their banner size and their prebid and APS unit ids, and builds the
 * request parameters and native ad options for each unit. Callers choose the home middle banner
 * through homeMidBannerUnit, which depends on the stored content language, and then ask that unit
 * for its AdParam.
 */
package com.naver.linewebtoon.ad

import com.naver.gfpsdk.AdParam
import com.naver.gfpsdk.GfpNativeAdOptions
import com.naver.linewebtoon.common.config.ContentLanguage
import com.naver.linewebtoon.common.preference.ApplicationPreferences

/**
 * GFP 광고 단위
 */
enum class GfpADUnit(
  private val unitId: String,
  val adSize: AdSize,
  val prebidUnitId: String,
  val apsUnitId: String
) {
  HOME_MID_BANNER(
    unitId = "Andapp_mainmid",
    adSize = AdSize(320, 50),
    prebidUnitId = "139c3717-c69d-45dc-9ef2-ae58727d5df5",
    apsUnitId = "a9b4d709-1401-4bfd-a389-a65f2ec448fb"
  ),
  HOME_MID_BANNER_ID(
    unitId = "AndAPP_MainMid_Indonesia",
    adSize = AdSize(320, 50),
    prebidUnitId = "139c3717-c69d-45dc-9ef2-ae58727d5df5",
    apsUnitId = "a9b4d709-1401-4bfd-a389-a65f2ec448fb"
  ),
  MORE_BANNER(
    unitId = "Andapp_more",
    adSize = AdSize(300, 250),
    prebidUnitId = "de3fda95-a38e-46df-a8fb-c94e047f9364",
    apsUnitId = "196eb8e7-bf6f-49c3-a44d-0571ef874630"
  ),
  ;

  fun getAdParam(): AdParam {
    val adParamBuilder = AdParamFactory().createBuilder()
    // All three constants match, so every unit gets the contentId user param set to common; a new
    // constant would skip it unless added here.
    if (this == HOME_MID_BANNER || this == MORE_BANNER || this == HOME_MID_BANNER_ID) {
      adParamBuilder.addUserParam("contentId", "common")
    }
    return adParamBuilder.setAdUnitId(unitId).build()
  }

  fun getNativeAdOptions(): GfpNativeAdOptions {
    return GfpNativeAdOptions.Builder().setHasMediaView(false)
      .setAdChoicePlacement(GfpNativeAdOptions.ADCHOICES_TOP_RIGHT)
      .build()
  }

  companion object {
    // languageType이 id 일때 HOME_MID_BANNER_ID 로 사용
    val homeMidBannerUnit: GfpADUnit
      get() =
        if (ApplicationPreferences.getInstance().contentLanguage === ContentLanguage.ID) {
          HOME_MID_BANNER_ID
        } else {
          HOME_MID_BANNER
        }

    fun isHomeMidBannerUnit(gfpADUnit: GfpADUnit): Boolean =
      gfpADUnit == HOME_MID_BANNER ||
          gfpADUnit == HOME_MID_BANNER_ID
  }
}
