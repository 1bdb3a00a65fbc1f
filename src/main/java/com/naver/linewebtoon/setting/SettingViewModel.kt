/*
 * The view model starts its requests as soon as it is created. The push alarm state is fetched by
 * device key for every user. Member info and e-mail alarm info are fetched only for a logged-in
 * user, and they fill the LiveData fields and the app-wide preferences. The screen records switch
 * changes through the two refresh methods, and onScreenPaused turns each recorded change into at
 * most one server call. Every subscription goes into one CompositeDisposable, which onCleared
 * clears.
 */
package com.naver.linewebtoon.setting

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.config.ApplicationProperties
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.setting.email.model.AlarmInfoResult
import com.naver.linewebtoon.setting.email.model.EmailAlarmInfo
import com.naver.linewebtoon.setting.push.PushSettingManager
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads the server's push and e-mail alarm settings for the settings screen. Switch changes are
 * only marked while the screen is open and sent to the server when it pauses; preferences holds
 * the switches' stored values.
 */
class SettingViewModel(private val preferences: SharedPreferences) : ViewModel() {

    /**
     * Holds every request started here, so onCleared can dispose of those still running when the
     * view model goes away.
     */
    private val disposables = CompositeDisposable()

    /**
     * Set to null when the e-mail response carries no alarm info, and never set at all for a
     * logged-out user, because that request is not made.
     */
    private val _emailAlarmInfo = MutableLiveData<EmailAlarmInfo.AlarmInfo?>()
    val emailAlarmInfo: LiveData<EmailAlarmInfo.AlarmInfo?>
        get() = _emailAlarmInfo

    /**
     * Set only when the response carries alarm info, so a response without it leaves the earlier
     * value in place.
     */
    private val _pushAlarmInfo = MutableLiveData<AlarmInfoResult.AlarmInfo>()
    val pushAlarmInfo: LiveData<AlarmInfoResult.AlarmInfo>
        get() = _pushAlarmInfo

    /**
     * Fires when the account shown on the screen may have changed.
     */
    private val _updateEvent = MutableLiveData<Unit>()
    val updateEvent: LiveData<Unit>
        get() = _updateEvent

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = _loading

    /**
     * Change marks set by refreshPushSettings and refreshEmailSettings, then read and reset in
     * onScreenPaused.
     */
    private var pushSettingsChanged = false
    private var emailSettingsChanged = false

    init {
        load()
    }

    private fun load() {
        // Fires at once so the screen can draw the account it already knows; it fires again after
        // the fetched nickname is stored.
        _updateEvent.value = Unit
        disposables.add(
            WebtoonAPI.getAlarmInfo(ApplicationProperties.getInstance().deviceKey)
                .subscribe({ result -> result.alarmInfo?.let { _pushAlarmInfo.value = it } }, { AppLogger.error(it) })
        )
        // A logged-out user has no member or e-mail settings, so only the push request runs for
        // them.
        if (!LoginManager.isLoggedIn()) {
            return
        }
        disposables.add(
            WebtoonAPI.getMemberInfo()
                .subscribe({ memberInfo ->
                    ApplicationPreferences.getInstance().nickname = memberInfo.nickname
                    _updateEvent.value = Unit
                }, { AppLogger.error(it) })
        )
        disposables.add(
            WebtoonAPI.getEmailAlarmInfo()
                .subscribe({ result ->
                    // The screen shows the e-mail rows only where the content language has e-mail
                    // notifications, for the address the server holds.
                    ApplicationPreferences.getInstance().isEmailServiceAgreed = result.supportLanguage
                    // The stored address is replaced only when the server returns one, so a null
                    // e-mail keeps the old value.
                    result.alarmInfo?.email?.let { ApplicationPreferences.getInstance().email = it }
                    _emailAlarmInfo.value = result.alarmInfo
                }, { AppLogger.error(it) })
        )
    }

    fun refreshPushSettings() {
        pushSettingsChanged = true
    }

    fun refreshEmailSettings() {
        emailSettingsChanged = true
    }

    fun onScreenPaused() {
        if (pushSettingsChanged) {
            // Each mark is cleared before its call is made, so a failed request is not sent again
            // on the next pause.
            pushSettingsChanged = false
            PushSettingManager.syncPushSettings()
        }
        // While the user is logged out, the e-mail mark is kept, so the first pause after login
        // still sends it.
        if (emailSettingsChanged && LoginManager.isLoggedIn()) {
            emailSettingsChanged = false
            // Every EmailPushType is sent whether or not it changed, as its preference key mapped
            // to "true" or "false". A key that was never stored is sent as "false".
            val params = EmailPushType.values().associate { type ->
                type.preferenceKey to preferences.getBoolean(type.preferenceKey, false).toString()
            }
            disposables.add(
                WebtoonAPI.setEmailAlarmInfo(params)
                    .subscribe({ AppLogger.debug("email settings sent") }, { AppLogger.error(it) })
            )
        }
    }

    fun startLoading() {
        _loading.value = true
    }

    fun stopLoading() {
        _loading.value = false
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes of any request still running, so its callback no longer writes to LiveData
        // after the screen is gone.
        disposables.clear()
    }
}
