/*
 * Wraps one page content, which defaults to an empty page with no banner and no titles.
 */
package com.naver.linewebtoon.best.model

data class BestCompletePageContentResult(
    val bestCompletePageContent : BestCompletePageContent = BestCompletePageContent()
)
