/*
 * Wraps one coin balance, defaulting to an empty CoinBalance rather than null.
 */
package com.naver.linewebtoon.billing.model

data class CoinBalanceResult(
    var balance: CoinBalance = CoinBalance()
)
