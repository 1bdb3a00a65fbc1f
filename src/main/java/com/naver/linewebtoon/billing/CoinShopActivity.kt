/*
 * Shows the coin shop list and runs coin purchases through the Google billing plugin. onCreate
 * wires the LiveData observers, then setupBilling passes a callback to the plugin that sets
 * billingSetupState, and a Success there triggers loadCoinItems. Received items are kept only when
 * the plugin returns an entry with the same id, and are then handed to CoinListAdapter. Purchase
 * outcomes come back through the adapter's callback into handlePurchaseResult, which shows an
 * error dialog or sends tracking events, then clears the stored purchase info and reloads the
 * balance. onResume sends logged-out users to login, and a cancelled login closes the screen.
 */
package com.naver.linewebtoon.billing

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.base.CommonDialog
import com.naver.linewebtoon.base.RxOrmBaseActivity
import com.naver.linewebtoon.billing.model.CoinBalance
import com.naver.linewebtoon.billing.model.CoinProduct as CoinItem
import com.naver.linewebtoon.common.tracking.TrackingEventHelper
import com.naver.linewebtoon.common.error.ErrorViewModel
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.common.network.gak.GakRequest
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.toolbar.ActionBarConfig
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.tracking.TrackingParams
import com.naver.linewebtoon.common.tracking.events.CoinShopFirstViewEvent
import com.naver.linewebtoon.common.tracking.events.CoinShopViewEvent
import com.naver.linewebtoon.common.tracking.events.PurchaseEvent
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.common.util.ListUtils
import com.naver.linewebtoon.common.util.NumberFormatUtils
import com.naver.linewebtoon.event.CoinShopListBinding
import com.naver.linewebtoon.mycoin.MyCoinViewModel
import com.naver.linewebtoon.util.DialogShowHelper
import com.tidee.ironservice.R
import com.naver.linewebtoon.common.logger.AppLogger
import jp.quatenex.common.android.billing.PG
import jp.quatenex.common.android.billing.c
import jp.quatenex.common.android.billing.d
import jp.quatenex.common.android.billing.f
import jp.quatenex.common.android.billing.google.BillingManagerGooglePlugin

@TrackingScreen("CoinShop")
class CoinShopActivity : RxOrmBaseActivity() {
    private lateinit var viewModel: CoinShopViewModel
    private lateinit var myCoinViewModel: MyCoinViewModel
    private lateinit var adapter: CoinListAdapter
    /**
     * Read from a Long extra and narrowed with toInt, so a value above Int.MAX_VALUE wraps; it is
     * passed unchanged to the adapter.
     */
    private var needAmount = 0
    /**
     * Taken from the intent, false when absent; every page-view and purchase event carries it, so
     * events are split by how the shop was entered.
     */
    private var fromDiscountedPage = false

    private val errorViewModel: ErrorViewModel by viewModels()
    /**
     * Internal accessor so NetworkStateObserver can bind states into the same ErrorViewModel the
     * layout uses.
     */
    internal val errorViewModelProperty: ErrorViewModel
        get() = errorViewModel

    // error codes answered with the generic purchase failure message
    private val purchaseErrorCodes = intArrayOf(
        399, 401, 4401, 492, 493, 499
    )
    /**
     * Assigned only in setupBilling; lateinit, so checkCoinItem, checkCoinItemList,
     * onActivityResult and onDestroy throw if they run before it.
     */
    private lateinit var plugin: BillingManagerGooglePlugin

    /**
     * The code is appended in brackets, e.g. message "Failed" with code 401 displays "Failed
     * [401]"; a null title is passed through to CommonDialog.
     */
    private fun showDialog(message: String, title: String?, errorCode: Int) {
        val confirmDialog = CommonDialog.newInstance(title, "$message [$errorCode]")
        DialogShowHelper.show(
            supportFragmentManager,
            confirmDialog,
            "confirm"
        )
    }

    /**
     * The cast throws ClassCastException if the GOOGLE entry holds another plugin type; the
     * callback only sets billingSetupState, and the observer in onCreate loads items only on
     * Success, so no list is requested before this callback arrives.
     */
    private fun setupBilling() {
        plugin = PG.GOOGLE.plugin as BillingManagerGooglePlugin
        plugin.Y(this,
            jp.quatenex.common.android.billing.google.iab3.c.k { result ->
                if (result.d()) {
                    viewModel.billingSetupState().setValue(NetworkState.Success)
                    AppLogger.debug("success")
                } else {
                    viewModel.billingSetupState().setValue(NetworkState.Error(null))
                    AppLogger.debug("setupIAB fail ${result.b()} ${result.a()}")
                }
            })
    }

