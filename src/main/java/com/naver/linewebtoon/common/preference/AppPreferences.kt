/*
 * Keeps app-wide settings in one private SharedPreferences file. Typed read and write helpers with
 * fixed defaults sit under many small getters and setters. Some keys are built per call from the
 * current content language, read from ApplicationPreferences, so onboarding status and comment
 * tickets follow a language switch. The age type read depends on LoginManager's login state at the
 * moment of the call. Comment tickets are stored as one JSON list and parsed again by Jackson on
 * every lookup. The alarm switches are written to the default preferences file instead of this
 * one.
 */
package com.naver.linewebtoon.common.preference

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.comment.model.CommentTicket
import com.naver.linewebtoon.common.config.ContentLanguage
import com.naver.linewebtoon.common.config.DisplaySetting
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.onboarding.OnBoardingStatus
import com.naver.linewebtoon.policy.AgeGatePolicy
import com.naver.linewebtoon.policy.model.AgeType

/**
 * App-wide settings kept in one SharedPreferences file: age gate and consent state, per-tracker
 * permissions, comment tickets and sort, alarm switches, tutorial and notice flags. init must run
 * (from the Application) before any other member is used.
 */
object AppPreferences {

    /**
     * Every key below lives in this file, so renaming it leaves earlier stored values behind in
     * the old file.
     */
    private const val PREF_NAME = "app_preferences"

    /**
     * Both are lateinit, so any helper that runs before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context
    private lateinit var prefs: SharedPreferences

    /**
     * Unknown JSON properties are ignored, so stored ticket JSON with fields that CommentTicket
     * lacks still parses instead of failing.
     */
    private val mapper: ObjectMapper by lazy {
        ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    }

    /**
     * The object itself, for callers that reach it through an instance accessor.
     */
    @JvmStatic
    val instance: AppPreferences
        get() = this

