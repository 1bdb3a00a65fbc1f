/*
 * Collects a birth date from day and year text fields and a month picked from a popup list, and
 * pushes each parsed part into the fragment-scoped AgeGateInputViewModel as it changes. Editor
 * "done" actions and month selection move the user on to the next empty field. The next button
 * hands validation to that model. Its events come back as toasts, an error hint, or a continue
 * call to the activity-scoped AgeGateViewModel. The binding made in onCreateView is never stored;
 * the listeners capture it through initViewState's parameter.
 */
package com.naver.linewebtoon.policy.gdpr

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.event.AgeGateInputBinding
import com.naver.linewebtoon.databinding.EventObserver
import com.naver.linewebtoon.util.showToast
import com.tidee.ironservice.R

class AgeGateInputFragment : Fragment() {

    /**
     * Scoped to the host activity, so other fragments of the same activity see the same instance;
     * it only gets onContinue from here.
     */
    private val sharedViewModel: AgeGateViewModel by activityViewModels()
    /**
     * Scoped to this fragment; it holds the entered day, month and year and emits the events
     * handled in initViewState.
     */
    private val inputViewModel: AgeGateInputViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding: AgeGateInputBinding = AgeGateInputBinding.inflate(
            inflater,
            container,
            false
        )
        // Ties data-bound observers in the layout to the view lifecycle rather than the
        // fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        initViewState(binding, inputViewModel)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initViewState(binding: AgeGateInputBinding, model: AgeGateInputViewModel) {
        binding.dayInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // empty
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // empty
            }

            override fun afterTextChanged(s: Editable?) {
                binding.dayInput.setBoldText(!(s.isNullOrEmpty()))
                // toIntOrNull turns empty or non-digit text into null, so "" gives null and "07"
                // gives 7, and the model is cleared instead of seeing an exception.
                val day = s?.toString()?.toIntOrNull()
                model.setDay(day)
            }
        })
        // After the day, the order of preference is the month picker if month is empty, then the
        // year keyboard, else the keyboard is simply closed.
        binding.dayInput.setOnEditorDone {
            if (binding.monthInput.text.isNullOrEmpty()) {
                showMonthPicker(binding)
            } else if (binding.yearInput.text.isNullOrEmpty()) {
                binding.yearInput.showKeyboard()
            } else {
                binding.dayInput.hideKeyboard()
            }
        }
        // Pads a one-digit day on focus loss, e.g. "7" becomes "07". The setText fires
        // afterTextChanged, which sends the same value 7 to the model again. "0" and out-of-range
        // values are left as typed.
        binding.dayInput.setOnFocusChangeListener { _, focus ->
            if (!focus) {
                val input = binding.dayInput.text?.toString() ?: ""
                val day = input.toIntOrNull()
                if (day != null && day in 1..9) {
                    binding.dayInput.setText(input.padStart(2, '0'))
                }
            }
        }

        // The month field is filled only by the picker; tapping it opens the list.
        binding.monthInput.setOnClickListener {
            showMonthPicker(binding)
        }
        binding.monthInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // empty
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // empty
            }

            // This watcher only styles the field; the model's month comes from the picker's click
            // handler.
            override fun afterTextChanged(s: Editable?) {
                binding.monthInput.setBoldText(!(s.isNullOrEmpty()))
            }
        })

        binding.yearInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // empty
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // empty
            }

            override fun afterTextChanged(s: Editable?) {
                binding.yearInput.setBoldText(!(s.isNullOrEmpty()))
                val year = s?.toString()?.toIntOrNull()
                model.setYear(year)
            }
        })
        // Mirrors the day field's routing, except that the day field is the one offered after the
        // month.
        binding.yearInput.setOnEditorDone {
            if (binding.monthInput.text.isNullOrEmpty()) {
                showMonthPicker(binding)
            } else if (binding.dayInput.text.isNullOrEmpty()) {
                binding.dayInput.showKeyboard()
            } else {
                binding.yearInput.hideKeyboard()
            }
        }

        // The model decides whether the date is valid; the tracking event is sent on every tap,
        // whatever the outcome.
        binding.nextButton.setOnClickListener {
            model.onContinueButtonClick()
            GaTracker.sendEvent("AgeGate", "Next")
        }

        model.eventsLiveData.observe(viewLifecycleOwner, EventObserver { event ->
            when(event) {
                AgeGateInputViewModel.Event.SHOW_NETWORK_ERROR -> {
                    // If the fragment is no longer attached, context is null and the toast is
                    // skipped.
                    val context = context ?: return@EventObserver
                    val networkMessage =
                        "${getString(R.string.error_title_network)} ${getString(R.string.error_desc_network)}"
                    context.showToast(networkMessage)
                }
                AgeGateInputViewModel.Event.SHOW_SERVER_ERROR -> {
                    val context = context ?: return@EventObserver
                    val serverMessage =
                        "${getString(R.string.error_title_unknown)} ${getString(R.string.error_desc_unknown)}"
                    context.showToast(serverMessage)
                }
                AgeGateInputViewModel.Event.SHOW_INVALID_DATE_HINT -> {
                    // The hint is only ever shown here; nothing in this class hides it again.
                    binding.errorHint.isVisible = true
                }
                AgeGateInputViewModel.Event.CONTINUE -> {
                    // Forwards to the activity-level model so the step after input is handled
                    // outside this fragment.
                    sharedViewModel.onContinue()
                }
                else -> {
                    // nothing
                }
            }
        })
    }

    private fun TextView.setBoldText(isBold: Boolean) {
        typeface = if (isBold) {
            Typeface.DEFAULT_BOLD
        } else {
            Typeface.DEFAULT
        }
    }

    /**
     * Focus and the keyboard are requested only when the input method service is available.
     */
    private fun View.showKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (imm != null) {
            requestFocus()
            imm.showSoftInput(this, InputMethodManager.SHOW_FORCED) // 키보드 띄우기!
        }
    }

    /**
     * Both keyboards are hidden and the scroll view is moved to its bottom before the popup is
     * built. The 150 ms delay lets the popup be anchored after those requests are posted.
     */
    private fun showMonthPicker(binding: AgeGateInputBinding) {
        binding.dayInput.hideKeyboard()
        binding.yearInput.hideKeyboard()
        binding.scrollView.fullScroll(View.FOCUS_DOWN)

        binding.monthInput.postDelayed(
            {
                with(binding.monthInput) {
                    val context = context ?: return@postDelayed
                    // The labels are "01" to "12", so list position p maps to month p+1; position
                    // 2 gives "03" and then 3.
                    val dataSet = (1..12).map { it.toString().padStart(2, '0')}
                    val listPopupWindow = ListPopupWindow(context)
                    listPopupWindow.setAnchorView(this)
                    listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    // The height fits five rows; the other months are reached by scrolling the
                    // list.
                    listPopupWindow.setHeight(context.resources.getDimensionPixelSize(R.dimen.age_gate_month_item_height) * 5)
                    listPopupWindow.setDropDownGravity(Gravity.BOTTOM)
                    listPopupWindow.setAdapter(ArrayAdapter(context, R.layout.age_gate_input_item_month, dataSet))
                    // An invalid position clears both the shown text and the model's month.
                    listPopupWindow.setOnItemClickListener { parent, _, position, _ ->
                        if (position == AdapterView.INVALID_POSITION) {
                            setText(null)
                            inputViewModel.setMonth(null)
                        } else {
                            val item = parent.getItemAtPosition(position)?.toString()
                            setText(item)
                            val month = item?.toIntOrNull()
                            inputViewModel.setMonth(month)
                            // After a valid pick, the keyboard opens on the year if it is empty,
                            // otherwise on the day; if both are filled, focus is left as is.
                            if (item != null) {
                                when {
                                    binding.yearInput.text.isNullOrEmpty() -> binding.yearInput.showKeyboard()
                                    binding.dayInput.text.isNullOrEmpty() -> binding.dayInput.showKeyboard()
                                    else -> {}
                                }
                            }
                        }
                        // Runs for every click, so the popup never stays open after a choice.
                        listPopupWindow.dismiss()
                    }
                    listPopupWindow.show()
                }
            },
            150
        )
    }

    /**
     * Runs the action and consumes the event only when the action id equals the view's configured
     * imeOptions. Other editor actions return false and keep their default handling.
     */
    private fun TextView.setOnEditorDone(action: () -> Unit) {
        setOnEditorActionListener { view, actionId, _ ->
            if (view.imeOptions == actionId) {
                action()
                true
            } else {
                false
            }
        }
    }

    private fun View.hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (imm != null) {
            // Focus is cleared first so the field no longer holds the cursor once the keyboard is
            // hidden through the view's window token.
            clearFocus()
            imm.hideSoftInputFromWindow(windowToken, 0)
        }
    }
}
