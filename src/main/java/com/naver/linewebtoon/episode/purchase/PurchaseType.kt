/*
 * Chooses how an episode is bought from its product sale units and daily pass state, and gives the
 * coin usage code used for tracking; resolve returns null when no mode applies.
 */
package com.naver.linewebtoon.episode.purchase

import com.naver.linewebtoon.common.tracking.CoinUsageType
import com.naver.linewebtoon.episode.purchase.model.DailyPassInfo
import com.naver.linewebtoon.episode.purchase.model.ProductResult
import com.naver.linewebtoon.episode.purchase.model.SaleUnitType

/**
 * 购买方式
 */
enum class PurchaseType {
    PREVIEW,
    COMPLETE,
    RENTAL;

    /**
     * PREVIEW reports the Preview usage code, while COMPLETE and RENTAL share the Purchase code.
     */
    val coinUsage: String
        get() = when (this) {
            PREVIEW -> CoinUsageType.Preview.code()
            COMPLETE, RENTAL -> CoinUsageType.Purchase.code()
        }

    companion object {
        fun resolve(
            productResult: ProductResult,
            dailyPassInfo: DailyPassInfo
        ): PurchaseType? {
            // Checks run in priority order. RENTAL wins only when the title is a daily pass title,
            // the pass is available and a COMPLETE_DAILY_PASS unit exists. Otherwise COMPLETE is
            // chosen, then PREVIEW.
            return if (dailyPassInfo.dailyPassTitle && dailyPassInfo.isAvailable() && productResult.hasSaleUnitType(
                    SaleUnitType.COMPLETE_DAILY_PASS
                )
            ) {
                RENTAL
            } else if (productResult.hasSaleUnitType(SaleUnitType.COMPLETE)) {
                COMPLETE
            } else if (productResult.hasSaleUnitType(SaleUnitType.PREVIEW)) {
                PREVIEW
            } else {
                // Reached when the product offers none of the three sale units.
                null
            }
        }
    }
}
