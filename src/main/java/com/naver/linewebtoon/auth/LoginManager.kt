package com.naver.linewebtoon.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.CookieManager
import androidx.fragment.app.Fragment
import com.naver.linewebtoon.common.config.ApiConfig
import com.naver.linewebtoon.common.config.ServiceCountry
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.login.IDPWLoginActivity

/**
 * The login state. A login is recorded in ApplicationPreferences (saveUserInfo, auth type); a
 * user is logged in while a user id is stored there. The login screen is the e-mail screen where
 * the service logs in by e-mail, the social login screen elsewhere.
 */
object LoginManager {

    const val REQUEST_CODE_LOGIN = 345

    @Volatile
    private var ticket: Ticket = Ticket.None

    @JvmStatic
    fun isLoggedIn(): Boolean = !TextUtils.isEmpty(ApplicationPreferences.getInstance()?.userId)

    @JvmStatic
    fun isLogin(): Boolean = isLoggedIn()

    @JvmStatic
    fun isLogined(): Boolean = isLoggedIn()

    /**
     * Whether the stored login is usable: logged out, or logged in with a known login type.
     */
    @JvmStatic
    fun isAvailable(): Boolean = !isLoggedIn() || getAuthType() != null

    @JvmStatic
    fun getAuthType(): AuthType? = AuthType.findByName(ApplicationPreferences.getInstance().authType)

    @JvmStatic
    fun getLoginType(): AuthType? = getAuthType()

    @JvmStatic
    fun getTicket(): Ticket = ticket

    /**
     * Null clears the ticket.
     */
    @JvmStatic
    fun setTicket(ticket: Ticket?) {
        this.ticket = ticket ?: Ticket.None
    }

    @JvmStatic
    fun issueTicket(ticket: Ticket) = setTicket(ticket)

    /**
     * Run on the start that applies the install promotion: that launch begins logged out and
     * without a ticket.
     */
    @JvmStatic
    fun resetLogin() {
        ticket = Ticket.None
        if (isLoggedIn()) {
            clearLogin()
        }
    }

    private fun clearLogin() {
        ApplicationPreferences.getInstance().clearUserInfo()
        try {
            // NEO_SES, the login session, is a session cookie.
            CookieManager.getInstance().removeSessionCookies(null)
        } catch (e: Exception) {
            // No WebView on this device: there is no session cookie to remove.
        }
    }

    /**
     * Logs out; the callback, if any, runs on the main thread afterwards.
     */
    @JvmStatic
    @JvmOverloads
    fun logout(context: Context, onLoggedOut: Runnable? = null) {
        clearLogin()
        onLoggedOut?.let { Handler(Looper.getMainLooper()).post(it) }
    }

    @JvmStatic
    fun loginIntent(context: Context): Intent =
        if (ApiConfig.ApiEnvironment.current().loginType == ServiceCountry.LoginType.EMAIL) {
            Intent(context, IDPWLoginActivity::class.java)
        } else {
            Intent(context, LoginActivity::class.java)
        }

    @JvmStatic
    fun requestLogin(activity: Activity) = requestLogin(activity, REQUEST_CODE_LOGIN)

    @JvmStatic
    fun requestLogin(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(loginIntent(activity), requestCode)
    }

    @JvmStatic
    fun startLogin(activity: Activity, requestCode: Int) = requestLogin(activity, requestCode)

    @JvmStatic
    fun startLogin(context: Context?) = showLogin(context)

    @JvmStatic
    fun loginForResult(activity: Activity, requestCode: Int) = requestLogin(activity, requestCode)

    @JvmStatic
    fun loginForFragmentResult(fragment: Fragment, requestCode: Int) {
        fragment.startActivityForResult(loginIntent(fragment.requireContext()), requestCode)
    }

    /**
     * Opens the login screen without waiting for its result.
     */
    @JvmStatic
    fun showLogin(context: Context?) {
        context ?: return
        val intent = loginIntent(context)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    @JvmStatic
    fun login(context: Context?) = showLogin(context)

    /**
     * Applies the current ticket: a login that is not to be kept (the user chose to go on
     * without it) is dropped. The block runs on the main thread afterwards.
     */
    @JvmStatic
    fun handleTicket(context: Context, onHandled: () -> Unit) {
        if (ticket != Ticket.None && isLoggedIn()) {
            logout(context) { onHandled() }
        } else {
            Handler(Looper.getMainLooper()).post { onHandled() }
        }
    }

    /**
     * Drops an unusable login, then runs the block later on the main thread.
     */
    @JvmStatic
    fun runAfterAuthCheck(activity: Activity, block: () -> Unit) {
        if (!isAvailable()) {
            logout(activity) { block() }
        } else {
            Handler(Looper.getMainLooper()).post { block() }
        }
    }

    @JvmStatic
    fun runWithLoginCheck(activity: Activity, block: Runnable) = runAfterAuthCheck(activity) { block.run() }
}