    /**
     * Failure picks a message by result.error.a: any code in purchaseErrorCodes (e.g. 4401) gets
     * the generic text, 25009, 25013 and 29999 get their own strings (29999 also a network title),
     * and any other code shows the result's own statusMessage; both branches then fall through to
     * the shared cleanup.
     */
    private fun handlePurchaseResult(result: d) {
        if (!result.a) {
            val preferences = ApplicationPreferences.getInstance()
            AppLogger.warn("purchase fail. neoid:${preferences.getNeoId()}, code:${result.error.a}")
            if (result.error.a in purchaseErrorCodes) {
                val errorDescriptionRes =
                    R.string.coin_shop_purchase_failed
                showDialog(getString(errorDescriptionRes), null, result.error.a)
            } else if (result.error.a == 25009) {
                val errorDescriptionRes = R.string.coin_shop_blacklist
                showDialog(getString(errorDescriptionRes), null, result.error.a)
            } else if (result.error.a == 25013) {
                val errorDescriptionRes = R.string.starter_pack_purchase_failed
                showDialog(getString(errorDescriptionRes), null, result.error.a)
            } else if (result.error.a == 29999) {
                val errorDescriptionRes = R.string.error_desc_network
                val errorTitleRes = R.string.error_title_network
                showDialog(
                    getString(errorDescriptionRes),
                    getString(errorTitleRes),
                    result.error.a
                )
            } else {
                showDialog(result.error.statusMessage, null, result.error.a)
            }
        } else {
            // An exception from any tracker is caught here, so adapter.removeBanner still
            // runs.
            try {
                // A null purchaseInfo skips all tracking, but the banner is still removed below.
                val trackingEventParams = viewModel.purchaseInfo()
                trackingEventParams?.let {
                    val preferences = ApplicationPreferences.getInstance()
                    // Computed before setHasPurchasedCoin runs, so only the first success recorded
                    // in these preferences counts as first.
                    val first = !preferences.hasPurchasedCoin()
                    TrackingEventHelper.trackPurchase(
                        this,
                        it.itemId,
                        it.itemName,
                        fromDiscountedPage,
                        it.currency,
                        it.price,
                        TrackingParams(
                            it.currency,
                            it.price
                        ),
                        first
                    )
                    TrackingEventHelper.logPurchase(this, it.itemId, it.itemName, fromDiscountedPage)
                    if (first) {
                        preferences.setHasPurchasedCoin(true)
                        GaTracker.ProductTracker.trackFirstPurchase(it.itemId, it.itemName)
                    }
                    if (it.shouldTrackEvent) {
                        TrackingEventHelper.trackCustomEvent(
                            this,
                            PurchaseEvent.DEFAULT.eventName(),
                            it.itemId,
                            it.itemName
                        )
                    }
                    // Sent without waiting; both the response and any error are dropped by the two
                    // consumers.
                    GakRequest.sendPurchaseLog(it.itemId, it.itemName)
                        .subscribe(ResponseBodyConsumer, ThrowableConsumer)
                }
            } catch (e: Exception) {
                // tracking failures are ignored
            }
            // Only reached on success, so a failed purchase keeps the banner.
            adapter.removeBanner()
        }

        // Runs after failures too, so the next purchase never reuses this purchase's info.
        viewModel.setPurchaseInfo(null)
        myCoinViewModel.loadCoinBalance()
    }

    /**
     * Also used as the error view's retry action, reloading both balance and list.
     */
    private fun refreshAll() {
        myCoinViewModel.loadCoinBalance()
        viewModel.loadCoinItems()
    }

    /**
     * The regular view event goes to both trackers on every onCreate; the first-view event goes
     * out once, since the visited flag is set before sending.
     */
    private fun trackPageView() {
        TrackingEventHelper.trackPageView(
            this, CoinShopViewEvent(
                fromDiscountedPage
            ).eventName()
        )

        GaTracker.ProductTracker.trackEvent(
            CoinShopViewEvent(
                fromDiscountedPage
            ).eventName()
        )

        val preferences = ApplicationPreferences.getInstance()
        if (!preferences.isCoinShopVisited()) {
            preferences.setCoinShopVisited(true)
            TrackingEventHelper.trackPageView(this,
                CoinShopFirstViewEvent(fromDiscountedPage).eventName())
            GaTracker.ProductTracker.trackEvent(CoinShopFirstViewEvent(fromDiscountedPage).eventName())
        }
    }

