/*
 * Collects a birth date for an age gate: day and year are typed into text fields, the month is
 * picked from a popup list, and each part is pushed into CoppaAgeGateInputViewModel as it changes.
 * initViewState, called from onCreateView, wires all views. Text watchers bold filled fields and
 * feed parsed numbers to the view model. Editor "done" actions and the month popup move the user
 * to whichever field is still empty. The continue button asks the view model to submit, and its
 * events show an error hint or toast, or hand control to the activity-scoped view model.
 */
package com.naver.linewebtoon.policy.coppa

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.common.util.ClickThrottle
import com.naver.linewebtoon.event.CoppaAgeGateInputBinding
import com.naver.linewebtoon.databinding.EventObserver
import com.naver.linewebtoon.setting.SettingWebViewActivity
import com.naver.linewebtoon.util.ToastUtils
import com.naver.linewebtoon.util.setOnThrottledClickListener
import com.tidee.ironservice.R

@TrackingScreen("CoppaAgeGate")
class CoppaAgeGateInputFragment : Fragment() {
    /**
     * Scoped to the host activity, so it is shared with the activity and any other fragment of it;
     * only its start() is used here.
     */
    private val activityViewModel: CoppaAgeGateViewModel by activityViewModels()
    /**
     * Scoped to this fragment; holds the day, month and year parts and decides the outcome of
     * submitDate.
     */
    private val viewModel: CoppaAgeGateInputViewModel by viewModels()

