/*
 * Runs the guardian-consent step of the age gate for an under-13 user. The user enters a name and
 * an email, sends a consent request, then confirms it. The screen-scoped view model does the work;
 * the fragment wires clicks to it, adds tracking, and reacts to three observed streams. The
 * consent-sent flag swaps button styles, validation results drive error hints, and one-shot UI
 * events show dialogs or toasts. A successful confirmation ends in the activity-scoped view model
 * marking the age gate done.
 */
package com.naver.linewebtoon.policy.coppa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.dialog.MessageDialogFragment
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.event.CoppaAgeGateUnder13Binding
import com.naver.linewebtoon.databinding.EventObserver
import com.naver.linewebtoon.util.highlightText
import com.naver.linewebtoon.util.onClick
import com.naver.linewebtoon.util.showToast
import com.tidee.ironservice.R

@TrackingScreen("CoppaGuardianConsent")
class CoppaAgeGateUnder13Fragment : Fragment() {
    /**
     * Scoped to the host activity and shared with it; this screen only uses it to call
     * markAgeGateDone after a confirmed consent.
     */
    private val activityViewModel by activityViewModels<CoppaAgeGateViewModel>()
    /**
     * Scoped to this fragment; holds the form inputs and the consent-sent state that the observers
     * below react to.
     */
    private val viewModel by viewModels<CoppaAgeGateUnder13ViewModel>()

    // Whether the consent request has already been sent; decides between "Send" and "Resend" tracking
    private var sent = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return CoppaAgeGateUnder13Binding.inflate(inflater, container, false).apply {
            // Lets LiveData bound in the layout follow the view's lifecycle, so updates stop once
            // the view is destroyed.
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@CoppaAgeGateUnder13Fragment.viewModel

            // Runs before the root is returned; the observers inside use viewLifecycleOwner, which
            // already exists during onCreateView.
            initViewState(this, this@CoppaAgeGateUnder13Fragment.viewModel)
        }.root
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so coming back to this screen is tracked as a new screen view.
        GaTracker.trackScreen(this, null)
    }

    private fun initViewState(binding: CoppaAgeGateUnder13Binding, model: CoppaAgeGateUnder13ViewModel) {
        binding.description.highlightText(R.string.coppa_age_gate_under_13_desc_highlight)

        // The Send/Resend label reads `sent` at click time, which is the last value posted by the
        // consent-sent LiveData and not the result of this click.
        binding.sendButton.onClick {
            model.validateInputs()
            if (sent) {
                trackEvent(GaCustomEvent.COPPA_GUARDIAN_CONSENT_CLICK_RESEND)
                GaTracker.sendEvent("CoppaGuardianConsent", "Resend")
            } else {
                trackEvent(GaCustomEvent.COPPA_GUARDIAN_CONSENT_CLICK_SEND)
                GaTracker.sendEvent("CoppaGuardianConsent", "Send")
            }
        }
        binding.confirmButton.onClick {
            model.confirmEmailAuth()
            trackEvent(GaCustomEvent.COPPA_GUARDIAN_CONSENT_CLICK_CONFIRM)
            GaTracker.sendEvent("CoppaGuardianConsent", "Confirm")
        }

        // When true, Confirm becomes the primary-styled button and Send the secondary one; when
        // false, the styles are swapped back.
        model.getConsentSentLiveData().observe(viewLifecycleOwner, Observer<Boolean> {
            sent = it
            if (it) {
                binding.sendButton.setBackgroundResource(R.drawable.bg_age_gate_button_secondary)
                binding.confirmButton.setBackgroundResource(R.drawable.bg_age_gate_button_primary)
            } else {
                binding.sendButton.setBackgroundResource(R.drawable.bg_age_gate_button_primary)
                binding.confirmButton.setBackgroundResource(R.drawable.bg_age_gate_button_secondary)
            }
        })

        model.getValidationResult().observe(viewLifecycleOwner, ErrorHintObserver(binding))

        // Each UiEvent picks a dialog or toast. The InvalidInput dialog's positive button calls
        // sendConsent. The ConfirmSucceeded dialog's button finishes the gate on the activity
        // model.
        model.getUiEvents().observe(viewLifecycleOwner, EventObserver { event ->
            when (event) {
                is CoppaAgeGateUnder13ViewModel.UiEvent.InvalidInput ->
                    MessageDialogFragment.show(childFragmentManager,
                            titleResId = R.string.coppa_age_gate_under_13_dialog_send_email_title,
                            messageResId = R.string.coppa_age_gate_under_13_dialog_send_email_desc,
                            positiveButtonResId = R.string.coppa_age_gate_under_13_dialog_send_email_confirm
                    ) { model.sendConsent() }

                is CoppaAgeGateUnder13ViewModel.UiEvent.NetworkError -> context?.let {
                    // Inside context?.let, so no toast is shown while the fragment has no context.
                    // The title and description are joined by one space.
                    val text = getString(R.string.error_title_network) + " " + getString(R.string.error_desc_network)
                    it.showToast(text)
                }

                is CoppaAgeGateUnder13ViewModel.UiEvent.UnknownError -> context?.let {
                    val text = getString(R.string.error_title_unknown) + " " + getString(R.string.error_desc_unknown)
                    it.showToast(text)
                }

                is CoppaAgeGateUnder13ViewModel.UiEvent.ConfirmFailed ->
                    MessageDialogFragment.show(childFragmentManager,
                            titleResId = R.string.coppa_age_gate_under_13_dialog_auth_fail_title,
                            messageResId = R.string.coppa_age_gate_under_13_dialog_auth_fail_desc,
                            positiveButtonResId = R.string.coppa_age_gate_under_13_dialog_auth_fail_confirm
                    )

                is CoppaAgeGateUnder13ViewModel.UiEvent.ConfirmSucceeded ->
                    MessageDialogFragment.show(childFragmentManager,
                            titleResId = R.string.coppa_age_gate_under_13_dialog_auth_success_title,
                            messageResId = R.string.coppa_age_gate_under_13_dialog_auth_success_desc,
                            positiveButtonResId = R.string.coppa_age_gate_under_13_dialog_auth_success_confirm
                    ) { activityViewModel.markAgeGateDone() }
            }
        })
        // A dialog re-created with this screen gets its button's callback again.
        MessageDialogFragment.reattach(childFragmentManager, R.string.coppa_age_gate_under_13_dialog_send_email_title) { model.sendConsent() }
        // A dialog is found by its title resource id. The auth-failure dialog has no callback, so
        // it needs no reattaching.
        MessageDialogFragment.reattach(childFragmentManager, R.string.coppa_age_gate_under_13_dialog_auth_success_title) { activityViewModel.markAgeGateDone() }
    }

    /**
     * Sends through the application tracker using the enum event. This is separate from the
     * string-based GaTracker.sendEvent call made next to each use.
     */
    private fun trackEvent(event: GaCustomEvent) {
        LineWebtoonApplication.getTracker().send(GaTracker.createEvent(event, null))
    }
}