    /**
     * The billing library's request code goes to plugin.O; a cancelled login closes the shop,
     * because onResume would otherwise ask for login again; every other result goes to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppLogger.debug("GoogleV3PurchaseActivity ")
        if (requestCode == jp.quatenex.common.android.billing.k.b.a) {
            plugin.O(requestCode, resultCode, data)
        } else if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<CoinShopListBinding>(this,
            R.layout.coinshop_list
        )
        fromDiscountedPage = intent.getBooleanExtra(EXTRA_COINSHOP_FROM_DISCOUNT, false)
        needAmount = intent.getLongExtra(EXTRA_COINSHOP_NEED_AMOUNT, 0).toInt()
        val actionBarConfig = ActionBarConfig(this, null, null).apply {
            setTitle(this@CoinShopActivity.getString(R.string.coin_shop_title))
        }
        // The purchase callback is handed to the adapter, which reports each outcome back into
        // handlePurchaseResult.
        adapter = CoinListAdapter(this, c { result ->
            handlePurchaseResult(result)
        }, fromDiscountedPage, needAmount)

        viewModel = ViewModelProvider(this).get(CoinShopViewModel::class.java)
        viewModel.titleNotice().observe(this, Observer {
            // A null or empty notice text is ignored, so the adapter keeps whatever notice it
            // showed before.
            if (!it.text.isNullOrEmpty()) {
                adapter.setNotice(it)
            }
        })

        viewModel.networkState().observe(this, NetworkStateObserver(viewModel, this,
            binding
        ))

        viewModel.coinItemListResult().observe(this, Observer {
            // Both the list and the ticket pass the plugin id check before reaching the adapter.
            val coinItemList = checkCoinItemList(it.coinItemList)
            val ticket = checkCoinItem(it.coinShopBanner?.ticket)
            // The coin-shop banner is used only when its ticket survives checkCoinItem; otherwise
            // the normal banner is used, which may itself be null.
            val banner = if (ticket != null) {
                it.coinShopBanner?.banner
            } else {
                it.normalBanner?.banner
            }
            adapter.setItems(coinItemList, banner, ticket)
        })

        viewModel.billingSetupState().observe(this, Observer {
            if (it is NetworkState.Success) {
                viewModel.loadCoinItems()
            } else if (it is NetworkState.Error) {
                AppLogger.error(it.throwable)
            }
        })

        adapter.setCallback(viewModel)

        binding.recyclerview.adapter = adapter
        myCoinViewModel = ViewModelProvider(this).get(MyCoinViewModel::class.java)
        // Each balance update redraws the whole list.
        myCoinViewModel.coinBalance().observe(this, Observer {
            adapter.setBalance(it)
            adapter.notifyDataSetChanged()
        })
        myCoinViewModel.networkState().observe(this, Observer {
            if (it is NetworkState.Success) {
            } else if (it is NetworkState.Error) {
                // On failure an empty CoinBalance replaces the old one, so a stale balance is not
                // shown.
                adapter.setBalance(CoinBalance())
                AppLogger.error(it.throwable)
            }
        })

        binding.lifecycleOwner = this
        binding.toolbarCoinshop.setActionBarConfig(actionBarConfig)
        binding.setErrorViewModel(errorViewModelProperty)
        errorViewModelProperty.setRetryAction {
            refreshAll()
        }
        // Observers are registered first, so the billingSetupState value set by the setup callback
        // is seen.
        setupBilling()
        trackPageView()
    }

    override fun onDestroy() {
        f.b()
        plugin.G()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; a logged-out user is sent to login with LOGIN_REQUEST_CODE, whose
        // cancellation finishes the activity in onActivityResult.
        if (LoginManager.isLoggedIn()) {
            myCoinViewModel.loadCoinBalance()
            com.nhncorp.nstatlog.ace.a.a().l("CoinShop")
        } else {
            LoginManager.requestLogin(this, LOGIN_REQUEST_CODE)
        }
    }

    /**
     * Returns the item only when the first entry from plugin.L has c() equal to coinItemId; a null
     * item, null id, no entry or a different id all give null.
     */
    private fun checkCoinItem(coinItem: CoinItem?): CoinItem? {
        if (coinItem == null || coinItem.coinItemId == null) {
            return null
        }

        val sku = plugin.L(coinItem.coinItemId)?.g()?.firstOrNull()?.c()
        return if (sku == coinItem.coinItemId) {
            coinItem
        } else {
            null
        }
    }

    /**
     * Internal so NetworkStateObserver can reuse it; an empty list returns null, and if the plugin
     * returns nothing every item is filtered out. Example: items A, B and C with plugin entries
     * for A and C give [A, C].
     */
    internal fun checkCoinItemList(coinItemList: List<CoinItem>?): List<CoinItem>? {
        if (ListUtils.isEmpty(coinItemList)) {
            return null
        }

        // Items with a null id are left out of the plugin query and so cannot match below.
        val coinItemIds = coinItemList?.mapNotNull { it.coinItemId } ?: emptyList()

        val sku = plugin.M(ArrayList(coinItemIds))
        if (ListUtils.isEmpty(coinItemList)) {
            AppLogger.warn("store platform coin list is empty")
        }
        if (sku == null || ListUtils.isEmpty(sku.g())) {
            AppLogger.warn("sku is empty")
        }

        return coinItemList?.filter { coinItem ->
            sku?.g()?.firstOrNull {
                if (it.c() == coinItem.coinItemId) {
                    // A side effect inside the match: only kept items get skuPrice, formatted from
                    // their own currency and price.
                    coinItem.skuPrice = NumberFormatUtils.formatPrice(coinItem.currency, coinItem.price)
                    true
                } else {
                    false
                }
            } != null
        }
    }

    companion object {
        private const val EXTRA_COINSHOP_FROM_DISCOUNT = "from_discounted_page"
        private const val EXTRA_COINSHOP_NEED_AMOUNT = "need_amount_to_package_buying"
        /**
         * Matched in onActivityResult to close the shop when login is cancelled.
         */
        private const val LOGIN_REQUEST_CODE = 1096
    }
}
