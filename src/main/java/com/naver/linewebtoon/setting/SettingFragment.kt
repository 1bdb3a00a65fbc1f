/*
 * Builds the settings screen from an XML preference resource and keeps its checkboxes, row
 * visibility and summaries in step with stored preferences, login state and the system
 * notification setting. onCreatePreferences wires four parent checkbox groups: service email,
 * marketing email, service push and marketing push. A change in a group or its children asks the
 * view model to refresh. The view model's LiveData then flows back through the observers
 * registered in onViewCreated, which tick each child checkbox and recompute which groups are
 * visible. onResume reloads the notice badge and sleep summary and honours a pending scroll
 * request, and taps on plain rows are routed by key in onPreferenceTreeClick.
 */
package com.naver.linewebtoon.setting

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.naver.linewebtoon.auth.AuthType
import com.naver.linewebtoon.auth.LoginAccountActivity
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.config.ContentLanguage
import com.naver.linewebtoon.common.glide.GlideApp
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.util.AssetFileUtils
import com.naver.linewebtoon.common.util.StorageUtils
import com.naver.linewebtoon.common.dialog.MessageDialogFragment
import com.naver.linewebtoon.common.toast.ToastHelper
import com.naver.linewebtoon.cs.GCCHelpActivity
import com.naver.linewebtoon.login.EmailResetActivity
import com.naver.linewebtoon.notice.NoticeManager
import com.naver.linewebtoon.policy.AgeGatePolicy
import com.naver.linewebtoon.policy.EventTrackingPolicyManager
import com.naver.linewebtoon.policy.coppa.CoppaPrivacyPolicyDialog
import com.naver.linewebtoon.setting.email.model.AlarmInfoResult
import com.naver.linewebtoon.setting.push.NotificationChannelType
import com.naver.linewebtoon.setting.push.PushAlarmHelper
import com.naver.linewebtoon.setting.push.model.PushType
import com.naver.linewebtoon.util.IntentUtils
import com.naver.linewebtoon.util.coroutineScopeOf
import com.tidee.ironservice.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.naver.linewebtoon.common.logger.AppLogger

/**
 * The preference fields below are filled in onCreatePreferences. Each stays null when the resource
 * lacks that key or holds a different preference type under it, so every later use goes through a
 * safe call.
 */
class SettingFragment : PreferenceFragmentCompat() {
    /**
     * Read from the fragment arguments in onCreate and cleared the first time onResume acts on it,
     * so the jump to the push category happens once per fragment instance rather than on every
     * resume.
     */
    private var scrollToNotification = false

    private var emailServicePreference: ParentCheckBoxPreference? = null
    private var emailMarketingPreference: ParentCheckBoxPreference? = null

    private var pushServicePreference: ParentCheckBoxPreference? = null
    private var pushMarketingPreference: ParentCheckBoxPreference? = null

    /**
     * Its checked state is overwritten by every pushAlarmInfo emission, and user changes to it
     * only trigger a push refresh and a summary update.
     */
    private var sleepModePreference: CheckBoxPreference? = null

