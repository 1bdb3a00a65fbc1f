package com.naver.linewebtoon.episode.purchase.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.naver.linewebtoon.billing.CoinShopActivity
import com.naver.linewebtoon.billing.model.CoinBalance
import com.naver.linewebtoon.episode.purchase.model.BuyRequest
import com.naver.linewebtoon.episode.purchase.model.Product
import com.naver.linewebtoon.util.IntentUtils
import java.text.NumberFormat

/**
 * Base of the purchase dialogs: it compares the price of the chosen item with the reader's coin
 * balance. OK buys only when the balance covers the price; otherwise it opens the coin shop with
 * the amount still needed and ends the flow.
 */
abstract class BundlePriceCalculator : DialogFragment() {

    protected var product: Product = Product()

    protected var coinBalance: CoinBalance = CoinBalance()

    /**
     * Called with the item to buy when OK is pressed with enough coins.
     */
    var onBundleSelected: ((BundleListItem.BundleItem) -> Unit)? = null

    /**
     * Called when OK is pressed with enough coins on a dialog without items (single product).
     */
    var onPositive: (() -> Unit)? = null

    var onCancel: (() -> Unit)? = null

    private var calculation = Calculation(0, 0)

    abstract fun getDialogTag(): String

    protected abstract fun getNegativeButton(): TextView

    protected abstract fun getPositiveButton(): TextView

    /**
     * The item OK buys; null means the dialog's product itself.
     */
    protected open fun selectedBundleItem(): BundleListItem? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getPositiveButton().setOnClickListener { onPositiveClick() }
        getNegativeButton().setOnClickListener {
            dismissAllowingStateLoss()
            onCancel?.invoke()
        }
    }

    private fun onPositiveClick() {
        dismissAllowingStateLoss()
        if (!calculation.enough) {
            startActivity(
                IntentUtils.createIntent(
                    requireContext(),
                    CoinShopActivity::class.java,
                    "from_discounted_page" to product.discounted,
                    "need_amount_to_package_buying" to calculation.needAmount
                )
            )
            onCancel?.invoke()
            return
        }
        when (val item = selectedBundleItem()) {
            is BundleListItem.BundleItem -> onBundleSelected?.invoke(item)
            is BundleListItem.BundleOptionItem -> onBundleSelected?.invoke(
                BundleListItem.BundleItem(
                    productSaleUnitId = item.productSaleUnitId,
                    policyPrice = item.policyPrice,
                    policyCostPrice = item.policyCostPrice,
                    thumbnailImageUrl = item.thumbnailImageUrl,
                    title = item.title,
                    buyRequestList = listOf(BuyRequest(item.productId, item.productSaleUnitId, item.policyPrice))
                )
            )
            null -> onPositive?.invoke()
        }
    }

    protected fun calculate(price: Int, balance: CoinBalance): Calculation =
        Calculation(price, getNeedAmount(price, balance))

    /**
     * Shows the price on OK; the button keeps its label when coins are short, since OK then
     * leads to the coin shop.
     */
    protected fun setPriceLabel(calculation: Calculation) {
        this.calculation = calculation
        getPositiveButton().text = NumberFormat.getInstance().format(calculation.price.toLong())
    }

    protected fun setTermsOfUse(forViewer: Boolean, termsView: TextView) {
        termsView.visibility = if (forViewer) View.VISIBLE else View.GONE
    }

    class Calculation(val price: Int, val needAmount: Long) {
        val enough: Boolean
            get() = needAmount <= 0
    }

    companion object {

        @JvmStatic
        fun hasEnoughCoin(price: Int, balance: CoinBalance): Boolean = balance.amount >= price

        /**
         * Coins still missing for the price, 0 or less when the balance covers it.
         */
        @JvmStatic
        fun getNeedAmount(price: Int, balance: CoinBalance): Long = price - balance.amount

        @JvmStatic
        fun neededCoinAmount(price: Int, balance: CoinBalance): Long = getNeedAmount(price, balance)
    }
}
