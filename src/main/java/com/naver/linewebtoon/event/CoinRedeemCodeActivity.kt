/*
 * Lets a logged-in user type a promotion code and redeem it for coins, with the outcome shown in a
 * dialog. onCreate starts a login request when needed and keeps the layout hidden until
 * onActivityResult sees a login, closing the screen if login is cancelled. The keyboard Done
 * action and the apply button both call requestRedeem. It checks connectivity, the request limiter
 * and the redeeming flag, then calls the API on the io scheduler. Results come back on the main
 * thread and are shown through addFragment; once the success dialog is attached, closing it
 * finishes the activity.
 */
package com.naver.linewebtoon.event

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.base.RxOrmBaseActivity
import com.naver.linewebtoon.base.SimpleDialogFragment
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.config.ContentLanguage
import com.naver.linewebtoon.common.network.CoinRedeemException
import com.naver.linewebtoon.common.network.NetworkChecker
import com.naver.linewebtoon.common.network.PreviewProductException
import com.naver.linewebtoon.common.network.RequestLimitPolicy
import com.naver.linewebtoon.common.network.RequestLimiter
import com.naver.linewebtoon.common.network.model.ApiErrorCode
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.databinding.CoinRedeemCodeBinding
import com.naver.linewebtoon.util.setThrottleClickListener
import com.tidee.ironservice.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@TrackingScreen("RedeemCodeInput")
class CoinRedeemCodeActivity : RxOrmBaseActivity() {

    /**
     * Kept for the life of this screen. Only failures caused by the entered code are recorded, so
     * network or unknown errors never bring the user closer to the limit.
     */
    private val requestLimiter = RequestLimiter(RequestLimitPolicy.RedeemPromotionCode)

    /**
     * Set before the API call and cleared only in the error branch. A second tap while a request
     * is in flight is ignored, and the flag stays set after a success, whose dialog then closes
     * the screen.
     */
    private var redeeming = false

    private lateinit var binding: CoinRedeemCodeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read once before inflating so the root can stay hidden while the login screen is up. The
        // login result comes back in onActivityResult under REQUEST_CODE_LOGIN.
        val isLoggedIn = LoginManager.isLoggedIn()
        if (!isLoggedIn) {
            LoginManager.requestLogin(this, REQUEST_CODE_LOGIN)
        }

        binding = DataBindingUtil.setContentView<CoinRedeemCodeBinding>(this, R.layout.activity_coin_redeem_code)

        setTitle(R.string.coin_redeem_title)

