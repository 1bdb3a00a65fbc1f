/*
 * Applies a validation result to the under-13 form. It shows or hides each field's error hint and
 * scrolls to the bottom when any field is invalid. It then focuses the first invalid field,
 * checking the name before the email.
 */
package com.naver.linewebtoon.policy.coppa

import android.view.View
import androidx.lifecycle.Observer
import com.naver.linewebtoon.event.CoppaAgeGateUnder13Binding

internal class ErrorHintObserver(private val binding: CoppaAgeGateUnder13Binding) :
    Observer<CoppaAgeGateUnder13ViewModel.ValidationResult> {
    override fun onChanged(validationResult: CoppaAgeGateUnder13ViewModel.ValidationResult) {
        binding.nameInputErrorHint.visibility = if (validationResult.isNameInvalid()) View.VISIBLE else View.GONE
        binding.emailInputErrorHint.visibility = if (validationResult.isEmailInvalid()) View.VISIBLE else View.GONE

        if (validationResult.isNameInvalid() || validationResult.isEmailInvalid()) {
            binding.scrollView.fullScroll(View.FOCUS_DOWN)
        }

        // If both fields are invalid, only the name input gets focus.
        if (validationResult.isNameInvalid()) {
            binding.nameInput.requestFocus()
        } else if (validationResult.isEmailInvalid()) {
            binding.emailInput.requestFocus()
        }
    }
}
