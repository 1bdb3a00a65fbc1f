/*
 * Runs the under-15 guardian consent screen: the user sends a consent request and later confirms
 * it was granted. The fragment binds `AgeGateUnder15ViewModel` to the layout, restyles the send
 * and complete buttons from `consentSent`, and shows field error hints from `validation`. It turns
 * each `UiEvent` into a toast or a dialog. A send click validates first, and only
 * `ValidationPassed` opens the dialog whose confirm button calls `onSendConfirmClick`. `Confirmed`
 * opens a success dialog whose button calls `onAgeConfirmed` on the activity-scoped
 * `AgeGateViewModel`, which is shared across the activity rather than owned by this fragment.
 */
package com.naver.linewebtoon.policy.gdpr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.naver.linewebtoon.common.dialog.MessageDialogFragment
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.event.AgeGateUnder15Binding
import com.naver.linewebtoon.databinding.EventObserver
import com.naver.linewebtoon.util.highlight
import com.naver.linewebtoon.util.showToast
import com.tidee.ironservice.R

class AgeGateUnder15Fragment : Fragment() {
    private val viewModel: AgeGateUnder15ViewModel by viewModels()
    private val activityViewModel: AgeGateViewModel by activityViewModels()
    /**
     * Mirrors the latest `consentSent` value and only chooses the analytics label for the send
     * button. It is false until the first value is observed.
     */
    private var sent = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = AgeGateUnder15Binding.inflate(inflater, container, false)
        // Tying binding observation to the view's lifecycle stops updates once the view is
        // destroyed, even if the fragment itself lives on.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel

        initViewState(binding, viewModel)

        return binding.root
    }

    private fun initViewState(binding: AgeGateUnder15Binding, viewModel: AgeGateUnder15ViewModel) {
        binding.description.highlight(R.string.age_gate_under_15_desc_highlight)

        binding.sendButton.apply {
            setOnClickListener {
                // The analytics event fires on every click, whether validation passes or not. Its
                // label uses the `consentSent` value seen before this click, so a repeat click
                // after a successful send logs `Resend`.
                viewModel.validateInputs()

                if(sent){
                    GaTracker.sendEvent("GuardianConsent", "Resend")
                }else {
                    GaTracker.sendEvent("GuardianConsent", "Send")
                }
            }
        }

        binding.completeButton.apply {
            setOnClickListener(CompleteClickListener(viewModel))
        }

        // Swaps which button looks primary so the next expected step stands out: send before
        // consent is sent, complete afterwards.
        viewModel.consentSent.observe(viewLifecycleOwner) { sent ->
            this.sent = sent;

            if (sent) {
                binding.sendButton.setBackgroundResource(R.drawable.bg_age_gate_button_secondary)
                binding.completeButton.setBackgroundResource(R.drawable.bg_age_gate_button_primary)
            } else {
                binding.sendButton.setBackgroundResource(R.drawable.bg_age_gate_button_primary)
                binding.completeButton.setBackgroundResource(R.drawable.bg_age_gate_button_secondary)
            }
        }

        viewModel.validation.observe(viewLifecycleOwner, ErrorHintObserver(binding))

        // Network and server errors become toasts of title and description joined by a space. They
        // are dropped if the fragment has no context. The failure dialog gets no callback, so
        // dismissing it only closes it.
        viewModel.events.observe(viewLifecycleOwner, EventObserver {
            when (it) {
                is AgeGateUnder15ViewModel.UiEvent.ValidationPassed -> {
                    MessageDialogFragment.show(
                        childFragmentManager,
                        titleResId = R.string.age_gate_under_15_dialog_send_email_title,
                        messageResId = R.string.age_gate_under_15_dialog_send_email_desc,
                        positiveButtonResId = R.string.age_gate_under_15_dialog_send_email_confirm
                    ) { viewModel.onSendConfirmClick() }

                }
                is AgeGateUnder15ViewModel.UiEvent.NetworkError -> {
                    context?.let { context ->
                        val message = "${getString(R.string.error_title_network)} ${getString(R.string.error_desc_network)}"
                        context.showToast(message)
                    }
                }
                is AgeGateUnder15ViewModel.UiEvent.ServerError -> {
                    context?.let { context ->
                        val message = "${getString(R.string.error_title_unknown)} ${getString(R.string.error_desc_unknown)}"
                        context.showToast(message)
                    }
                }
                is AgeGateUnder15ViewModel.UiEvent.Failure -> {
                    MessageDialogFragment.show(
                        childFragmentManager,
                        titleResId = R.string.age_gate_under_15_dialog_auth_fail_title,
                        messageResId = R.string.age_gate_under_15_dialog_auth_fail_desc,
                        positiveButtonResId = R.string.age_gate_under_15_dialog_auth_fail_confirm
                    )
                }
                is AgeGateUnder15ViewModel.UiEvent.Confirmed -> {
                    MessageDialogFragment.show(
                        childFragmentManager,
                        titleResId = R.string.age_gate_under_15_dialog_auth_success_title,
                        messageResId = R.string.age_gate_under_15_dialog_auth_success_desc,
                        positiveButtonResId = R.string.age_gate_under_15_dialog_auth_success_confirm
                    ) { activityViewModel.onAgeConfirmed() }
                }
            }
        })
        // A dialog re-created with this screen gets its button's callback again.
        MessageDialogFragment.reattach(childFragmentManager, R.string.age_gate_under_15_dialog_send_email_title) { viewModel.onSendConfirmClick() }
        // The title ids here match the ones passed to `show` above. The auth-fail dialog is not
        // reattached because it has no callback to restore.
        MessageDialogFragment.reattach(childFragmentManager, R.string.age_gate_under_15_dialog_auth_success_title) { activityViewModel.onAgeConfirmed() }
    }

    /**
     * Each hint's visibility follows its own flag. On any error the scroll view jumps to the
     * bottom and focus goes to the name input first; the email input gets focus only when the name
     * is valid.
     */
    private class ErrorHintObserver(private val binding: AgeGateUnder15Binding) : Observer<AgeGateUnder15ViewModel.ValidationResult> {
        override fun onChanged(validation: AgeGateUnder15ViewModel.ValidationResult) {
            binding.nameInputErrorHint.visibility =
                if (validation.nameError) View.VISIBLE else View.GONE

            binding.emailInputErrorHint.visibility =
                if (validation.emailError) View.VISIBLE else View.GONE

            if (validation.nameError || validation.emailError) {
                binding.scrollView.fullScroll(View.FOCUS_DOWN)
            }

            if (validation.nameError) {
                binding.nameInput.requestFocus()
            } else if (validation.emailError) {
                binding.emailInput.requestFocus()
            }
        }
    }

    /**
     * Forwards to `onConfirmButtonClick` and logs `Complete` on every click, regardless of what
     * the view model decides.
     */
    private class CompleteClickListener(private val model: AgeGateUnder15ViewModel) : View.OnClickListener {
        override fun onClick(view: View) {
            model.onConfirmButtonClick()

            GaTracker.sendEvent("GuardianConsent", "Complete")
        }
    }
}