    /**
     * Built lazily on first access, which comes from listeners, observers or onResume after the
     * fragment is attached; the factory needs requireContext() to open the default
     * SharedPreferences. Because the provider is scoped to this fragment, the same
     * SettingViewModel is returned across configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
                // The factory ignores modelClass and always builds a SettingViewModel; the lookup
                // below only ever requests that class, so the unchecked cast holds.
                return SettingViewModel(preferences) as T
            }
        })[SettingViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle and a missing key both resolve to false.
        scrollToNotification = arguments?.getBoolean("scroll_to_notification", false) ?: false
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // rootKey is not used; passing null always inflates the whole settings tree at the root.
        setPreferencesFromResource(R.xml.settings, null)

        setPreferenceVisible("developer_mode", false)
        // Shows the current cache size as human-readable text; the "remove_cache" branch of
        // onPreferenceTreeClick rewrites this summary after a clear.
        findPreference<Preference>("remove_cache")?.summary =
            Formatter.formatFileSize(activity, AssetFileUtils.getCacheSize(activity))

        sleepModePreference =
            (findPreference<Preference>("sleep_mode") as? CheckBoxPreference)?.apply {
                // The listener runs before the preference stores the new value, so the summary is
                // built from newValue rather than from isChecked; returning true lets the change
                // be saved.
                onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                    viewModel.refreshPushSettings()
                    updateSleepModeSummary(newValue as Boolean)
                    true
                }
            }

        // Seeds the email row from the stored address before any view-model data arrives.
        updateEmailSummary(ApplicationPreferences.getInstance().email)

        emailServicePreference =
            (findPreference<Preference>("email_notifications_service") as? ParentCheckBoxPreference)?.apply {
                // The children are the subscription and comment email keys; toggling any one of
                // them only asks the view model to refresh email settings.
                setChildPreferences(
                    EmailPushType.getSubscriptionAndCommentKeys()
                ) { _, _ ->
                    viewModel.refreshEmailSettings()
                }
                // Toggling the parent itself is handled by AllEmailChangeListener, which applies
                // the new state to the whole group.
                onPreferenceChangeListener = AllEmailChangeListener(this, this@SettingFragment)
            }
        emailMarketingPreference =
            (findPreference<Preference>("email_notifications_marketing") as? ParentCheckBoxPreference)?.apply {
                setChildPreferences(
                    EmailPushType.getNewsEventsKeys()
                ) { _, _ ->
                    viewModel.refreshEmailSettings()
                }
                // Same wiring as the service group, for the news and events email keys.
                onPreferenceChangeListener = MarketingEmailChangeListener(this, this@SettingFragment)
            }

        pushServicePreference =
            (findPreference<Preference>("push_notifications_service") as? ParentCheckBoxPreference)?.apply {
                // When a service push child is switched on, its key is mapped to a push type and
                // then to a notification channel type. If that channel is disabled at system
                // level, a dialog about the system setting is shown. Switching a child off never
                // prompts, and an unmapped key is skipped.
                setChildPreferences(
                    PushType.getServiceNotification()
                ) { preferenceKey, isChecked ->
                    viewModel.refreshPushSettings()
                    if (isChecked) {
                        val pushType = NotificationChannelType.resolvePushType(
                            PushType.findPushTypeByKey(preferenceKey)
                        )
                        if (pushType != null) {
                            // Copies the Fragment context getter into a local, so the null check
                            // and both calls use one value.
                            val context = context
                            if (context != null && !NotificationChannelType.isEnabledOnSystem(context, pushType)) {
                                NotificationChannelType.showSystemNotificationDialog(context, pushType, true)
                            }
                        }
                    }
                }
                // REMIND is set from the locally stored flag instead of server alarm info; the
                // pushAlarmInfo observer excludes REMIND so this value is not overwritten later.
                setPreferenceChecked(PushType.REMIND.preferenceKey, ApplicationPreferences.getInstance().isPushRemindEnabled)
                onPreferenceChangeListener = ServicePushChangeListener(this, this@SettingFragment)
            }
        pushMarketingPreference =
            (findPreference<Preference>("push_notifications_marketing") as? ParentCheckBoxPreference)?.apply {
                // Same system-channel check as the service group, for the marketing push types.
                setChildPreferences(
                    PushType.getMarketingNotification(),
                ) { preferenceKey, isChecked ->
                    viewModel.refreshPushSettings()
                    if (isChecked) {
                        val pushType = NotificationChannelType.resolvePushType(
                            PushType.findPushTypeByKey(preferenceKey)
                        )
                        if (pushType != null) {
                            val context = context
                            if (context != null && !NotificationChannelType.isEnabledOnSystem(context, pushType)) {
                                NotificationChannelType.showSystemNotificationDialog(context, pushType, true)
                            }
                        }
                    }
                }
                onPreferenceChangeListener = MarketingPushChangeListener(this, this@SettingFragment)
            }

        // These rows depend only on region and content language, so they are set once when the
        // preferences are created.
        updatePrivacyPreferences()
        updateFranceImprint()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2400 is the request code used when the sleep_mode_time row opens
        // SleepModeSettingActivity. The summary is redrawn as enabled and push settings are
        // refreshed whatever resultCode is.
        if (requestCode == 2400) {
            updateSleepModeSummary(true)
            viewModel.refreshPushSettings()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Remove the list's default padding and item change animations
        listView.setPadding(0, 0, 0, 0)
        // With no item animator, the many checkbox and visibility changes the observers below make
        // in one pass are applied without change animations.
        listView.itemAnimator = null

        // On a null emission every email checkbox keeps its state, but updateEmailPreferences
        // still runs and recomputes visibility.
        viewModel.emailAlarmInfo.observe(viewLifecycleOwner) {
            EmailPushType.values().forEach { pushType ->
                it?.let {
                    setPreferenceChecked(
                        pushType.preferenceKey,
                        pushType.resolveAlarmInfo(it)
                    )
                }
            }
            updateEmailPreferences()
        }
        // The sleep window is stored first, then the sleep checkbox and every available push type
        // except REMIND are set. Group visibility is recomputed last, so syncState runs only after
        // all child values have been written.
        viewModel.pushAlarmInfo.observe(viewLifecycleOwner) {
            applySleepAlarm(it)
            sleepModePreference?.isChecked = it.sleep
            PushType.values()
                .filter { pushType ->
                    pushType.isAvailableFeature() && pushType != PushType.REMIND
                }.forEach { pushType ->
                    setPreferenceChecked(
                        pushType.preferenceKey,
                        pushType.resolveAlarmInfo(it)
                    )
                }
            updatePushPreferences()
        }
        // The emitted value is ignored; every update event simply re-reads the login-dependent
        // rows.
        viewModel.updateEvent.observe(viewLifecycleOwner) {
            updateUserInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so the notice badge and sleep summary are refreshed
        // each time; the scroll step clears its own flag so it acts only once.
        loadNotice()
        scrollToNotificationIfNeeded()
        showDisplaySettingsDialog()
        com.nhncorp.nstatlog.ace.a.a().l("Settings")
    }

    override fun onPause() {
        super.onPause()
        viewModel.onScreenPaused()
    }

    private fun applySleepAlarm(info: AlarmInfoResult.AlarmInfo) {
        // Sleep times are saved only when sleep is on; turning it off keeps the last saved window,
        // and updateSleepModeSummary then blanks the summary.
        if (info.sleep) {
            ApplicationPreferences.getInstance()
                .saveSleepAlarm(info)
        }
        updateSleepModeSummary(info.sleep)
    }

    private fun scrollToNotificationIfNeeded() {
        if (scrollToNotification) {
            scrollToNotification = false
            scrollToPreference("category_push_notification")
        }
    }

    private fun setPreferenceChecked(preferenceKey: String?, isChecked: Boolean) {
        // Null or empty keys are skipped. An unknown key, or a key bound to a preference that is
        // not a checkbox, is dropped by the safe cast. Setting isChecked directly does not call
        // the preference's change listener, so server-driven updates do not start another refresh.
        if (preferenceKey.isNullOrEmpty()) return
        AppLogger.debug("setManuallyPreferenceValue ${preferenceKey}, $isChecked")
        (findPreference<Preference>(preferenceKey) as? CheckBoxPreference)?.isChecked = isChecked
    }

    private fun showDisplaySettingsDialog() {
        // The dialog has no title (titleResId 0) and is shown through the child fragment manager.
        if (AppPreferences.shouldShowDisplaySettingsDialog()) {
            MessageDialogFragment.show(
                childFragmentManager,
                titleResId = 0,
                messageResId = R.string.preference_display_settings_dialog_desc,
                positiveButtonResId = R.string.ok
            )
            AppPreferences.setDisplaySettingsDialogShown(false)
        }
    }

    /**
     * The title shows the stored user name only while logged in; when logged out, or when the
     * stored name is null, the login label is used. The icon comes from the auth type and is
     * cleared when logged out. An email account gets the password-reset row and loses the sharing
     * and email rows, and any other account gets the reverse.
     */
    private fun updateUserInfo() {
        findPreference<Preference>("userInfo")?.let { userInfoPreference ->
            userInfoPreference.title =
                ApplicationPreferences.getInstance().userName.takeIf {
                    LoginManager.isLoggedIn()
                } ?: getString(R.string.login)
            userInfoPreference.icon =
                authType?.iconDrawable?.let { ContextCompat.getDrawable(userInfoPreference.context, it) }
        }
        updateNickname(ApplicationPreferences.getInstance().nickname)
        val isEmailAccount = authType == AuthType.email
        setPreferenceVisible("sharingTimeLine", !isEmailAccount)
        setPreferenceVisible("resetPasswordEmail", isEmailAccount)
        setPreferenceVisible("email", !isEmailAccount)
    }

