/*
 * Writes a ProductDialog's product, coin balance and forViewer flag into a new arguments Bundle,
 * under the keys the dialog reads in onCreate. It must be called before the dialog is created.
 */
package com.naver.linewebtoon.episode.purchase.dialog

import android.os.Bundle
import com.naver.linewebtoon.billing.model.CoinBalance
import com.naver.linewebtoon.episode.purchase.model.Product

/**
 * Puts a ProductDialog's product and balance into its arguments.
 */
object ProductDialogFactory {

    const val ARG_PRODUCT = "product"
    const val ARG_COIN_BALANCE = "coinBalance"
    const val ARG_FOR_VIEWER = "forViewer"

    @JvmStatic
    fun setArguments(dialog: ProductDialog, product: Product, coinBalance: CoinBalance, forViewer: Boolean) {
        // Replaces any arguments the dialog already had.
        dialog.arguments = Bundle().apply {
            putParcelable(ARG_PRODUCT, product)
            putParcelable(ARG_COIN_BALANCE, coinBalance)
            putBoolean(ARG_FOR_VIEWER, forViewer)
        }
    }
}
