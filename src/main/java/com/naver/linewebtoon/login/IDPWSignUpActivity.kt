/*
 * Base sign-up screen for ID and password registration, meant to be extended. It binds the
 * email_signup layout's fields, keeps a validity flag per field and shows feedback inline or in
 * dialogs. onCreate inflates the layout and calls bindViews before setupAgreementText and
 * bindPasswordSafetyLayer, so every lateinit view is set before anything else reads it. Subclasses
 * drive the flow: the validate* methods set the flags from empty-text checks, isAllInputValid
 * reads the cached flags, and showJoinError turns a JoinResponse.Status into a field error or a
 * generic dialog. Dialogs are added as MessageDialogFragment with string tags, and
 * onAttachFragment uses the tag to give the verify dialog its confirm listener, including when the
 * fragment is attached again after recreation.
 */
package com.naver.linewebtoon.login

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.tidee.ironservice.R
import com.naver.linewebtoon.base.CommonDialogs
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.dialog.MessageDialogFragment
import com.naver.linewebtoon.common.widget.CheckedImageView
import com.naver.linewebtoon.login.model.JoinResponse
import com.naver.linewebtoon.setting.SettingWebViewActivity

abstract class IDPWSignUpActivity : BaseIDPWActivity() {

	/**
	 * These flags cache the last result of the validate* methods or the protected setters, and
	 * isAllInputValid reads them. They start false, so no field passes until it has been
	 * validated. nicknameValid is only changed by validateNickname.
	 */
	private var idValid: Boolean = false
	private var passwordValid: Boolean = false
	private var nicknameValid: Boolean = false
	private var repasswordValid: Boolean = false
	private var marketingAgreed: Boolean = false
	/**
	 * passwordSafe is only stored and read here, through setPasswordSafe and isPasswordSafe.
	 * Nothing in this class computes it.
	 */
	private var passwordSafe: Boolean = false

