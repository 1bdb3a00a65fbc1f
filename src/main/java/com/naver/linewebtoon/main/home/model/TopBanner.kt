package com.naver.linewebtoon.main.home.model

import com.naver.linewebtoon.canvas.spotlight.model.Banner

/**
 * Banners at the top of the home screen.
 */
class TopBanner(
    val bannerList: List<Banner>? = null,
)
