package com.naver.linewebtoon.splash

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel

/**
 * The launch state of the splash screen, kept across its recreation: whether a screen it opened
 * is waiting for its result, whether the user steps ran, whether the launch was handled.
 */
class SplashViewModel(application: Application) : AndroidViewModel(application) {

    private var activityResult = false
    private var launchHandled = false
    private var preLaunchDone = false
    private var hasTicket = false

    var isUserProcessDone = false

    /**
     * True on the app's very first launch only: the first read marks the app as launched.
     */
    val isFirstLaunch: Boolean by lazy {
        val preferences = application.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val first = !preferences.getBoolean(KEY_LAUNCHED, false)
        if (first) {
            preferences.edit().putBoolean(KEY_LAUNCHED, true).apply()
        }
        first
    }

    fun setActivityResult(waiting: Boolean) {
        activityResult = waiting
    }

    fun isActivityResult(): Boolean = activityResult

    /**
     * The pre-launch work (deferred link check) finished; hasTicket tells whether it brought a
     * link to open.
     */
    fun setPreLaunchDone(hasTicket: Boolean) {
        preLaunchDone = true
        this.hasTicket = hasTicket
    }

    fun isLaunchHandled(): Boolean = launchHandled

    fun setLaunchHandled(handled: Boolean) {
        launchHandled = handled
    }

    companion object {
        private const val PREF_NAME = "splash"
        private const val KEY_LAUNCHED = "launched"
    }
}
