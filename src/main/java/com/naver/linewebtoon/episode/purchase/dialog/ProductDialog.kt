/*
 * Shows a purchase dialog for one product, taking the product and coin balance from the arguments
 * that ProductDialogFactory.setArguments writes. onCreate reads them, onCreateView inflates the
 * layout and keeps it in rootView, and onViewCreated fills in the title, the balance and the price
 * label. The button getters and the price helpers belong to the BundlePriceCalculator contract.
 */
package com.naver.linewebtoon.episode.purchase.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.naver.linewebtoon.billing.model.CoinBalance
import com.naver.linewebtoon.episode.purchase.model.Product
import com.tidee.ironservice.R

/**
 * Purchase dialog of a single preview product: its title, price and the reader's balance.
 */
class ProductDialog : BundlePriceCalculator() {

    /**
     * Set only in onCreateView. The button getters below throw if they are called before it runs.
     */
    private lateinit var rootView: View

    override fun getDialogTag(): String = ProductDialog::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing argument falls back to a default Product() or CoinBalance(), so later
            // reads never see null.
            product = it.getParcelable(ProductDialogFactory.ARG_PRODUCT) ?: Product()
            coinBalance = it.getParcelable(ProductDialogFactory.ARG_COIN_BALANCE) ?: CoinBalance()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.dialog_product_purchase, container, false)
        return rootView
    }

    /**
     * This looks the button up in the inflated layout, so it is only valid between onCreateView
     * and the destruction of the view.
     */
    override fun getNegativeButton(): TextView = rootView.findViewById(R.id.purchase_dialog_negative_text)

    override fun getPositiveButton(): TextView = rootView.findViewById(R.id.purchase_dialog_positive_text)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.product_title)?.text = product.episodeTitle
        // A negative balance is shown as 0; for example, -5 displays "0".
        view.findViewById<TextView>(R.id.coin_balance)?.text = coinBalance.amount.coerceAtLeast(0).toString()
        // The label text is the inherited calculate result for the product's policy price against
        // the reader's balance.
        setPriceLabel(calculate(product.policyPrice, coinBalance))
    }
}
