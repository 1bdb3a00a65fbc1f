/*
 * Runs the purchase flow for one episode of a title as a chain of PurchaseState values posted to a
 * LiveData that the host activity observes. Each state's handler does one check or request and
 * then posts the next state: validation, login, device registration, adult confirmation and right
 * check, then either Complete at once or a product lookup, a purchase dialog, a buy request and
 * Complete. A refusal or a failure ends in Dismiss. Login and coin shop results re-enter the chain
 * through onActivityResult. Every request subscription is kept in one CompositeDisposable, and
 * dispose stops the chain and drops the callbacks given to start.
 */
package com.naver.linewebtoon.episode.purchase

import android.app.Activity
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.base.RxOrmBaseActivity
import com.naver.linewebtoon.billing.CoinShopActivity
import com.naver.linewebtoon.billing.model.CoinBalance
import com.naver.linewebtoon.billing.model.CoinBalanceResult
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.config.ApplicationProperties
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.network.ApiError
import com.naver.linewebtoon.common.network.NetworkException
import com.naver.linewebtoon.common.network.PreviewProductError
import com.naver.linewebtoon.common.network.PreviewProductException
import com.naver.linewebtoon.common.network.gak.GakRequest
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.code.FirstPurchaseTrackingCode
import com.naver.linewebtoon.common.tracking.code.ProductTrackingCode
import com.naver.linewebtoon.common.tracking.TrackingEventHelper
import com.naver.linewebtoon.common.tracking.TrackingParams
import com.naver.linewebtoon.common.tracking.ga.CustomDimension
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent
import com.naver.linewebtoon.common.tracking.ga.GaTracker.ProductTracker
import com.naver.linewebtoon.common.util.DeviceInfo
import com.naver.linewebtoon.common.util.DialogUtils
import com.naver.linewebtoon.episode.list.EpisodeListDialogs
import com.naver.linewebtoon.episode.purchase.dialog.BundleListItem
import com.naver.linewebtoon.episode.purchase.dialog.BundlePriceCalculator
import com.naver.linewebtoon.episode.purchase.dialog.BundlesDialog
import com.naver.linewebtoon.episode.purchase.dialog.ProductDialog
import com.naver.linewebtoon.episode.purchase.dialog.ProductDialogFactory
import com.naver.linewebtoon.episode.purchase.ga.Action
import com.naver.linewebtoon.episode.purchase.ga.PurchaseGaLabels
import com.naver.linewebtoon.episode.purchase.ga.PurchaseOption
import com.naver.linewebtoon.episode.purchase.model.DailyPassInfo
import com.naver.linewebtoon.episode.purchase.model.Product
import com.naver.linewebtoon.episode.purchase.model.ProductResult
import com.naver.linewebtoon.episode.purchase.model.SaleUnitType
import com.naver.linewebtoon.episode.viewer.ViewerType
import com.naver.linewebtoon.util.IntentUtils
import com.naver.linewebtoon.util.ToastUtils
import com.tidee.ironservice.R
import com.naver.linewebtoon.common.logger.AppLogger
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

/**
 * Instances come only from create; the host must call start to begin the flow and dispose when it
 * is done with the worker.
 */
