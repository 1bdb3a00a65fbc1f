package com.naver.linewebtoon.promote.model

/**
 * A promotion for visiting on consecutive days; shown only until today's visit is counted.
 */
class AttendancePromotion : PromotionInfo() {
    var todayVisited: Boolean = false

    override fun isValid(): Boolean = !todayVisited && super.isValid()
}