    private fun updateEmailPreferences() {
        val isLogin = LoginManager.isLoggedIn()
        val isServiceAgreed = ApplicationPreferences.getInstance().isEmailServiceAgreed
        // If the email service agreement is not stored as true, the saved address is wiped first,
        // so the category is hidden and later reads see no email.
        if (!isServiceAgreed) {
            ApplicationPreferences.getInstance().email = null
        }
        setPreferenceVisible("category_email", isLogin && isServiceAgreed)
        // Example: logged in, agreed, but with an empty address, the category is shown while both
        // parent rows are hidden and hideChildren is called on each. With an address set, both
        // parents are shown and synced from their children.
        if (isLogin) {
            val email = ApplicationPreferences.getInstance().email
            updateEmailSummary(email)
            val isEmailSet = email.isNullOrEmpty().not()
            emailServicePreference?.apply {
                isVisible = isEmailSet
                if (isEmailSet) {
                    syncState()
                } else {
                    hideChildren()
                }
            }
            emailMarketingPreference?.apply {
                isVisible = isEmailSet
                if (isEmailSet) {
                    syncState()
                } else {
                    hideChildren()
                }
            }
        }
    }

    private fun updateFranceImprint() {
        // only show to fr version
        findPreference<Preference>("franceImprint")?.isVisible =
            ApplicationPreferences.getInstance().contentLanguage == ContentLanguage.FR
    }