class PurchaseWorker private constructor(
    private val lifecycleOwner: RxOrmBaseActivity,
    private val titleName: String,
    private val titleNo: Int,
    private val episodeNo: Int,
    private var selectedViewerType: ViewerType?
) {
    /**
     * Passed to BundlesDialog.create and ProductDialogFactory.setArguments when a purchase dialog
     * is built; create sets it after construction.
     */
    internal var selectedBundle: Boolean = false
    internal val activity: RxOrmBaseActivity
        get() = lifecycleOwner
    /**
     * Set only by a successful paid buy and cleared after the completion toast, so free unlocks
     * and Complete reached without a purchase show no toast.
     */
    private var purchaseComplete: Boolean = false
    /**
     * Once true, the state observer ignores every later state, including those posted by dialogs
     * that are still open.
     */
    private var isDisposed: Boolean = false
    private var progressDialog: Dialog? = null
    /**
     * Default options until start replaces them; the skip and adult flags are read from here at
     * each step.
     */
    private var checkInfo: PurchaseOptions = PurchaseOptions()
    /**
     * Invoked when the Complete state finishes; dispose clears it.
     */
    private var onLoggingInPurchased: (() -> Unit)? = null
    /**
     * Invoked when the Dismiss state finishes; dispose clears it.
     */
    private var onCancel: (() -> Unit)? = null

    private val disposables = CompositeDisposable()
    /**
     * Its last value is the step in progress; handleError re-posts it when the user retries after
     * a network error.
     */
    private val stateLiveData = MutableLiveData<PurchaseState>()

    /**
     * The screen is locked to portrait for the whole flow, and restoreOrientation undoes this on
     * Complete or Dismiss.
     */
    init {
        setPortraitOrientation()
        // LiveData delivers states only while the activity is at least started, so a state posted
        // while it is in the background runs when it returns.
        stateLiveData.observe(
            lifecycleOwner,
            Observer { state ->
                AppLogger.debug(state.toString())
                // A null state is skipped here, and so is every state once dispose has run.
                if (isDisposed || state == null) {
                    return@Observer
                }
                // The chain runs Start, LoginCheck, DeviceCheck, AdultCheck, RightCheck, then
                // Complete when the user already has the right, or ProductInfo2 and a dialog that
                // posts BuyProduct or BuyBundle, which go on to Complete.
                when (state) {
                    is PurchaseState.Start -> checkValidThen(PurchaseState.LoginCheck, PurchaseState.Dismiss)
                    is PurchaseState.LoginCheck -> checkLoginThen(PurchaseState.DeviceCheck)
                    is PurchaseState.DeviceCheck -> checkDeviceThen(PurchaseState.AdultCheck, PurchaseState.Dismiss)
                    is PurchaseState.AdultCheck -> checkAdultThen(PurchaseState.RightCheck, PurchaseState.Dismiss)
                    is PurchaseState.RightCheck -> checkHasRightThen(PurchaseState.Complete, PurchaseState.ProductInfo2)
                    is PurchaseState.ProductInfo2 -> requestProductInfo()
                    is PurchaseState.BuyProduct -> requestBuyProduct(PurchaseState.Complete, state.product, state.purchaseType)
                    is PurchaseState.BuyBundle -> requestBuyBundle(PurchaseState.Complete, state.bundleItem, state.purchaseType)
                    is PurchaseState.Complete -> finishPurchase()
                    is PurchaseState.Dismiss -> onFinish()
                }
            })
    }

    private fun addDisposable(d: Disposable) = disposables.add(d)

    private fun setPortraitOrientation() {
        lifecycleOwner.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * With needAdultCheck off, the flow goes straight to the right check. A blocked account sees a
     * blocking dialog that ends the flow; otherwise the confirm dialog decides, and each button is
     * logged.
     */
    private fun checkAdultThen(right: PurchaseState, end: PurchaseState) {
        if (!checkInfo.needAdultCheck) {
            postState(right)
            return
        }
        if (DialogUtils.isAdultBlocked()) {
            EpisodeListDialogs.showAdultBlockedDialog(lifecycleOwner) { postState(end) }
            return
        }
        EpisodeListDialogs.showAdultConfirmDialog(
            lifecycleOwner,
            titleNo,
            TitleType.WEBTOON,
            {
                sendGaClick("Parental_Popup_OK")
                postState(right)
            }, {
                sendGaClick("Parental_Popup_Cancel")
                postState(end)
            })
        sendGaDisplay("Parental_Popup")
    }

    /**
     * With skipDeviceCheck set, registration is not looked up and the flow moves on. Otherwise the
     * push service key and device UID are read first, so the consumer can register this device if
     * needed.
     */
    private fun checkDeviceThen(start: PurchaseState, end: PurchaseState) {
        if (checkInfo.skipDeviceCheck) {
            AppLogger.info("DEBUG MODE!! -> device check skipped")
            postState(start)
            return
        }
        val properties = ApplicationProperties.getInstance()
        val pushServiceKey = properties.getPushServiceKey()
        val deviceUid = DeviceInfo.getDeviceUid()
        // The registration status decides (CheckDeviceConsumer). A lookup failure goes to
        // handleError, which ends with a dialog.
        WebtoonAPI.getUserRegisteredDevice()
            .subscribe(CheckDeviceConsumer(this, start, pushServiceKey, deviceUid, end), {
                handleError(it)
            }).also { addDisposable(it) }
    }

    /**
     * A right already held skips product lookup and goes to Complete; no right goes to
     * ProductInfo2. An error goes through handleError, which may end at Complete when the server
     * reports the episode as already bought.
     */
    private fun checkHasRightThen(hasRight: PurchaseState, noRight: PurchaseState) {
        if (checkInfo.skipRightCheck) {
            postState(hasRight)
            return
        }
        WebtoonAPI.productRight(titleNo, episodeNo)
            .subscribe({
                if (it.hasRight) {
                    postState(hasRight)
                } else {
                    postState(noRight)
                }
            }, {
                handleError(it)
            }).also { addDisposable(it) }
    }

    /**
     * When logged out, no state is posted, so the chain waits for the login result.
     */
    private fun checkLoginThen(next: PurchaseState) {
        if (LoginManager.isLoggedIn()) {
            postState(next)
        } else {
            // 3816: login request code, answered in onActivityResult
            LoginManager.requestLogin(lifecycleOwner, 3816)
            sendGaDisplay("Login")
        }
    }

    /**
     * Both numbers must be at least 1. For example, titleNo 0 posts Dismiss with no progress
     * dialog shown.
     */
    private fun checkValidThen(next: PurchaseState, end: PurchaseState) {
        if (titleNo >= 1 && episodeNo >= 1) {
            // The progress dialog shows only when the right check will call the server, and it
            // stays up until onFinish or finishPurchase dismisses it.
            if (!checkInfo.skipRightCheck) {
                showProgress()
            }
            postState(next)
            return
        }
        postState(end)
    }

    /**
     * CUT and MOTION viewers keep portrait after the flow, as restoreOrientation shows.
     */
    private fun isCutOrMotion(type: ViewerType) = type == ViewerType.CUT || type == ViewerType.MOTION

    /**
     * Lets helpers in the same module move the state machine on.
     */
    internal fun postStateOf(state: PurchaseState) = postState(state)

    /**
     * postValue hands the state to the main thread, so the handler runs later and never inside the
     * caller. If several states are posted before delivery, LiveData keeps only the last one.
     */
    private fun postState(state: PurchaseState?) {
        stateLiveData.postValue(state)
    }

    /**
     * Handles Dismiss: orientation and progress are reset before the cancel callback runs, so the
     * caller sees the screen already restored.
     */
    private fun onFinish() {
        restoreOrientation()
        dismissProgress()
        onCancel?.invoke()
    }

    private fun logPurchaseOption(isCoin: Boolean, item: BundleListItem?, option: ProductResult, isFree: Boolean, isLoggedIn: Boolean) {
        val isBundle = item is BundleListItem.BundleItem

        val bundleCount = option.bundleOptions.size
        val discountBundleCount = option.bundleOptions.count { it.bundlePolicyCostPrice != it.bundlePolicyPrice }
        val itemLabelOption = if (isBundle) {
            item.let {
                val selectedBundleItem = it as BundleListItem.BundleItem
                val currentIndex = option.bundleOptions.indexOfFirst { bundle ->
                    bundle.bundleId == selectedBundleItem.bundleId
                }
                PurchaseOption.buildOptionValue(selectedBundleItem.discounted, currentIndex + 1)
            }
        } else {
            PurchaseOption.SINGLE.value
        }

        val action = when {
            !isLoggedIn -> Action.CANCEL
            isFree -> Action.UNLOCK
            else -> Action.COIN_SHOP
        }

        val displayLabel = PurchaseGaLabels.buildDailyPassLabel(isCoin, bundleCount, discountBundleCount, null, null)
        val clickLabel = PurchaseGaLabels.buildDailyPassLabel(isCoin, bundleCount, discountBundleCount, itemLabelOption, action)

        GaTracker.sendEvent(displayLabel, "${itemLabelOption}_${action.value}")
        sendGaClick(clickLabel, discountBundleCount > 0, true)
    }

    /**
     * Sends a purchase-process click event. With the defaults, the dimensions carry only
     * "regularprice" and no title data.
     */
    internal fun sendGaClick(label: String, discount: Boolean? = false, coin: Boolean? = false) {
        AppLogger.debug("GA(Click):LABEL-${label} , ${discount}, ${coin}")
        LineWebtoonApplication.getDefaultTracker().send(
            GaTracker.createEvent(
                GaCustomEvent.PURCHASE_PROCESS_CLICK,
                label,
                buildGaDimensions(discount = discount, coin = coin)
            )
        )
    }

    /**
     * Sends a click event with no custom dimensions and no debug log.
     */
    internal fun sendClickLabel(label: String) {
        val ga = LineWebtoonApplication.getDefaultTracker()
        ga.send(GaTracker.createEvent(GaCustomEvent.PURCHASE_PROCESS_CLICK, label))
    }

    /**
     * The display counterpart of sendGaClick, with the same dimension rules.
     */
    internal fun sendGaDisplay(label: String, discount: Boolean? = false, coin: Boolean? = false) {
        AppLogger.debug("GA(Display):LABEL-${label} , ${discount}, ${coin}")
        LineWebtoonApplication.getDefaultTracker().send(
            GaTracker.createEvent(
                GaCustomEvent.PURCHASE_PROCESS_DISPLAY,
                label,
                buildGaDimensions(discount = discount, coin = coin)
            )
        )
    }

    /**
     * Sends a display event with only a label and no custom dimensions.
     */
    internal fun sendDisplayLabel(label: String) {
        AppLogger.debug("GA(Display):LABEL-${label}")
        LineWebtoonApplication.getDefaultTracker().send(
            GaTracker.createEvent(
                GaCustomEvent.PURCHASE_PROCESS_DISPLAY,
                label
            )
        )
    }

    /**
     * RESULT_OK restarts from the adult check, which leads again to the right check and a fresh
     * product and balance lookup. Any other result ends the flow.
     */
    private fun handleCoinShopResult(resultCode: Int) {
        if (resultCode != Activity.RESULT_OK) {
            postState(PurchaseState.Dismiss)
        } else {
            postState(PurchaseState.AdultCheck)
        }
    }

    /**
     * After a successful login, the chain resumes at the device check, because the login check
     * already passed.
     */
    private fun handleLoginResult(resultCode: Int) {
        if (resultCode != Activity.RESULT_OK) {
            postState(PurchaseState.Dismiss)
        } else {
            postState(PurchaseState.DeviceCheck)
        }
    }

    /**
     * Discount true yields "saleprice" and false or null yields "regularprice". Title number,
     * episode number and title name are added only when coin is true; for example,
     * sendGaClick(label, true, true) sends all four dimensions.
     */
    private fun buildGaDimensions(discount: Boolean?, coin: Boolean?) = HashMap<Int, String>().apply {
        val discountLabel = if (discount == true) {
            "saleprice"
        } else {
            "regularprice"
        }
        put(CustomDimension.COIN_DISCOUNT_SALE.index, discountLabel)
        if (coin == true) {
            put(CustomDimension.TITLE_NO.index, titleNo.toString())
            put(CustomDimension.EPISODE_NO.index, episodeNo.toString())
            put(CustomDimension.TITLE_NAME.index, titleName)
        }
    }

    /**
     * Every branch ends the flow through a dialog or Complete, except NetworkException, whose
     * retry button re-posts the current state. The error is logged last in every case.
     */
    private fun handleError(e: Throwable) {
        when (e) {
            is PreviewProductException -> {
                when (e.errorType) {
                    // The server says the episode is already owned, so the flow finishes as if it
                    // had just been bought.
                    PreviewProductError.ALREADY_BUY -> {
                        postState(PurchaseState.Complete)
                    }
                    PreviewProductError.NOT_EXIST_PRODUCT -> {
                        EpisodeListDialogs.showMessageDialog(lifecycleOwner, R.string.episode_not_exist) {
                            postState(PurchaseState.Dismiss)
                        }
                    }
                    PreviewProductError.BLACK_LIST_USER -> {
                        EpisodeListDialogs.showMessageDialog(lifecycleOwner, R.string.unable_to_purchase_because_blacklist_user) {
                            postState(PurchaseState.Dismiss)
                        }
                        sendGaDisplay("Blacklist_Popup")
                    }
                    else -> {
                        EpisodeListDialogs.showMessageDialog(lifecycleOwner, R.string.priview_dialog_common_error_message) {
                            postState(PurchaseState.Dismiss)
                        }
                    }
                }
            }
            is ApiError -> {
                EpisodeListDialogs.showMessageDialog(lifecycleOwner, R.string.priview_dialog_common_error_message) {
                    postState(PurchaseState.Dismiss)
                }
            }
            is NetworkException -> {
                // Retry re-posts the value stateLiveData holds now, so the step that failed runs
                // again.
                EpisodeListDialogs.showNetworkErrorDialog(lifecycleOwner, {
                    postState(stateLiveData.value)
                }, {
                    postState(PurchaseState.Dismiss)
                })
            }
            else -> {
                EpisodeListDialogs.showErrorDialog(lifecycleOwner) {
                    postState(PurchaseState.Dismiss)
                }
            }
        }
        AppLogger.error(e)
    }

    /**
     * Disposing the subscriptions first stops pending requests from posting states. Clearing the
     * callbacks means neither onPurchased nor onCancel will be called after this.
     */
    fun dispose() {
        disposables.dispose()
        isDisposed = true
        onLoggingInPurchased = null
        onCancel = null
        dismissProgress()
    }

    /**
     * Calling start again replaces the options and both callbacks and restarts from Start.
     */
    fun start(checkInfo: PurchaseOptions, onPurchased: (() -> Unit)?, onCancel: (() -> Unit)?) {
        this.checkInfo = checkInfo
        this.onLoggingInPurchased = onPurchased
        this.onCancel = onCancel
        postState(PurchaseState.Start)
    }

    /**
     * 3816 is the login request sent by checkLoginThen. 3817 is answered by handleCoinShopResult;
     * any other code is ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        when (requestCode) {
            3816 -> handleLoginResult(resultCode)
            3817 -> handleCoinShopResult(resultCode)
        }
    }

    private fun dismissProgress() {
        progressDialog?.dismiss()
    }

    /**
     * Handles Complete. retry resubscribes after every failure, so the cleanup in doOnTerminate
     * waits for a successful token response.
     */
    private fun finishPurchase() {
        WebtoonAPI.getImageSecureToken()
            .retry { _: Throwable -> true }
            .doOnTerminate {
                restoreOrientation()
                dismissProgress()
                // The purchased callback runs before the toast, whether or not a paid purchase
                // happened in this flow.
                onLoggingInPurchased?.invoke()
                if (purchaseComplete) {
                    ToastUtils.show(
                        lifecycleOwner,
                        lifecycleOwner.getString(R.string.viewer_purchase_complete),
                        Toast.LENGTH_SHORT
                    )
                    purchaseComplete = false
                }
            }
            .subscribe({ }, { AppLogger.error(it) }).also { addDisposable(it) }
    }

    /**
     * With no viewer type given, the portrait lock from init stays in place.
     */
    private fun restoreOrientation() {
        selectedViewerType?.let {
            lifecycleOwner.requestedOrientation =
                if (isCutOrMotion(it)) {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }
        }
    }

    /**
     * A response with success false becomes an ApiError, so the user sees the common error dialog
     * and the flow ends.
     */
    internal fun registerDeviceOf(pushServiceKey: String, deviceUid: String, onSuccess: () -> Unit) {
        WebtoonAPI.registerProductDevice(pushServiceKey, deviceUid)
            .subscribe({
                if (it.success) {
                    onSuccess()
                } else {
                    handleError(ApiError("0", "registerProductDevice failed."))
                }
            }, { handleError(it) }).also { addDisposable(it) }
    }

    /**
     * Only a payment status of exactly "COMPLETE" counts. A null payment or any other status
     * becomes an ApiError and ends in a dialog.
     */
    private fun requestBuyProduct(next: PurchaseState, product: Product, type: PurchaseType) {
        WebtoonAPI.buyProduct(product)
            .subscribe({
                if (it.payment?.paymentStatus == "COMPLETE") {
                    // A free product unlocks without the completion toast.
                    purchaseComplete = !product.isForFree()
                    postState(next)
                    trackProductPurchase(product, type)
                } else handleError(ApiError("0", "buyProduct failed. payment status : ${it.payment?.paymentStatus}"))
            }, { handleError(it) })
            .also { addDisposable(it) }
    }

    private fun requestBuyBundle(next: PurchaseState, bundleItem: BundleListItem.BundleItem, type: PurchaseType) {
        WebtoonAPI.buyBundle(bundleItem)
            .subscribe({
                // A bundle with policyPrice 0 completes silently, and any other price shows the
                // toast. No payment status is checked here.
                purchaseComplete = bundleItem.policyPrice != 0
                postState(next)
                // The payment number, when present, goes to the GAK purchase request as the
                // transaction id.
                trackBundlePurchase(bundleItem, type, it.payment?.paymentNo)
            }, { handleError(it) })
            .also { addDisposable(it) }
    }

    /**
     * zip waits until product info, coin balance and daily pass info have each emitted once, then
     * resolves the dialog from all three; a failure in any of them goes to handleError.
     */
    private fun requestProductInfo() {
        Observable.zip(
            WebtoonAPI.productInfo(titleNo, episodeNo),
            WebtoonAPI.coinBalance(),
            WebtoonAPI.dailyPassInfo(titleNo),
            Function3 { productResult: ProductResult, balance: CoinBalanceResult, dailyPassInfo: DailyPassInfo ->
                resolveDialogOnProduct(productResult, balance.balance, dailyPassInfo)
            }).subscribeOn(Schedulers.io())
            .subscribe({ }, { handleError(it) }).also { addDisposable(it) }
    }

    /**
     * PurchaseType.resolve picks the sale path from the product result and the daily pass info. A
     * null result becomes a generic error, which shows the error dialog and dismisses.
     */
    private fun resolveDialogOnProduct(result: ProductResult, balance: CoinBalance, info: DailyPassInfo) {
        val salesProducts = result.product
        (PurchaseType.resolve(result, info) ?: return handleError(Throwable("Product resolve Error ${salesProducts}")))
            .apply {
                // Inside apply, this is the resolved PurchaseType, which is carried into
                // BuyProduct and BuyBundle for tracking.
                when (this) {
                    PurchaseType.COMPLETE -> {
                        // A free COMPLETE product is bought directly. A paid one first goes
                        // through the rental history check and then opens the bundle list, whose
                        // selection posts BuyBundle.
                        val product = result.getSaleUnitTypeProduct(SaleUnitType.COMPLETE)
                        if (product.isForFree()) {
                            postState(PurchaseState.BuyProduct(product, this))
                        } else {
                            val dialog = BundlesDialog.create(result, balance, selectedBundle, info)
                            showRePurchaseDialog(productId = product.productId) {
                                dialog.onBundleSelected = { item ->
                                    postState(PurchaseState.BuyBundle(item, this))
                                }
                                dialog.onCancel = { postState(PurchaseState.Dismiss) }
                                dialog.show(lifecycleOwner.supportFragmentManager, "BundlesDialog")
                            }
                        }
                    }
                    PurchaseType.PREVIEW -> {
                        // A free preview is bought at once. A paid one shows the product dialog,
                        // and the coin balance decides whether OK buys or sends the user to the
                        // coin shop.
                        val product = result.getSaleUnitTypeProduct(SaleUnitType.PREVIEW)
                        if (product.isForFree()) {
                            postState(PurchaseState.BuyProduct(product, PurchaseType.PREVIEW))
                        } else {
                            val productDialog = ProductDialog()
                            ProductDialogFactory.setArguments(productDialog, product, balance, selectedBundle)
                            EpisodeListDialogs.showProductDialog(lifecycleOwner, productDialog, {
                                if (BundlePriceCalculator.hasEnoughCoin(product.policyPrice, balance)) {
                                    sendGaClick("Purchase_Popup_OK")
                                    postState(PurchaseState.BuyProduct(product, PurchaseType.PREVIEW))
                                } else {
                                    // The coin shop is opened for the missing amount and the flow
                                    // is dismissed right away. This call is not for a result, so
                                    // this worker does not resume from it.
                                    lifecycleOwner.startActivity(
                                        IntentUtils.createIntent(
                                            lifecycleOwner,
                                            CoinShopActivity::class.java,
                                            "from_discounted_page" to product.discounted,
                                            "need_amount_to_package_buying" to BundlePriceCalculator.getNeedAmount(
                                                product.policyPrice,
                                                balance
                                            )
                                        )
                                    )
                                    sendGaClick(
                                        "Purchase_Popup_OoC_OK",
                                        discount = product.discounted
                                    )
                                    postState(PurchaseState.Dismiss)
                                }
                            }, {
                                if (BundlePriceCalculator.hasEnoughCoin(product.policyPrice, balance)) {
                                    sendGaClick("Purchase_Popup_Cancel")
                                } else {
                                    sendGaClick("Purchase_Popup_OoC_Cancel", discount = product.discounted)
                                }
                                postState(PurchaseState.Dismiss)
                            })
                            // The display label uses the same balance test as the buttons, so it
                            // matches the popup the user sees.
                            if (BundlePriceCalculator.hasEnoughCoin(product.policyPrice, balance)) {
                                sendGaDisplay("Purchase_Popup")
                            } else {
                                sendGaDisplay("Purchase_Popup_OoC")
                            }
                        }
                    }
                    PurchaseType.RENTAL -> {
                        val product = result.getSaleUnitTypeProduct(SaleUnitType.COMPLETE_DAILY_PASS)
                        // Rental products are bought from the free unlock dialog, with no coin
                        // check here.
                        showRePurchaseDialog(product.productId, ResolveDialogOnProductAction(this@PurchaseWorker, product, balance, this))
                    }
                    else -> handleError(Throwable("Product resolve Error ${salesProducts}"))
                }
            }
    }

    /**
     * Free products send no tracking. Paid ones send a purchase event, a product tracker event, a
     * one-time first-purchase pair and a GAK purchase request with no transaction id.
     */
    private fun trackProductPurchase(product: Product, type: PurchaseType) {
        if (product.isForFree()) {
            return
        }
        TrackingEventHelper.sendPurchaseEvent(
            lifecycleOwner,
            ProductTrackingCode(product.discounted).eventName(),
            titleNo,
            titleName,
            episodeNo,
            product.policyPrice,
            TrackingParams(titleNo, episodeNo, product.policyPrice)
        )
        ProductTracker.trackPurchase(
            ProductTrackingCode(false).eventName(),
            titleNo,
            titleName,
            episodeNo,
            type.coinUsage,
            product.policyPrice
        )

        // The flag is set before the events are sent, so the first-purchase events go out at most
        // once per stored preference, even if sending fails.
        if (!ApplicationPreferences.getInstance().isFirstPurchaseSent()) {
            ApplicationPreferences.getInstance().setFirstPurchaseSent(true)
            // first purchase of this user
            TrackingEventHelper.sendPurchaseEvent(
                lifecycleOwner,
                FirstPurchaseTrackingCode(product.discounted).eventName(),
                titleNo,
                titleName,
                episodeNo,
                product.policyPrice,
                TrackingParams(titleNo, episodeNo, product.policyPrice)
            )
            ProductTracker.trackPurchase(
                FirstPurchaseTrackingCode(false).eventName(),
                titleNo,
                titleName,
                episodeNo,
                type.coinUsage,
                product.policyPrice
            )
        }
        // Both callbacks are empty, so a failure of this request does not change the flow.
        GakRequest.sendPurchase(titleNo, episodeNo, product.policyPrice, product.policyCostPrice, product.discounted, null)
            .execute({ }, { })
    }

    /**
     * Same sequence as trackProductPurchase, using bundle prices and passing the payment number as
     * transId.
     */
    private fun trackBundlePurchase(bundleItem: BundleListItem.BundleItem, type: PurchaseType, transId: Long?) {
        if (bundleItem.isForFree) {
            return
        }

        TrackingEventHelper.sendPurchaseEvent(
            lifecycleOwner,
            ProductTrackingCode(bundleItem.discounted).eventName(),
            titleNo,
            titleName,
            episodeNo,
            bundleItem.policyPrice,
            TrackingParams(titleNo, episodeNo, bundleItem.policyPrice)
        )
        ProductTracker.trackPurchase(
            ProductTrackingCode(false).eventName(),
            titleNo,
            titleName,
            episodeNo,
            type.coinUsage,
            bundleItem.policyPrice
        )

        if (!ApplicationPreferences.getInstance().isFirstPurchaseSent()) {
            ApplicationPreferences.getInstance().setFirstPurchaseSent(true)
            // first purchase of this user
            TrackingEventHelper.sendPurchaseEvent(
                lifecycleOwner,
                FirstPurchaseTrackingCode(bundleItem.discounted).eventName(),
                titleNo,
                titleName,
                episodeNo,
                bundleItem.policyPrice,
                TrackingParams(titleNo, episodeNo, bundleItem.policyPrice)
            )
            ProductTracker.trackPurchase(
                FirstPurchaseTrackingCode(false).eventName(),
                titleNo,
                titleName,
                episodeNo,
                type.coinUsage,
                bundleItem.policyPrice
            )
        }
        GakRequest.sendPurchase(titleNo, episodeNo, bundleItem.policyPrice, bundleItem.policyCostPrice, bundleItem.discounted, transId)
            .execute({ }, { })
    }

    /**
     * Any earlier progress dialog is dismissed first, so only one is shown and kept. It cannot be
     * cancelled by the user and is closed by onFinish, finishPurchase or dispose.
     */
    private fun showProgress() {
        dismissProgress()
        progressDialog = Dialog(lifecycleOwner, R.style.ProductProgressDialog).apply {
            setContentView(R.layout.dialog_product_common_progress)
            setCancelable(false)
            show()
        }
    }

    /**
     * A null productId is sent as an empty string. The consumer receives onConfirm to run once the
     * rental history is known.
     */
    private fun showRePurchaseDialog(productId: String?, onConfirm: () -> Unit) {
        WebtoonAPI.rentalHistory(productId.orEmpty())
            .subscribe(RePurchaseDialogConsumer(this, onConfirm), { handleError(it) }).also { addDisposable(it) }
    }

    /**
     * Each object stands for one step of the flow. BuyProduct and BuyBundle also carry the chosen
     * item and the resolved PurchaseType.
     */
    sealed class PurchaseState {
        object Start : PurchaseState()
        object LoginCheck : PurchaseState()
        object DeviceCheck : PurchaseState()
        object AdultCheck : PurchaseState()
        object RightCheck : PurchaseState()
        object ProductInfo2 : PurchaseState()
        class BuyProduct(val product: Product, val purchaseType: PurchaseType) : PurchaseState()
        class BuyBundle(val bundleItem: BundleListItem.BundleItem, val purchaseType: PurchaseType) : PurchaseState()
        object Complete : PurchaseState()
        object Dismiss : PurchaseState()
    }

    companion object {
        /**
         * selectedBundle is not a constructor parameter, so it is set on the new instance.
         * selectedViewerType only decides the orientation restored at the end.
         */
        fun create(
            lifecycleOwner: RxOrmBaseActivity, systemLocale: String?, titleNo: Int, episodeNo: Int, selectedBundle: Boolean = false, selectedViewerType: ViewerType? = null
        ): PurchaseWorker {
            return PurchaseWorker(
                lifecycleOwner,
                titleName = systemLocale.orEmpty(),
                titleNo = titleNo,
                episodeNo = episodeNo,
                selectedViewerType = selectedViewerType
            ).apply {
                this.selectedBundle = selectedBundle
            }
        }
    }
}
