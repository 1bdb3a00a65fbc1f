package com.naver.linewebtoon.main.home.model

import com.naver.linewebtoon.main.model.NewTitle

/**
 * Brand new titles of the home screen.
 */
class NewTitles(
    val titleList: List<NewTitle>? = null,
)