        binding.root.isVisible = isLoggedIn
        binding.codeInput.run {
            requestFocus()

            // Appends to the existing filters instead of replacing them, so any filter set by the
            // layout is kept while typed letters become upper case.
            filters = filters.plus(InputFilter.AllCaps())

            imeOptions = EditorInfo.IME_ACTION_DONE
            // Redeems only when the action is the Done action set above and the button is enabled,
            // meaning the text is non-empty. The text is passed untrimmed here, unlike the button
            // path. Returns true in every case, so the event counts as handled.
            setOnEditorActionListener { v, actionId, _ ->
                if (actionId == v.imeOptions && binding.codeApply.isEnabled) {
                    requestRedeem(this@CoinRedeemCodeActivity, v.text.toString())
                }
                true
            }

            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Enabled for any non-empty text, including spaces only. With "  " the button
                    // turns on, but the trimmed code is empty and requestRedeem returns without
                    // doing anything.
                    binding.codeApply.isEnabled = !(s == null || s.isEmpty())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })

            setOnClickListener(EditClickListener)
        }


        // The 300 ms throttle drops rapid repeat taps; the redeeming flag blocks repeats that come
        // later while a request is still running.
        binding.codeApply.setThrottleClickListener(300) {
            GaTracker.sendEvent(
                    "RedeemCodeInput",
                    "RedeemCodeApply"
            )

            requestRedeem(this@CoinRedeemCodeActivity, binding.codeInput.text.toString().trim())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_LOGIN -> {
                binding.root.isVisible = LoginManager.isLoggedIn()
                // Visibility is refreshed first. Any result other than RESULT_OK, such as a
                // cancelled login, closes the screen.
                if (resultCode != Activity.RESULT_OK) {
                    finish()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }

    }

    private fun requestRedeem(context: Context, code: String) {
        // The checks run in order. No network or a reached limit each show a dialog and stop,
        // while an empty code or a request already in flight returns without any message.
        if (!NetworkChecker.getInstance().isNetworkAvailable(this@CoinRedeemCodeActivity)) {
            addFragment(SimpleDialogFragment.newInstance(context.getString(R.string.no_internet_connection), context.getString(R.string.no_internet_connection_msg)))
            return
        }

        if (requestLimiter.isLimited()) {
            addFragment(SimpleDialogFragment.newInstance(this@CoinRedeemCodeActivity, R.string.redeem_error_msg_limited_input))
            return
        }

        if (code.isEmpty() || redeeming) {
            return
        }

        redeeming = true
        val disposable = WebtoonAPI.redeemPromotionCode(code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                GaTracker.sendEvent(
                        "RedeemCodeInput",
                        "RedeemSuccess",
                        "display"
                )

                // The close listener set in onAttachFragment makes closing this result dialog
                // finish the activity.
                addFragment(CoinRedeemDialogFragment.CoinRedeemResultFactory.create(it.redeemedCoinAmount))
            }, { throwable ->
                redeeming = false
                GaTracker.sendEvent(
                        "RedeemCodeInput",
                        "RedeemFail",
                        "display"
                )
                val pref = ApplicationPreferences.getInstance()
                AppLogger.error("redeem code:${code} fail. neoid: ${pref.neoId} - cause $throwable , ${throwable.cause} ${throwable.message}")

                val message = when (throwable) {
                    is CoinRedeemException -> {
                        when (throwable.errorCode) {
                            ApiErrorCode.REDEEM_INVALID_CODE.code -> context.getString(R.string.redeem_error_msg_invalid_code)
                            ApiErrorCode.REDEEM_EXPIRED_CODE.code -> context.getString(R.string.redeem_error_msg_expired_code)
                            ApiErrorCode.REDEEM_ALREADY_USE_CODE.code -> context.getString(R.string.redeem_error_msg_already_use_code)
                            ApiErrorCode.REDEEM_MISMATCHED_CONTENTS_LANGUAGE.code -> {
                                // With no remote message the language defaults to "en". The
                                // display name resource of that language is formatted into the
                                // mismatch message.
                                val language = throwable.remoteMessage ?: "en"
                                val language2String = ContentLanguage.fromCode(language).displayName
                                context.getString(
                                        R.string.redeem_error_msg_not_matched_contents_language,
                                        context.getString(language2String)
                                )
                            }
                            ApiErrorCode.NOT_A_TARGET_OF_EVENT.code -> context.getString(R.string.redeem_error_msg_invalid_evnet_user)
                            else -> "Default error"
                        }
                    }
                    is PreviewProductException -> {
                        if (throwable.errorCode == ApiErrorCode.BLACK_LIST_USER.code) {
                            context.getString(R.string.redeem_error_msg_blacklist_user)
                        } else {
                            context.getString(R.string.unknown_error)
                        }
                    }
                    else -> context.getString(R.string.unknown_error)
                }

                // The title is empty. addFragment skips this dialog if an earlier one with the
                // same tag is still attached.
                addFragment(SimpleDialogFragment.newInstance("", message))

                // Only failures caused by the entered code count toward the input limit
                when (throwable) {
                    is CoinRedeemException -> {
                        // Each code-specific error counts as one attempt; other error codes of
                        // this exception are not recorded.
                        when (throwable.errorCode) {
                            ApiErrorCode.REDEEM_INVALID_CODE.code,
                            ApiErrorCode.REDEEM_MISMATCHED_CONTENTS_LANGUAGE.code,
                            ApiErrorCode.REDEEM_ALREADY_USE_CODE.code,
                            ApiErrorCode.REDEEM_EXPIRED_CODE.code,
                            ApiErrorCode.NOT_A_TARGET_OF_EVENT.code ->
                                requestLimiter.recordRequest()
                        }
                    }

                    is PreviewProductException -> {
                        if (throwable.errorCode == ApiErrorCode.BLACK_LIST_USER.code)
                            requestLimiter.recordRequest()
                    }
                }
            })
        addDisposable(disposable)
    }

    private fun addFragment(fragment: Fragment) {
        with(supportFragmentManager) {
            // All dialogs share one tag, so at most one is attached at a time and a new one is
            // dropped while an earlier one remains. commitAllowingStateLoss lets the add go
            // through even after the state has been saved.
            if (!isFinishing && !isDestroyed && findFragmentByTag(FRAGMENT_TAG_COIN_REDEEM) == null) {
                beginTransaction()
                .add(fragment, FRAGMENT_TAG_COIN_REDEEM)
                .commitAllowingStateLoss()
            }
        }
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        // Only the redeem result dialog closes the screen; SimpleDialogFragment errors leave the
        // screen open so the user can retry.
        if (fragment is CoinRedeemDialogFragment) {
            fragment.setOnCloseListener {
                finish()
            }
        }
    }

    companion object {
        private const val FRAGMENT_TAG_COIN_REDEEM = "COIN_CODE"

        private const val REQUEST_CODE_LOGIN = 1096
    }

    /**
     * A stateless singleton used as the input's click listener; it only sends an analytics event.
     */
    private object EditClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            GaTracker.sendEvent(
                    "RedeemCodeInput",
                    "RedeemCodeEdit"
            )
        }

    }
}
