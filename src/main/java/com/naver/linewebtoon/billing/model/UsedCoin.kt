/*
 * Holds one record of coins spent, with episode title and thumbnail details. It has its own
 * PaymentStatus enum with the same two values and lookup as PurchaseCoin's. isRefund decodes the
 * raw paymentStatus string on each call, treating anything but an exact REFUNDMENT as COMPLETE.
 */
package com.naver.linewebtoon.billing.model

import android.text.TextUtils
import java.util.Date

class UsedCoin {
    var title: String? = null
    var usedCoinAmount = 0
    var usedYmdt: Date? = null
    var usedCurrency: String? = null
    var episodeTitle: String? = null
    var paymentStatus: String? = null
    /**
     * The refund amount and date stay null unless set, while usedCoinAmount defaults to zero.
     */
    var refundmentCoinAmount: Int? = null
    var refundmentYmdt: Date? = null
    var episodeThumbnailImageUrl: String? = null
    fun isRefund(): Boolean {
        return PaymentStatus.findByName(paymentStatus).equals(PaymentStatus.REFUNDMENT)
    }

    enum class PaymentStatus {
        COMPLETE, REFUNDMENT;

        companion object {
            // Missing or unknown status names fall back to COMPLETE
            fun findByName(name: String?): PaymentStatus {
                if (name == null) {
                    return COMPLETE
                }
                // Scans both constants in order and returns the first exact, case-sensitive name
                // match.
                for (value in values()) {
                    if (TextUtils.equals(value.name, name)) {
                        return value
                    }
                }
                return COMPLETE
            }
        }
    }
}
