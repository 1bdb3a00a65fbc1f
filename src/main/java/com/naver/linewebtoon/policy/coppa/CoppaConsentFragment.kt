/*
 * Shows the consent screen for third-party marketing data and connects each part of its layout to
 * CoppaConsentViewModel. The checkbox pushes its state into the view model, which writes the
 * consent preferences. onResume reads those preferences back, so values changed while the screen
 * was paused appear when it returns. Clickable spans on the title, the info icon and the
 * description toggle the checkbox, open a dialog, or open the privacy policy or cookie settings.
 * Confirm makes the view model store a timestamp and emit COMPLETE, which is forwarded to the
 * activity-scoped age gate view model.
 */
package com.naver.linewebtoon.policy.coppa

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.common.util.ClickThrottle
import com.naver.linewebtoon.common.util.DrawableIconSpan
import com.naver.linewebtoon.databinding.CoppaConsentBinding
import com.naver.linewebtoon.databinding.EventObserver
import com.naver.linewebtoon.policy.dialog.PolicyDialogHelper
import com.naver.linewebtoon.setting.CookieSettingsActivity
import com.naver.linewebtoon.setting.SettingWebViewActivity
import com.naver.linewebtoon.util.setOnDebounceClickListener
import com.tidee.ironservice.R

@TrackingScreen("CcpaDataConsent")
class CoppaConsentFragment : Fragment() {

    /**
     * Fragment-scoped and created lazily on first access in onCreateView. Its init clears all five
     * consent preferences whenever a new instance is created.
     */
    private val consentViewModel: CoppaConsentViewModel by viewModels()

