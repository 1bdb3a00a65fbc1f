package com.naver.linewebtoon.best

import com.naver.linewebtoon.episode.purchase.model.EpisodeProductType

/**
 * Rows of the best completed titles screen: an optional banner, the number of titles, then the
 * titles in ranking order.
 */
abstract class BestCompleteItem {

    data class BannerItem(
        val imageUrl: String?,
        val linkUrl: String?,
        val fullScreen: Boolean,
        val backgroundColor: String?
    ) : BestCompleteItem()

    data class CountItem(val count: Int) : BestCompleteItem()

    /**
     * position is the zero-based rank.
     */
    data class TitleItem(
        val position: Int,
        val titleNo: Int,
        val titleName: String,
        val genre: String,
        val thumbnail: String?,
        val synopsis: String?,
        val productType: EpisodeProductType
    ) : BestCompleteItem()
}
