package com.naver.linewebtoon.webtoon.model

import com.naver.linewebtoon.canvas.spotlight.model.Banner

/**
 * Banners shown above the webtoon title lists.
 */
class TitleListBannerContent(
    val bannerList: List<Banner> = emptyList()
) {
    /**
     * The response body of the title list banner request.
     */
    class ResultWrapper(
        val titleListBannerContent: TitleListBannerContent? = null
    )
}
