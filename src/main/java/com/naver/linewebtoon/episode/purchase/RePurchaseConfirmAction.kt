/*
 * Confirm handler for the unlock-history popup: it sends a GA click and a GA "OK" event for that
 * popup, then runs onConfirm.
 */
package com.naver.linewebtoon.episode.purchase

import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.episode.purchase.ga.PurchaseGaLabels

class RePurchaseConfirmAction(
    private val worker: PurchaseWorker,
    private val onConfirm: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        worker.sendGaClick(PurchaseGaLabels.UNLOCKHISTORY_POPUP.addedValue(true))
        GaTracker.sendEvent(PurchaseGaLabels.UNLOCKHISTORY_POPUP.value, "OK")
        onConfirm()
    }
}
