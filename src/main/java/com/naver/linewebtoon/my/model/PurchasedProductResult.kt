/*
 * Holds one purchased episode with its titleName, which PurchasedProduct lacks; unset fields
 * default to zero or null.
 */
package com.naver.linewebtoon.my.model

import com.naver.linewebtoon.episode.purchase.model.ProductRight
import java.util.Date

data class PurchasedProductResult(
    var titleName: String? = null,
    var titleNo: Int = 0,
    var episodeNo: Int = 0,
    var episodeTitleName: String? = null,
    var thumbnailImageUrl: String? = null,
    var useStartYmdt: Date? = null,
    var rightInfo: ProductRight? = null,
)
