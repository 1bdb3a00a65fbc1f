/*
 * Runs the three-box data consent screen and keeps each box in step with stored agreement
 * preferences. When created, it may emit SHOW_NEW_UPDATES and it writes true to every preference
 * behind the second and third boxes, leaving the first box's preference alone. refreshCheckStates
 * turns the stored values into tri-state boxes. The setters write preferences and send analytics
 * only when a box actually changes. onBeginButtonClick sends the first box's state to the server,
 * and only on success marks consent completed and emits COMPLETE.
 */
package com.naver.linewebtoon.policy.gdpr

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.naver.linewebtoon.common.network.NetworkException
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import com.naver.linewebtoon.common.widget.CheckedState
import com.naver.linewebtoon.livedata.SingleLiveEvent
import com.naver.linewebtoon.policy.PolicyRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import com.naver.linewebtoon.common.logger.AppLogger

class ConsentViewModel : BaseViewModel() {
    enum class Event {
        SHOW_NEW_UPDATES,
        SHOW_NETWORK_ERROR,
        SHOW_SERVER_ERROR,
        COMPLETE
    }

    /**
     * Each of these stays null until refreshCheckStates or its setter assigns it.
     */
    val firstCheck = MutableLiveData<CheckedState>()
    val secondCheck = MutableLiveData<CheckedState>()
    val thirdCheck = MutableLiveData<CheckedState>()

    /**
     * Private, and exposed read-only through getEvents.
     */
    private val events = SingleLiveEvent<Event>()

    /**
     * This runs on every creation, so any earlier stored choice for the second and third boxes is
     * replaced with agreed.
     */
    init {
        if (GdprRegionChecker.hasNewUpdates()) {
            events.emit(Event.SHOW_NEW_UPDATES)
        }

        // Second and third box items start out agreed
        AppPreferences.setAgreeNoticePush(true)
        AppPreferences.setAgreeCommercePush(true)
        AppPreferences.setAgreeMarketingPush(true)
        AppPreferences.setAgreeNoticeEMail(true)
        AppPreferences.setAgreeMarketingEMail(true)

        AppPreferences.setThirdBoxFirstAgreed(true)
        AppPreferences.setThirdBoxSecondAgreed(true)
    }

    /**
     * Counts true values to get a tri-state. For example, (true, false, true, true, true) has 4 of
     * 5 true and gives CHECKED_PARTIAL. With no values the count is 0, which is tested first, so
     * the result is UNCHECKED.
     */
    private fun resolveState(vararg values: Boolean): CheckedState {
        val checkedCount = values.count { it }
        return when {
            checkedCount == 0 -> CheckedState.UNCHECKED
            checkedCount == values.size -> CheckedState.CHECKED
            else -> CheckedState.CHECKED_PARTIAL
        }
    }

    private fun reportError(e: Throwable) {
        AppLogger.error(e)
        if (e is NetworkException) {
            events.emit(Event.SHOW_NETWORK_ERROR)
        } else {
            events.emit(Event.SHOW_SERVER_ERROR)
        }
    }

    /**
     * Only a full CHECKED counts, so CHECKED_PARTIAL and null both give false.
     */
    private fun MutableLiveData<CheckedState>.isChecked() = value == CheckedState.CHECKED

    fun getEvents(): LiveData<com.naver.linewebtoon.livedata.Event<Event>> = events

    /**
     * Setting the same state again does nothing. CHECKED_PARTIAL counts as agreed and stores true.
     */
    fun setFirstCheck(checkedState: CheckedState) {
        if (firstCheck.value != checkedState) {
            firstCheck.value = checkedState
            val checked = checkedState != CheckedState.UNCHECKED
            AppPreferences.setFirstBoxAgreed(checked)

            GaTracker.sendEvent(
                "DataConsent", if (checked) "1stBoxAllCheck" else "1stBoxUnCheck"
            )
        }
    }

    /**
     * One box state is written to all five push and email preferences together.
     */
    fun setSecondCheck(checkedState: CheckedState) {
        if (secondCheck.value != checkedState) {
            secondCheck.value = checkedState
            val checked = checkedState != CheckedState.UNCHECKED
            AppPreferences.setAgreeNoticePush(checked)
            AppPreferences.setAgreeCommercePush(checked)
            AppPreferences.setAgreeMarketingPush(checked)
            AppPreferences.setAgreeNoticeEMail(checked)
            AppPreferences.setAgreeMarketingEMail(checked)

            GaTracker.sendEvent(
                "DataConsent", if (checked) "2ndBoxAllCheck" else "2ndBoxUnCheck"
            )
        }
    }

    fun setThirdCheck(checkedState: CheckedState) {
        if (thirdCheck.value != checkedState) {
            thirdCheck.value = checkedState
            val checked = checkedState != CheckedState.UNCHECKED
            AppPreferences.setThirdBoxFirstAgreed(checked)
            AppPreferences.setThirdBoxSecondAgreed(checked)

            GaTracker.sendEvent(
                "DataConsent", if (checked) "3rdBoxAllCheck" else "3rdBoxUnCheck"
            )
        }
    }

    /**
     * Sends the first box's state, then marks the consent as completed.
     */
    fun onBeginButtonClick() {
        // If firstCheck was never set, isChecked makes this send false.
        PolicyRepository.sendConsent(firstCheck.isChecked())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { reportError(it) },
                onSuccess = {
                    GdprRegionChecker.onConsentCompleted()
                    events.emit(Event.COMPLETE)
                }
            ).also(::disposeOnCleared)
    }

    /**
     * Assigns all three boxes every time, without writing preferences or sending analytics as the
     * setters do. Run after init, it shows the defaults init just wrote.
     */
    fun refreshCheckStates() {
        firstCheck.value = resolveState(
            AppPreferences.isFirstBoxAgreed()
        )
        secondCheck.value = resolveState(
            AppPreferences.isAgreeNoticePush(),
            AppPreferences.isAgreeCommercePush(),
            AppPreferences.isAgreeMarketingPush(),
            AppPreferences.isAgreeNoticeEMail(),
            AppPreferences.isAgreeMarketingEMail()
        )
        thirdCheck.value = resolveState(
            AppPreferences.isThirdBoxFirstAgreed(),
            AppPreferences.isThirdBoxSecondAgreed()
        )
    }
}