	/**
	 * All lateinit views are assigned in bindViews. Reading one before onCreate has run throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var progressBar: FrameLayout
	protected lateinit var editId: EditText
	protected lateinit var editPassword: EditText
	protected lateinit var editRepassword: EditText
	protected lateinit var editNickname: EditText
	protected lateinit var safetyGood: TextView
	protected lateinit var safetyWeak: TextView
	protected lateinit var safetyUnavailable: TextView
	protected lateinit var messageId: TextView
	protected lateinit var messagePassword: TextView
	protected lateinit var messageRePassword: TextView
	protected lateinit var messageNickName: TextView
	protected lateinit var marketingAgreeGroup: ViewGroup
	internal lateinit var marketingAgreeCheckbox: CheckedImageView
	protected lateinit var marketingAgreeTitle: TextView
	protected lateinit var confirmButton: Button

	private fun bindViews() {
		// The layout must use the progress_bar id for the progress overlay.
		progressBar = findViewById(R.id.progress_bar)
		editId = findViewById(R.id.input_id)
		editPassword = findViewById(R.id.input_password)
		editRepassword = findViewById(R.id.input_repassword)

		// Both password fields get the default typeface and a password mask in code, so their
		// characters are hidden whatever the layout declares.
		editPassword.setTypeface(Typeface.DEFAULT)
		editPassword.transformationMethod = PasswordTransformationMethod()

		editRepassword.setTypeface(Typeface.DEFAULT)
		editRepassword.transformationMethod = PasswordTransformationMethod()

		editNickname = findViewById(R.id.input_nickname)
		safetyGood = findViewById(R.id.safety_good)
		safetyWeak = findViewById(R.id.safety_weak)
		safetyUnavailable = findViewById(R.id.safety_unavailable)
		messageId = findViewById(R.id.txt_id)
		messagePassword = findViewById(R.id.txt_password)
		messageRePassword = findViewById(R.id.txt_repassword)
		messageNickName = findViewById(R.id.txt_nickname)
		marketingAgreeGroup = findViewById(R.id.marketing_agree_group)
		marketingAgreeCheckbox = findViewById(R.id.marketing_agree_checkbox)
		marketingAgreeTitle = findViewById(R.id.marketing_agree_title)
		confirmButton = findViewById(R.id.btn_confirm)
	}

	private fun bindPasswordSafetyLayer() {
		// A tap on the safety layer sends a tracking event, then opens the password-safety info
		// dialog.
		findViewById<FrameLayout>(R.id.layer_password_safety).setOnClickListener {
			GaTracker.sendEvent("EmailSignup", "PasswordInfo")
			showSafetyDialog()
		}
	}

	private fun getHintColor(): Int = ContextCompat.getColor(this, R.color.webtoon_grey2)

	private fun setupAgreementText() {
		val agreementText: TextView = findViewById(R.id.terms_of_use)

		val actualAgree = getString(R.string.email_join_agree)
		val termOfUseStr = getString(R.string.email_join_agree_terms)
		val privacyPolicyStr = getString(R.string.email_join_agree_policy)
		val firstIndex = actualAgree.indexOf(termOfUseStr)
		val secondIndex = actualAgree.indexOf(privacyPolicyStr)
		val spannable = SpannableStringBuilder(actualAgree)
		// The size span (15, with dip set to true) and the grey colour span cover the whole text.
		// The clickable spans set later repaint only their phrases in commonGreyColor.
		spannable.setSpan(AbsoluteSizeSpan(15, true), 0, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
		spannable.setSpan(ForegroundColorSpan(getHintColor()), 0, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

		spannable.setSpan(object : ClickableSpan() {
			override fun onClick(widget: View) {
				openTermsOfUse()
			}

			override fun updateDrawState(ds: TextPaint) {
				super.updateDrawState(ds)
				// Removing the underline and setting the colour makes the links match the
				// sentence, so only the colour marks them as tappable.
				ds.isUnderlineText = false
				ds.color = commonGreyColor

			}
		}, firstIndex, firstIndex + termOfUseStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

		spannable.setSpan(object : ClickableSpan() {
			override fun onClick(widget: View) {
				openPrivacyPolicy()
			}

			override fun updateDrawState(ds: TextPaint) {
				super.updateDrawState(ds)
				ds.isUnderlineText = false
				ds.color = commonGreyColor
			}
		}, secondIndex, secondIndex + privacyPolicyStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

		agreementText.text = spannable
		// Without LinkMovementMethod, the TextView does not send taps to the ClickableSpan onClick
		// handlers.
		agreementText.movementMethod = LinkMovementMethod.getInstance()
	}

	private fun openPrivacyPolicy() {
		SettingWebViewActivity.openPrivacyPolicy(this)
	}

	private fun openTermsOfUse() {
		SettingWebViewActivity.openTerms(this)
	}

	private fun showSafetyDialog() {
		// commitAllowingStateLoss lets the dialog be added even after the activity state is saved,
		// instead of throwing IllegalStateException. If that state is later restored, the dialog
		// can be lost.
		val dialog = MessageDialogFragment.newInstance(
				R.string.email_login_password_hint, R.string.email_join_message_security,
				R.string.ok, true)

		val transaction = supportFragmentManager.beginTransaction()
		// onAttachFragment gives no listener to a dialog with this tag, so its button only closes
		// it.
		transaction.add(dialog, "tagSafetyDialog")
		transaction.commitAllowingStateLoss()
	}

	/**
	 * isAllowRegister tells whether sign-up may go ahead at this strength: WEAK and STRONG allow
	 * it, NOT_ALLOWED does not.
	 */
	public enum class Safety(val isAllowRegister: Boolean) {
		NOT_ALLOWED(false),
		WEAK(true),
		STRONG(true);

		companion object {
			// Returns null when the name matches no constant
			@JvmStatic
			fun findByName(type: String): Safety? {
				// valueOf throws IllegalArgumentException for an unknown name, and the catch turns
				// that into null. Matching is case-sensitive: "WEAK" gives WEAK, while "weak"
				// gives null.
				var result: Safety? = null
				try {
					result = Safety.valueOf(type)
				} catch (e: Exception) {
					result = null
				}

				return result
			}
		}
	}

