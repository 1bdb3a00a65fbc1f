/*
 * Lets the user choose the start and end of sleep mode using hour, ten-minute-step minute and
 * AM/PM pickers for each end. onCreate loads the saved times from ApplicationPreferences and fills
 * the pickers, and onPause writes them back only if a picker reported a different value. Listeners
 * keep each hour picker and its AM/PM picker in step. After any change they move the other side's
 * minute forward when start and end would match. The AM/PM picker fields must be assigned before
 * setupPickers runs, because the listeners and isSameTime read them.
 */
package com.naver.linewebtoon.setting

import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.View
import android.widget.NumberPicker
import androidx.databinding.DataBindingUtil
import com.naver.linewebtoon.base.BaseActivity
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.common.widget.CustomNumberPicker
import com.naver.linewebtoon.event.SleepModeSettingBinding
import com.tidee.ironservice.R
import java.util.Locale

@TrackingScreen("SleepModeSetting")
class SleepModeSettingActivity : BaseActivity() {

    private lateinit var binding: SleepModeSettingBinding
    private lateinit var startAmPmPicker: NumberPicker
    private lateinit var endAmPmPicker: NumberPicker

    private var startHour = 0
    private var startMinute = 0
    private var endHour = 0
    private var endMinute = 0
    /**
     * Set by markIfChanged from any picker listener and cleared in onPause once the values are
     * saved, so an unchanged screen writes nothing.
     */
    private var timeChanged = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.sleep_mode_setting)
        setTitle(R.string.preference_noti_sleep_mode)

        // Only the picker chosen here is made visible. usesAmPmFormat is evaluated again for the
        // end side, so both sides use the same position.
        startAmPmPicker = if (usesAmPmFormat()) binding.startAmpmPickerLeft else binding.startAmpmPickerRight
        startAmPmPicker.visibility = View.VISIBLE
        endAmPmPicker = if (usesAmPmFormat()) binding.endAmpmPickerLeft else binding.endAmpmPickerRight
        endAmPmPicker.visibility = View.VISIBLE

        val preferences = ApplicationPreferences.getInstance()
        // Stored minutes are real minutes, while the minute pickers hold index minute / 10;
        // setPickerValues does the conversion.
        startHour = preferences.noTiSleepModeStartHour
        startMinute = preferences.noTiSleepModeStartMinute
        endHour = preferences.noTiSleepModeEndHour
        endMinute = preferences.noTiSleepModeEndMinute
        setupPickers()
    }

    private fun markIfChanged(oldVal: Int, newVal: Int) {
        if (oldVal != newVal) {
            timeChanged = true
        }
    }

    override fun onPause() {
        super.onPause()
        if (timeChanged) {
            timeChanged = false
            with(binding) {
                // The hour picker value is already 0–23, so it is stored as is. Minute indexes are
                // scaled back, e.g. index 3 is saved as 30.
                ApplicationPreferences.getInstance().noTiSleepModeStartHour = startHourPicker.value
                ApplicationPreferences.getInstance().noTiSleepModeStartMinute = startMinPicker.value * 10
                ApplicationPreferences.getInstance().noTiSleepModeEndHour = endHourPicker.value
                ApplicationPreferences.getInstance().noTiSleepModeEndMinute = endMinPicker.value * 10
            }
        }
    }

    private fun setupAmPmPicker(amPmPicker: NumberPicker?, hourPicker: CustomNumberPicker) {
        amPmPicker?.apply {
            minValue = 0
            maxValue = 1
            displayedValues = arrayOf("AM", "PM")
            // Moving from AM (0) to PM (1) adds 12 to the hour, e.g. 9 becomes 21, and moving back
            // subtracts 12, so the hour picker stays in 24-hour form.
            setOnValueChangedListener { _, oldVal, newVal ->
                markIfChanged(oldVal, newVal)
                if (newVal > oldVal) {
                    hourPicker.value = hourPicker.value + 12
                } else if (newVal < oldVal) {
                    hourPicker.value = hourPicker.value - 12
                }
                // Inside apply, this is the AM/PM picker, so a start-side change checks the end
                // minute and an end-side change checks the start minute.
                if (this == startAmPmPicker) {
                    incrementEndMinute()
                } else {
                    incrementStartMinute()
                }
            }
        }
    }

    private fun setupHourPicker(hourPicker: CustomNumberPicker?) {
        val hourStringArray = Array(24) { "" }
        for (i in 0..23) {
            // Values stay 0–23 while the labels read as 12-hour: 0 and 12 show "12", and 15 shows
            // "03" because 15 % 12 is 3.
            hourStringArray[i] =
                if (i == 12 || i == 0) "12" else String.format("%02d", i % 12)
        }
        hourPicker?.apply {
            minValue = 0
            maxValue = 23
            displayedValues = hourStringArray
            setOnValueChangedListener { _, oldVal, newVal ->
                markIfChanged(oldVal, newVal)
                if (hourPicker == binding.startHourPicker) {
                    // Hours 12–23 select PM (1) and 0–11 select AM (0), so the AM/PM picker always
                    // follows the hour.
                    if (newVal > 11) {
                        startAmPmPicker.value = 1
                    } else if (newVal < 12) {
                        startAmPmPicker.value = 0
                    }
                    incrementEndMinute()
                } else {
                    if (newVal > 11) {
                        endAmPmPicker.value = 1
                    } else if (newVal < 12) {
                        endAmPmPicker.value = 0
                    }
                    incrementStartMinute()
                }
            }
        }
    }

    private fun setupMinutePicker(minutePicker: CustomNumberPicker?) {
        val minuteStringArray = Array(6) { "" }
        for (i in 0..5) {
            // Builds six labels, "00" to "50", so a picker value of n shows n * 10 minutes.
            minuteStringArray[i] = String.format("%02d", i * 10)
        }
        minutePicker?.apply {
            minValue = 0
            maxValue = 5
            displayedValues = minuteStringArray
            setOnValueChangedListener { _, oldVal, newVal ->
                markIfChanged(oldVal, newVal)
                // A change to one side's minute checks the other side's minute, so the picker just
                // moved keeps the user's value.
                if (minutePicker == binding.endMinPicker) {
                    incrementStartMinute()
                } else {
                    incrementEndMinute()
                }
            }
        }
    }

    private fun setupPickers() {
        setupAmPmPicker(startAmPmPicker, binding.startHourPicker)
        setupHourPicker(binding.startHourPicker)
        setupMinutePicker(binding.startMinPicker)
        // Values are set after ranges and labels are configured, so each value lands within the
        // 0–23, 0–5 and 0–1 ranges.
        setPickerValues(binding.startHourPicker, binding.startMinPicker, startAmPmPicker, startHour, startMinute)

        setupAmPmPicker(endAmPmPicker, binding.endHourPicker)
        setupHourPicker(binding.endHourPicker)
        setupMinutePicker(binding.endMinPicker)
        setPickerValues(binding.endHourPicker, binding.endMinPicker, endAmPmPicker, endHour, endMinute)
    }

    // Chooses the left-hand AM/PM picker for 12-hour patterns, mirrored for right-to-left layouts.
    private fun usesAmPmFormat(): Boolean {
        val openBestFormat = DateFormat.getBestDateTimePattern(getContentLanguage().locale, "hm")
        // The best "hm" pattern contains the AM/PM marker letter 'a' only for locales that show
        // time in 12-hour form.
        val is12hfmt = openBestFormat.contains("a")
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            return !is12hfmt
        }
        return is12hfmt
    }

    // Keeps the start and end time from being equal.
    private fun incrementStartMinute() {
        if (isSameTime()) {
            // Steps one ten-minute index later, e.g. a start of 22:30 equal to the end becomes
            // 22:40.
            binding.startMinPicker.value = binding.startMinPicker.value + 1
        }
    }

    // Keeps the start and end time from being equal.
    private fun incrementEndMinute() {
        if (isSameTime()) {
            binding.endMinPicker.value = binding.endMinPicker.value + 1
        }
    }

    private fun isSameTime(): Boolean {
        val binding: SleepModeSettingBinding = binding
        // Times count as equal only when hour value, AM/PM value and minute index all match on
        // both sides.
        return if (binding.endHourPicker.value == binding.startHourPicker.value &&
            endAmPmPicker.value == startAmPmPicker.value &&
            binding.endMinPicker.value == binding.startMinPicker.value
        ) {
            true
        } else {
            false
        }
    }

    private fun setPickerValues(
        hourPicker: NumberPicker,
        minutePicker: NumberPicker,
        amPmPicker: NumberPicker,
        hour: Int,
        minute: Int
    ) {
        // Integer division drops partial ten-minute steps, so a stored 45 shows as index 4
        // (":40"), and hour 12 or later selects PM.
        val amPm = if (hour < 12) 0 else 1
        hourPicker.value = hour
        minutePicker.value = minute / 10
        amPmPicker.value = amPm
    }

    companion object {
        /**
         * Joins the zero-padded hour and minute with no separator, e.g. (7, 5) gives "0705".
         * Locale.ENGLISH keeps the digits ASCII whatever the device locale.
         */
        fun formatTime(hour: Int, minute: Int): String {
            return "%02d".format(Locale.ENGLISH, hour) +
                    "%02d".format(Locale.ENGLISH, minute)
        }
    }
}
