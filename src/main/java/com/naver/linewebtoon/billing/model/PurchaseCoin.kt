/*
 * Holds one coin purchase record whose mutable fields default to null, zero or false. The payment
 * status is kept as a raw string and turned into the PaymentStatus enum only when isRefund is
 * called, so an unrecognised value never throws and is read as COMPLETE. EventType and
 * PromotionCoinDetail describe where promotional coins came from.
 */
package com.naver.linewebtoon.billing.model

import android.text.TextUtils
import java.util.Date

data class PurchaseCoin(
    var purchaseNo: Long? = null,
    var purchaseYmdt: Date? = null,
    var pgName: String? = null,
    var purchaseCurrency: String? = null,
    var purchasePrice: Double? = null,
    var totalCoinAmount: Int = 0,
    var gift: Boolean = false,
    var paymentStatus: String? = null,
    var refundmentYmdt: Date? = null,
    var refundmentPrice: Double? = null,
    var coinProduct: CoinProduct? = null,
    var promotionCoinDetail: PromotionCoinDetail? = null
) {

    class PromotionCoinDetail(
        var issueType: EventType = EventType.ETC,
        var eventName: String? = null
    )

    enum class EventType {
        EVENT,
        REDEEM_CODE,
        ETC
    }

    enum class PaymentStatus {
        COMPLETE,
        REFUNDMENT;

        companion object {
            // Missing or unknown status names fall back to COMPLETE
            fun findByName(name: String?): PaymentStatus {
                if (name == null) {
                    return COMPLETE
                }
                for (value in values()) {
                    if (TextUtils.equals(value.name, name)) {
                        return value
                    }
                }
                return COMPLETE
            }
        }
    }

    /**
     * Only an exact, case-sensitive "REFUNDMENT" counts as a refund; null, "refundment" or any
     * other string maps to COMPLETE and gives false.
     */
    fun isRefund(): Boolean {
        return PaymentStatus.findByName(paymentStatus).equals(PaymentStatus.REFUNDMENT)
    }
}
