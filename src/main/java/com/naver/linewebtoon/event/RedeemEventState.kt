package com.naver.linewebtoon.event

import java.util.Date

/**
 * The coin redeem event as the page shows it; one instance is kept and updated by the view model.
 */
class RedeemEventState {
    var eventNo: Int = 0
    var eventName: String? = null
    var headerText: String? = null
    var canRedeem: Boolean? = null
    var redeemableCoinAmount: Int = 0
    var promotionDaysToExpire: Int = 0
    var redeemedCoinAmount: Int = 0
    var redeemYmdt: Date? = null
    var redeemPlatform: String? = null

    /**
     * True while the coins can still be redeemed.
     */
    val isReady: Boolean
        get() = canRedeem == true
}