    private fun updateNickname(nickname: String?) {
        // The category is shown only when logged in; the nickname row is tappable only when logged
        // in with a non-empty nickname, and its title is set even when null.
        val isLogin = LoginManager.isLoggedIn()
        setPreferenceVisible("category_nick", isLogin)
        findPreference<Preference>("webtoonNickname")?.apply {
            title = nickname
            isEnabled = isLogin && !nickname.isNullOrEmpty()
        }
    }

    private fun loadNotice() {
        // The notice request is issued between startLoading and stopLoading on the view model, and
        // the sleep summary is refreshed from stored preferences on each call.
        viewModel.startLoading()
        g.a.a.a.a.b.c(
            "notice",
            object : g.a.a.a.a.c<jp.quatenex.common.android.notice.board.g.b> {
                override fun a(
                    success: Boolean,
                    result: jp.quatenex.common.android.notice.model.d<jp.quatenex.common.android.notice.board.g.b>
                ) {
                    // On success the notice row gets the new-notice icon when the value read from
                    // the result is non-zero, otherwise a transparent drawable; a failed request
                    // leaves the icon unchanged.
                    if (success) {
                        findPreference<Preference>("lan_notice")?.setIcon(
                            if (result.data.b() != 0) {
                                R.drawable.new_notice
                            } else {
                                R.drawable.transparent
                            }
                        )
                    }
                }
            })
        updateSleepModeSummary(ApplicationPreferences.getInstance().isSleepModeEnabled)
        viewModel.stopLoading()
    }

    private fun updatePrivacyPreferences() {
        // GDPR regions see the personal-data row, CCPA and COPPA regions see the privacy-rights
        // row, and any other region sees neither. With no activity attached, both rows keep their
        // inflated visibility.
        activity?.let { fragmentActivity ->
            val region = AgeGatePolicy.getRegion(fragmentActivity)
            findPreference<Preference>("personalData")?.isVisible =
                region == EventTrackingPolicyManager.Region.GDPR
            findPreference<Preference>("privacyRights")?.isVisible =
                region == EventTrackingPolicyManager.Region.CCPA || region == EventTrackingPolicyManager.Region.COPPA
        }
    }

