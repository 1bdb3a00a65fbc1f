package com.naver.linewebtoon.billing.model

/**
 * One payment of a product purchase; a paymentStatus of "COMPLETE" means it went through.
 */
data class Payment(
    var paymentNo: Long? = null,
    var paymentStatus: String? = null
)
