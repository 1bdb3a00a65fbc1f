package com.naver.linewebtoon.promote.model

/**
 * A promotion for sharing to one of the listed social networks.
 */
class SharePromotion : PromotionInfo() {
    var targetSnsCodeList: List<String> = listOf()
}
