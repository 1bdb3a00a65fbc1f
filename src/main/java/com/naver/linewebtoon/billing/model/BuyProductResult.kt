/*
 * Carries one nullable payment and a payment list that starts empty.
 */
package com.naver.linewebtoon.billing.model

class BuyProductResult {
    var payment: Payment? = null
    val paymentList: List<Payment?> = emptyList()
}
