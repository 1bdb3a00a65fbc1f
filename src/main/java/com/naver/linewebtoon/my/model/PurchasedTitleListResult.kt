/*
 * Wraps the list of purchased titles, which stays null when unset.
 */
package com.naver.linewebtoon.my.model

data class PurchasedTitleListResult(
    var purchasedTitleList: List<PurchasedTitle>? = null,
)
