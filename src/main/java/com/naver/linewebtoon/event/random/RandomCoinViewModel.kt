/*
 * Drives a random-coin roulette event screen. It loads the result for the event number held in
 * saved state, turns it into a UI state for observers, and checks device registration before
 * redeeming when the roulette starts. Data moves from WebtoonAPI observables through the mapping
 * extensions (mapToUiModel, toUiModel, toRewardItem) into resultLiveData on the main thread, while
 * one-off errors and registration prompts go to the single-event channel. loadEventResult has to
 * succeed first, because it caches eventResult and onRouletteStart does nothing until that cache
 * is set. Throwables become RandomCoinError through mapRedeemError, and each subscription is
 * handed to disposeOnCleared.
 */
package com.naver.linewebtoon.event.random

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.naver.linewebtoon.common.config.ApplicationProperties
import com.naver.linewebtoon.common.config.ContentLanguage
import com.naver.linewebtoon.common.error.ErrorViewModel
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import com.naver.linewebtoon.common.network.CoinRedeemException
import com.naver.linewebtoon.common.network.NetworkException
import com.naver.linewebtoon.common.network.PreviewProductException
import com.naver.linewebtoon.common.network.ApiError
import com.naver.linewebtoon.common.network.model.ApiErrorCode
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.util.DeviceInfo
import com.naver.linewebtoon.livedata.Event
import com.naver.linewebtoon.livedata.SingleLiveEvent
import com.naver.linewebtoon.event.model.CoinRedeemedInfo
import com.naver.linewebtoon.event.random.model.RandomCoinEventResult
import com.naver.linewebtoon.event.random.model.RedeemableItem
import com.naver.linewebtoon.event.random.model.RedeemableItemType
import com.naver.linewebtoon.setting.DeviceRegisterStatus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat
import java.util.Date

