/*
 * Takes a birth date entered as separate year, month and day values and decides whether the user
 * counts as under 15. The three setters only store nullable parts, and `birthDateTime` rebuilds a
 * date from them each time it is read. `onContinueButtonClick` rejects a missing or future date
 * with a hint event. Otherwise it compares the date with a timestamp from `PolicyRepository`,
 * saves the outcome in `AppPreferences` and emits `CONTINUE`, or emits an error event. Every
 * outcome reaches the UI through `eventsLiveData`.
 */
package com.naver.linewebtoon.policy.gdpr

import androidx.lifecycle.LiveData
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.network.NetworkException
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import com.naver.linewebtoon.livedata.SingleLiveEvent
import com.naver.linewebtoon.policy.PolicyRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import org.threeten.bp.DateTimeException
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId

class AgeGateInputViewModel : BaseViewModel() {
    enum class Event {
        SHOW_INVALID_DATE_HINT, SHOW_NETWORK_ERROR, SHOW_SERVER_ERROR, CONTINUE
    }

    private val events = SingleLiveEvent<Event>()
    val eventsLiveData: LiveData<com.naver.linewebtoon.livedata.Event<Event>> = events

    private var year: Int? = null
    private var month: Int? = null
    private var day: Int? = null

    /**
     * Yields null unless all three parts are set and the year is at least 1000. An impossible date
     * such as year 2010, month 2, day 30 makes `LocalDate.of` throw; that is logged and also gives
     * null. A valid date is taken at midnight.
     */
    private val birthDateTime: LocalDateTime?
        get() {
            year?.takeIf { it >= 1000 }?.let { year ->
                month?.let { month ->
                    day?.let { day ->
                        return try {
                            LocalDate.of(year, month, day).atTime(LocalTime.MIN)
                        } catch (e: DateTimeException) {
                            AppLogger.logError(e)
                            null
                        }
                    }
                }
            }
            return null
        }

    fun onContinueButtonClick() {
        // A null or future date shows the hint and sends no request, so the repository is only
        // asked for a plausible date.
        birthDateTime.let { birthDate ->
            if (birthDate == null || birthDate.isAfter(LocalDateTime.now())) {
                events.call(Event.SHOW_INVALID_DATE_HINT)
            } else {
                // The comparison is strict: a birth midnight equal to the timestamp in millis
                // counts as 15 or older. Both preferences are written on the main thread before
                // `CONTINUE` is emitted.
                disposeOnCleared(PolicyRepository.getAgeGateTimestamp()
                    // born after the age-gate timestamp means the user is under 15
                    .map { ageGateTimestamp ->
                        birthDate.toEpochMillis() > ageGateTimestamp
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onError = { e ->
                        showError(e)
                    }, onNext = { isUnder15 ->
                        AppPreferences.setUnder15(isUnder15)
                        AppPreferences.setAgeGateCompleted(true)
                        events.call(Event.CONTINUE)
                    })
                )
            }
        }
    }

    /**
     * Midnight is read in the device's default zone, so the same birth date gives different millis
     * in different zones.
     */
    private fun LocalDateTime.toEpochMillis(): Long {
        return atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    }

    fun setYear(year: Int?) {
        this.year = year
    }

    fun setMonth(month: Int?) {
        this.month = month
    }

    fun setDay(day: Int?) {
        this.day = day
    }

    /**
     * Only `NetworkException` maps to the network error. Any other throwable, including one thrown
     * inside the `map` step, is reported as a server error.
     */
    private fun showError(e: Throwable) {
        AppLogger.logError(e)
        events.call(when (e) {
            is NetworkException -> Event.SHOW_NETWORK_ERROR
            else -> Event.SHOW_SERVER_ERROR
        })
    }

}
