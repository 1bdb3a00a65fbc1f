/*
 * Shows a product dialog built from the product, the coin balance and the worker's selected
 * bundle, and maps its two callbacks to purchase states. The first callback sends the popup's "OK"
 * event and a click, then posts BuyProduct with the given purchase type. The second callback sends
 * a "Cancel" event and posts Dismiss. The display event is sent after the dialog is requested.
 */
package com.naver.linewebtoon.episode.purchase

import com.naver.linewebtoon.billing.model.CoinBalance
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.episode.list.EpisodeListDialogs
import com.naver.linewebtoon.episode.purchase.PurchaseWorker.PurchaseState
import com.naver.linewebtoon.episode.purchase.dialog.ProductDialog
import com.naver.linewebtoon.episode.purchase.dialog.ProductDialogFactory
import com.naver.linewebtoon.episode.purchase.ga.PurchaseGaLabels
import com.naver.linewebtoon.episode.purchase.model.Product

class ResolveDialogOnProductAction(
    private val worker: PurchaseWorker,
    private val product: Product,
    private val coinBalance: CoinBalance,
    private val purchaseType: PurchaseType,
) : () -> Unit {
    override fun invoke() {
        val context = worker.activity
        val dialog = ProductDialog()
        // The arguments are attached before the dialog is passed on to be shown.
        ProductDialogFactory.setArguments(dialog, product, coinBalance, worker.selectedBundle)
        EpisodeListDialogs.showBundleDialog(
            context,
            dialog,
            {
                GaTracker.sendEvent(PurchaseGaLabels.FREEUNLOCK_POPUP.value, "OK")
                worker.sendGaClick(PurchaseGaLabels.FREEUNLOCK_POPUP.addedValue(true))
                worker.postStateOf(PurchaseState.BuyProduct(product, purchaseType))
            },
            {
                // The cancel path sends only the event, with no click label.
                GaTracker.sendEvent(PurchaseGaLabels.FREEUNLOCK_POPUP.value, "Cancel")
                worker.postStateOf(PurchaseState.Dismiss)
            }
        )
        worker.sendGaDisplay(PurchaseGaLabels.FREEUNLOCK_POPUP.value)
    }
}
