/*
 * Takes a RentalHistory and either shows the re-purchase dialog, wired with confirm and cancel
 * actions built from the same worker, and logs its display, or runs the no-history callback
 * instead.
 */
package com.naver.linewebtoon.episode.purchase

import com.naver.linewebtoon.episode.list.EpisodeListDialogs
import com.naver.linewebtoon.episode.purchase.ga.PurchaseGaLabels
import com.naver.linewebtoon.episode.purchase.model.RentalHistory
import io.reactivex.functions.Consumer

class RePurchaseDialogConsumer(
    val worker: PurchaseWorker, private val onNoHistory: () -> Unit
) : Consumer<RentalHistory> {

    override fun accept(history: RentalHistory) {
        // A start time of zero or below counts as no past rental, so the dialog is skipped.
        if (history.lastRentalStartYmdt > 0) {
            EpisodeListDialogs.showRePurchase(
                worker.activity,
                history,
                worker.selectedBundle,
                RePurchaseConfirmAction(worker, onNoHistory),
                RePurchaseDialogCancelAction(this),
            )
            worker.sendGaDisplay(PurchaseGaLabels.UNLOCKHISTORY_POPUP.value)
        } else {
            onNoHistory()
        }
    }
}
