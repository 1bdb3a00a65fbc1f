package com.naver.linewebtoon.common.util

import android.app.Activity
import android.widget.Toast
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.network.NetworkChecker
import com.tidee.ironservice.R

/**
 * Lets an action (a download) through only when it can be done: the user is logged in (else the
 * login screen opens) and the device is online (else a message says so).
 */
object ActionGuard {

    fun interface ActionGuardCallback {
        fun onPassed()
    }

    @JvmStatic
    fun check(activity: Activity, callback: ActionGuardCallback) {
        if (!LoginManager.isLoggedIn()) {
            LoginManager.requestLogin(activity)
            return
        }
        if (!NetworkChecker.getInstance().isConnected(activity)) {
            Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
            return
        }
        callback.onPassed()
    }

    @JvmStatic
    fun guard(activity: Activity, callback: ActionGuardCallback) = check(activity, callback)
}
