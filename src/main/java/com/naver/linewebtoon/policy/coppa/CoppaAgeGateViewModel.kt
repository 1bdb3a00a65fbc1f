/*
 * Decides which step of the COPPA age gate to show, publishing Input, Under13 or Consent through
 * processState, or firing COMPLETE when no step is left. Every decision reads stored answers from
 * AppPreferences. The companion checks use the general age-gate values, and the sign-up path uses
 * separate sign-up values, chosen by fromSignUp, which is kept in SavedStateHandle so it survives
 * recreation. start routes on stored state alone, while loadAgeGatePolicy waits for
 * PolicyRepository.ageGate to emit and then routes, adding the input step and the sign-up expiry
 * reset. Both read fromSignUp when they run, so setFromSignUp must come first to change the path.
 */
package com.naver.linewebtoon.policy.coppa

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import com.naver.linewebtoon.livedata.SingleLiveEvent
import com.naver.linewebtoon.policy.AgeGatePolicy
import com.naver.linewebtoon.policy.PolicyRepository
import com.naver.linewebtoon.policy.coppa.model.CoppaProcessUiModel
import com.naver.linewebtoon.policy.model.AgeType
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class CoppaAgeGateViewModel(
    private val stateHandle: SavedStateHandle
) : BaseViewModel() {

    enum class Event {
        COMPLETE // age gate 완료
    }

    companion object {
        private const val FROM_SIGN_UP = "fromSignUp"

        /**
         * One year; e.g. an age-gate time saved 366 days ago falls outside this window.
         */
        val VALID_PERIOD_MILLIS: Long = TimeUnit.DAYS.toMillis(365)

        /**
         * True once more than VALID_PERIOD_MILLIS has passed since the stored age-gate time; a
         * stored 0 makes it true at once.
         */
        private val isPastValidityWindow: Boolean
            get() = AppPreferences.getAgeGateTime() + VALID_PERIOD_MILLIS < System.currentTimeMillis()

        private val isRegionRestricted: Boolean
            get() = AgeGatePolicy.isCoppaConsentRegion(LineWebtoonApplication.applicationContextHolder.context)

        /**
         * Consent is needed only when all three hold: the region requires COPPA consent,
         * AppPreferences.isConsentAge is set, and the validity window has passed.
         */
        fun needsConsent(): Boolean = isRegionRestricted && AppPreferences.isConsentAge() && isPastValidityWindow

        fun needsInput(): Boolean = !AppPreferences.isAgeGateInputDone()

        /**
         * Under-13 users are routed to the notice only while isUnder13Notified is still false.
         */
        fun isUnder13Flow(): Boolean = AppPreferences.isUnder13() && !AppPreferences.isUnder13Notified()
    }

    /**
     * Restored from saved state, defaulting to false, so a recreated ViewModel keeps the same
     * route.
     */
    private var fromSignUp = stateHandle.get<Boolean>(FROM_SIGN_UP) ?: false

    private val processState = MutableLiveData<CoppaProcessUiModel>()
    private val events = SingleLiveEvent<Event>()

    fun getEvents(): LiveData<com.naver.linewebtoon.livedata.Event<Event>> = events

    fun getProcessState(): LiveData<CoppaProcessUiModel> = processState

    fun start() {
        if (fromSignUp) routeSignUp() else routeNonSignUp()
    }

    fun complete() {
        events.emit(Event.COMPLETE)
    }

    /**
     * Unlike complete, this also persists that the age gate was done before signalling the end.
     */
    fun markAgeGateDone() {
        AppPreferences.setAgeGateDone(true)
        events.emit(Event.COMPLETE)
    }

    fun loadAgeGatePolicy() {
        disposeOnCleared(
            PolicyRepository.ageGate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The emitted value is ignored; routing only reads preferences, and it starts
                    // only after the request emits.
                    routeAgeGate()
                }
        )
    }

    // 회원가입 경로가 아닐 때 다음 진행을 결정한다.
    private fun routeNonSignUp() {
        when {
            // Unlike routeFirstTime, this skips the input check and routes any under-13 user to
            // the notice, whether or not they were notified.
            AppPreferences.isUnder13() -> setIfChanged(processState, CoppaProcessUiModel.Under13)
            needsConsent() -> setIfChanged(processState, CoppaProcessUiModel.Consent)
            else -> complete()
        }
    }

    // 회원가입 후 진행을 결정한다.
    private fun routeSignUp() {
        when {
            AppPreferences.isSignUpUnder13() -> setIfChanged(processState, CoppaProcessUiModel.Under13)
            isConsentNeeded() -> setIfChanged(processState, CoppaProcessUiModel.Consent)
            else -> complete()
        }
    }

    private fun routeAgeGate() {
        if (fromSignUp) routeReturningUser() else routeFirstTime()
    }

    // 회원가입 경로가 아닐 때 분기: 나이 입력 → 13세 미만 안내 → 동의 → 완료
    private fun routeFirstTime() {
        when {
            needsInput() -> setIfChanged(processState, CoppaProcessUiModel.Input)
            isUnder13Flow() -> setIfChanged(processState, CoppaProcessUiModel.Under13)
            needsConsent() -> setIfChanged(processState, CoppaProcessUiModel.Consent)
            else -> complete()
        }
    }

    // 회원가입 후 진입 시 분기: 입력 없음/만료 → 13세 미만 안내 → 동의 → 완료
    private fun routeReturningUser() {
        when {
            // A sign-up age-gate time of 0 means no age was entered yet, and resetAgeInfo writes
            // this same value back.
            AppPreferences.getSignUpAgeGateTime() == 0L -> setIfChanged(processState, CoppaProcessUiModel.Input)
            isConsentExpired() -> {
                // Stored age answers are cleared first, so the input step starts from empty
                // values.
                resetAgeInfo()
                setIfChanged(processState, CoppaProcessUiModel.Input)
            }
            AppPreferences.isSignUpUnder13() -> setIfChanged(processState, CoppaProcessUiModel.Under13)
            isConsentNeeded() -> setIfChanged(processState, CoppaProcessUiModel.Consent)
            else -> complete()
        }
    }

    // 회원가입 경로에서 나이 입력 후 유효 기간이 지났는지 확인한다.
    private fun isConsentExpired(): Boolean {
        // E.g. a sign-up time from 400 days ago plus 365 days is still before now, so the result
        // is true.
        return fromSignUp && AppPreferences.getSignUpAgeGateTime() + VALID_PERIOD_MILLIS < System.currentTimeMillis()
    }

    // 동의가 필요한 사용자인지 판단한다.
    private fun isConsentNeeded(): Boolean = isRegionRestricted && AppPreferences.isSignUpConsentAge() && isPastValidityWindow

    // 입력 만료 시 나이 정보를 초기화한다.
    private fun resetAgeInfo() {
        AppPreferences.setSignUpAgeGateTime(0)
        AppPreferences.setAgeType(AgeType.UNKNOWN.name)
        AppPreferences.setBirthYear(0)
        AppPreferences.setBirthMonth(0)
        AppPreferences.setBirthDay(0)
        AppPreferences.setAgeGateInfo("")
    }

    // 같은 값이면 다시 넣지 않는다. (동일 값 setValue도 observer를 다시 호출한다)
    private fun <T> setIfChanged(data: MutableLiveData<T>, value: T) {
        if (data.value != value) data.value = value
    }

    fun setFromSignUp(fromSignUp: Boolean) {
        // Also written to the state handle so it survives recreation; routing calls made after
        // this use the new value.
        stateHandle[FROM_SIGN_UP] = fromSignUp
        this.fromSignUp = fromSignUp
    }
}
