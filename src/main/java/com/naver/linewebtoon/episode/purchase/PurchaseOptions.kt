package com.naver.linewebtoon.episode.purchase

/**
 * Options of one purchase flow (see PurchaseWorker). The device and right checks are skipped
 * only when a caller sets these flags; nothing in the app does.
 */
class PurchaseOptions(val needAdultCheck: Boolean = false) {

    var skipDeviceCheck: Boolean = false

    var skipRightCheck: Boolean = false

    /**
     * Set once the viewer has shown a product episode.
     */
    var isProductVisible: Boolean = false

    /**
     * Moving into a neighbouring product episode is allowed only after a product was shown.
     */
    val isPurchasable: Boolean
        get() = isProductVisible
}