class RandomCoinViewModel(
    state: SavedStateHandle
) : BaseViewModel() {
    /**
     * A missing "eventNo" key yields 0, which loadEventResult treats as invalid and reports as an
     * unknown error without calling the API.
     */
    private val eventNo: Int = state.get<Int>("eventNo") ?: 0

    private val resultLiveData = MutableLiveData<RandomCoinUiState>()
    private val daysToExpireLiveData = MutableLiveData<Int>()
    private val eventChannelLiveData = SingleLiveEvent<RandomCoinEvent>()

    val daysToExpire: LiveData<Int>
        get() = daysToExpireLiveData

    val eventChannel: LiveData<Event<RandomCoinEvent>>
        get() = eventChannelLiveData

    val resultState: LiveData<RandomCoinUiState>
        get() = resultLiveData

    /**
     * Holds the last result from loadEventResult; onRouletteStart uses it to restore the Ready or
     * result state when redeeming or registration fails.
     */
    private var eventResult: RandomCoinEventResult? = null

    fun loadEventResult() {
        if (eventNo == 0) {
            eventChannelLiveData.post(RandomCoinEvent.ShowError(RandomCoinError.UnknownError))
            return
        }
        // startWith makes observers receive Idle first and the mapped state afterwards.
        val disposable = WebtoonAPI.getPromotionCoinEventResult(eventNo)
            .doOnNext {
                this.eventResult = it
                // postValue is used because doOnNext runs before observeOn, on whatever thread the
                // API observable emits on.
                daysToExpireLiveData.postValue(it.event.promotionDaysToExpire)
            }
            .map { it.mapToUiModel() }
            .startWith(RandomCoinUiState.Idle)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resultLiveData.value = it }, { error ->
                e.f.b.a.a.a.k(error)
                // Closed, network and generic failures replace the screen state with an error
                // type. Other errors, such as BlackListed or ContentsLanguageMismatch, are sent as
                // one-off events, and the state stays at the Idle already emitted.
                when (val redeemError = error.mapRedeemError()) {
                    RandomCoinError.AlreadyClosed -> resultLiveData.value = RandomCoinUiState.Error(ErrorViewModel.ErrorType.COIN_EVENT_CLOSED)
                    RandomCoinError.NetworkError -> resultLiveData.value = RandomCoinUiState.Error(ErrorViewModel.ErrorType.NETWORK)
                    RandomCoinError.GenericError -> resultLiveData.value = RandomCoinUiState.Error(ErrorViewModel.ErrorType.SERVER)
                    else -> eventChannelLiveData.post(RandomCoinEvent.ShowError(redeemError))
                }
            })
        disposeOnCleared(disposable)
    }

    fun onRouletteStart() {
        // Returns silently until loadEventResult has cached a result.
        val cachedResult = eventResult ?: return
        checkRegisterState(
            onRegistered = {
                val disposable = WebtoonAPI.redeemPromotionCoinEvent(eventNo)
                    .map { it.toUiModel(withDetail = false) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // withDetail false maps a fresh redeem to Lose or Success rather than
                            // to the AlreadyLost or AlreadyWon labels used for earlier redeems.
                            resultLiveData.value = it
                        },
                        {
                            e.f.b.a.a.a.k(it)
                            // The state is reset from the cached result before the error event is
                            // posted, so the screen returns to what loadEventResult showed.
                            resultLiveData.value = cachedResult.mapToUiModel()
                            val redeemError = it.mapRedeemError()
                            eventChannelLiveData.post(
                                RandomCoinEvent.ShowError(
                                    redeemError
                                )
                            )
                        })
                disposeOnCleared(disposable)
            },
            onNeedRegister = {
                resultLiveData.value = cachedResult.mapToUiModel()
                eventChannelLiveData.post(it)
            }
        )
    }

    // Checks the device registration and registers this device when none is registered yet.
    private fun checkRegisterState(
        onRegistered: () -> Unit,
        onNeedRegister: (RandomCoinEvent) -> Unit
    ) {
        // CURRENT goes straight to redeeming, NOT_REGISTERED registers this device first, and
        // REGISTERED_OTHER leads either to a replace prompt or to the limit event.
        val disposable = WebtoonAPI.getUserRegisteredDeviceList()
            .flatMap {
                when (it.registerStatus) {
                    DeviceRegisterStatus.CURRENT -> Observable.just<RegisterState>(RegisterState.Registered)
                    DeviceRegisterStatus.NOT_REGISTERED -> registerDevice()
                    DeviceRegisterStatus.REGISTERED_OTHER -> {
                        // When monthlyInitUseCnt has reached monthlyInitCnt (for example 3 and 3),
                        // the limit event carries the device list size and monthlyInitCnt. With 2
                        // and 3, the user is asked to replace a device instead.
                        if (it.monthlyInitCnt <= it.monthlyInitUseCnt) {
                            Observable.just<RegisterState>(RegisterState.DeviceLimitReached(it.userDeviceList.size, it.monthlyInitCnt))
                        } else {
                            Observable.just<RegisterState>(RegisterState.NeedReplace)
                        }
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    when (it) {
                        RegisterState.Registered -> onRegistered()
                        RegisterState.NeedReplace -> onNeedRegister(RandomCoinEvent.DeviceExceeded)
                        is RegisterState.DeviceLimitReached -> onNeedRegister(
                            RandomCoinEvent.CountExceeded(it.deviceCount, it.monthlyLimit)
                        )
                    }
                },
                {
                    // Failures of the lookup or of registerDevice reach onNeedRegister as a
                    // ShowError, so the caller's fallback also restores the cached state.
                    val error = it.mapRedeemError()
                    onNeedRegister(RandomCoinEvent.ShowError(error))
                }
            )
        disposeOnCleared(disposable)
    }

    private fun registerDevice(): Observable<RegisterState> {
        val wtu = ApplicationProperties.getInstance().wtu
        // A response with success false is turned into an error, so the stream fails instead of
        // emitting Registered.
        return WebtoonAPI.registerProductDevice(wtu, DeviceInfo.getDeviceId())
            .map<RegisterState> {
                if (it.success) {
                    RegisterState.Registered
                } else {
                    // Throwing inside map makes the observable signal onError, which
                    // checkRegisterState passes through mapRedeemError.
                    throw ApiError("0", "registerProductDevice failed.")
                }
            }
    }

    /**
     * Outcomes of the registration check; DeviceLimitReached carries the counts passed on to
     * RandomCoinEvent.CountExceeded.
     */
    private sealed class RegisterState {
        object Registered : RegisterState()

        object NeedReplace : RegisterState()

        class DeviceLimitReached(val deviceCount: Int, val monthlyLimit: Int) : RegisterState()
    }

    /**
     * Only the blacklist code of PreviewProductException and the listed CoinRedeemException codes
     * get specific errors, and network failures get NetworkError. Anything else, including
     * unlisted codes, falls back to GenericError.
     */
    private fun Throwable.mapRedeemError(): RandomCoinError {
        return when (this) {
            is PreviewProductException -> {
                when (errorCode) {
                    ApiErrorCode.BLACK_LIST_USER.code -> RandomCoinError.BlackListed
                    else -> RandomCoinError.GenericError
                }
            }
            is CoinRedeemException -> {
                when (errorCode) {
                    ApiErrorCode.UNAVAILABLE_EVENT.code,
                    ApiErrorCode.CANNOT_PROVIDE_EVENT_GOODS.code -> RandomCoinError.AlreadyClosed
                    ApiErrorCode.NOT_SATISFIED_EVENT_CONDITION.code -> RandomCoinError.NotSatisfiedCondition
                    ApiErrorCode.NOT_A_TARGET_OF_EVENT.code -> RandomCoinError.CannotProvideGoods
                    ApiErrorCode.REDEEM_MISMATCHED_CONTENTS_LANGUAGE.code -> {
                        // Without a remote message, English is taken as the required content
                        // language; otherwise the message is looked up as a language code.
                        val error = remoteMessage ?: ContentLanguage.EN.language
                        RandomCoinError.ContentsLanguageMismatch(ContentLanguage.findByLanguage(error))
                    }
                    else -> RandomCoinError.GenericError
                }
            }
            is NetworkException -> RandomCoinError.NetworkError
            else -> RandomCoinError.GenericError
        }
    }

    /**
     * none selects the losing branch. withDetail true describes an earlier redeem with date and
     * platform labels, while false describes a spin just made; a missing date or platform gives an
     * empty label.
     */
    private fun CoinRedeemedInfo.toUiModel(withDetail: Boolean): RandomCoinUiState {
        return if (none) {
            if(withDetail) {
                RandomCoinUiState.Result(
                    RedeemResultState.AlreadyLost(
                        redeemYmdt?.asDateLabel() ?: ""
                    ))
            } else {
                RandomCoinUiState.Result(RedeemResultState.Lose)
            }
        } else {
            if (withDetail) {
                RandomCoinUiState.Result(
                    RedeemResultState.AlreadyWon(
                        coinAmount = redeemedCoinAmount,
                        redeemDateLabel = redeemYmdt?.asDateLabel() ?: "",
                        platformLabel = redeemPlatform ?: ""
                    )
                )
            } else {
                RandomCoinUiState.Result(
                    RedeemResultState.Success(redeemedCoinAmount)
                )
            }
        }
    }

    private fun Date.asDateLabel(): String {
        // The pattern gives year.month.day and hour:minute in 24-hour form, formatted with the
        // locale of the chosen content language.
        val locale = ApplicationPreferences.getInstance().getContentLanguage().locale
        return SimpleDateFormat("yyyy.MM.dd HH:mm", locale).format(this)
    }

    /**
     * When canRedeem is set, the result is Ready for the roulette; otherwise the stored redeem
     * info is rendered with details, or a default CoinRedeemedInfo when none exists.
     */
    private fun RandomCoinEventResult.mapToUiModel(): RandomCoinUiState {
        return if (event.canRedeem) {
            RandomCoinUiState.Ready(
                headerText = event.headerText?.takeIf { it.isNotBlank() },
                rewards = redeemableItemSlotList.take(8).map { it.toRewardItem() }
            )
        } else {
            (event.redeemedInfo ?: CoinRedeemedInfo()).toUiModel(true)
        }
    }

    private fun RedeemableItem.toRewardItem(): RedeemableRewardUi {
        // Only COIN items get a label, and isSingular is true only for an amount of 1. Any other
        // or unknown type gives an empty reward.
        return when (RedeemableItemType.findByName(type)) {
            RedeemableItemType.COIN -> RedeemableRewardUi(
                amountLabel = amount.toString(),
                isSingular = amount == 1
            )
            else -> RedeemableRewardUi.empty()
        }
    }
}
