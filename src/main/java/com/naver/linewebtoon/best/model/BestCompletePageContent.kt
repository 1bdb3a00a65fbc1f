/*
 * Pairs an optional top Banner with a list of BestCompleteTitle entries; both default to empty.
 */
package com.naver.linewebtoon.best.model

import com.naver.linewebtoon.canvas.spotlight.model.Banner

data class BestCompletePageContent(
    val topBanner : Banner? = null,
    val titleList : List<BestCompleteTitle> = emptyList()
)
