/*
 * Shows the bundle dialog for a daily pass and turns the user's choice into a purchase state
 * posted to the worker. On invoke, it first sends a GA label with the number of bundle options and
 * how many of them are discounted. It then opens the dialog with two callbacks. The first callback
 * reads the selected item, logs it along with whether the balance covers its price, and posts
 * BuyProduct, BuyBundle or Dismiss. When coins are short, it also opens the coin shop. Both
 * callbacks do nothing when no item is selected.
 */
package com.naver.linewebtoon.episode.purchase

import com.naver.linewebtoon.billing.CoinShopActivity
import com.naver.linewebtoon.billing.model.CoinBalance
import com.naver.linewebtoon.episode.list.EpisodeListDialogs
import com.naver.linewebtoon.episode.purchase.PurchaseWorker.PurchaseState
import com.naver.linewebtoon.episode.purchase.dialog.BundleListItem
import com.naver.linewebtoon.episode.purchase.dialog.BundlePriceCalculator
import com.naver.linewebtoon.episode.purchase.dialog.BundlesDialog
import com.naver.linewebtoon.episode.purchase.ga.PurchaseGaLabels
import com.naver.linewebtoon.episode.purchase.model.DailyPassInfo
import com.naver.linewebtoon.episode.purchase.model.Product
import com.naver.linewebtoon.episode.purchase.model.ProductResult
import com.naver.linewebtoon.util.IntentUtils

class BundleDialogAction(
    private val worker: PurchaseWorker,
    private val dailyPassInfo: DailyPassInfo,
    private val productResult: ProductResult,
    private val bundleDialog: BundlesDialog,
    private val coinBalance: CoinBalance,
    private val purchaseType: PurchaseType,
    private val product: Product,
) : () -> Unit {
    override fun invoke() {
        val dailyPassTitle = dailyPassInfo.dailyPassTitle
        val totalCount = productResult.bundleOptions.size
        // An option counts as discounted when its policy price differs from its cost price. For
        // example, options priced 10/10, 18/20 and 25/30 give totalCount 3 and discountCount 2.
        val discountCount = productResult.bundleOptions.count { it.bundlePolicyPrice != it.bundlePolicyCostPrice }
        worker.sendGaLabelWithFlag(PurchaseGaLabels.buildDailyPassLabel(dailyPassTitle, totalCount, discountCount, null, null), flag = true)
        EpisodeListDialogs.showBundleDialog(
            worker.activity,
            bundleDialog,
            {
                // The selection is read when the callback runs, not when the dialog is built, so
                // it reflects the user's latest pick.
                val selectedBundleOption = bundleDialog.selectedItem
                if (selectedBundleOption != null) {
                    // Here the balance is checked against the selected item's own price.
                    val hasEnoughBalance =
                        BundlePriceCalculator.hasEnoughCoin(selectedBundleOption.policyPrice, coinBalance)
                    // The last argument is true here and false in the second callback; the other
                    // logged data is the same.
                    worker.logPurchaseOptionOf(
                        dailyPassInfo.dailyPassTitle,
                        selectedBundleOption,
                        productResult,
                        hasEnoughBalance,
                        true
                    )
                    // A single option is rebuilt as a Product for the worker's current title and
                    // episode, copying the option's id, type and both prices.
                    if (selectedBundleOption is BundleListItem.BundleOptionItem && hasEnoughBalance) {
                        val dailyPassProduct = Product(
                            titleNo = worker.titleNo,
                            episodeNo = worker.episodeNo,
                            productId = selectedBundleOption.productId,
                            productType = selectedBundleOption.productType,
                            policyPrice = selectedBundleOption.policyPrice,
                            policyCostPrice = selectedBundleOption.policyCostPrice,
                        )
                        worker.postStateOf(PurchaseState.BuyProduct(dailyPassProduct, purchaseType))
                    } else if (selectedBundleOption is BundleListItem.BundleItem && hasEnoughBalance) {
                        // A whole bundle item is posted as it is, without being turned into a
                        // Product.
                        worker.postStateOf(PurchaseState.BuyBundle(selectedBundleOption, purchaseType))
                    } else if (!hasEnoughBalance) {
                        // Reached for any item type when the balance falls short. The coin shop
                        // receives the missing coin amount under the key
                        // need_amount_to_package_buying.
                        val context = worker.activity
                        context.startActivity(
                            IntentUtils.createIntent(
                                context,
                                CoinShopActivity::class.java,
                                "need_amount_to_package_buying" to BundlePriceCalculator.neededCoinAmount(
                                    selectedBundleOption.policyPrice,
                                    coinBalance
                                )
                            )
                        )
                        // Dismiss is posted right after the shop is started, so this flow does not
                        // wait for the shop to finish.
                        worker.postStateOf(PurchaseState.Dismiss)
                    } else {
                        // Reached only when the balance is enough but the item is neither a
                        // BundleOptionItem nor a BundleItem.
                        worker.postStateOf(PurchaseState.Dismiss)
                    }
                }
            },
            {
                // Unlike the first callback, this one checks the balance against the constructor's
                // product price, not the selected item's price.
                bundleDialog.selectedItem?.let { selectedBundleOption ->
                    val hasEnoughBalance = BundlePriceCalculator.hasEnoughCoin(product.policyPrice, coinBalance)
                    worker.logPurchaseOptionOf(
                        dailyPassInfo.dailyPassTitle,
                        selectedBundleOption,
                        productResult,
                        hasEnoughBalance,
                        false
                    )
                    // Always dismisses once an item is selected, whatever the balance.
                    worker.postStateOf(PurchaseState.Dismiss)
                }
            })
    }
}
