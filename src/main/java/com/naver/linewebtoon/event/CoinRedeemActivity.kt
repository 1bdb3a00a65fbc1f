/*
 * Runs a free-coin redeem event screen: it reads an event number, makes sure the user is logged
 * in, asks CoinRedeemViewModel to load the event, and renders whatever states the model emits. Two
 * LiveData streams drive the screen. viewState covers loading, the event's eligibility outcomes,
 * the loaded title grid and a finished redeem. deviceRegisterState covers the device check made
 * before each redeem. The redeem path runs from the button through redeemCoin to
 * checkRegisteredDevice, then Current to onRegistered, requestRedeem, and finally Redeemed to
 * onSuccess. Login and device-management screens rejoin this path through onActivityResult by
 * request code.
 */
package com.naver.linewebtoon.event

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.base.CommonDialog
import com.naver.linewebtoon.base.RxOrmBaseActivity
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.error.ErrorViewModel
import com.naver.linewebtoon.common.network.NetworkException
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.common.widget.RoundedTextView
import com.naver.linewebtoon.databinding.ActivityCoinRedeemBinding
import com.naver.linewebtoon.episode.list.EpisodeListActivity
import com.naver.linewebtoon.episode.list.EpisodeListDialogs
import com.naver.linewebtoon.event.model.CoinEventIssuePageTitle
import com.naver.linewebtoon.setting.DeviceManagementActivity
import com.naver.linewebtoon.util.IntentUtils
import com.tidee.ironservice.R

/**
 * Screen for the free-coin redeem flow; the annotation supplies the tracking screen name, and
 * GaTracker events in this class use the same "GetFreeCoin" category.
 */
@TrackingScreen("GetFreeCoin")
class CoinRedeemActivity : RxOrmBaseActivity() {
    private lateinit var binding: ActivityCoinRedeemBinding
    private val viewModel: CoinRedeemViewModel by viewModels()

