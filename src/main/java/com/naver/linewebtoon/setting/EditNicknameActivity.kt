/*
 * Lets the user change their nickname through one button that works in two modes: a tap first asks
 * the server whether the trimmed text is available, and if the answer is VALID the button switches
 * to save mode so the next tap stores it. applyValidationState maps each state string, whether
 * produced locally or returned by the server, to the text color, caution message and button mode.
 * The button-mode methods set isSubmitting, which the click handler reads to choose between
 * validating and saving. A successful save updates both the stored preference and the in-memory
 * nickname used to detect unchanged text.
 */
package com.naver.linewebtoon.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.naver.linewebtoon.base.RxOrmBaseActivity
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.event.EditNicknameBinding
import com.naver.linewebtoon.setting.email.model.NicknameSetResult
import com.tidee.ironservice.R
import io.reactivex.functions.Consumer

/**
 * Edit nickname
 */
@TrackingScreen("EditNickname")
class EditNicknameActivity : RxOrmBaseActivity() {
    private lateinit var binding: EditNicknameBinding
    /**
     * True only while the button is in save mode: enableSaveButton sets it, and both check-mode
     * methods clear it.
     */
    private var isSubmitting = false
    /**
     * The last saved nickname; text equal to it counts as unchanged and disables the button.
     */
    private var nickname: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<EditNicknameBinding>(this, R.layout.edit_nickname).also { this.binding = it }

        setTitle(R.string.category_nickname)
        binding.editNickname.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val text = editable.toString()
                // Each edit works out the state again from the length and the saved nickname. With
                // a saved nickname of abc, typing abc or clearing the field disables the button,
                // 21 characters show the length error, and abcd enables the check. Length here
                // counts the raw text, before the trim done on tap.
                if (TextUtils.equals(text, nickname) || text.length < MIN_LENGTH) {
                    applyValidationState(STATE_RESET)
                } else if (text.length > MAX_LENGTH) {
                    applyValidationState(MAX_LENGTH_ERROR)
                } else if (!TextUtils.equals(text, nickname)) {
                    applyValidationState(NONE_ERROR)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        // The saved nickname is loaded before setText, so the watcher sees unchanged text and the
        // screen opens with the button disabled.
        nickname = ApplicationPreferences.getInstance().nickname
        binding.editNickname.setText(nickname)
        binding.checkButton.isSelected = false
        binding.checkButton.setOnClickListener {
            // 앞뒤 공백 제거
            val text = binding.editNickname.text.toString().trim();
            val nickname = text

            // Whitespace-only input trims to empty, so the tap sends no request and leaves the
            // keyboard as it is.
            if (nickname.isEmpty()) {
                return@setOnClickListener
            }

            hideKeyboard()
            // The cover is shown before either request and hidden in both the success and error
            // callbacks; TouchConsumer blocks taps while it is visible.
            setProgressVisible(true)
            if (isSubmitting) {
                addDisposable(WebtoonAPI.setMemberNickname(nickname)
                    .subscribe(Consumer { nicknameSetResult: NicknameSetResult ->
                        setProgressVisible(false)
                        // Only a true isResult stores the new nickname and its update time; in
                        // every case the returned reason then sets the next screen state.
                        if (nicknameSetResult.isResult) {
                            ApplicationPreferences.getInstance().setNicknameUpdatedAt(System.currentTimeMillis())
                            ApplicationPreferences.getInstance().nickname = nicknameSetResult.nickname
                            this@EditNicknameActivity.nickname = nicknameSetResult.nickname
                        }
                        applyValidationState(nicknameSetResult.reason)
                    }, Consumer { setProgressVisible(false) })
                )
            } else {
                disposables.add(WebtoonAPI.validateMemberNickname(nickname)
                    .subscribe({ nicknameValidateResult->
                            setProgressVisible(false)
                            // The returned code, such as VALID, DUPLICATE or BAN, decides whether
                            // the button switches to save mode.
                            applyValidationState(nicknameValidateResult.code)
                        }, { error ->
                            setProgressVisible(false)
                            ErrorConsumer.INSTANCE.accept(error)
                        }))
            }
            // The save event is sent when a save request is issued, before its result is known.
            if (isSubmitting) {
                GaTracker.sendEvent("Settings", "NicknameSave")
            }
            // The flag drops as soon as a request is sent, so until a response calls
            // applyValidationState, a further tap validates instead of saving.
            isSubmitting = false
        }
        binding.progressCoverView.setOnTouchListener(TouchConsumer)
    }

    private fun disableCheckButton() {
        isSubmitting = false
        binding.checkButton.isEnabled = false
        binding.checkButton.isSelected = false
        binding.checkButton.text = getString(R.string.nick_check_availability)
    }

    private fun enableCheckButton() {
        isSubmitting = false
        binding.checkButton.isEnabled = true
        binding.checkButton.isSelected = false
        binding.checkButton.text = getString(R.string.nick_check_availability)
    }

    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.editNickname.windowToken, 0)
    }

    /**
     * The selected state marks the button as the save button, and its label changes to the save
     * string.
     */
    private fun enableSaveButton() {
        isSubmitting = true
        binding.checkButton.isEnabled = true
        binding.checkButton.isSelected = true
        binding.checkButton.text = getString(R.string.nick_save)
    }

    private fun applyValidationState(state: String?) {
        // The color is reset to normal grey first, so only the error branches leave the alert
        // color in place.
        binding.editNickname.setTextColor(ContextCompat.getColor(this, R.color.comb_grey1_7))
        when (state) {
            STATE_VALID -> {
                binding.editNickCaution.visibility = View.GONE
                enableSaveButton()
            }
            STATE_DUPLICATE -> {
                binding.editNickname.setTextColor(ContextCompat.getColor(this, R.color.webtoon_alert))
                binding.editNickCaution.visibility = View.VISIBLE
                binding.editNickCaution.text = getString(R.string.nick_error_duplicated)
                enableCheckButton()
            }

            STATE_BAN -> {
                binding.editNickname.setTextColor(ContextCompat.getColor(this, R.color.webtoon_alert))
                binding.editNickCaution.visibility = View.VISIBLE
                binding.editNickCaution.text = getString(R.string.nick_error_include_word)
                enableCheckButton()
            }

            NONE_ERROR -> {
                binding.editNickCaution.visibility = View.GONE
                enableCheckButton()
            }

            MAX_LENGTH_ERROR -> {
                binding.editNickname.setTextColor(ContextCompat.getColor(this, R.color.webtoon_alert))
                binding.editNickCaution.visibility = View.VISIBLE
                binding.editNickCaution.text = getString(R.string.nick_error_maxlength)
                disableCheckButton()
            }

            else -> {
                // STATE_RESET, null and any code not listed above end up here: the caution is
                // hidden and the button disabled.
                binding.editNickCaution.visibility = View.GONE
                disableCheckButton()
            }
        }
    }

    private fun setProgressVisible(visible: Boolean) {
        binding.progressCoverView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        private const val NONE_ERROR = "none_error"
        private const val MAX_LENGTH_ERROR = "max_length"
        private const val STATE_RESET = "reset"
        private const val STATE_VALID = "VALID"
        private const val STATE_BAN = "BAN" // 금칙어
        private const val STATE_DUPLICATE = "DUPLICATE" // 중복
        private const val MIN_LENGTH = 1
        private const val MAX_LENGTH = 20
    }

    private object TouchConsumer : View.OnTouchListener {
        /**
         * Returning true consumes every touch, so taps on the visible progress cover never reach
         * the views beneath.
         */
        override fun onTouch(v: View?, event: MotionEvent?): Boolean = true
    }

}