    /**
     * Registers every listener and the event observer on the freshly inflated binding; it runs
     * once per view creation, so listeners never outlive the view they were set on.
     */
    private fun initViewState(
        binding: CoppaAgeGateInputBinding,
        viewModel: CoppaAgeGateInputViewModel
    ) {
        binding.dayInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                applyBoldTypeface(binding.dayInput, s?.isNotEmpty() == true)
                // toIntOrNull yields null for empty or non-numeric text, so clearing the field
                // resets the day in the view model instead of keeping a stale value; "07" becomes
                // 7.
                viewModel.setDay(s?.toString()?.toIntOrNull())
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Moves on to the first missing part in a fixed order: month first, then year, and only
        // when both are filled is the keyboard dismissed.
        binding.dayInput.setOnEditorDoneAction {
            if (binding.monthInput.text.isNullOrEmpty()) {
                focusMonthPicker(binding)
            } else if (binding.yearInput.text.isNullOrEmpty()) {
                showKeyboard(binding.yearInput)
            } else {
                hideKeyboard(binding.dayInput)
            }
        }
        binding.dayInput.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val dayText = binding.dayInput.text?.toString().orEmpty()
                val day = dayText.toIntOrNull()
                // Single-digit days get a leading zero once the field loses focus
                if (day != null && day in 1..9) {
                    val formatted = dayText.padStart(2, '0')
                    binding.dayInput.setText(formatted)
                }
            }
        }

        // The month field opens the popup list rather than taking typed input.
        binding.monthInput.setOnClickListener { focusMonthPicker(binding) }
        binding.monthInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only restyles the field; the month value reaches the view model through the
                // popup's item listener, not through this watcher.
                applyBoldTypeface(binding.monthInput, s?.isNotEmpty() == true)
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        binding.yearInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                applyBoldTypeface(binding.yearInput, s?.isNotEmpty() == true)
                viewModel.setYear(s?.toString()?.toIntOrNull())
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Same chain as the day field, except the day is checked after the month, because the year
        // is the field that just finished.
        binding.yearInput.setOnEditorDoneAction {
            if (binding.monthInput.text.isNullOrEmpty()) {
                focusMonthPicker(binding)
            } else if (binding.dayInput.text.isNullOrEmpty()) {
                showKeyboard(binding.dayInput)
            } else {
                hideKeyboard(binding.yearInput)
            }
        }

        // The throttled listener limits rapid repeat taps to one submission.
        binding.continueButton.setOnThrottledClickListener {
            viewModel.submitDate()

            // Two separate tracking calls are sent after each accepted click, after submitDate has
            // been requested.
            LineWebtoonApplication.getTracker().send(GaTracker.createEvent(GaCustomEvent.COPPA_AGEGATE_CLICK_NEXT, null))
            GaTracker.sendEvent("CoppaAgeGate", "Next")
        }
        val notice = binding.notice
        val noticeText =
            getString(R.string.coppa_age_gate_input_notice)
                ?: notice.text
                ?: ""
        val privacyPolicyText =
            getString(R.string.coppa_age_gate_input_notice_link_privacy_policy)
        val linkSpanColor =
            ContextCompat.getColor(
                notice.context,
                R.color.webtoon_link
            )
        val spannableString = SpannableStringBuilder(noticeText)
        // indexOf returns -1 when the phrase is absent from the notice, and the notice is then
        // shown without a link.
        val privacyPolicyStartIndex =
            noticeText.indexOf(privacyPolicyText)
        if (privacyPolicyStartIndex > -1) {
            // The span covers exactly the phrase; for example, a 14-character phrase starting at
            // index 20 covers indexes 20 to 33.
            spannableString.setSpan(
                PrivacyPolicyLinkSpan(
                    noticeText,
                    privacyPolicyText,
                    linkSpanColor,
                    false,
                    this
                ),
                privacyPolicyStartIndex,
                privacyPolicyStartIndex + privacyPolicyText.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        notice.text = spannableString
        // Without LinkMovementMethod the TextView does not route touches to ClickableSpan, and the
        // link would not respond.
        notice.movementMethod = LinkMovementMethod.getInstance()

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so the
        // binding used below is never touched after that.
        viewModel.getEvents().observe(viewLifecycleOwner, EventObserver {
            when (it) {
                CoppaAgeGateInputViewModel.Event.SHOW_INVALID_DATE_HINT -> {
                    binding.errorHint.visibility = View.VISIBLE
                }

                CoppaAgeGateInputViewModel.Event.SHOW_NETWORK_ERROR -> {
                    // The toast is skipped when the fragment is no longer attached to a context.
                    context?.let { context ->
                        val title = getString(R.string.error_title_network)
                        val desc = getString(R.string.error_desc_network)
                        ToastUtils.showToast(context, "$title $desc")
                    }
                }

                CoppaAgeGateInputViewModel.Event.SHOW_SERVER_ERROR -> {
                    context?.let { context ->
                        val title = getString(R.string.error_title_unknown)
                        val desc = getString(R.string.error_desc_unknown)
                        ToastUtils.showToast(context, "$title $desc")
                    }
                }

                CoppaAgeGateInputViewModel.Event.CONTINUE -> {
                    // A valid submission hands control to the activity-level view model, which
                    // decides the next step.
                    activityViewModel.start()
                }
            }
        })
    }

    private fun applyBoldTypeface(view: TextView, isBold: Boolean) {
        // Filled fields are drawn bold and empty ones regular, so the style tracks whether each
        // part has been entered.
        view.typeface = if (isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    /**
     * Focus is requested first because showSoftInput acts on the focused view; if it reports
     * failure, the deprecated toggleSoftInput is used as a fallback.
     */
    private fun showKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (inputMethodManager != null) {
            view.requestFocus()
            if (!inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED)) {
                @Suppress("DEPRECATION")
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
            }
        }
    }

    /**
     * Hides both typing keyboards and scrolls to the bottom, then waits 150 ms before anchoring
     * the popup, giving the scroll and keyboard dismissal time to take effect.
     */
    private fun focusMonthPicker(binding: CoppaAgeGateInputBinding) {
        hideKeyboard(binding.dayInput)
        hideKeyboard(binding.yearInput)
        binding.scrollView.fullScroll(View.FOCUS_DOWN)
        binding.monthInput.postDelayed({
            val anchor = binding.monthInput
            val context = anchor.context ?: return@postDelayed
            // Builds "01" to "12" as strings; the selection is parsed back with toIntOrNull, so
            // "01" becomes 1.
            val months = (1..12).map { it.toString().padStart(2, '0') }
            val listPopupWindow = ListPopupWindow(context)
            listPopupWindow.anchorView = anchor
            listPopupWindow.width = ListPopupWindow.WRAP_CONTENT
            // Sized to show five rows at a time, with the remaining months reached by scrolling.
            listPopupWindow.height =
                context.resources.getDimensionPixelSize(R.dimen.age_gate_month_item_height) * 5
            listPopupWindow.setDropDownGravity(Gravity.BOTTOM)
            listPopupWindow.setAdapter(
                ArrayAdapter(
                    context,
                    R.layout.age_gate_input_item_month,
                    months
                )
            )
            // A position of -1 clears both the field and the view model's month. A real choice
            // sets the month and then opens the keyboard on the year if empty, otherwise on the
            // day if empty.
            listPopupWindow.setOnItemClickListener { parent, view, position, id ->
                if (position == -1) {
                    binding.monthInput.text = null
                    viewModel.setMonth(null)
                } else {
                    val value = parent.getItemAtPosition(position)?.toString()
                    binding.monthInput.setText(value)
                    viewModel.setMonth(value?.toIntOrNull())
                    if (value != null) {
                        val yearText = binding.yearInput.text
                        if (yearText.isNullOrEmpty()) {
                            showKeyboard(binding.yearInput)
                        } else {
                            val dayText = binding.dayInput.text
                            if (dayText.isNullOrEmpty()) {
                                showKeyboard(binding.dayInput)
                            }
                        }
                    }
                }
                // Dismissed on either branch, so each popup handles at most one selection.
                listPopupWindow.dismiss()
            }
            listPopupWindow.show()
        }, 150L)
    }

    /**
     * Wraps the action in OnEditorDoneListener, so it runs only for the field's own configured IME
     * action.
     */
    private fun TextView.setOnEditorDoneAction(action: () -> Unit) {
        setOnEditorActionListener(OnEditorDoneListener(action))
    }

    /**
     * Focus is cleared before hiding so the field does not keep the cursor; the window token
     * identifies which window's keyboard to close.
     */
    private fun hideKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (inputMethodManager != null) {
            view.clearFocus()
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = CoppaAgeGateInputBinding.inflate(inflater, container, false)
        // Gives the data-bound layout the view's lifecycle so bound observable values update only
        // while the view exists.
        binding.lifecycleOwner = viewLifecycleOwner
        initViewState(binding, viewModel)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Reports the screen each time the fragment starts, including on return from the privacy
        // policy page.
        GaTracker.trackScreen(this, null)
    }

    private class OnEditorDoneListener(
        private val action: () -> Unit
    ) : TextView.OnEditorActionListener {
        override fun onEditorAction(tv: TextView, actionId: Int, event: KeyEvent?): Boolean {
            // Only the action the field itself declares in imeOptions triggers the callback and
            // consumes the event; any other action returns false and falls through to default
            // handling.
            return if (tv.imeOptions == actionId) {
                action()
                true
            } else {
                false
            }
        }
    }

    /**
     * Colours the privacy-policy phrase and opens the policy page when tapped; the text and link
     * text arguments are accepted but not stored.
     */
    private class PrivacyPolicyLinkSpan(
        text: CharSequence,
        linkText: String,
        private val color: Int,
        private val underline: Boolean,
        private val fragment: CoppaAgeGateInputFragment
    ) : ClickableSpan() {
        /**
         * Each span has its own throttle, so rapid repeated taps open the policy page only when
         * isClickable allows it.
         */
        private val clickThrottle = ClickThrottle()

        override fun onClick(widget: View) {
            if (clickThrottle.isClickable()) {
                SettingWebViewActivity.openPrivacyPolicy(fragment.requireContext())
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            // super applies the default link colour and underline; both are then overridden with
            // the given colour and underline flag, which is false here.
            super.updateDrawState(ds)
            ds.color = color
            ds.isUnderlineText = underline
        }
    }
}