    /**
     * The factory ignores modelClass and always builds an ErrorViewModel, so the cast holds only
     * for this get call; the retry action is attached once per activity instance, so it targets
     * the current activity after recreation.
     */
    private val errorViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ErrorViewModel() as T
            }
        }).get(ErrorViewModel::class.java).also {
            it.setRetryAction(::retry)
        }
    }

    private lateinit var adapter: CoinRedeemEventTitleAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initListeners must run before any Loaded state reaches onLoaded, because
        // initRecyclerView is what assigns the lateinit adapter.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_coin_redeem)
        binding.lifecycleOwner = this
        binding.errorViewModel = errorViewModel
        binding.executePendingBindings()

        setTitle(R.string.coin_redeem_activity_title)
        initListeners()
        observeViewModel()

        // Runs on every creation, so a recreated activity reloads the event using the number saved
        // in onSaveInstanceState.
        requestEvent(getEventNo(savedInstanceState))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            GaTracker.sendEvent("GetFreeCoin", "Back")
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Called without a bundle, getEventNo re-reads the deep link or extra, so the value saved
        // here always comes from the intent.
        outState.putInt("eventNo", getEventNo())
    }

    private fun onLoading() {
        AppLogger.debug("onLoading")
        // The empty error state is shown only when canRedeem() is false; otherwise the current
        // content stays as it is during loading.
        if (!viewModel.canRedeem()) {
            showError(NetworkState.Empty)
        }
    }

    private fun onClosed() {
        AppLogger.debug("onClosed")
        showError(NetworkState.Error(null), ErrorViewModel.ErrorType.COIN_EVENT_CLOSED)
        GaTracker.sendEvent("GetFreeCoin", "Closed", "display")
    }

    private fun onNotTarget() {
        AppLogger.debug("onNotTarget")
        // Each outcome handler below clears the error view to Success and then shows a
        // non-cancelable dialog; tapping its OK button finishes the activity when canRedeem() is
        // false.
        showError(NetworkState.Success)
        showErrorMessage(R.string.coin_event_cannot_provide_event_goods)
    }

    private fun onCannotProvide() {
        AppLogger.debug("onCannotProvide")
        showError(NetworkState.Success)
        showErrorMessage(R.string.coin_event_already_closed)
    }

    private fun onInvalid() {
        AppLogger.debug("onInvalid")
        showError(NetworkState.Success)
        showErrorMessage(R.string.coin_event_not_satisfied_event_condition)
    }

    private fun onBlackList() {
        AppLogger.debug("onBlackList")
        showError(NetworkState.Success)
        showErrorMessage(R.string.coin_event_black_list)
    }

    private fun onMismatchedLanguage(@StringRes displayNameRes: Int) {
        AppLogger.debug("onMismatchedLanguage")
        showError(NetworkState.Success)
        val errorMessage = getString(R.string.random_coin_error_msg_not_matched_contents_language, getString(displayNameRes));
        showErrorMessage(errorMessage)
    }

    private fun onLoaded(eventState: RedeemEventState, titles: List<CoinEventIssuePageTitle>) {
        AppLogger.debug("onLoaded")
        showError(NetworkState.Success)
        binding.eventState = eventState
        binding.executePendingBindings()
        adapter.submitList(titles)
        // The GA label follows eventState.isReady: "Ready" when true, "Redeemed" when false.
        GaTracker.sendEvent("GetFreeCoin", if (eventState.isReady) "Ready" else "Redeemed", "display")
    }

    private fun onErrorEvent(e: Throwable) {
        AppLogger.error(e)
        // The error is shown one of two ways. When canRedeem() is true it appears as a dialog, for
        // example a NetworkException gives error_desc_network. When it is false it replaces the
        // content with an error view of type NETWORK or SERVER.
        if (viewModel.canRedeem()) {
            showError(NetworkState.Success)
            showErrorMessage(if (e is NetworkException) R.string.error_desc_network else R.string.error_desc_unknown)
        } else {
            showError(
                NetworkState.Error(e),
                if (e is NetworkException) ErrorViewModel.ErrorType.NETWORK else ErrorViewModel.ErrorType.SERVER
            )
        }
    }

    private fun onSuccess(conRedeemEventInfo: RedeemEventState) {
        AppLogger.debug("onSuccess")
        showError(NetworkState.Success)
        // The redeemed state is bound only when the coin dialog closes, so the screen changes
        // after the user dismisses the amount popup.
        showCoinDialog(conRedeemEventInfo.redeemedCoinAmount) {
            binding.eventState = conRedeemEventInfo
            binding.executePendingBindings()
        }
    }

    private fun onRegistered() {
        AppLogger.debug("onRegistered")
        showError(NetworkState.Success)
        // Reached once the device is confirmed as Current, including after device management
        // returns RESULT_OK.
        requestRedeem()
    }

    private fun onNeedReplace() {
        AppLogger.debug("onNeedReplace")
        showError(NetworkState.Success)
        // The OK action opens device management. A RESULT_OK from there marks the device
        // Current and continues the redeem.
        EpisodeListDialogs.dialogs.showSelectDialog(this,
            getString(R.string.device_dialog_title_exceeded),
            getString(R.string.device_dialog_message_register_other),
            {
                startActivityForResult(
                    IntentUtils.createIntent(
                        this,
                        DeviceManagementActivity::class.java
                    ), REQUEST_CODE_ADD_DEVICE
                )
                sendGaEvent(GaCustomEvent.PURCHASE_PROCESS_CLICK, "Manage_Device_Popup_D_Exceeded_OK")
            },
            {
                sendGaEvent(GaCustomEvent.PURCHASE_PROCESS_CLICK, "Manage_Device_Popup_D_Exceeded_Cancel")
            }
        )
        sendGaEvent(GaCustomEvent.PURCHASE_PROCESS_DISPLAY, "Manage_Device_Popup_D_Exceeded")
    }

    private fun onExceed(state: DeviceRegisterState.Limited) {
        AppLogger.debug("onExceed")
        showError(NetworkState.Success)
        // The message is filled with the registered and max counts from the Limited state; the
        // confirm action is empty, so the flow stops here.
        EpisodeListDialogs.dialogs.showConfirmDialog(
            this,
            getString(R.string.device_dialog_title_sorry),
            getString(R.string.device_dialog_message_count_exceeded, state.registered, state.max)
        ) {}
        sendGaEvent(GaCustomEvent.PURCHASE_PROCESS_DISPLAY, "Manage_Device_Popup_C_Exceeded")
    }

    private fun showError(networkState: NetworkState, type: ErrorViewModel.ErrorType? = null) {
        errorViewModel.bind(networkState, findViewById<View>(R.id.vg_content_container), type)
    }

    private fun redeemCoin() {
        if (LoginManager.isLogin()) {
            // The device check comes before the redeem; a logged-out user logs in first, and
            // onActivityResult resumes with the same check.
            viewModel.checkRegisteredDevice()
        } else {
            LoginManager.startLogin(this, REQUEST_CODE_LOGIN_FOR_LOAD)
        }
    }

    private fun requestEvent(eventNo: Int) {
        // A missing or unparsable event number (0) shows unknown_error; its OK button finishes the
        // activity when canRedeem() is false.
        if (eventNo == 0) return showErrorMessage(R.string.unknown_error)

        if (LoginManager.isLogin()) {
            viewModel.loadRedeemEvent(eventNo)
        } else {
            LoginManager.startLogin(this, REQUEST_CODE_LOGIN_FOR_EVENT)
        }
    }

    private fun requestRedeem() {
        if (LoginManager.isLogin()) {
            viewModel.requestRedeem()
        } else {
            LoginManager.startLogin(this, REQUEST_CODE_LOGIN_FOR_RECEIVED)
        }
    }

    private fun retry() {
        AppLogger.debug("retry")
        // Wired as ErrorViewModel's retry action; it reloads the event from the intent's event
        // number.
        requestEvent(getEventNo())
    }

    private fun sendGaEvent(customEvent: GaCustomEvent, label: String) {
        // Uses the application tracker with a GaCustomEvent, unlike the category and action events
        // sent through GaTracker.sendEvent elsewhere.
        LineWebtoonApplication.getTracker().send(GaTracker.createEvent(customEvent, label))
    }

    private fun showCoinDialog(coinAmount: Int, callback: () -> Unit) {
        val fragment = CoinRedeemDialogFragment.CoinRedeemResultFactory.create(coinAmount)
        fragment.setOnCloseListener(callback)
        showFragment(fragment, "coinRedeemDialog")
    }

    private fun showFragment(fragment: Fragment, tag: String) {
        val fragmentManager: FragmentManager? = supportFragmentManager
        // Nothing is added while finishing, after the manager is destroyed, or when a fragment
        // with the same tag already exists. In that case the new fragment, and any close callback
        // set on it, is dropped.
        if (!isFinishing && fragmentManager != null && !fragmentManager.isDestroyed && fragmentManager.findFragmentByTag(
                tag
            ) == null
        ) {
            // commitAllowingStateLoss lets a dialog be added even after onSaveInstanceState, when
            // commit would throw.
            fragmentManager.beginTransaction().apply {
                add(fragment, tag)
            }.commitAllowingStateLoss()
        }
    }

    private fun showErrorMessage(@StringRes messageRes: Int) {
        showErrorMessage(getString(messageRes))
    }

    private fun showErrorMessage(message: String) {
        CommonDialog.newInstance(message).apply {
            // Not cancelable, so the only way out is the OK button and its canRedeem() check.
            setDialogCancelable(false)
            setPositiveButtonText(R.string.ok)
            setButtonListener(object : CommonDialog.DialogButtonListener() {
                override fun onClick() {
                    if (!viewModel.canRedeem()) {
                        finish()
                    }
                }
            })
        }.also {
            showFragment(it, "errorDialog")
        }
    }

    // Saved state first, then the deep link query, then the intent extra.
    private fun getEventNo(savedInstanceState: Bundle? = null): Int {
        var eventNo = 0
        if (savedInstanceState != null) {
            eventNo = savedInstanceState.getInt("eventNo", 0)
        } else {
            try {
                val uri = intent.data
                // A non-numeric query such as eventNo=abc makes toInt throw, so the extra is never
                // consulted and 0 is returned. With no eventNo query at all, the extra is read
                // with 0 as its default.
                eventNo = uri?.getQueryParameter("eventNo")?.toInt()
                    ?: intent.getIntExtra("eventNo", eventNo)
            } catch (e: Exception) {
                AppLogger.error(e, "Invalid eventNo.")
            }
        }
        return eventNo
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // A canceled login after the redeem button does nothing, so the user stays on the
            // loaded event.
            REQUEST_CODE_LOGIN_FOR_LOAD -> if (resultCode == Activity.RESULT_OK) viewModel.checkRegisteredDevice()
            REQUEST_CODE_LOGIN_FOR_EVENT -> if (resultCode == Activity.RESULT_OK) {
                viewModel.loadRedeemEvent(getEventNo())
            } else {
                // Without a login the event cannot be loaded, so a canceled login closes the
                // screen.
                finish()
            }
            REQUEST_CODE_LOGIN_FOR_RECEIVED -> if (resultCode == Activity.RESULT_OK) viewModel.requestRedeem()
            // Setting Current re-enters onRegistered through the observer, which then continues
            // straight into requestRedeem.
            REQUEST_CODE_ADD_DEVICE -> if (resultCode == Activity.RESULT_OK) viewModel.deviceRegisterState.value =
                DeviceRegisterState.Current
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun initListeners() {
        findViewById<RoundedTextView>(R.id.btn_redeem).setOnClickListener {
            redeemCoin()
            GaTracker.sendEvent("GetFreeCoin", "Redeem")
        }
        initRecyclerView()
    }

    private fun calculateSpanCount(): Int {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Integer division of the usable width by one title's width. For example, (1080 − 2 × 30)
        // / 300 = 1020 / 300 = 3 columns.
        return (displayMetrics.widthPixels -
                (resources.getDimensionPixelSize(R.dimen.coin_redeem_title_margin) * 2)) /
                resources.getDimensionPixelSize(R.dimen.coin_redeem_title_width)
    }

    private fun initRecyclerView() {
        val spanCount = calculateSpanCount()
        // The same span count feeds both the adapter and the GridLayoutManager; tapping a title
        // opens its episode list by titleNo.
        adapter = CoinRedeemEventTitleAdapter(spanCount, 2) { titleModel ->
            EpisodeListActivity.startActivity(
                this,
                titleModel.titleNo
            )
            GaTracker.sendEvent("GetFreeCoin", "PaidTitle")
        }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = GridLayoutManager(this@CoinRedeemActivity, spanCount)
            addItemDecoration(
                CoinRedeemItemDecoration(
                    resources.getDimensionPixelSize(R.dimen.coin_redeem_title_horizontal_space),
                    resources.getDimensionPixelSize(R.dimen.coin_redeem_title_vertical_space)
                )
            )
            // The qualifier is needed because a bare adapter here means RecyclerView.adapter.
            adapter = this@CoinRedeemActivity.adapter
        }
    }

    private fun observeViewModel() {
        // Maps each ViewState to its handler; observed with this activity as owner, so updates
        // arrive only while the activity is started.
        viewModel.viewState.observe(this, Observer {
            when (it) {
                is ViewState.Loading -> onLoading()
                is ViewState.UnavailableEvent -> onClosed()
                is ViewState.NotTargetOfEvent -> onNotTarget()
                is ViewState.CannotProvideGoods -> onCannotProvide()
                is ViewState.NotSatisfiedCondition -> onInvalid()
                is ViewState.BlackListUser -> onBlackList()
                is ViewState.LanguageMismatch -> onMismatchedLanguage(it.displayNameRes)
                is ViewState.Loaded -> onLoaded(it.eventState, it.titles)
                is ViewState.Redeemed -> onSuccess(it.eventState)
                is ViewState.Error -> onErrorEvent(it.throwable)
            }
        })

        viewModel.deviceRegisterState.observe(this, Observer {
            when (it) {
                is DeviceRegisterState.Checking -> onLoading()
                is DeviceRegisterState.Current -> onRegistered()
                is DeviceRegisterState.Available -> onNeedReplace()
                is DeviceRegisterState.Limited -> onExceed(it)
                is DeviceRegisterState.Failed -> onErrorEvent(it.throwable)
            }
        })
    }

    companion object {
        /**
         * Each code is matched in onActivityResult; any other request code goes to the superclass.
         */
        private const val REQUEST_CODE_LOGIN_FOR_LOAD = 1097
        private const val REQUEST_CODE_LOGIN_FOR_EVENT = 1096
        private const val REQUEST_CODE_LOGIN_FOR_RECEIVED = 1098
        private const val REQUEST_CODE_ADD_DEVICE = 1099
    }
}
