package com.naver.linewebtoon.main.recommend

import com.naver.linewebtoon.episode.purchase.model.EpisodeProductType

/**
 * Picks the recommendation row kind for the episode being read: paid episodes report under the
 * paid variants.
 */
object RecommendSectionFactory {

    /**
     * The author's other titles.
     */
    @JvmStatic
    fun sectionTypeOf(productType: EpisodeProductType?): RecommendSectionType =
        if (isPaid(productType)) RecommendSectionType.PAID_AUTHOR else RecommendSectionType.AUTHOR

    /**
     * Titles related to the one being read.
     */
    @JvmStatic
    fun variantOf(productType: EpisodeProductType?): RecommendSectionType =
        if (isPaid(productType)) RecommendSectionType.PAID_RELATED else RecommendSectionType.RELATED

    private fun isPaid(productType: EpisodeProductType?): Boolean =
        productType != null && productType != EpisodeProductType.NONE
}
