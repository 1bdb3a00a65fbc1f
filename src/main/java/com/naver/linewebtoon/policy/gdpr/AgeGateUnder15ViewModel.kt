/*
 * Runs the under-15 parental consent step: it checks the child's name and the parent's email, asks
 * the server to mail the parent, and then asks whether the parent has confirmed. A successful
 * onSendConfirmClick stores the authentication result that onConfirmButtonClick later sends back,
 * so the two calls must run in that order. Results reach the screen through consentSent,
 * validation and one-shot UiEvents. Both requests log failures and turn them into NetworkError or
 * ServerError, and both subscriptions are disposed when the view model is cleared.
 */
package com.naver.linewebtoon.policy.gdpr

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.naver.linewebtoon.common.network.NetworkException
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import com.naver.linewebtoon.livedata.Event
import com.naver.linewebtoon.livedata.SingleLiveEvent
import com.naver.linewebtoon.policy.model.EmailAuthenticationResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import com.naver.linewebtoon.common.logger.AppLogger

class AgeGateUnder15ViewModel : BaseViewModel() {

    /**
     * validateInputs treats null here as empty, but onSendConfirmClick stops without a request
     * when either value is null.
     */
    val name = MutableLiveData<String>()
    val parentEmail = MutableLiveData<String>()

    /**
     * Starts false and becomes true only after a send request succeeds.
     */
    private val _consentSent = MutableLiveData<Boolean>(false)
    val consentSent: LiveData<Boolean>
        get() = _consentSent
    private val _validation = MutableLiveData<ValidationResult>()
    val validation: LiveData<ValidationResult>
        get() = _validation
    private val _events = SingleLiveEvent<UiEvent>()
    val events: LiveData<Event<UiEvent>>
        get() = _events

    /**
     * A successful send sets this and a later send replaces it. Until then onConfirmButtonClick
     * fails without calling the server.
     */
    private var authResult: EmailAuthenticationResult? = null

    fun validateInputs() {
        val name = name.value.orEmpty()
        val parentEmail = parentEmail.value.orEmpty()

        val nameValid = name.isNotBlank()
        val emailValid = isValidEmail(parentEmail)

        _validation.value = ValidationResult(
            nameError = !nameValid,
            emailError = !emailValid
        )

        if (nameValid && emailValid) {
            _events.emit(UiEvent.ValidationPassed)
        }
    }

    /**
     * Uses Android's built-in email pattern. An empty string does not match, so a null email is
     * reported as invalid.
     */
    private fun isValidEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun onConfirmButtonClick() {
        val auth = authResult

        // No authentication mail has been sent yet
        if (auth == null) {
            _events.emit(UiEvent.Failure)
            return
        }

        // Sends back the stored type, number and hash. The response's confirm flag picks Confirmed
        // or Failure.
        WebtoonAPI.emailAuthenticationsCheck(
            auth.emailType,
            auth.authNo,
            auth.hashValue
        )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { error ->
                    showError(error)
                },
                onNext = {
                    _events.emit(
                        if (it.confirm) UiEvent.Confirmed
                        else UiEvent.Failure
                    )
                }
            )
            .also(::disposeOnCleared)
    }

    /**
     * The values are not checked again here, so a non-null empty name or email is still sent.
     */
    fun onSendConfirmClick() {

        val name = name.value ?: return
        val parentEmail = parentEmail.value ?: return

        WebtoonAPI.emailAuthentications(
            "GDPR_PARENTAL_CONSENT",
            parentEmail,
            name
        )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { error ->
                    showError(error)
                },
                onNext = { result ->
                    authResult = result
                    _consentSent.value = true
                }
            )
            .also(::disposeOnCleared)

    }

    private fun showError(e: Throwable) {
        AppLogger.error(e)

        _events.emit(
            when (e) {
                is NetworkException -> UiEvent.NetworkError
                else -> UiEvent.ServerError
            }
        )
    }

    /**
     * Each flag is true when that field failed.
     */
    class ValidationResult(
        val nameError: Boolean,
        val emailError: Boolean
    )

    sealed class UiEvent {
        object ValidationPassed : UiEvent()
        object NetworkError : UiEvent()
        object ServerError : UiEvent()
        object Confirmed : UiEvent()
        object Failure : UiEvent()
    }
}
