/*
 * Collects a child's name and a parent's email, sends a parental consent request, and later checks
 * whether the parent confirmed it. The view binds name and parentEmail two-way through the mutable
 * getters. validateInputs reads them and publishes a ValidationResult, and sendConsent posts them
 * to WebtoonAPI.emailAuthentications, then stores the returned EmailAuthenticationResult and sets
 * consentSent. confirmEmailAuth depends on that stored result, so it must follow a successful
 * sendConsent; otherwise it emits ConfirmFailed without any request. One-shot outcomes go through
 * a SingleLiveEvent, and request failures are logged and mapped by handleError.
 */
package com.naver.linewebtoon.policy.coppa

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.naver.linewebtoon.common.network.NetworkException
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import com.naver.linewebtoon.livedata.Event
import com.naver.linewebtoon.livedata.SingleLiveEvent
import com.naver.linewebtoon.policy.model.EmailAuthenticationResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import com.naver.linewebtoon.common.logger.AppLogger

class CoppaAgeGateUnder13ViewModel : BaseViewModel() {

    sealed class UiEvent {
        object ConfirmSucceeded : UiEvent()
        object ConfirmFailed : UiEvent()
        object InvalidInput : UiEvent()
        object NetworkError : UiEvent()
        object UnknownError : UiEvent()
    }

    /**
     * Set only by a successful sendConsent; its emailType, authNo and hashValue are what
     * confirmEmailAuth sends back for the check.
     */
    private var authResult: EmailAuthenticationResult? = null

    private val name = MutableLiveData<String>()
    private val parentEmail = MutableLiveData<String>()
    private val consentSent = MutableLiveData<Boolean>(false)
    private val validationResult = MutableLiveData<ValidationResult>()
    private val events = SingleLiveEvent<UiEvent>()

    /**
     * A true flag means that field failed validation, so the view can mark the name and the email
     * separately.
     */
    class ValidationResult(private val nameInvalid: Boolean, private val emailInvalid: Boolean) {
        fun isNameInvalid() = nameInvalid
        fun isEmailInvalid() = emailInvalid
    }

    fun getConsentSentLiveData(): LiveData<Boolean> = consentSent

    fun getValidationResult(): LiveData<ValidationResult> = validationResult

    fun getName(): MutableLiveData<String> = name
    fun getParentEmail(): MutableLiveData<String> = parentEmail

    fun getUiEvents(): LiveData<Event<UiEvent>> = events

    fun confirmEmailAuth() {
        // Copied to a local val so the smart cast to non-null also holds inside the asynchronous
        // callback.
        val authResult = authResult
        if (authResult == null) {
            events.emit(UiEvent.ConfirmFailed)
            return
        }
        disposeOnCleared(
            WebtoonAPI
                .emailAuthenticationsCheck(
                    authResult.emailType,
                    authResult.authNo,
                    authResult.hashValue
                )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(::handleError) { check ->
                    val event = when {
                        check.confirm -> {
                            // The authNo is persisted only when the check confirms; an unconfirmed
                            // response emits ConfirmFailed and stores nothing.
                            AppPreferences.setParentalConsentAuthNo(authResult.authNo)
                            UiEvent.ConfirmSucceeded
                        }
                        else -> UiEvent.ConfirmFailed
                    }
                    events.emit(event)
                }
        )
    }

    fun validateInputs() {
        val nameValue = name.value
        val parentEmailValue = parentEmail.value
        // isNullOrBlank also flags a whitespace-only name, e.g. "  " sets the name flag.
        val needNotifyName = nameValue.isNullOrBlank()
        // A null email counts as invalid; a non-null one must match Android's EMAIL_ADDRESS
        // pattern.
        val needNotifyEmail = parentEmailValue == null || !isValidEmail(parentEmailValue)
        validationResult.value = ValidationResult(needNotifyName, needNotifyEmail)
        // 이름과 이메일이 모두 유효할 때만 이벤트를 보낸다.
        if (!needNotifyName && !needNotifyEmail) {
            events.emit(UiEvent.InvalidInput)
        }
    }

    fun sendConsent() {
        // If either field is still null, the call ends quietly with no request and no event, and
        // the inputs are not revalidated here.
        val name = name.value ?: return
        val email = parentEmail.value ?: return
        disposeOnCleared(
            WebtoonAPI
                .emailAuthentications(
                    "COPPA_PARENTAL_CONSENT",
                    email, name
                )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(::handleError) {
                    authResult = it
                    consentSent.value = true
                }
        )
    }

    private fun isValidEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    private fun handleError(e: Throwable) {
        AppLogger.error(e)
        // A NetworkException maps to NetworkError; any other throwable becomes UnknownError.
        events.emit(if (e is NetworkException) UiEvent.NetworkError else UiEvent.UnknownError)
    }
}