	/**
	 * ID, nickname and verification errors are shown on their field: message text shown, text
	 * turned alert red, focus moved. Server and auth failures share one generic dialog. Every
	 * listed branch returns early.
	 */
	protected fun showJoinError(status: JoinResponse.Status?) {
		when (status) {
			JoinResponse.Status.EXIST_USER -> {
				messageId.text = getString(R.string.email_join_error_duplicate_email)
				messageId.visibility = View.VISIBLE
				editId.setTextColor(getAlertColor())
				editId.requestFocus()
				return
			}

			JoinResponse.Status.INVALID_ID_FORMAT -> {
				messageId.text = getString(R.string.email_join_error_check_email)
				messageId.visibility = View.VISIBLE
				editId.setTextColor(getAlertColor())
				messageId.requestFocus()
				return
			}

			JoinResponse.Status.INVALID_SERVICE_ID_OR_KEY, JoinResponse.Status.INVALID_CONSUMER_KEY, JoinResponse.Status.PARAMETER_ERROR, JoinResponse.Status.NO_AUTHORITY, JoinResponse.Status.INTERNAL_ERROR, JoinResponse.Status.USER_AUTH_FAIL, JoinResponse.Status.TIME_OVER, JoinResponse.Status.UNKNOWN_ERROR -> {
				showConfirmDialog(R.string.email_join_dialog_error_title, R.string.email_join_dialog_confirm, R.string.unknown_error)
				return
			}

			JoinResponse.Status.INVALID_NICKNAME -> {
				messageNickName.setText(getString(R.string.nick_error_include_word))
				messageNickName.setVisibility(View.VISIBLE)
				editNickname.setTextColor(getAlertColor())
				editNickname.requestFocus()
				return
			}

			JoinResponse.Status.DUPLICATE_NICKNAME -> {
				messageNickName.setText(getString(R.string.nick_error_duplicated))
				messageNickName.setVisibility(View.VISIBLE)
				editNickname.setTextColor(getAlertColor())
				editNickname.requestFocus()
				return
			}

			JoinResponse.Status.INVALID_VERIFICATION_NUMBER -> {
				messageId.setText(getString(R.string.pn_join_error_check_verification))
				messageId.setVisibility(View.VISIBLE)
				editId.setTextColor(getAlertColor())
				messageId.requestFocus()
				return
			}

			else -> {
			}
		}

		// This runs only for a null status or one not listed above, and shows the same generic
		// dialog as the server-error branch.
		showConfirmDialog(R.string.email_join_dialog_error_title, R.string.email_join_dialog_confirm, R.string.unknown_error)
	}

	protected fun hideProgressBar() {
		progressBar.visibility = View.GONE
	}

	protected fun isPasswordSafe() = passwordSafe

	protected fun isIdValid() = idValid

	protected fun isMarketingAgreed() = marketingAgreed

	protected fun disableConfirmButton() {
		confirmButton.isEnabled = false
	}

	protected fun enableConfirmButton() {
		confirmButton.isEnabled = true
	}

	/**
	 * These setters let subclasses store the results of their own checks. Each value stays until
	 * the next setter call or validate* call.
	 */
	protected fun setPasswordSafe(safe: Boolean) {
		passwordSafe = safe
	}

	protected fun setIdValid(valid: Boolean) {
		idValid = valid
	}

	protected fun setPasswordValid(valid: Boolean) {
		passwordValid = valid
	}

	protected fun setMarketingAgreed(agreed: Boolean) {
		marketingAgreed = agreed
	}

	protected fun setRepasswordValid(valid: Boolean) {
		repasswordValid = valid
	}

	protected fun showProgressBar() {
		progressBar.visibility = View.VISIBLE
	}

	/**
	 * The tag "tagVerifyDialog" must match the string checked in onAttachFragment. Otherwise
	 * confirming would not close the screen.
	 */
	protected fun showVerifyDialog() {
		val dialog = MessageDialogFragment.newInstance(
				R.string.email_join_dialog_send_confirm_title, R.string.email_join_dialog_send_confirm_message,
				R.string.email_join_dialog_confirm, false)

		val transaction = supportFragmentManager.beginTransaction()
		transaction.add(dialog, "tagVerifyDialog")
		transaction.commitAllowingStateLoss()
	}

