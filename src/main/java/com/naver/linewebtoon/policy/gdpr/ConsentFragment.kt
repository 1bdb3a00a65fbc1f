/*
 * Shows the data-consent step: inflates a data-bound layout, wires three check rows to the
 * fragment's ConsentViewModel, and builds spanned labels in which tapping the title toggles its
 * row and tapping a trailing info icon opens an explanatory dialog. Two cookie links and the
 * dialogs' links open CookieSettingsActivity and log a GA event. The start button hands off to the
 * view model, whose events either finish the step through the activity-scoped AgeGateViewModel or
 * show a toast. Check states are refreshed on every resume.
 */
package com.naver.linewebtoon.policy.gdpr

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.dialog.MessageDialogFragment
import com.naver.linewebtoon.common.util.DrawableIconSpan
import com.naver.linewebtoon.event.ConsentBinding
import com.naver.linewebtoon.databinding.EventObserver
import com.naver.linewebtoon.policy.dialog.PolicyDialogHelper
import com.naver.linewebtoon.setting.CookieSettingsActivity
import com.naver.linewebtoon.util.showToast
import com.tidee.ironservice.R

class ConsentFragment : Fragment() {

    /**
     * Activity-scoped, so the hosting activity and other fragments share this instance; the
     * COMPLETE event is handed to it.
     */
    private val ageGateViewModelLazy by activityViewModels<AgeGateViewModel>()
    /**
     * Fragment-scoped; it holds the three check states and emits the events observed in
     * bindViewState.
     */
    private val consentViewModelLazy by viewModels<ConsentViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ConsentBinding.inflate(inflater, container, false).also {
            val viewModel = consentViewModelLazy
            // Bound to the view lifecycle rather than the fragment's, so binding observers stop
            // when the view is destroyed even if the fragment lives on.
            it.lifecycleOwner = viewLifecycleOwner
            it.viewModel = viewModel

            bindViewState(it, viewModel)
        }.root
    }

    /**
     * Wires every row, label, link and button of the inflated view to the view model, then
     * subscribes to its events; called once per created view.
     */
    private fun bindViewState(binding: ConsentBinding, viewModel: ConsentViewModel) {
        binding.firstCheckRow.setOnStateChangedListener { _, isChecked ->
            viewModel.setFirstCheck(isChecked)
        }
        binding.firstCheckText.run {
            val style = SpannableStringBuilder()
            // Arguments run left to right, so the start is read as 0 before the title is appended
            // and the end after it; a 20-character title gets the span [0, 20).
            style.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        binding.firstCheckRow.toggleState()
                    }

                    // Left empty without calling super, so the tappable title keeps the plain text
                    // look with no link colour or underline.
                    override fun updateDrawState(ds: TextPaint) {
                    }
                },
                style.length,
                style.append(getString(R.string.consent_marketing_agree_title)).length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            // The "icon" placeholder text is drawn as the info drawable
            ContextCompat.getDrawable(context, R.drawable.consent_info)?.let {
                // The space separates title and icon: with a 20-character title it sits at index
                // 20, and the placeholder then takes [21, 25).
                style.append(' ')
                // Start is read before the placeholder is appended and end after it, so the icon
                // span covers exactly those four characters.
                style.setSpan(
                    DrawableIconSpan(it),
                    style.length,
                    style.append("icon").length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // Same four characters, counted back from the end (25 - 4 = 21), so a tap on the
                // icon opens the dialog instead of toggling the row; if the drawable is missing,
                // no space, icon or dialog span is added.
                style.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            showMarketingDialog()
                        }

                        override fun updateDrawState(ds: TextPaint) {
                        }
                    },
                    style.length - "icon".length,
                    style.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            // Freezes the built text; later edits to the builder no longer reach the view.
            text = SpannedString.valueOf(style)
            // Without this movement method the TextView ignores taps on ClickableSpans, and
            // neither the toggle nor the dialog would fire.
            movementMethod = LinkMovementMethod.getInstance()
        }

        // Same pattern as the first row: the row reports its state to the view model and the label
        // text toggles it.
        binding.secondCheckRow.setOnStateChangedListener { _, isChecked ->
            viewModel.setSecondCheck(isChecked)
        }
        binding.secondCheckText.run {
            val style = SpannableStringBuilder()
            style.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        binding.secondCheckRow.toggleState()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                    }
                },
                style.length,
                style.append(getString(R.string.consent_third_party_marketing_agree_title)).length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            // Info icon for the third-party row opens the third-party marketing dialog instead of
            // the plain marketing dialog.
            ContextCompat.getDrawable(context, R.drawable.consent_info)?.let {
                style.append(' ')
                style.setSpan(
                    DrawableIconSpan(it),
                    style.length,
                    style.append("icon").length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                style.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            showThirdPartyMarketingConfirmDialog()
                        }

                        override fun updateDrawState(ds: TextPaint) {
                        }
                    },
                    style.length - "icon".length,
                    style.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            text = SpannedString.valueOf(style)
            movementMethod = LinkMovementMethod.getInstance()
        }

        // Here the arrow is appended with no leading space and carries no ClickableSpan; the whole
        // view is clickable, so no movement method is set.
        binding.marketingCookieLink.run {
            val style = SpannableStringBuilder()
            style.append(getString(R.string.consent_analysis_agree_button))
            ContextCompat.getDrawable(context, R.drawable.consent_arrow)?.let {
                style.append("icon")
                style.setSpan(
                    DrawableIconSpan(it),
                    style.length - "icon".length,
                    style.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            text = SpannedString.valueOf(style)
            setOnClickListener {
                // Opens cookie settings with "gdpr" as the argument, then records which link was
                // used.
                CookieSettingsActivity.startCookieSettings(it.context, "gdpr")
                GaTracker.logEvent("DataConsent", "MarketingCookieLink")
            }
        }

        // Third row follows the same layout; its info icon opens the analysis dialog.
        binding.thirdCheckRow.setOnStateChangedListener { _, isChecked ->
            viewModel.setThirdCheck(isChecked)
        }
        binding.thirdCheckText.run {
            val style = SpannableStringBuilder()
            style.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        binding.thirdCheckRow.toggleState()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                    }
                },
                style.length,
                style.append(getString(R.string.consent_analysis_agree_title)).length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            ContextCompat.getDrawable(context, R.drawable.consent_info)?.let {
                style.append(' ')
                style.setSpan(
                    DrawableIconSpan(it),
                    style.length,
                    style.append("icon").length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                style.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            showAnalysisConfirmDialog()
                        }

                        override fun updateDrawState(ds: TextPaint) {
                        }
                    },
                    style.length - "icon".length,
                    style.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            text = SpannedString.valueOf(style)
            movementMethod = LinkMovementMethod.getInstance()
        }

        // Built like the marketing link and opens the same screen, but logs a different event
        // label.
        binding.analyticsCookieLink.run {
            val style = SpannableStringBuilder()
            style.append(getString(R.string.consent_analysis_agree_button))
            ContextCompat.getDrawable(context, R.drawable.consent_arrow)?.let {
                style.append("icon")
                style.setSpan(
                    DrawableIconSpan(it),
                    style.length - "icon".length,
                    style.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            text = SpannedString.valueOf(style)

            setOnClickListener {
                CookieSettingsActivity.startCookieSettings(it.context, "gdpr")
                GaTracker.logEvent("DataConsent", "AnalyticsCookieLink")
            }
        }

        // The result of the click is not handled here; it arrives later through the events
        // observed below.
        binding.startButton.setOnClickListener {
            viewModel.onBeginButtonClick()

            GaTracker.logEvent("DataConsent", "Start")
        }

        // Observed with the view lifecycle owner, so the subscription ends with the view and is
        // added again when the view is recreated.
        viewModel.getEvents().observe(viewLifecycleOwner, EventObserver {
            when (it) {
                // Finishing consent is delegated to the shared activity-scoped view model.
                ConsentViewModel.Event.COMPLETE -> ageGateViewModelLazy.complete()

                ConsentViewModel.Event.SHOW_NETWORK_ERROR -> {
                    // context?.run skips the toast when the fragment is no longer attached; the
                    // message joins title and description with a space.
                    context?.run {
                        showToast(
                            "${getString(R.string.error_title_network)} ${getString(R.string.error_desc_network)}"
                        )
                    }
                }

                ConsentViewModel.Event.SHOW_SERVER_ERROR -> {
                    context?.run {
                        showToast(
                            "${getString(R.string.error_title_unknown)} ${getString(R.string.error_desc_unknown)}"
                        )
                    }
                }

                ConsentViewModel.Event.SHOW_NEW_UPDATES -> {
                    context?.run {
                        showToast(getString(R.string.consent_toast_new_updates))
                    }
                }

                else -> {}
            }
        })
    }

    /**
     * Dialog with title, description, button and link text; the trailing lambda runs when the link
     * is tapped, opening cookie settings and logging the popup link.
     */
    private fun showAnalysisConfirmDialog() {
        PolicyDialogHelper.showDialog(
            this,
            R.string.consent_analysis_dialog_title,
            R.string.consent_analysis_dialog_desc,
            R.string.consent_analysis_dialog_button,
            R.string.consent_analysis_dialog_desc_link_3rd_party
        ) {
            CookieSettingsActivity.startCookieSettings(it.context, "gdpr")
            GaTracker.logEvent("DataConsent", "AnalyticsPopupLink")
        }
    }

    /**
     * Shown through childFragmentManager, so the dialog belongs to this fragment; unlike the other
     * two, it has no settings link.
     */
    private fun showMarketingDialog() {
        MessageDialogFragment.show(
            childFragmentManager,
            titleResId = R.string.consent_marketing_dialog_title,
            messageResId = R.string.consent_marketing_dialog_desc,
            positiveButtonResId = R.string.consent_marketing_dialog_button
        )
    }

    /**
     * Reuses the marketing dialog's button text; its link also leads to cookie settings, logged as
     * the marketing popup link.
     */
    private fun showThirdPartyMarketingConfirmDialog() {
        PolicyDialogHelper.showDialog(
            this,
            R.string.consent_third_party_marketing_dialog_title,
            R.string.consent_third_party_marketing_dialog_desc,
            R.string.consent_marketing_dialog_button,
            R.string.consent_third_party_marketing_dialog_desc_link_setting
        ) {
            CookieSettingsActivity.startCookieSettings(it.context, "gdpr")
            GaTracker.logEvent("DataConsent", "MarketingPopupLink")
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including a return from the cookie settings screen that the links
        // and dialogs open.
        consentViewModelLazy.refreshCheckStates()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
