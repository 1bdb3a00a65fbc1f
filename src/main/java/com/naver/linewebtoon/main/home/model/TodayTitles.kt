package com.naver.linewebtoon.main.home.model

import com.naver.linewebtoon.main.model.HomeTitleItem

/**
 * Titles picked for today on the home screen.
 */
class TodayTitles(
    val titleList: List<HomeTitleItem>? = null,
)
