/*
 * Shows a consent dialog that cannot be dismissed by back press or outside taps, and asks the user
 * to tick a check box before the terms agreement is submitted. The agreement sentence carries
 * clickable spans that open the terms and privacy pages. A tap elsewhere on the sentence toggles
 * the check box, and termsLinkClicked keeps a link tap from also toggling it. Submit goes through
 * the view model, whose LiveData result either stores the agreement, reports SUCCESS and
 * dismisses, or shows an error dialog. Cancel sets a skip ticket and reports CANCEL once
 * LoginManager has handled it.
 */
package com.naver.linewebtoon.auth

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.naver.linewebtoon.base.CommonDialog
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.network.NetworkChecker
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent
import com.naver.linewebtoon.event.RequireAgreementDialogBinding
import com.naver.linewebtoon.setting.SettingWebViewActivity
import com.naver.linewebtoon.util.DialogShowHelper
import com.naver.linewebtoon.util.ViewClickUtils
import com.tidee.ironservice.R

class RequireTermsAgreementDialogFragment : DialogFragment() {
    // Set when a link inside the agreement text was tapped, so the text click does not toggle the check box
    private var termsLinkClicked = false

    /**
     * Set by show() before display; every call goes through ?., so a null listener only skips the
     * notification.
     */
    var termsStatusListener: TermsStatusListener? = null

    private val viewModel: RequireTermsAgreementViewModel by viewModels()
    private lateinit var binding: RequireAgreementDialogBinding

    /**
     * Picks the message in priority order: LoginManager unavailable first, then no connectivity,
     * otherwise a generic error; the consent dialog itself stays open so the user can submit
     * again.
     */
    private fun showNetworkErrorDialog() {
        val sharedInstance = NetworkChecker.getInstance()
        val context = requireContext()
        val isConnected = sharedInstance.isConnected(context)
        val description = when {
            LoginManager.isAvailable().not() -> R.string.unknown_error
            isConnected.not() -> R.string.error_desc_network
            else -> R.string.error_desc_unknown
        }
        val dialog = CommonDialog.create(activity, description)
        dialog.setPositiveText(R.string.ok)
        dialog.setPositiveListener(object : CommonDialog.DialogButtonListener() {
            override fun onClick() {
                dialog.dismiss()
            }
        })
        DialogShowHelper.show(parentFragmentManager, dialog, "ERROR_DIALOG")
    }

