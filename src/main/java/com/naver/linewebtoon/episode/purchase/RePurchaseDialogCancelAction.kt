/*
 * Cancel handler for the re-purchase dialog: it sends a "Cancel" event under the unlock-history
 * popup label, then posts Dismiss to the consumer's worker.
 */
package com.naver.linewebtoon.episode.purchase

import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.episode.purchase.ga.PurchaseGaLabels

class RePurchaseDialogCancelAction(
        private val consumer: RePurchaseDialogConsumer
) : () -> Unit {

    override fun invoke() {
        GaTracker.sendEvent(PurchaseGaLabels.UNLOCKHISTORY_POPUP.value, "Cancel")
        consumer.worker.postStateOf(PurchaseWorker.PurchaseState.Dismiss)
    }
}
