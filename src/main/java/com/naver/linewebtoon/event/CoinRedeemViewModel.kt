/*
 * Runs a coin-redeem event screen. It loads the event page, checks or registers the device, and
 * submits a redeem request, reporting results through two LiveData values. Each successful
 * response updates one shared RedeemEventState, and the Loaded and Redeemed view states carry that
 * same object. Each request method first calls isBusy, so a new call is dropped while viewState is
 * Loading or deviceRegisterState is Checking. Failed loads and redeems go through mapRedeemError,
 * and every subscription is handed to disposeOnCleared.
 */
package com.naver.linewebtoon.event

import androidx.lifecycle.MutableLiveData

import com.naver.linewebtoon.common.config.ApplicationProperties
import com.naver.linewebtoon.common.config.ContentLanguage
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import com.naver.linewebtoon.common.network.ApiError
import com.naver.linewebtoon.common.network.CoinRedeemException
import com.naver.linewebtoon.common.network.PreviewProductException
import com.naver.linewebtoon.common.network.model.ApiErrorCode
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.util.DeviceInfo
import com.naver.linewebtoon.event.model.CoinEventIssuePageResult
import com.naver.linewebtoon.event.model.CoinRedeemedInfo
import com.naver.linewebtoon.setting.DeviceRegisterStatus

import io.reactivex.rxkotlin.subscribeBy

class CoinRedeemViewModel : BaseViewModel() {
    /**
     * Reports event load and redeem outcomes; the Loading value is what isBusy reads to block
     * overlapping event requests.
     */
    val viewState = MutableLiveData<ViewState>()
    /**
     * Reports device-check outcomes; while it holds Checking, isBusy blocks every request method.
     */
    val deviceRegisterState = MutableLiveData<DeviceRegisterState>()

    /**
     * One mutable object reused across loads and redeems; emitted Loaded and Redeemed states keep
     * this same reference, so later updates are visible through them.
     */
    private val redeemEventState = RedeemEventState()

    /**
     * Copies every event field. When the page has no redeemedInfo, the amount becomes 0 and the
     * time and platform become null, so redeem data from an earlier load does not linger.
     */
    private fun updateEventFields(result: CoinEventIssuePageResult) {
        redeemEventState.let {
            it.eventNo = result.event.eventNo
            it.eventName = result.event.eventName
            it.headerText = result.event.headerText
            it.canRedeem = result.event.canRedeem
            it.redeemableCoinAmount = result.event.redeemableCoinAmount
            it.promotionDaysToExpire = result.event.promotionDaysToExpire
            it.redeemedCoinAmount = result.event.redeemedInfo?.redeemedCoinAmount ?: 0
            it.redeemYmdt = result.event.redeemedInfo?.redeemYmdt
            it.redeemPlatform = result.event.redeemedInfo?.redeemPlatform
        }
    }

    /**
     * After a successful redeem, marks the event as no longer redeemable and stores the returned
     * amount, time and platform, leaving the other loaded fields untouched.
     */
    private fun updateRedeemedInfo(info: CoinRedeemedInfo) {
        redeemEventState.let {
            it.canRedeem = false
            it.redeemedCoinAmount = info.redeemedCoinAmount
            it.redeemYmdt = info.redeemYmdt
            it.redeemPlatform = info.redeemPlatform
        }
    }

    // New requests are ignored while an event load or a device check is still running
    private fun isBusy(): Boolean {
        return viewState.value == ViewState.Loading || deviceRegisterState.value == DeviceRegisterState.Checking
    }

    /**
     * Sets viewState for a failed load or redeem. CoinRedeemException codes map to specific
     * states. PreviewProductException maps to a specific state only for the blacklist code. Any
     * other throwable, or any unmatched code, becomes Error carrying it.
     */
    private fun mapRedeemError(e: Throwable) {
        when (e) {
            is CoinRedeemException -> {
                when (e.errorCode) {
                    ApiErrorCode.UNAVAILABLE_EVENT.code -> {
                        viewState.value = ViewState.UnavailableEvent
                    }
                    ApiErrorCode.CANNOT_PROVIDE_EVENT_GOODS.code -> {
                        viewState.value = ViewState.CannotProvideGoods
                    }
                    ApiErrorCode.NOT_SATISFIED_EVENT_CONDITION.code -> {
                        viewState.value = ViewState.NotSatisfiedCondition
                    }
                    ApiErrorCode.NOT_A_TARGET_OF_EVENT.code -> {
                        viewState.value = ViewState.NotTargetOfEvent
                    }
                    ApiErrorCode.REDEEM_MISMATCHED_CONTENTS_LANGUAGE.code -> {
                        // The server's remoteMessage is read as a content-language code; when it
                        // is null, EN's language code is used, so EN's display name is shown.
                        val languageName = ContentLanguage.fromCode(e.remoteMessage ?: ContentLanguage.EN.language).displayName
                        viewState.value = ViewState.LanguageMismatch(languageName)
                    }
                    else -> {
                        viewState.value = ViewState.Error(e)
                    }
                }
            }
            is PreviewProductException -> {
                if (e.errorCode == ApiErrorCode.BLACK_LIST_USER.code) {
                    viewState.value = ViewState.BlackListUser
                } else {
                    viewState.value = ViewState.Error(e)
                }
            }
            else -> {
                viewState.value = ViewState.Error(e)
            }
        }
    }