    /**
     * Scoped to the host activity rather than this fragment, so the complete() call made on
     * confirm reaches the instance the activity itself holds.
     */
    private val ageGateViewModel: CoppaAgeGateViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val binding = CoppaConsentBinding.inflate(inflater, container, false)
        // Lets LiveData used in the layout's binding expressions update the views, following the
        // view lifecycle instead of the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = consentViewModel
        initViewState(binding, consentViewModel)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initViewState(binding: CoppaConsentBinding, viewModel: CoppaConsentViewModel) {
        // Each change of the checkbox is written through the view model and reported twice: once
        // as a custom event and once through GaTracker.sendEvent.
        binding.thirdPartyMarketingAgreeCheck.setOnStateChangedListener { _, isChecked ->
            viewModel.setCheckedState(isChecked)
            sendGaEvent(GaCustomEvent.CCPA_DATA_CONSENT_CLICK_CHECK)
            GaTracker.sendEvent("CcpaDataConsent", "Check")
        }
        // 제목을 누르면 체크 상태 전환
        binding.thirdPartyMarketingAgreeTitle.let { v ->
            val text = SpannableStringBuilder().apply {
                // The span runs from start, which is 0 on the empty builder, to the length after
                // appending, so it covers the whole title.
                val title = AgreeTitleClickSpan(false, v, this@CoppaConsentFragment, binding)
                val start = length
                append(getString(R.string.coppa_consent_third_party_marketing_agree_title))
                setSpan(title, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                // 확인 아이콘 버튼
                ContextCompat.getDrawable(v.context, R.drawable.consent_info)?.let { drawable ->
                    // 앞에 공백 한개
                    append(' ')
                    // The icon gets two spans over the same four placeholder characters:
                    // DrawableIconSpan draws the drawable and ConfirmDialogLinkSpan makes it open
                    // the dialog. For a 20-character title, the space sits at 20 and both spans
                    // cover 21 to 25. If the drawable can't be loaded, neither the space nor the
                    // icon is appended.
                    val span = ConfirmDialogLinkSpan(false, v, this@CoppaConsentFragment, binding)
                    val link = length
                    val iconSpan = DrawableIconSpan(drawable)
                    val iconStart = length
                    append("icon")
                    setSpan(iconSpan, iconStart, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(span, link, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
            // The text is stored as an immutable copy. LinkMovementMethod is what routes taps to
            // the ClickableSpans; without it, the title and icon would not respond.
            v.text = SpannedString(text)
            v.movementMethod = LinkMovementMethod.getInstance()
        }
        // Here the arrow is only drawn. The whole TextView, not a span, takes the tap and opens
        // the privacy rights page.
        binding.thirdPartyMarketingAgreeDetail.let { v ->
            val txt = SpannableStringBuilder().apply {
                append(getString(R.string.coppa_consent_third_party_marketing_agree_detail))
                // 오른쪽 방향 아이콘
                ContextCompat.getDrawable(v.context, R.drawable.consent_arrow)?.let { drawable ->
                    val iconSpan = DrawableIconSpan(drawable)
                    val iconStart = length
                    append("icon")
                    setSpan(iconSpan, iconStart, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
            v.text = SpannedString(txt)
            v.setOnDebounceClickListener { w ->
                w?.let {
                    SettingWebViewActivity.openPrivacyRights(it.context)
                }
            }
        }
        // Finds the first exact, case-sensitive occurrence of the privacy policy link text in the
        // description set by the layout, and makes only that range clickable. If the text is not
        // found, the description is set back without a span.
        binding.thirdPartyMarketingAgreeDescription.apply {
            val finder = getString(
                R.string.coppa_consent_third_party_marketing_agree_link_privacy_policy
            )
            val color = ContextCompat.getColor(context, R.color.webtoon_link)
            val underline = false
            val text = SpannableStringBuilder(text ?: "")
            val matchStart = text.indexOf(finder, startIndex = 0, ignoreCase = false)
            if (matchStart > -1) {
                val privacyPolicySpan =
                    PrivacyPolicyLinkSpan(text, finder, color, underline)
                text.setSpan(
                    privacyPolicySpan, matchStart, matchStart + finder.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            this.text = text
            movementMethod = LinkMovementMethod.getInstance()
        }

        // Rebuilds from the TextView's current text, which already holds the privacy policy span.
        // SpannableStringBuilder copies existing spans, so both links end up on one text. Building
        // from the layout's original string instead would drop the first link.
        binding.thirdPartyMarketingAgreeDescription.apply {
            val finder = getString(
                R.string.coppa_consent_third_party_marketing_agree_link_cookie_setting
            )
            val color = ContextCompat.getColor(context, R.color.webtoon_link)
            val underline = false
            val text = SpannableStringBuilder(text ?: "")
            val matchStart = text.indexOf(finder, startIndex = 0, ignoreCase = false)
            if (matchStart > -1) {
                val cookieSettingsSpan = CookieSettingsLinkSpan(text, finder, color, underline)
                text.setSpan(
                    cookieSettingsSpan, matchStart, matchStart + finder.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            this.text = text
            movementMethod = LinkMovementMethod.getInstance()
        }

        // Confirm only saves the timestamp and emits COMPLETE. The consent flags were already
        // written when the checkbox changed.
        binding.confirmButton.setOnDebounceClickListener {
            viewModel.confirm()
            sendGaEvent(GaCustomEvent.CCPA_DATA_CONSENT_CLICK_CONFIRM)
            GaTracker.sendEvent("CcpaDataConsent", "Confirm")
        }

        // Observed with viewLifecycleOwner, so the observer is removed along with the view.
        // EventObserver hands COMPLETE to ageGateViewModel.complete().
        viewModel.events.observe(viewLifecycleOwner, EventObserver {
            when (it) {
                CoppaConsentViewModel.Event.COMPLETE -> ageGateViewModel.complete()
            }
        })
    }

    /**
     * Builds the event with a null second argument and sends it through the application's default
     * tracker.
     */
    private fun sendGaEvent(eventName: GaCustomEvent) {
        LineWebtoonApplication.getDefaultTracker().send(GaTracker.createEvent(eventName, null))
    }


    override fun onResume() {
        super.onResume()
        // Reads the five stored flags back into checkedState without writing any preference.
        consentViewModel.refreshCheckedState()
    }

    override fun onStart() {
        super.onStart()
        GaTracker.trackScreen(this, null)
    }

    /**
     * Span over the title that flips the checkbox. styled is false where this is used, so
     * updateDrawState leaves the paint alone and the title keeps the TextView's normal color with
     * no underline.
     */
    class AgreeTitleClickSpan(
        private val styled: Boolean,
        view: TextView,
        private val fragment: CoppaConsentFragment,
        private val binding: CoppaConsentBinding
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            binding.thirdPartyMarketingAgreeCheck.toggleState()
        }

        override fun updateDrawState(ds: TextPaint) {
            if (styled) {
                super.updateDrawState(ds)
            }
        }
    }

    /**
     * Opens the explanation dialog through the enclosing fragment. Like AgreeTitleClickSpan, it
     * skips link styling when styled is false, so the icon gets no link color or underline.
     */
    class ConfirmDialogLinkSpan(
        private val styled: Boolean,
        view: TextView,
        private val fragment: CoppaConsentFragment,
        private val binding: CoppaConsentBinding
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            fragment.showThirdPartyMarketingConfirmDialog()
        }

        override fun updateDrawState(ds: TextPaint) {
            if (styled) {
                super.updateDrawState(ds)
            }
        }
    }

    /**
     * The trailing lambda opens cookie settings with the same two arguments CookieSettingsLinkSpan
     * uses. It takes its context from the value the helper passes in.
     */
    private fun showThirdPartyMarketingConfirmDialog() {
        PolicyDialogHelper.showDialog(
            this,
            R.string.coppa_consent_third_party_marketing_dialog_title,
            R.string.coppa_consent_third_party_marketing_dialog_desc,
            R.string.coppa_consent_third_party_marketing_dialog_button,
            R.string.coppa_consent_third_party_marketing_dialog_desc_link_setting
        ) {
            CookieSettingsActivity.startCookieSettings(
                it.context,
                "ccpa",
                true
            )
        }
    }

    internal class PrivacyPolicyLinkSpan(
        sequence: CharSequence,
        linkText: String,
        private val color: Int,
        private val underline: Boolean
    ) :
        ClickableSpan() {
        /**
         * Each span instance holds its own throttle, and a click is dropped whenever isClickable()
         * returns false.
         */
        private val clickThrottle = ClickThrottle()
        override fun onClick(view: View) {
            if (clickThrottle.isClickable()) {
                SettingWebViewActivity.openPrivacyPolicy(view.context)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            // Super runs first so the default link paint is applied; the color and underline set
            // after it then override that paint, giving webtoon_link with no underline at this
            // use.
            super.updateDrawState(ds)
            ds.color = color
            ds.isUnderlineText = underline
        }

    }

    /**
     * Same styling and throttling as PrivacyPolicyLinkSpan, but a permitted click opens cookie
     * settings instead.
     */
    internal class CookieSettingsLinkSpan(
        sequence: CharSequence,
        linkText: String,
        private val color: Int,
        private val underline: Boolean
    ) :
        ClickableSpan() {
        private val clickThrottle = ClickThrottle()
        override fun onClick(view: View) {
            if (clickThrottle.isClickable()) {
                CookieSettingsActivity.startCookieSettings(
                    view.context,
                    "ccpa",
                    true
                )
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = color
            ds.isUnderlineText = underline
        }

    }
}