    private fun updatePushPreferences() {
        val context = activity
        // The system-wide check passes a null channel type, and a missing activity counts as
        // notifications being off. When allowed, the alert row is hidden and both push groups are
        // shown and synced. Otherwise the children are hidden first, then the alert row replaces
        // both groups.
        if (context != null && NotificationChannelType.isEnabledOnSystem(context, null)) {
            setPreferenceVisible("push_notifications_alert", false)
            setPreferenceVisible("push_notifications_marketing", true)
            setPreferenceVisible("push_notifications_service", true)
            pushServicePreference?.syncState()
            pushMarketingPreference?.syncState()
        } else {
            pushServicePreference?.hideChildren()
            pushMarketingPreference?.hideChildren()
            setPreferenceVisible("push_notifications_alert", true)
            setPreferenceVisible("push_notifications_marketing", false)
            setPreferenceVisible("push_notifications_service", false)
        }
        // Whichever branch ran, the canvas and daily-pass rows are hidden for content languages
        // without those features; they are never made visible again here.
        if (!ApplicationPreferences.getInstance().contentLanguage.displayCanvas) {
            setPreferenceVisible(PushType.CHALLENGE_UPDATE.preferenceKey, false)
        }
        if (!ApplicationPreferences.getInstance().contentLanguage.dailyPass) {
            setPreferenceVisible(PushType.DAILY_PASS.preferenceKey, false)
        }
    }

    /**
     * Reads the stored start and end times on every call. When sleep is disabled the summary
     * becomes an empty string rather than null. Example: a 22:00 start and 07:30 end give the 10
     * PM and 7 AM texts from formatSleepTime joined by " - ".
     */
    private fun updateSleepModeSummary(enabled: Boolean) {
        val formatStartTime = formatSleepTime(
            ApplicationPreferences.getInstance().sleepStartHour,
            ApplicationPreferences.getInstance().sleepStartMinute
        )
        val formatEndTime = formatSleepTime(
            ApplicationPreferences.getInstance().sleepEndHour,
            ApplicationPreferences.getInstance().sleepEndMinute
        )
        val summary =
            if (enabled) "$formatStartTime - $formatEndTime" else ""
        findPreference<Preference>("sleep_mode_time")?.summary = summary
    }

