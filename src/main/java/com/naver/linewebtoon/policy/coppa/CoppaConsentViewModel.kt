/*
 * Holds the consent screen's checkbox state and mirrors it into five consent flags in
 * AppPreferences. Creating the view model clears all five flags. setCheckedState writes the flags
 * together, and refreshCheckedState folds them back into one CheckedState through
 * combineCheckedStates. confirm stores the time and emits COMPLETE through a SingleLiveEvent for
 * the fragment to forward.
 */
package com.naver.linewebtoon.policy.coppa

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import com.naver.linewebtoon.common.widget.CheckedState
import com.naver.linewebtoon.livedata.SingleLiveEvent

class CoppaConsentViewModel : BaseViewModel() {
    /**
     * 동의,미동의,부분 동의 여부
     */
    val checkedState = MutableLiveData<CheckedState>()
    private val eventLiveData = SingleLiveEvent<Event>()
    val events: LiveData<com.naver.linewebtoon.livedata.Event<Event>>
        get() = eventLiveData

    fun setCheckedState(checkedState: CheckedState) {
        // A repeated value writes nothing. Any state other than UNCHECKED, including
        // CHECKED_PARTIAL, sets all five flags to true, so a partial state passed back in becomes
        // full consent.
        if (this.checkedState.value != checkedState) {
            this.checkedState.value = checkedState
            val value = checkedState != CheckedState.UNCHECKED
            AppPreferences.setAdConsent(value)
            AppPreferences.setPushConsent(value)
            AppPreferences.setEmailConsent(value)
            AppPreferences.setSmsConsent(value)
            AppPreferences.setPersonalizedConsent(value)
        }
    }

    fun confirm() {
        // Milliseconds since the epoch, written before COMPLETE is emitted.
        AppPreferences.setConsentTimestamp(System.currentTimeMillis())
        eventLiveData.emit(Event.COMPLETE)
    }

    fun refreshCheckedState() {
        checkedState.value = combineCheckedStates(
            AppPreferences.isAdConsent(),
            AppPreferences.isPushConsent(),
            AppPreferences.isEmailConsent(),
            AppPreferences.isSmsConsent(),
            AppPreferences.isPersonalizedConsent(),
        )
    }

    enum class Event {
        COMPLETE,
    }

    /**
     * Runs once per instance, so each new view model starts with every flag false.
     */
    init {
        AppPreferences.setAdConsent(false)
        AppPreferences.setPushConsent(false)
        AppPreferences.setEmailConsent(false)
        AppPreferences.setSmsConsent(false)
        AppPreferences.setPersonalizedConsent(false)
    }
}

private fun combineCheckedStates(
    vararg states: Boolean,
): CheckedState {
    // With five flags, 0 true gives UNCHECKED and 5 gives CHECKED. Any count from 1 to 4, such as
    // ad and push only (2), gives CHECKED_PARTIAL. With no arguments the count is 0 and the first
    // branch wins, so the result is UNCHECKED.
    val checkedCount = states.count { it }
    return when (checkedCount) {
        0 -> CheckedState.UNCHECKED
        states.size -> CheckedState.CHECKED
        else -> CheckedState.CHECKED_PARTIAL
    }
}
