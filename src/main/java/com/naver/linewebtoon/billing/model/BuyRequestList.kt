/*
 * Groups buy requests under a bundle id, defaulting to 0 and an empty list.
 */
package com.naver.linewebtoon.billing.model

import com.naver.linewebtoon.episode.purchase.model.BuyRequest

class BuyRequestList(
    val bundleId: Int = 0,
    val buyRequestList: List<BuyRequest> = emptyList()
)