    /**
     * The address is the title. The placeholder appears as the summary only when no address is
     * set; otherwise the summary is empty.
     */
    private fun updateEmailSummary(email: String?) {
        (findPreference<Preference>("email") as? MultiLinesPreference)?.let {
            it.title = email
            it.summary =
                getString(R.string.email_holder).takeIf { email.isNullOrEmpty() } ?: ""
        }
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // Each branch handles the side effects for one key. Every tap, matched or not, still falls
        // through to the superclass call at the end.
        when (preference?.key) {
            "lan_app_version" -> {
                // If the package lookup throws or yields no version name, the version screen is
                // opened with an empty string.
                var versionName = ""
                try {
                    val pm = context?.packageManager
                    if (pm != null) {
                        val packageInfo =
                            pm.getPackageInfo(context?.packageName ?: "", 0)
                        packageInfo?.versionName?.let {
                            versionName = it
                        }
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    AppLogger.error(e)
                }
                val intent = IntentUtils.createIntent(
                    requireActivity(),
                    AppVersionActivity::class.java,
                    "versionName" to versionName
                )
                requireActivity().startActivity(intent)
                GaTracker.sendEvent("Settings", "AppVersionMenu")
            }
            "lan_notice" -> {
                NoticeManager.getInstance().show(activity)
                GaTracker.sendEvent("Settings", "NoticeMenu")
                com.nhncorp.nstatlog.ace.a.a().l("Notice")
            }
            "help_page" -> {
                val intent = IntentUtils.createIntent(requireActivity(), GCCHelpActivity::class.java)
                requireActivity().startActivity(intent)
                GaTracker.sendEvent("Settings", "HelpMenu")
            }
            "userInfo" -> {
                if (LoginManager.isLoggedIn()) {
                    val intent = IntentUtils.createIntent(requireActivity(), LoginAccountActivity::class.java)
                    requireActivity().startActivity(intent)
                } else {
                    LoginManager.requestLogin(requireActivity())
                    GaTracker.sendEvent("Settings", "LoginMenu")
                }
            }
            "resetPasswordEmail" -> {
                val intent = IntentUtils.createIntent(requireActivity(), EmailResetActivity::class.java)
                requireActivity().startActivity(intent)
                GaTracker.sendEvent("Settings", "EmailReset")
            }
            "opensource_license" -> {
                // This row and the three below only send an event here; any navigation is left to
                // the superclass call at the end.
                GaTracker.sendEvent("Settings", "OpenSourceMenu")
            }
            "privacyPolicy" -> {
                GaTracker.sendEvent("Settings", "PrivacyPolicy")
            }
            "termsOfUse" -> {
                GaTracker.sendEvent("Settings", "Terms")
            }
            "privacyRights" -> {
                GaTracker.sendEvent("Settings", "DoNotSellMyInfo")
            }
            "sharingTimeLine" -> {
                // A COPPA user without sharing allowed gets the limited-feature dialog instead of the
                // social settings screen.
                if (!AppPreferences.isSharingAllowed() && AgeGatePolicy.isCoppa(activity as Context)) {
                    CoppaPrivacyPolicyDialog.show(
                        childFragmentManager,
                        R.string.coppa_share_feature_limited_alert_desc,
                        true
                    )
                } else {
                    val intent =
                        IntentUtils.createIntent(requireActivity(), SocialSettingActivity::class.java)
                    requireActivity().startActivity(intent)
                }
            }
            "display_settings" -> {
                GaTracker.sendEvent("Settings", "DisplaySetting")
            }
            "push_notifications_alert" -> {
                GaTracker.sendEvent("Settings", "DeviceSettings")
                // The event is always sent, but the jump to system notification settings happens
                // only while the fragment has a context.
                context?.run { NotificationChannelType.goToNotificationSystemSettings(this) }
            }
            "email" -> {
                val intent =
                    IntentUtils.createIntent(requireActivity(), EmailSettingActivity::class.java)
                requireActivity().startActivity(intent)
                GaTracker.sendEvent("Settings", "EmailNotification")
            }
            "manage_device" -> {
                // Logged-out users are sent to login instead of device management.
                if (LoginManager.isLoggedIn()) {
                    val intent = IntentUtils.createIntent(
                        requireActivity(),
                        DeviceManagementActivity::class.java
                    )
                    requireActivity().startActivity(intent)
                } else {
                    LoginManager.requestLogin(requireActivity())
                }
            }
            "webtoonNickname" -> {
                val intent =
                    IntentUtils.createIntent(requireActivity(), EditNicknameActivity::class.java)
                requireActivity().startActivity(intent)
                GaTracker.sendEvent("Settings", "Nickname")
            }
            "sleep_mode_time" -> {
                // Uses the same 2400 request code that onActivityResult checks; nothing is started
                // when the fragment has no activity, though the event is still sent.
                activity?.let {
                    it.startActivityForResult(
                        IntentUtils.createIntent(it, SleepModeSettingActivity::class.java),
                        2400
                    )
                }
                GaTracker.sendEvent("Settings", "SleepModeTimeSet")
            }
            "remove_cache" -> {
                GaTracker.sendEvent("Settings", "ClearCache")
                coroutineScopeOf(this).launch {
                    // Glide's disk cache must be cleared off the main thread, so it runs on the IO
                    // dispatcher. The tmp folder is emptied and the cache is re-measured there
                    // too. Without a context, only the measurement runs.
                    val cacheSize = withContext(Dispatchers.IO) {
                        context?.let {
                            GlideApp.get(it).clearDiskCache()
                            StorageUtils.emptyTmp(it)
                        }
                        AssetFileUtils.getCacheSize(activity)
                    }
                    // The fragment may have been detached while the IO work ran; getString would
                    // throw on a detached fragment, so the toast and summary update are skipped.
                    if (!isAdded || activity == null) return@launch
                    ToastHelper.show(
                        activity,
                        R.layout.toast_default_done_icon,
                        getString(R.string.cache_remove_done),
                        Toast.LENGTH_SHORT
                    )
                    // The preference captured here is the cache row, so its summary now shows the
                    // size measured after clearing.
                    preference?.summary = Formatter.formatFileSize(activity, cacheSize)
                }
            }
        }
        return super.onPreferenceTreeClick(preference)
    }

    private fun setPreferenceVisible(
        preferenceKey: String?,
        isVisible: Boolean
    ) {
        // Has the same tolerance for null, empty and unknown keys as setPreferenceChecked.
        if (preferenceKey.isNullOrEmpty()) return
        findPreference<Preference>(preferenceKey)?.isVisible = isVisible
    }

    private fun formatSleepTime(hour: Int, minute: Int): String {
        // Converts a 24-hour value to 12-hour form: 0 becomes 12 AM, 12 stays 12 PM, 13 becomes 1
        // PM. The colon is then inserted after the second character of formatTime's text, and a
        // space and AM or PM are appended.
        var hourValue = hour
        var amPm = "AM"
        if (hourValue >= 12) {
            hourValue -= 12
            amPm = "PM"
        }
        if (hourValue == 0) hourValue = 12
        return StringBuilder(
            SleepModeSettingActivity.formatTime(
                hourValue,
                minute
            )
        ).insert(2, ":")
            .append(" ")
            .append(amPm)
            .toString()
    }

    /**
     * Null whenever logged out, so updateUserInfo clears the icon and treats the account as not
     * email-based; when logged in, the type is looked up from the stored auth type name.
     */
    private val authType: AuthType?
        get() = if (LoginManager.isLoggedIn()) {
            AuthType.findByName(ApplicationPreferences.getInstance().authTypeName)
        } else {
            null
        }

    /**
     * Each of these four listeners holds the parent it is attached to plus the fragment, so it can
     * reach the private viewModel. Each refreshes the view model, calls setCheckedAndPropagate
     * with the new state, and sends an on or off event. Each returns true so the parent's own
     * value is saved.
     */
    private class AllEmailChangeListener(
        private val allMailPush: ParentCheckBoxPreference,
        private val settingFragment: SettingFragment
    ) : Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(
            preference: Preference,
            isChecked: Any?
        ): Boolean {
            AppLogger.debug("All email push on : ($isChecked)")
            settingFragment.viewModel
                .refreshEmailSettings()
            val sendEmail = isChecked as Boolean
            allMailPush.setCheckedAndPropagate(sendEmail)
            GaTracker.sendEvent(
                "Settings", if (sendEmail)
                    "ServiceEmailOn" else "ServiceEmailOff"
            )
            return true
        }
    }