    /**
     * Keeps the application context rather than the caller's, so an Activity passed here is not
     * held for the life of the process.
     */
    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext
        prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Each write opens its own editor and applies asynchronously, so two separate calls are not
     * saved as one unit.
     */
    private fun bool(key: String, default: Boolean = false) = prefs.getBoolean(key, default)
    private fun putBool(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    private fun int(key: String, default: Int = 0) = prefs.getInt(key, default)
    private fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    private fun long(key: String, default: Long = 0L) = prefs.getLong(key, default)
    private fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    /**
     * The elvis covers a null from the platform call, so callers always get a non-null string, the
     * default when unset.
     */
    private fun string(key: String, default: String = ""): String = prefs.getString(key, default) ?: default
    /**
     * With a null value, Android's putString removes the key, so a later read returns the default.
     */
    private fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    // ---- promotion, session, terms, policy ----

    @JvmStatic
    fun markPromotionShown() = putLong("promotionShownTime", System.currentTimeMillis())

    /**
     * Only markPromotionShown stores a positive time, so the unset default of 0 means never shown.
     */
    @JvmStatic
    fun isPromotionShown() = long("promotionShownTime") > 0L

    @JvmStatic
    fun setSessionId(sessionId: String?) = putString("onBoardingSessionId", sessionId)

    @JvmStatic
    fun setTermsAgreed(agreed: Boolean) = putBool("termsAgreed", agreed)

    @JvmStatic
    fun setAgreedToPush(agreed: Boolean) = putBool("agreedToPush", agreed)

    /**
     * Stores the server's answer together with the time of the check, which getLastPolicyCheckTime
     * returns.
     */
    @JvmStatic
    fun setHasAgreedPolicy(agreed: Boolean) {
        // Both values go through one editor and one apply, so the flag and the check time are
        // saved together.
        prefs.edit().putBoolean("hasAgreedPolicy", agreed)
            .putLong("lastPolicyCheckTime", System.currentTimeMillis()).apply()
    }

    @JvmStatic
    fun getLastPolicyCheckTime(): Long = long("lastPolicyCheckTime")

    @JvmStatic
    fun setLastUpdateTime(time: Long) = putLong("lastUpdateTime", time)

    /**
     * Each name gets its own key, e.g. "feed" reads "timeRecords_feed", and it returns an empty
     * string until set.
     */
    @JvmStatic
    fun getTimeRecords(name: String): String = string("timeRecords_$name")

    @JvmStatic
    fun setTimeRecords(name: String, value: String) = putString("timeRecords_$name", value)

    /**
     * Read directly rather than through string(), so an unset value stays null instead of becoming
     * an empty string.
     */
    @JvmStatic
    fun getUserNo(): String? = prefs.getString("userNo", null)

    /**
     * A plain property without JvmStatic, so Java reaches it through instance.
     */
    var lastLongtimePushRequestTime: Long
        get() = long("lastLongtimePushRequestTime")
        set(value) = putLong("lastLongtimePushRequestTime", value)

    @JvmStatic
    fun getDbErrorCount(): Int = int("dbErrorCount")

    @JvmStatic
    fun setDbErrorCount(count: Int) = putInt("dbErrorCount", count)

    /**
     * When nothing is stored, the default setting's own key is passed to fromKey.
     */
    @JvmStatic
    fun getDisplaySetting(): DisplaySetting =
        DisplaySetting.fromKey(string("displaySetting", DisplaySetting.getDefault().key))

    @JvmStatic
    fun setDisplaySetting(displaySetting: DisplaySetting) = putString("displaySetting", displaySetting.key)

    /**
     * The stored flag defaults to true and is read as "should show", so the dialog keeps being
     * offered until false is stored.
     */
    @JvmStatic
    fun shouldShowDisplaySettingsDialog(): Boolean = bool("displaySettingsDialogShown", true)

    @JvmStatic
    fun setDisplaySettingsDialogShown(show: Boolean) = putBool("displaySettingsDialogShown", show)

    // ---- onboarding (per content language) ----

    @JvmStatic
    fun getOnBoardingStatus(language: String): Int = int("onBoardingStatus_$language", OnBoardingStatus.NOT_YET.code)

    /**
     * Uses the content language at the time of the call, e.g. language "en" reads
     * "onBoardingStatus_en", falling back to NOT_YET's code.
     */
    @JvmStatic
    fun getOnBoardingStatus(): Int = getOnBoardingStatus(currentLanguageCode())

    /**
     * Writes under the current language only, so other languages keep their own status.
     */
    @JvmStatic
    fun setOnBoardingStatus(status: Int) = putInt("onBoardingStatus_${currentLanguageCode()}", status)

    /**
     * The JvmName overrides stop the accessors from clashing on the JVM with getOnBoardingStatus()
     * and setOnBoardingStatus(Int) above.
     */
    var onBoardingStatus: Int
        @JvmName("onBoardingStatusValue") get() = getOnBoardingStatus()
        @JvmName("onBoardingStatusValue") set(value) = setOnBoardingStatus(value)

    /**
     * Read again on every call rather than cached, so keys follow a content language change at
     * once.
     */
    private fun currentLanguageCode(): String = ApplicationPreferences.getInstance().contentLanguage.language

    // ---- tutorials and notices ----

    @JvmStatic
    fun isTutorialShown(tutorial: Tutorials): Boolean = bool("tutorialShown_${tutorial.name}")

    /**
     * Only ever stores true, so nothing in this object clears a tutorial once it is marked.
     */
    @JvmStatic
    fun setTutorialShown(tutorial: Tutorials) = putBool("tutorialShown_${tutorial.name}", true)

    @JvmStatic
    fun hasShownNotice(): Boolean = bool("canvasNoticeShown")

    @JvmStatic
    fun isTabInfoShown(): Boolean = bool("tabInfoShown")

    @JvmStatic
    fun setTabInfoShown(shown: Boolean) = putBool("tabInfoShown", shown)

    // ---- comment tickets and sort ----

    @JvmStatic
    fun setCommentTickets(tickets: List<CommentTicket>?) =
        putString("commentTickets", mapper.writeValueAsString(tickets ?: emptyList<CommentTicket>()))

    /**
     * Any parse failure yields an empty list, so a corrupt stored value behaves like no tickets at
     * all, and "[]" covers the unset case.
     */
    private fun getCommentTickets(): List<CommentTicket> = try {
        mapper.readValue(string("commentTickets", "[]"), object : TypeReference<List<CommentTicket>>() {})
    } catch (e: Exception) {
        emptyList()
    }

    /**
     * The first ticket matching both the current language code and the title type wins, and later
     * duplicates are ignored.
     */
    private fun findTicket(titleType: TitleType): CommentTicket? {
        val language = ApplicationPreferences.getInstance().contentLanguage
        return getCommentTickets().firstOrNull {
            it.languageCode == language.language && it.webtoonType == titleType
        }
    }

    /**
     * The template id of the stored ticket for the current language and title type, or the
     * default template when none is stored.
     */
    @JvmStatic
    fun getCommentTemplateId(titleType: TitleType, templateType: String): String {
        // E.g. a stored ticket for this language and type whose templateSet has a matching type
        // yields that template's id, while no ticket or no matching template falls back to
        // CommentTicket's default for the same language, type and template type.
        val language = ApplicationPreferences.getInstance().contentLanguage
        return findTicket(titleType)?.templateSet?.firstOrNull { it.type == templateType }?.id
            ?: CommentTicket.defaultTemplateId(language, titleType, templateType)
    }

    /**
     * Returns exactly the template id, through the same lookup and fallback.
     */
    @JvmStatic
    fun getPreferenceKey(titleType: TitleType, templateType: String): String =
        getCommentTemplateId(titleType, templateType)

    /**
     * The comment template a list of the given type asks for (as getCommentTemplateId).
     */
    @JvmStatic
    fun getCommentSort(titleType: TitleType, templateType: String): String =
        getCommentTemplateId(titleType, templateType)

    /**
     * The sort order a list of the given template type asks for: the stored ticket's, or the
     * default one.
     */
    @JvmStatic
    fun getCommentOrder(templateType: String): String {
        // Unlike the template id lookup, the title type is ignored: templates of every ticket in
        // the current language are flattened in stored order, and the first with the wanted type
        // supplies the sort.
        val language = ApplicationPreferences.getInstance().contentLanguage
        return getCommentTickets().filter { it.languageCode == language.language }
            .flatMap { it.templateSet }.firstOrNull { it.type == templateType }?.defaultSort
            ?: CommentTicket.defaultSort(templateType)
    }

    /**
     * The comment sort chosen by the user, stored as a CommentSortOrder name.
     */
    @JvmStatic
    fun getCommentSort(): String = string("commentSortOrder")

    /**
     * Same key and value as getCommentSort(), with an empty string when unset.
     */
    @JvmStatic
    fun getCommentSortOrder(): String = getCommentSort()

    @JvmStatic
    fun setCommentSortOrder(order: String) = putString("commentSortOrder", order)

    /**
     * JvmName avoids a JVM clash with the getCommentSortOrder() and setCommentSortOrder(String)
     * methods, which share these signatures.
     */
    var commentSortOrder: String
        @JvmName("commentSortOrderValue") get() = getCommentSort()
        @JvmName("commentSortOrderValue") set(value) = setCommentSortOrder(value)

    // ---- alarms: the settings screen's push switches (PushType keys in the default preferences) ----

    private fun putAlarm(key: String, enabled: Boolean) =
        PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean(key, enabled).apply()

    /**
     * putAlarm writes to the default SharedPreferences for appContext, not to app_preferences, so
     * these switches are read back from there.
     */
    @JvmStatic
    fun setPushAlarmEnabled(enabled: Boolean) = putAlarm("my_alarm", enabled)

    @JvmStatic
    fun setEventAlarmEnabled(enabled: Boolean) = putAlarm("event_alarm", enabled)

    @JvmStatic
    fun setNewTitleAlarmEnabled(enabled: Boolean) = putAlarm("new_title_alarm", enabled)

    @JvmStatic
    fun setRemindAlarmEnabled(enabled: Boolean) = putAlarm("local_remind", enabled)

    @JvmStatic
    fun setMarketingAlarmEnabled(enabled: Boolean) = putAlarm("daily_pass_alarm", enabled)

    // ---- GDPR age gate and consent ----

    @JvmStatic
    fun setUnder15(under15: Boolean) = putBool("gdprUnder15", under15)

    /**
     * False until setUnder15(true) is stored.
     */
    @JvmStatic
    fun isAgeUnder15(): Boolean = bool("gdprUnder15")

    @JvmStatic
    fun setAgeGateCompleted(completed: Boolean) = putBool("gdprAgeGateChecked", completed)

    @JvmStatic
    fun isAgeGateChecked(): Boolean = bool("gdprAgeGateChecked")

    @JvmStatic
    fun setParentalConsentAgreed(agreed: Boolean) = putBool("gdprParentalConsentAgreed", agreed)

    @JvmStatic
    fun isParentalConsentAgreed(): Boolean = bool("gdprParentalConsentAgreed")

    /**
     * Under-15 users need their guardian's consent before ads may be personalised.
     */
    @JvmStatic
    fun isAdConsentRequired(): Boolean = isAgeUnder15()

    /**
     * Completion is exactly the stored parental consent flag, with no separate key.
     */
    @JvmStatic
    fun isAdConsentCompleted(): Boolean = isParentalConsentAgreed()

    @JvmStatic
    fun setFirstBoxAgreed(agreed: Boolean) = putBool("gdprFirstBox", agreed)

    @JvmStatic
    fun isFirstBoxAgreed(): Boolean = bool("gdprFirstBox")

    @JvmStatic
    fun setAgreeNoticePush(agreed: Boolean) = putBool("agreeNoticePush", agreed)

    @JvmStatic
    fun isAgreeNoticePush(): Boolean = bool("agreeNoticePush")

    @JvmStatic
    fun setAgreeCommercePush(agreed: Boolean) = putBool("agreeCommercePush", agreed)

    @JvmStatic
    fun isAgreeCommercePush(): Boolean = bool("agreeCommercePush")

    @JvmStatic
    fun setAgreeMarketingPush(agreed: Boolean) = putBool("agreeMarketingPush", agreed)

    @JvmStatic
    fun isAgreeMarketingPush(): Boolean = bool("agreeMarketingPush")

    @JvmStatic
    fun setAgreeNoticeEMail(agreed: Boolean) = putBool("agreeNoticeEMail", agreed)

    @JvmStatic
    fun isAgreeNoticeEMail(): Boolean = bool("agreeNoticeEMail")

    @JvmStatic
    fun setAgreeMarketingEMail(agreed: Boolean) = putBool("agreeMarketingEMail", agreed)

    @JvmStatic
    fun isAgreeMarketingEMail(): Boolean = bool("agreeMarketingEMail")

    @JvmStatic
    fun setThirdBoxFirstAgreed(agreed: Boolean) = putBool("gdprThirdBoxFirst", agreed)

    @JvmStatic
    fun isThirdBoxFirstAgreed(): Boolean = bool("gdprThirdBoxFirst")

    @JvmStatic
    fun setThirdBoxSecondAgreed(agreed: Boolean) = putBool("gdprThirdBoxSecond", agreed)

    @JvmStatic
    fun isThirdBoxSecondAgreed(): Boolean = bool("gdprThirdBoxSecond")

    // ---- GDPR cookie settings: ad trackers default to the third box's first item (personalised
    // ads), analytics to its second item ----

    var isGoogleEnabled: Boolean
        get() = bool("gdprGoogle", isThirdBoxFirstAgreed())
        set(value) = putBool("gdprGoogle", value)

    /**
     * Until this tracker's own key is set, it follows the third box's first item, e.g. box agreed
     * and no "gdprFacebook" key gives true. Once set, the stored value wins even if the box
     * changes.
     */
    var isFacebookEnabled: Boolean
        get() = bool("gdprFacebook", isThirdBoxFirstAgreed())
        set(value) = putBool("gdprFacebook", value)

    var isTwitterEnabled: Boolean
        get() = bool("gdprTwitter", isThirdBoxFirstAgreed())
        set(value) = putBool("gdprTwitter", value)

    var isInmobiEnabled: Boolean
        get() = bool("gdprInmobi", isThirdBoxFirstAgreed())
        set(value) = putBool("gdprInmobi", value)

    var isBranchEnabled: Boolean
        get() = bool("gdprBranch", isThirdBoxFirstAgreed())
        set(value) = putBool("gdprBranch", value)

    /**
     * The analytics options follow the third box's second item instead of its first.
     */
    var isGoogleAnalyticsEnabled: Boolean
        get() = bool("gdprGoogleAnalytics", isThirdBoxSecondAgreed())
        set(value) = putBool("gdprGoogleAnalytics", value)

    var isFirebaseAnalyticsEnabled: Boolean
        get() = bool("gdprFirebaseAnalytics", isThirdBoxSecondAgreed())
        set(value) = putBool("gdprFirebaseAnalytics", value)

    /**
     * Reads the GDPR Google option, not the CCPA "ccpaGoogle" key, which has its own default of
     * true.
     */
    @JvmStatic
    fun isGdprAdmobPersonalAdAllowed(): Boolean = isGoogleEnabled

    /**
     * MoPub is switched by the Twitter option (its owner at the time).
     */
    @JvmStatic
    fun isGdprMopubPersonalAdAllowed(): Boolean = isTwitterEnabled

    @JvmStatic
    fun isGdprInmobiPersonalAdAllowed(): Boolean = isInmobiEnabled

    @JvmStatic
    fun isGdprBranchTrackingAllowed(): Boolean = isBranchEnabled

    @JvmStatic
    fun isGdprFacebookTrackingAllowed(): Boolean = isFacebookEnabled

    @JvmStatic
    fun isGdprGoogleAnalyticsAllowed(): Boolean = isGoogleAnalyticsEnabled

    @JvmStatic
    fun isGdprFirebaseAnalyticsAllowed(): Boolean = isFirebaseAnalyticsEnabled

    // ---- CCPA cookie settings (opt-out: on until switched off) ----

    @JvmStatic
    fun isGoogleTrackingEnabled(): Boolean = bool("ccpaGoogle", true)

    /**
     * The CCPA keys default to true, so tracking counts as allowed until false is stored.
     */
    @JvmStatic
    fun setGoogleTrackingEnabled(enabled: Boolean) = putBool("ccpaGoogle", enabled)

    @JvmStatic
    fun isFacebookTrackingEnabled(): Boolean = bool("ccpaFacebook", true)

    @JvmStatic
    fun setFacebookTrackingEnabled(enabled: Boolean) = putBool("ccpaFacebook", enabled)

    @JvmStatic
    fun isBranchTrackingEnabled(): Boolean = bool("ccpaBranch", true)

    @JvmStatic
    fun setBranchTrackingEnabled(enabled: Boolean) = putBool("ccpaBranch", enabled)

    @JvmStatic
    fun isTwitterTrackingEnabled(): Boolean = bool("ccpaTwitter", true)

    @JvmStatic
    fun setTwitterTrackingEnabled(enabled: Boolean) = putBool("ccpaTwitter", enabled)

    @JvmStatic
    fun isInmobiTrackingEnabled(): Boolean = bool("ccpaInmobi", true)

    @JvmStatic
    fun setInmobiTrackingEnabled(enabled: Boolean) = putBool("ccpaInmobi", enabled)

    @JvmStatic
    fun isAdmobPersonalAdAllowed(): Boolean = isGoogleTrackingEnabled()

    /**
     * Follows the CCPA Twitter switch, just as the GDPR variant follows the GDPR Twitter option.
     */
    @JvmStatic
    fun isMopubPersonalAdAllowed(): Boolean = isTwitterTrackingEnabled()

    @JvmStatic
    fun isInmobiPersonalAdAllowed(): Boolean = isInmobiTrackingEnabled()

    @JvmStatic
    fun isBranchTrackingAllowed(): Boolean = isBranchTrackingEnabled()

    @JvmStatic
    fun isFacebookTrackingAllowed(): Boolean = isFacebookTrackingEnabled()

    // ---- COPPA age gate: the account's age type (saved on the server) for a logged-in user, the
    // device's own for a guest ----

    @JvmStatic
    fun setAgeType(ageType: String) = putString("ageType", ageType)

    @JvmStatic
    fun setDeviceAgeType(ageType: String) = putString("deviceAgeType", ageType)

    /**
     * Login is checked on each call, so logging in or out changes which key answers. With nothing
     * stored either way, the result is AgeType.UNKNOWN's name.
     */
    @JvmStatic
    fun getAgeType(): String =
        if (LoginManager.isLoggedIn()) string("ageType", AgeType.UNKNOWN.name)
        else string("deviceAgeType", AgeType.UNKNOWN.name)

    /**
     * A property form of getAgeType that Java reaches through instance.
     */
    val appAgeType: String
        get() = getAgeType()

    /**
     * Shares "deviceAgeGateCheckTime" with setSignUpAgeGateTime and getSignUpAgeGateTime, so each
     * overwrites the other's value.
     */
    @JvmStatic
    fun setDeviceAgeGateCheckTime(time: Long) = putLong("deviceAgeGateCheckTime", time)

    @JvmStatic
    fun setCheckedAgeGate(checked: Boolean) = putBool("checkedAgeGate", checked)

    @JvmStatic
    fun setGuardianConsent(consent: Boolean) = putBool("guardianConsent", consent)

    @JvmStatic
    fun setBirthYear(year: Int) = putInt("birthYear", year)

    @JvmStatic
    fun setBirthMonth(month: Int) = putInt("birthMonth", month)

    @JvmStatic
    fun setBirthDay(day: Int) = putInt("birthDay", day)

    @JvmStatic
    fun setBirthZoneId(zoneId: String) = putString("birthZoneId", zoneId)

    @JvmStatic
    fun setAgeGateInfo(info: String) = putString("ageGateInfo", info)

    @JvmStatic
    fun setSignUpAgeGateTime(time: Long) = putLong("deviceAgeGateCheckTime", time)

    @JvmStatic
    fun getSignUpAgeGateTime(): Long = long("deviceAgeGateCheckTime")

    /**
     * A logged-in user needs the checkedAgeGate flag, while a guest only needs a positive device
     * check time, e.g. any time stored by setDeviceAgeGateCheckTime.
     */
    @JvmStatic
    fun isAgeGateInputDone(): Boolean =
        if (LoginManager.isLoggedIn()) bool("checkedAgeGate") else long("deviceAgeGateCheckTime") > 0L

    /**
     * Compares enum names as strings, so a stored value with different spelling or case never
     * matches.
     */
    @JvmStatic
    fun isUnder13(): Boolean = getAgeType() == AgeType.CHILD.name

    @JvmStatic
    fun isSignUpUnder13(): Boolean = isUnder13()

    /**
     * True only when the stored name equals AD_CONSENT's, and like isUnder13 it uses the account
     * or device value per login state.
     */
    @JvmStatic
    fun isConsentAge(): Boolean = getAgeType() == AgeType.AD_CONSENT.name

    @JvmStatic
    fun isSignUpConsentAge(): Boolean = isConsentAge()

    @JvmStatic
    fun setAgeGateDone(done: Boolean) = putBool("ageGateDone", done)

    /**
     * The under-13 notice counts as seen once the age gate was marked done from it.
     */
    @JvmStatic
    fun isUnder13Notified(): Boolean = bool("ageGateDone")

    /**
     * The exact negation of the flag that isUnder13Notified reads, so marking the gate done both
     * settles the notice and ends the COPPA process.
     */
    @JvmStatic
    fun isCoppaProcessRequired(): Boolean = !bool("ageGateDone")

    @JvmStatic
    fun setParentalConsentAuthNo(authNo: Int) = putInt("parentalConsentAuthNo", authNo)

    /**
     * Decided by AgeGatePolicy from the application context, not from any stored key.
     */
    @JvmStatic
    fun isCoppaCountry(): Boolean = AgeGatePolicy.isCoppaRegion(appContext)

    @JvmStatic
    fun isCoppaRestricted(): Boolean = isUnder13()

    /**
     * No key is written anywhere in this object, so these read their defaults unless the file was
     * filled elsewhere: false for sharing, true for comments.
     */
    @JvmStatic
    fun isSharingAllowed(): Boolean = bool("sharingAllowed", false)

    @JvmStatic
    fun isCommentEnabled(): Boolean = bool("commentEnabled", true)

    @JvmStatic
    fun setAdConsent(consent: Boolean) = putBool("coppaAdConsent", consent)

    @JvmStatic
    fun isAdConsent(): Boolean = bool("coppaAdConsent")

    @JvmStatic
    fun setPushConsent(consent: Boolean) = putBool("coppaPushConsent", consent)

    @JvmStatic
    fun isPushConsent(): Boolean = bool("coppaPushConsent")

    @JvmStatic
    fun setEmailConsent(consent: Boolean) = putBool("coppaEmailConsent", consent)

    @JvmStatic
    fun isEmailConsent(): Boolean = bool("coppaEmailConsent")

    @JvmStatic
    fun setSmsConsent(consent: Boolean) = putBool("coppaSmsConsent", consent)

    @JvmStatic
    fun isSmsConsent(): Boolean = bool("coppaSmsConsent")

    @JvmStatic
    fun setPersonalizedConsent(consent: Boolean) = putBool("coppaPersonalizedConsent", consent)

    @JvmStatic
    fun isPersonalizedConsent(): Boolean = bool("coppaPersonalizedConsent")

    /**
     * The time the COPPA consent screen was last confirmed; the age gate's validity window and the
     * consent request window both count from it.
     */
    @JvmStatic
    fun setConsentTimestamp(time: Long) = putLong("coppaConsentTimestamp", time)

    /**
     * Reads the consent timestamp, so the age gate time and the consent request time are one
     * stored value.
     */
    @JvmStatic
    fun getAgeGateTime(): Long = long("coppaConsentTimestamp")

    /**
     * True once any positive timestamp has been stored, and 0 when never set.
     */
    @JvmStatic
    fun isCoppaConsentRequested(): Boolean = getAgeGateTime() > 0L

    @JvmStatic
    fun getCoppaConsentRequestTime(): Long = getAgeGateTime()

    /**
     * Reads the same "guardianConsent" key that setGuardianConsent writes.
     */
    @JvmStatic
    fun isCoppaConsentAgreed(): Boolean = bool("guardianConsent")

    // ---- age gate entered during e-mail sign-up: the birth date that the age gate saved ----

    var ageGateYear: Int
        get() = int("birthYear")
        set(value) = putInt("birthYear", value)

    /**
     * These properties share their keys with setBirthYear, setBirthMonth, setBirthDay and
     * setBirthZoneId, so either path reads what the other wrote, with 0 or "" when unset.
     */
    var ageGateMonth: Int
        get() = int("birthMonth")
        set(value) = putInt("birthMonth", value)

    var ageGateDay: Int
        get() = int("birthDay")
        set(value) = putInt("birthDay", value)

    var ageGateZoneId: String
        get() = string("birthZoneId")
        set(value) = putString("birthZoneId", value)

    /**
     * Shares "parentalConsentAuthNo" with setParentalConsentAuthNo.
     */
    var ageGateAuthNo: Int
        get() = int("parentalConsentAuthNo")
        set(value) = putInt("parentalConsentAuthNo", value)

    /**
     * Uses its own "signUpAgeGateJoinTime" key, separate from the "deviceAgeGateCheckTime" that
     * setSignUpAgeGateTime writes.
     */
    var ageGateJoinTime: Long
        get() = long("signUpAgeGateJoinTime")
        set(value) = putLong("signUpAgeGateJoinTime", value)
}
