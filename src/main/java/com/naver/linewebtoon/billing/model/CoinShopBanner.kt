/*
 * Pairs an optional banner with an optional coin product, imported here under the alias CoinItem.
 */
package com.naver.linewebtoon.billing.model

import com.naver.linewebtoon.billing.model.CoinProduct as CoinItem
import com.naver.linewebtoon.canvas.spotlight.model.Banner

data class CoinShopBanner(
    var banner: Banner? = null,
    var ticket: CoinItem? = null
)
