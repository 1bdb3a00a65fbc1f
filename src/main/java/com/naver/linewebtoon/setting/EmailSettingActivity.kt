/*
 * Lets a signed-in user add, edit or verify a notification email address, and keeps the confirm
 * button's label and state in step with what is typed. The activity fills the field from the saved
 * preference. On each resume it refreshes that value from the server. EmailTextWatcher compares
 * every edit with the saved address and with Patterns.EMAIL_ADDRESS. Those results set one of
 * three confirm states: selected-disabled, unselected-disabled or selected-enabled. A confirm tap
 * locks the field and button, shows the progress cover, and calls requestVerification, whose
 * callbacks restore or keep the lock depending on the outcome.
 */
package com.naver.linewebtoon.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.base.RxOrmBaseActivity
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.network.NetworkException
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.event.EmailSettingBinding
import com.tidee.ironservice.R
import io.reactivex.functions.Consumer
import com.naver.linewebtoon.common.logger.AppLogger

@TrackingScreen("EmailSetting")
class EmailSettingActivity : RxOrmBaseActivity() {

    private lateinit var binding: EmailSettingBinding
    private lateinit var progressView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView<EmailSettingBinding>(this, R.layout.email_setting)

        setTitle(R.string.category_email)

        progressView = binding.progressCoverView
        progressView.isClickable = false

        // The watcher holds this activity so that each edit can relabel and re-enable the confirm
        // button through its private helpers.
        binding.editTextEmail.addTextChangedListener(EmailTextWatcher(binding.editTextEmail, this))
        binding.textViewConfirm.setOnClickListener {
            if (!it.isEnabled) return@setOnClickListener
            // The progress cover is shown and both the button and the field are locked before the
            // request, so a second tap or edit cannot start another request while one is in
            // flight.
            showProgressView()
            setConfirmInactive()
            binding.editTextEmail.isEnabled = false
            val email = binding.editTextEmail.text.toString()
            requestVerification(email)
        }

        // The button starts selected but disabled until the text watcher sees a changed, valid
        // address.
        setConfirmSelected()

        // Passing false loads the saved address into the field; setText fires the watcher, which
        // matches the saved value and shows the edit label.
        updateEmailView(false)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the screen picks up an address changed elsewhere while it
        // was paused.
        loadEmailAlarm()
    }

    private fun loadEmailAlarm() {
        if (LoginManager.isLoggedIn()) {
            addDisposable(WebtoonAPI.getEmailAlarmInfo()
                .subscribe({
                    it.alarmInfo?.run {
                        // When the server reports that the language is not supported, the stored
                        // email is cleared and the screen closes; the remaining checks are
                        // skipped.
                        if (!it.supportLanguage) {
                            ApplicationPreferences.getInstance().email = null
                            finish()
                            return@run
                        }

                        // An empty server address leaves the stored value and the field untouched.
                        if (!TextUtils.isEmpty(email)) {
                            ApplicationPreferences.getInstance().email = email
                            updateEmailView(false)
                        }
                    }

                }, ErrorLoggingConsumer))
        }
    }

    private fun requestVerification(email: String) {
        addDisposable(WebtoonAPI.setMemberEmail(email)
            .subscribe({
                val textView = binding.textViewMessage
                textView.text = getString(R.string.email_message_verify_success)
                textView.setTextColor(ContextCompat.getColor(this, R.color.webtoon_grey2));
                hideProgressView()
                GaTracker.sendEvent("Settings", "VerifyEmailNotification")
            }) {
                // On failure the button returns to selected-disabled and updateEmailView(true)
                // unlocks the field with the verify label, so the user can retry after editing. A
                // NetworkException picks the network message; any other error picks the generic
                // one.
                setConfirmSelected()
                updateEmailView(true)
                hideProgressView()
                val textView = binding.textViewMessage
                textView.text =
                    if (it is NetworkException) getString(R.string.email_message_verify_network_fail)
                    else getString(R.string.email_message_verify_etc_fail)
                textView.setTextColor(ContextCompat.getColor(this, R.color.webtoon_alert));
            })
    }

    private fun showProgressView() {
        progressView.visibility = View.VISIBLE
    }

    private fun hideProgressView() {
        progressView.visibility = View.GONE
    }

    /**
     * With true, only the field is re-enabled and the label becomes verify, and the typed text is
     * kept. With false, the saved address, if any, is loaded and the label becomes edit; otherwise
     * it becomes add.
     */
    private fun updateEmailView(hasEmail: Boolean) {

        binding.editTextEmail.isEnabled = true

        if (hasEmail) {
            val verify = getString(R.string.email_verify)
            setConfirmTextView(verify)
            return
        }

        if (hasSavedEmail()) {
            binding.editTextEmail.setText(ApplicationPreferences.getInstance().email)
            val edit = getString(R.string.email_edit)
            setConfirmTextView(edit)
        } else {
            val add = getString(R.string.email_add)
            setConfirmTextView(add)
        }
    }

    private fun hasSavedEmail(): Boolean {
        return !TextUtils.isEmpty(ApplicationPreferences.getInstance().email)
    }

    private fun setConfirmTextView(textString: String) {
        val confirmTextView = binding.textViewConfirm
        confirmTextView.text = textString
    }

    /**
     * Only setConfirmActive enables the button; the selected flag alone just separates the two
     * disabled looks.
     */
    private fun setConfirmSelected() {
        val confirmTextView = binding.textViewConfirm
        confirmTextView.isSelected = true
        confirmTextView.isEnabled = false
    }

    private fun setConfirmInactive() {
        val confirmTextView = binding.textViewConfirm
        confirmTextView.isSelected = false
        confirmTextView.isEnabled = false
    }

    private fun setConfirmActive() {
        val confirmTextView = binding.textViewConfirm
        confirmTextView.isSelected = true
        confirmTextView.isEnabled = true
    }

    private class EmailTextWatcher(private val editText: EditText, private val activity: EmailSettingActivity)
        : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        /**
         * The cases are checked in order. Text equal to the saved address gives the edit label,
         * disabled. Empty text with nothing saved gives the add label, disabled. Anything else
         * gives the verify label. For example, clearing the field while an address is saved
         * reaches the last case, fails the pattern and turns red with the button inactive.
         */
        override fun afterTextChanged(s: Editable?) {
            if (s == null || s.toString() == null) return

            val text = s.toString()

            if (activity.hasSavedEmail() && TextUtils.equals(text, ApplicationPreferences.getInstance().email)) {
                editText.setTextColor(ContextCompat.getColor(activity, R.color.webtoon_grey2))
                val edit = activity.getString(R.string.email_edit)
                activity.setConfirmTextView(edit)
                activity.setConfirmSelected()
            } else if (!activity.hasSavedEmail() && TextUtils.isEmpty(text)) {
                val add = activity.getString(R.string.email_add)
                activity.setConfirmTextView(add)
                activity.setConfirmSelected()
            } else {
                val verify = activity.getString(R.string.email_verify)
                activity.setConfirmTextView(verify)

                val matcher = Patterns.EMAIL_ADDRESS.matcher(text)
                if (matcher.matches()) {
                    editText.setTextColor(ContextCompat.getColor(activity, R.color.comb_grey1_7))
                    activity.setConfirmActive()
                } else {
                    editText.setTextColor(ContextCompat.getColor(activity, R.color.webtoon_alert))
                    activity.setConfirmInactive()
                }
            }
        }
    }

    /**
     * A shared handler for the alarm-info load: errors are only logged, and the screen keeps its
     * current content.
     */
    private object ErrorLoggingConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            AppLogger.e(throwable)
        }
    }
}