    private fun registerProductDevice() {
        val wtu = ApplicationProperties.getInstance().getWtu()
        WebtoonAPI.registerProductDevice(wtu, DeviceInfo.getDeviceId())
            .subscribeBy(
                onError = {
                    deviceRegisterState.value = DeviceRegisterState.Failed(it)
                },
                onNext = {
                    if (it.success) {
                        deviceRegisterState.value = DeviceRegisterState.Current
                    } else {
                        // A response with success false carries no throwable, so an ApiError with
                        // code "0" is built, ensuring Failed always holds an error.
                        deviceRegisterState.value = DeviceRegisterState.Failed(
                            ApiError("0", "registerProductDevice failed.")
                        )
                    }
                }
            )
            .also(::disposeOnCleared)
    }

    fun checkRegisteredDevice() {
        if (isBusy()) return
        // Set before the request starts, so a repeated call made while the request is in flight is
        // dropped by isBusy.
        deviceRegisterState.value = DeviceRegisterState.Checking

        val deviceListData = WebtoonAPI.getUserRegisteredDeviceList()
        deviceListData.subscribeBy(
            onError = {
                deviceRegisterState.value = DeviceRegisterState.Failed(it)
            },
            onNext = {
                when (it.registerStatus) {
                    DeviceRegisterStatus.CURRENT -> {
                        deviceRegisterState.value = DeviceRegisterState.Current
                    }
                    DeviceRegisterStatus.REGISTERED_OTHER -> {
                        // Remaining monthly resets are monthlyInitCnt minus monthlyInitUseCnt. For
                        // example, 3 allowed and 3 used leaves 0, giving Limited with the
                        // registered device count and the allowance. 3 allowed and 1 used leaves
                        // 2, giving Available.
                        if (it.monthlyInitCnt - it.monthlyInitUseCnt <= 0) {
                            deviceRegisterState.value = DeviceRegisterState.Limited(
                                it.userDeviceList.size,
                                it.monthlyInitCnt
                            )
                        } else {
                            deviceRegisterState.value = DeviceRegisterState.Available
                        }
                    }
                    DeviceRegisterStatus.NOT_REGISTERED -> {
                        // Registration starts while the state is still Checking, so requests stay
                        // blocked until registerProductDevice sets Current or Failed.
                        registerProductDevice()
                    }
                    else -> {}
                }
            })
            .also(::disposeOnCleared)
    }

    /**
     * On success, the shared state is refreshed before Loaded is emitted with it and the page's
     * title list; on failure, mapRedeemError sets the state.
     */
    fun loadRedeemEvent(eventNo: Int) {
        if (isBusy()) return
        viewState.value = ViewState.Loading

        WebtoonAPI.getPromotionCoinEventIssuePage(eventNo)
            .subscribeBy(
                onError = {
                    mapRedeemError(it)
                },
                onNext = {
                    updateEventFields(it)
                    viewState.value = ViewState.Loaded(
                        redeemEventState,
                        it.issuePageTitleList
                    )
                }
            )
            .also(::disposeOnCleared)
    }

    /**
     * Reflects the last loaded event and turns false after a successful requestRedeem.
     */
    fun canRedeem(): Boolean = redeemEventState.canRedeem == true

    fun requestRedeem() {
        if (isBusy()) return
        viewState.value = ViewState.Loading

        // Uses the eventNo stored by the last loadRedeemEvent, so a load has to come first for the
        // right event to be redeemed.
        WebtoonAPI.redeemPromotionCoinEvent(redeemEventState.eventNo)
            .subscribeBy(
                onError = {
                    mapRedeemError(it)
                },
                onNext = {
                    updateRedeemedInfo(it)
                    viewState.value = ViewState.Redeemed(redeemEventState)
                }
            )
            .also(::disposeOnCleared)
    }
}