    private fun buildAgreementText(): SpannableString {
        val content = getString(R.string.agree_to_webtoon_terms_of_use)

        val linkTerms = getString(R.string.consent_popup_terms_of_use)
        val linkPrivacy = getString(R.string.consent_popup_privacy_policy)
        val indexTerms = content.indexOf(linkTerms)
        val indexPrivacy = content.indexOf(linkPrivacy)
        val builder = SpannableString(content)
        if (indexTerms > -1) {
            builder.setSpan(
                object : ClickableSpan() {
                    override fun onClick(v: View) {
                        // Set before the page opens so the text view's own click handler, fired
                        // for the same tap, returns early instead of toggling; onResume clears it.
                        termsLinkClicked = true
                        SettingWebViewActivity.openTerms(requireActivity())
                        val customEvent = GaTracker.createEvent(GaCustomEvent.CONSENT_POPUP_CLICK, "terms")
                        GaTracker.send(customEvent)
                        GaTracker.sendEvent("Agreement", "Terms", "click")
                    }
                },
                indexTerms,
                indexTerms + linkTerms.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        if (indexPrivacy > -1) {
            builder.setSpan(
                object : ClickableSpan() {
                    override fun onClick(v: View) {
                        termsLinkClicked = true
                        SettingWebViewActivity.openPrivacyPolicy(requireActivity())
                        val customEvent = GaTracker.createEvent(GaCustomEvent.CONSENT_POPUP_CLICK, "privacy")
                        GaTracker.send(customEvent)
                        GaTracker.sendEvent("Agreement", "PrivacyPolicy", "click")
                    }
                },
                indexPrivacy,
                indexPrivacy + linkPrivacy.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return builder
    }

    /**
     * The span covers 0 to length of the cancel_for_consent string, where length is the current
     * text length of the cancel view passed in by initView.
     */
    private fun buildCancelText(length: Int): SpannableString {
        val message = SpannableString(getString(R.string.cancel_for_consent))
        message.setSpan(
            UnderlineSpan(),
            0,
            length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return message
    }

    private fun observeViewModel() {
        // Tied to viewLifecycleOwner, so results stop arriving once the view is destroyed; the
        // agreement is saved before the listener hears SUCCESS.
        viewModel.agreementResult().observe(viewLifecycleOwner) { success ->
            if (success) {
                AppPreferences.setTermsAgreed(true)
                termsStatusListener?.onTermsStatusChanged(TermsStatus.SUCCESS)
                dismiss()
            } else {
                showNetworkErrorDialog()
            }
        }

    }

    private fun initView(binding: RequireAgreementDialogBinding) {
        binding.agreeText.run {
            ViewClickUtils.onClick(this) {
                // Stays true until onResume, so a tap that opened a link never flips the box.
                if (termsLinkClicked) return@onClick
                binding.checkBox.toggle()
            }
            text = buildAgreementText()

            // LinkMovementMethod is what routes touches on the text to the ClickableSpans; without
            // it the links would not respond.
            movementMethod = LinkMovementMethod.getInstance()
        }

        binding.cancelText.run {
            text = buildCancelText(this.text.length)
        }

        ViewClickUtils.onClick(binding.submitButton) {
            val customEvent = GaTracker.createEvent(GaCustomEvent.CONSENT_POPUP_CLICK, "consent")
            GaTracker.send(customEvent)
            GaTracker.sendEvent("Agreement", "submit", "click")
            // Only a checked box reaches submit; otherwise the warning is shown directly and also
            // recorded in the view model, and nothing is sent.
            if (binding.checkBox.isChecked) {
                viewModel.submit()
            } else {
                binding.warningText.visibility = View.VISIBLE
                viewModel.setWarningVisible(true)
            }
        }

        ViewClickUtils.onClick(binding.cancelButton) {
            val customEvent = GaTracker.createEvent(GaCustomEvent.CONSENT_POPUP_CLICK, "cancel")
            GaTracker.send(customEvent)
            GaTracker.sendEvent("Agreement", "cancel", "click")
            // The skip ticket must be set before handleTicket so LoginManager processes a skip.
            LoginManager.setTicket(Ticket.Skip)
            LoginManager.handleTicket(requireContext()) {
                // The callback can arrive after the fragment is detached or its state saved, hence
                // the isAdded guard and dismissAllowingStateLoss.
                if (!isAdded) return@handleTicket
                termsStatusListener?.onTermsStatusChanged(TermsStatus.CANCEL)
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setCancelable(false)

        // Removes the title and makes the window background transparent so only the inflated
        // layout shows, with a half-strength dim behind it.
        dialog?.window?.let {
            it.requestFeature(Window.FEATURE_NO_TITLE)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setDimAmount(0.5f)
        }
        // The view lifecycle owner already exists while onCreateView runs, so observing before
        // inflation is allowed.
        observeViewModel()

        binding = RequireAgreementDialogBinding.inflate(layoutInflater, container, false)
        binding.viewModel = viewModel
        initView(binding)
        val customEvent = GaTracker.createEvent(GaCustomEvent.CONSENT_POPUP_DISPLAY, "popup")
        GaTracker.send(customEvent)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Clears the link flag on return from the terms or privacy page, so taps on the sentence
        // toggle the box again.
        termsLinkClicked = false
    }

    interface TermsStatusListener {
        fun onTermsStatusChanged(termsStatus: TermsStatus)
    }

    companion object {

        @JvmStatic
        fun show(fragmentManager: FragmentManager, termsStatusListener: TermsStatusListener) {
            val dialogFragmentTag = "RequireTermsAgreementDialogFragment"
            // Returns without showing when a dialog with this tag already exists, preventing
            // duplicates, or when state is saved, since show() commits a transaction that would
            // throw then.
            if (fragmentManager.findFragmentByTag(dialogFragmentTag) != null
                || fragmentManager.isStateSaved
            ) {
                return
            }
            val dialogFragment = RequireTermsAgreementDialogFragment()
            dialogFragment.termsStatusListener = termsStatusListener
            dialogFragment.show(fragmentManager, dialogFragmentTag)
        }
    }
}