	// Validates every field and focuses the first invalid one
	protected fun validateInputs(): Boolean {
		// The checks use separate if statements rather than short-circuiting, so all four run and
		// every empty field gets the alert hint colour. The isValid guard moves focus only to the
		// first invalid field, in the order ID, password, re-password, nickname. Example: ID
		// filled, password and nickname empty gives false, focus on the password field, and both
		// of those hints turned red.
		var isValid = true

		if (!validateId()) {
			editId.requestFocus()
			isValid = false
		}

		if (!validatePassword()) {
			if (isValid) {
				editPassword.requestFocus()
			}
			isValid = false
		}

		if (!validateRepassword()) {
			if (isValid) {
				editRepassword.requestFocus()
			}
			isValid = false
		}

		if (!validateNickname()) {
			if (isValid) {
				editNickname.requestFocus()
			}
			isValid = false
		}

		return isValid
	}

	protected fun validateId(): Boolean {
		var isValid = true
		// Only emptiness is checked, so one space counts as valid. The alert colour goes on the
		// hint, which shows only while the field is empty.
		if (editId.text.toString().length == 0) {
			editId.setHintTextColor(getAlertColor())
			idValid = false
			isValid = false
		} else {
			editId.setHintTextColor(getHintColor())
			idValid = true
		}

		return isValid
	}

	protected fun validateNickname(): Boolean {
		var isValid = true
		if (editNickname.text.toString().length == 0) {
			editNickname.setHintTextColor(getAlertColor())
			nicknameValid = false
			isValid = false
		} else {
			editNickname.setHintTextColor(getHintColor())
			nicknameValid = true
		}

		return isValid
	}

	protected fun validatePassword(): Boolean {
		var isValid = true
		if (editPassword.text.toString().length == 0) {
			editPassword.setHintTextColor(getAlertColor())
			passwordValid = false
			isValid = false
		} else {
			editPassword.setHintTextColor(getHintColor())
			passwordValid = true
		}

		return isValid
	}

	protected fun validateRepassword(): Boolean {
		var isValid = true
		if (editRepassword.text.toString().length == 0) {
			editRepassword.setHintTextColor(getAlertColor())
			repasswordValid = false
			isValid = false
		} else {
			editRepassword.setHintTextColor(getHintColor())
			repasswordValid = true
		}

		return isValid
	}

	/**
	 * This reads the cached flags and does not re-check the text, so it reflects the last validate
	 * or setter call. It stops at the first false flag and focuses that field.
	 */
	protected fun isAllInputValid(): Boolean {
		if (!idValid) {
			editId.requestFocus()
			return false
		}

		if (!passwordValid) {
			editPassword.requestFocus()
			return false
		}

		if (!repasswordValid) {
			editRepassword.requestFocus()
			return false
		}

		if (!nicknameValid) {
			editNickname.requestFocus()
			return false
		}

		return true
	}

	/**
	 * The colour is looked up from resources on each read and is not cached.
	 */
	protected val commonGreyColor: Int
		get() = ContextCompat.getColor(this, R.color.comb_grey1_7)

	protected fun getAlertColor(): Int = ContextCompat.getColor(this, R.color.webtoon_alert)

	override fun onAttachFragment(fragment: Fragment) {
		super.onAttachFragment(fragment)
		// The tag check picks out the verify dialog. The safety dialog is also a
		// MessageDialogFragment but gets no listener here.
		if (fragment is MessageDialogFragment) {
			val messageDialog = fragment
			if (messageDialog.tag == "tagVerifyDialog") {
				messageDialog.setDialogListener(object : CommonDialogs.DialogListener {
					override fun onDialogCancel(dialog: Dialog?, tag: String?) {}

					override fun onDialogConfirm(dialog: Dialog?, tag: String?) {
						// Confirming the verify dialog closes this screen and then sends the
						// verify tracking event.
						this@IDPWSignUpActivity.finish()
						GaTracker.sendEvent("EmailSignup", "EmailVerify")
					}
				})
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.email_signup)
		// bindViews must come first, because the next two calls and every other method use the
		// views it assigns.
		bindViews()
		setupAgreementText()
		bindPasswordSafetyLayer()
	}

	override fun onResume() {
		super.onResume()
		com.nhncorp.nstatlog.ace.a.a().l("SignUpPage")
	}
}
