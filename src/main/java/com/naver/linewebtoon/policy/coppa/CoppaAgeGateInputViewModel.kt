/*
 * Validates a birth date entered in three parts and turns it into an age type, either stored on
 * the server for logged-in users or only calculated for guests. The setters fill nullable fields,
 * and submitDate reads them, so they must be set before submitting. Repository results are
 * observed on the main thread and saved into AppPreferences. The screen learns the outcome through
 * emitted events: CONTINUE on success, an invalid-date hint, or a network or server error.
 */
package com.naver.linewebtoon.policy.coppa

import androidx.lifecycle.LiveData
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.network.NetworkException
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import com.naver.linewebtoon.policy.model.AgeType
import com.naver.linewebtoon.policy.PolicyRepository
import com.naver.linewebtoon.livedata.SingleLiveEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import org.threeten.bp.DateTimeException
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId

class CoppaAgeGateInputViewModel : BaseViewModel() {

    private val events = SingleLiveEvent<Event>()

    /**
     * Null means that part has not been chosen yet; submitDate treats any null part as an invalid
     * date.
     */
    private var year: Int? = null
    private var month: Int? = null
    private var day: Int? = null

    enum class Event {
        SHOW_INVALID_DATE_HINT,
        SHOW_NETWORK_ERROR,
        SHOW_SERVER_ERROR,
        CONTINUE
    }

    fun getEvents(): LiveData<com.naver.linewebtoon.livedata.Event<Event>> =
            events as LiveData<com.naver.linewebtoon.livedata.Event<Event>>

    fun setDay(day: Int?) {
        this.day = day
    }

    fun setMonth(month: Int?) {
        this.month = month
    }

    fun setYear(year: Int?) {
        this.year = year
    }

    fun submitDate() {
        // Copied into locals so Kotlin can smart-cast the mutable properties to non-null Int
        // below.
        val year = year
        val month = month
        val day = day
        // year < 1000 rejects years with fewer than four digits, such as 199. isFutureDate also
        // returns true for impossible dates, so 2023-02-30 shows the same hint.
        if (year == null || year < 1000 || month == null || day == null || isFutureDate(year, month, day)) {
            events.emit(Event.SHOW_INVALID_DATE_HINT)
            return
        }
        // The zone id is sent with the date, and the guest path also stores it next to the birth
        // date.
        val zoneId = ZoneId.systemDefault().id
        // Logged-in users have the age gate saved on the server; otherwise the age type is only calculated
        if (LoginManager.isLoggedIn()) {
            saveAgeGateCheck(year, month, day, zoneId)
        } else {
            calcAgeType(year, month, day, zoneId)
        }
    }

    private fun calcAgeType(year: Int, month: Int, day: Int, zoneId: String) {
        // Guests have no account, so the age type, check time and birth date parts are kept only
        // in local preferences. Child restrictions are not applied on this path.
        val disposable = PolicyRepository.calcAgeType(year, month, day, zoneId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { postError(it) },
                        onSuccess = { ageType ->
                            AppPreferences.setDeviceAgeGateCheckTime(System.currentTimeMillis())
                            AppPreferences.setDeviceAgeType(ageType.name)
                            AppPreferences.setBirthYear(year)
                            AppPreferences.setBirthMonth(month)
                            AppPreferences.setBirthDay(day)
                            AppPreferences.setBirthZoneId(zoneId)
                            events.emit(Event.CONTINUE)
                        }
                )
        disposeOnCleared(disposable)
    }

    private fun saveAgeGateCheck(year: Int, month: Int, day: Int, zoneId: String) {
        // Saves the server's age type, checked flag and guardian consent, then applies child
        // restrictions before emitting CONTINUE.
        val disposable = PolicyRepository.saveAgeGateCheck(year, month, day, zoneId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { postError(it) },
                        onSuccess = { ageGateResult ->
                            AppPreferences.setAgeType(ageGateResult.ageType.name)
                            AppPreferences.setCheckedAgeGate(ageGateResult.checkedAgeGate)
                            AppPreferences.setGuardianConsent(ageGateResult.guardianConsent)
                            applyChildRestrictions(ageGateResult.ageType)
                            events.emit(Event.CONTINUE)
                        }
                )
        disposeOnCleared(disposable)
    }

    private fun applyChildRestrictions(ageType: AgeType) {
        // Only CHILD switches all five alarms off; other age types leave the current alarm
        // settings as they are.
        if (ageType == AgeType.CHILD) {
            AppPreferences.setPushAlarmEnabled(false)
            AppPreferences.setEventAlarmEnabled(false)
            AppPreferences.setNewTitleAlarmEnabled(false)
            AppPreferences.setRemindAlarmEnabled(false)
            AppPreferences.setMarketingAlarmEnabled(false)
        }
    }

    private fun postError(e: Throwable) {
        AppLogger.error(e)
        // A NetworkException maps to the network error, and every other Throwable maps to the
        // server error.
        events.emit(if (e is NetworkException) Event.SHOW_NETWORK_ERROR else Event.SHOW_SERVER_ERROR)
    }

    private fun isFutureDate(year: Int, month: Int, day: Int) =
            try {
                // The date's midnight is compared with the current local time. Today's date is
                // therefore not in the future, while tomorrow's midnight is after now.
                LocalDate.of(year, month, day).atTime(LocalTime.MIN).isAfter(LocalDateTime.now())
            } catch (e: DateTimeException) {
                AppLogger.error(e)
                // An impossible date, such as month 13, counts as a future date so that the caller
                // shows the invalid-date hint.
                true
            }

}
