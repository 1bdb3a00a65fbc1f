/*
 * Lists three sale unit kinds: preview, complete and complete daily pass.
 */
package com.naver.linewebtoon.episode.purchase.model

enum class SaleUnitType {
    PREVIEW,
    COMPLETE,
    COMPLETE_DAILY_PASS
}
