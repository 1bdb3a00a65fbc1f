/*
 * Builds localized legal-page URLs from the stored content language and a privacy region code
 * derived from the current tracking-policy region, and turns phrases in a TextView into tappable
 * links. The URL getters read preferences on every call, so each result reflects the settings at
 * that moment. The message setters all follow the same order: compile the matching string as a
 * regex, color links, set the text, then hand CustomLinkify a deep link. Terms and privacy links
 * carry the URL-encoded page address, the children-privacy link carries only a label, and the
 * cookie link opens a browser deep link.
 */
package com.naver.linewebtoon.setting

import android.net.Uri
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.naver.linewebtoon.common.network.UrlHelper
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.util.CustomLinkify
import com.naver.linewebtoon.policy.EventTrackingPolicyManager
import com.tidee.ironservice.R
import java.util.regex.Pattern

object TermsPageHelper {

    @JvmStatic
    fun getTermsOfServiceUrl(): String {
        val appPrefs = ApplicationPreferences.getInstance()
        // Inside run, language and locale are properties of the content language. Terms and
        // privacy pass the locale as well as the language and region; the other getters do not.
        return appPrefs.contentLanguage.run {
            UrlHelper.getUrl(R.id.url_setting_terms_of_service, language, locale, getPrivacyRegionForWeb())
        }
    }

    @JvmStatic
    fun getPrivacyPolicyUrl(): String {
        val appPrefs = ApplicationPreferences.getInstance()
        return appPrefs.contentLanguage.run {
            UrlHelper.getUrl(R.id.url_setting_privacy_policy, language, locale, getPrivacyRegionForWeb())
        }
    }

    fun getCookiePolicyUrl(): String {
        val appPrefs = ApplicationPreferences.getInstance()
        return UrlHelper.getUrl(
            R.id.url_setting_cookie_policy, appPrefs.contentLanguage.language, getPrivacyRegionForWeb()
        )
    }

    @JvmStatic
    fun getConsentManagementUrl(): String {
        val appPrefs = ApplicationPreferences.getInstance()
        // Only the language is passed here, with no privacy region, as in the imprint URL below.
        return UrlHelper.getUrl(
            R.id.url_setting_consent_management, appPrefs.contentLanguage.language
        )
    }

    @JvmStatic
    fun getChildrenPrivacyPolicyUrl(): String {
        val appPrefs = ApplicationPreferences.getInstance()
        return UrlHelper.getUrl(
            R.id.url_setting_children_privacy_policy,
            appPrefs.contentLanguage.language,
            getPrivacyRegionForWeb()
        )
    }

    @JvmStatic
    fun getPrivacyRightsUrl(): String {
        val appPrefs = ApplicationPreferences.getInstance()
        return UrlHelper.getUrl(R.id.url_setting_privacy_rights, appPrefs.contentLanguage.language, getPrivacyRegionForWeb())
    }

    @JvmStatic
    fun getImprintUrl(): String {
        val appPrefs = ApplicationPreferences.getInstance()
        return UrlHelper.getUrl(R.id.url_setting_imprint, appPrefs.contentLanguage.language)
    }

    private fun getPrivacyRegionForWeb(): String {
        // The when is an expression with no else branch, so it must stay exhaustive. A new Region
        // value will not compile until it is mapped here.
        return when (EventTrackingPolicyManager.getCurrentRegion()) {
            EventTrackingPolicyManager.Region.GDPR -> "GDPR"
            // COPPA and CCPA share the "US" code, so callers cannot tell them apart from the URL.
            EventTrackingPolicyManager.Region.COPPA,
            EventTrackingPolicyManager.Region.CCPA -> "US"
            EventTrackingPolicyManager.Region.ETC -> "OTHERS"
        }
    }

    fun setChildrenPrivacyPolicyMessage(
        textView: TextView,
        @StringRes textRes: Int,
        @StringRes matchRes: Int,
        @ColorRes linkColorRes: Int,
        onPrivacyClick: () -> Unit = { }
    ) {
        val context = textView.context
        // The matching string is compiled as a regex, so any regex metacharacters in a translated
        // string change what gets matched.
        val patternChildrenPrivacyPolicy = Pattern.compile(context.getString(matchRes))
        textView.setLinkTextColor(ContextCompat.getColor(context, linkColorRes))
        // The text is set before linking so the pattern is matched against this string rather than
        // whatever the view showed before.
        textView.setText(textRes)

        // This deep link carries only the label and no url parameter, unlike the terms and privacy
        // links.
        CustomLinkify.addLinks(textView, patternChildrenPrivacyPolicy,
            "linewebtoon://terms?label=${SettingWebViewActivity.SettingWebViewItems.CHILDRENPP}") { onPrivacyClick() }
    }

    fun setTermsOfUseMessage(
        textView: TextView,
        @StringRes textRes: Int,
        @StringRes matchTermsRes: Int,
        @StringRes matchPpRes: Int,
        @ColorRes linkColorRes: Int,
        onTermsClick: () -> Unit = { },
        onPrivacyClick: () -> Unit = { }
    ) {
        val context = textView.context
        val patternTermsOfUse = Pattern.compile(context.getString(matchTermsRes))
        val patternPrivacyPolity = Pattern.compile(context.getString(matchPpRes))
        textView.setLinkTextColor(ContextCompat.getColor(context, linkColorRes))
        textView.setText(textRes)

        // Uri.encode escapes the page URL's own ?, & and = characters. Without it they would split
        // into extra parameters of the deep link's query.
        CustomLinkify.addLinks(textView, patternTermsOfUse,
            "linewebtoon://terms?label=${SettingWebViewActivity.SettingWebViewItems.TERMS}" +
                "&url=${Uri.encode(getTermsOfServiceUrl())}") { onTermsClick() }

        CustomLinkify.addLinks(textView, patternPrivacyPolity,
            "linewebtoon://terms?label=${SettingWebViewActivity.SettingWebViewItems.PRIVACY}" +
                "&url=${Uri.encode(getPrivacyPolicyUrl())}") { onPrivacyClick() }
    }

    fun setCookiePolicyMessage(
        textView: TextView,
        @StringRes textRes: Int,
        @StringRes urlRes: Int,
        @ColorRes linkColorRes: Int,
        onCookiePolicyClick: () -> Unit = { }
    ) {
        val context = textView.context
        val patternCookiePolicy = Pattern.compile(context.getString(urlRes))
        textView.setLinkTextColor(ContextCompat.getColor(context, linkColorRes))
        textView.setText(textRes)

        // The deep link targets the browser host with only the encoded page URL, so no label is
        // sent.
        CustomLinkify.addLinks(
            textView,
            patternCookiePolicy,
            "linewebtoon://browser?url=${Uri.encode(getCookiePolicyUrl())}"
        ) { onCookiePolicyClick() }
    }
}
