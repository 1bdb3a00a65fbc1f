/*
 * Dialog listing purchase choices for a product result: one entry for the complete sale-unit
 * product, then, when bundles exist, one entry per bundle option. Factory.create packs the inputs
 * into arguments, onCreate reads them back and builds the item list, onCreateView binds the
 * product and daily pass fields, and onViewCreated attaches the list adapter and shows the
 * starting price. Tapping an item stores it as selected and recalculates the price label against
 * the coin balance. The base class reads the choice through selectedBundleItem.
 */
package com.naver.linewebtoon.episode.purchase.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.naver.linewebtoon.billing.model.CoinBalance
import com.naver.linewebtoon.databinding.DialogProductBundlesBinding
import com.naver.linewebtoon.episode.purchase.model.DailyPassInfo
import com.naver.linewebtoon.episode.purchase.model.ProductResult
import com.naver.linewebtoon.episode.purchase.model.SaleUnitType
import com.naver.linewebtoon.util.AutoClearedValueFactory
import com.tidee.ironservice.R

class BundlesDialog : BundlePriceCalculator() {
    override fun getDialogTag(): String = BundlesDialog::class.java.simpleName

    private lateinit var productResult: ProductResult
    private var dailyPassInfo: DailyPassInfo? = null
    private val items = arrayListOf<BundleListItem>()
    var selectedItem: BundleListItem? = null

    private var binding: DialogProductBundlesBinding by AutoClearedValueFactory.create(this)

    companion object Factory {
        // The inputs go into fragment arguments under the keys that onCreate reads, so they are
        // available again when the fragment is recreated from its arguments.
        fun create(
            productResult: ProductResult, coinBalance: CoinBalance, forViewer: Boolean, dailyPassInfo: DailyPassInfo
        ): BundlesDialog {
            val bundlesDialog = BundlesDialog()

            val bundle = Bundle()
            bundle.putParcelable("targetProductList", productResult)
            bundle.putParcelable("coinBalance", coinBalance)
            bundle.putBoolean("forViewer", forViewer)
            bundle.putParcelable("dailyPassInfo", dailyPassInfo)

            bundlesDialog.arguments = bundle

            return bundlesDialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments
        if (arguments != null) {
            // If the product list is missing, onCreate returns here and builds no items.
            productResult = arguments.getParcelable("targetProductList") ?: return
            // The inherited product is the complete sale-unit product; it supplies the first item
            // and the starting price.
            product = productResult.getSaleUnitTypeProduct(SaleUnitType.COMPLETE)
            coinBalance = arguments.getParcelable("coinBalance") ?: CoinBalance()
            dailyPassInfo = arguments.getParcelable("dailyPassInfo")
        }

        // The single product option is added first, so it is the item selectedBundleItem falls
        // back to.
        with(product) {
            items += BundleListItem.BundleOptionItem(
                productId,
                productSaleUnitId,
                policyPrice,
                policyCostPrice,
                thumbnailImageUrl,
                episodeTitle
            )
        }

        if (productResult.hasBundles()) {
            // An argument-less BundleItem is placed ahead of the bundle rows.
            items += BundleListItem.BundleItem()
            // Each bundle reuses the product's sale unit id and thumbnail, and its title is
            // formatted with the size of its buy request list, so a bundle with 3 requests gets
            // the string filled with 3.
            productResult.bundleOptions.forEach { bundles ->
                val episodeCountTitle = getString(
                    R.string.daily_pass_bundle_episode_count, bundles.buyRequestList.size
                )
                items += BundleListItem.BundleItem(
                    bundles.bundleId,
                    product.productSaleUnitId,
                    bundles.bundlePolicyPrice,
                    bundles.bundlePolicyCostPrice,
                    product.thumbnailImageUrl,
                    episodeCountTitle,
                    bundles.discountPercentage,
                    bundles.buyRequestList
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DialogProductBundlesBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            product = this@BundlesDialog.product
            dailyPassTitle = dailyPassInfo?.dailyPassTitle
            feedTimeDisplay = dailyPassInfo?.feedTimeDisplay()
        }

        return binding.root

    }

    /**
     * Both button getters read binding, which is only set in onCreateView, so they must not be
     * called before the view exists.
     */
    override fun getNegativeButton(): TextView {
        return binding.buttons.purchaseDialogNegativeText
    }

    override fun getPositiveButton(): TextView {
        return binding.buttons.purchaseDialogPositiveText
    }

    /**
     * Until the user taps an item, the first built item stands as the selection.
     */
    override fun selectedBundleItem(): BundleListItem? = selectedItem ?: items.firstOrNull()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null item from the listener is ignored, which leaves the previous selection and price
        // label unchanged.
        val adapter = BundleListAdapter(items) { item ->   // item listener
            if (item != null) {
                selectedItem = item
                val calculated = calculate(item.price, coinBalance)
                setPriceLabel(calculated)
            }
        }
        with(binding.bundleList) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            this.adapter = adapter
        }

        setTermsOfUse(forViewer = true, binding.previewTermsOfUseMessage)
        // The starting label uses the product's policy price, which matches the default selection
        // before any tap.
        val calculated = calculate(product.policyPrice, coinBalance)
        setPriceLabel(calculated)
    }
}
