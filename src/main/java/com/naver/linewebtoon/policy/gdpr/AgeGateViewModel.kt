/*
 * Decides which GDPR age-gate step to show from stored preferences. The order of steps is Input,
 * then Under15 for under-15 users without parental consent, then Consent, then a one-shot COMPLETE
 * event. Because init calls refreshState, a user who has finished every step gets COMPLETE as soon
 * as the view model is created. All step changes go through setIfChanged, so observers are not
 * notified again for the same step.
 */
package com.naver.linewebtoon.policy.gdpr

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import com.naver.linewebtoon.livedata.SingleLiveEvent
import com.naver.linewebtoon.policy.gdpr.model.GdprProcessUiModel

class AgeGateViewModel : BaseViewModel() {

    enum class Event {
        COMPLETE
    }

    private val _uiModel = MutableLiveData<GdprProcessUiModel>()
    val uiModel: LiveData<GdprProcessUiModel>
        get() = _uiModel

    private val _events = SingleLiveEvent<Event>()
    val events: LiveData<com.naver.linewebtoon.livedata.Event<Event>>
        get() = _events

    init {
        refreshState()
    }

    /**
     * The checks run in a fixed order and the first unmet one wins. For example, age checked,
     * under 15, parental consent agreed and region consent not done gives Consent.
     */
    fun refreshState() {

        // 1. 아직 나이 확인 미완료
        if (!AppPreferences.isAgeGateChecked()) {
            _uiModel.setIfChanged(GdprProcessUiModel.Input)
            return
        }

        // 2. 보호자 동의 미완료 (15세 이하)
        if (AppPreferences.isAgeUnder15() && !AppPreferences.isParentalConsentAgreed()) {
            _uiModel.setIfChanged(GdprProcessUiModel.Under15)
            return
        }

        // 3. Consent 미완료
        if (!GdprRegionChecker.isConsentCompleted()) {
            _uiModel.setIfChanged(GdprProcessUiModel.Consent)
            return
        }

        // 4. 모두 완료
        complete()
    }

    /**
     * Under-15 users go to the parental step. Everyone else goes to the Consent step when it is
     * unfinished, and completes otherwise.
     */
    fun onContinue() {
        if (AppPreferences.isAgeUnder15()) {
            _uiModel.setIfChanged(GdprProcessUiModel.Under15)
        } else if (!GdprRegionChecker.isConsentCompleted()) {
            _uiModel.setIfChanged(GdprProcessUiModel.Consent)
        } else {
            _events.emit(Event.COMPLETE)
        }
    }

    fun complete() {
        _events.emit(Event.COMPLETE)
    }

    /**
     * Parental consent is stored before the step changes. The user then moves to Consent without
     * checking whether region consent is already done.
     */
    fun onAgeConfirmed() {
        AppPreferences.setParentalConsentAgreed(true)
        _uiModel.setIfChanged(GdprProcessUiModel.Consent)
    }

    /**
     * Skips the assignment when the value is equal, so observers are not notified again.
     */
    private fun <T> MutableLiveData<T>.setIfChanged(newValue: T) {
        if (this.value != newValue) {
            this.value = newValue
        }
    }
}