    /**
     * Same flow as AllEmailChangeListener for the marketing email group, without the debug log.
     */
    private class MarketingEmailChangeListener(
        private val marketing: ParentCheckBoxPreference,
        private val settingFragment: SettingFragment
    ) : Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(
            preference: Preference,
            isChecked: Any?
        ): Boolean {
            settingFragment.viewModel
                .refreshEmailSettings()
            val sendEmail = isChecked as Boolean
            marketing.setCheckedAndPropagate(sendEmail)
            GaTracker.sendEvent(
                "Settings", if (sendEmail)
                    "MarketingEmailOn" else "MarketingEmailOff"
            )
            return true
        }
    }

    /**
     * Same flow for the service push group; it refreshes push settings rather than email settings.
     */
    private class ServicePushChangeListener(
        private val service: ParentCheckBoxPreference,
        private val fragment: SettingFragment
    ) : Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(
            preference: Preference,
            isChecked: Any?
        ): Boolean {
            fragment.viewModel.refreshPushSettings()
            val sendPush = isChecked as Boolean

            service.setCheckedAndPropagate(sendPush)
            GaTracker.sendEvent(
                "Settings", if (sendPush)
                    "ServiceNotiOn" else "ServiceNotiOff"
            )
            return true
        }

    }

    /**
     * Same flow for the marketing push group, with a debug log of the incoming value.
     */
    private class MarketingPushChangeListener(
        private val marketing: ParentCheckBoxPreference,
        private val fragment: SettingFragment
    ) : Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(
            preference: Preference,
            isChecked: Any?
        ): Boolean {
            AppLogger.debug("All push on : ($isChecked)")
            fragment.viewModel.refreshPushSettings()

            val sendPush = isChecked as Boolean
            marketing.setCheckedAndPropagate(sendPush)
            GaTracker.sendEvent(
                "Settings", if (sendPush)
                    "MarketingNotiOn" else "MarketingNotiOff"
            )
            return true
        }
    }

    companion object {
        @JvmStatic
        fun getSleepTimeText(isStart: Boolean): String {
            val hour = if (isStart)
                ApplicationPreferences.getInstance().sleepStartHour
            else
                ApplicationPreferences.getInstance().sleepEndHour
            val minute = if (isStart)
                ApplicationPreferences.getInstance().sleepStartMinute
            else
                ApplicationPreferences.getInstance().sleepEndMinute
            val normalizedHour = PushAlarmHelper.normalizeHour(hour + PushAlarmHelper.getOffset())
            return SleepModeSettingActivity.formatTime(normalizedHour, minute)
        }
    }
}
