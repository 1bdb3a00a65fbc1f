package com.naver.linewebtoon.common.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.naver.linewebtoon.common.config.ApplicationProperties;
import com.naver.linewebtoon.common.config.ContentLanguage;
import com.naver.linewebtoon.common.locale.LocaleContextWrapper;
import com.naver.linewebtoon.title.translation.TranslatedTitleSortOrder;

import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The user's settings and account data, kept in the default SharedPreferences, which the settings
 * screen writes too (content language, sleep mode, push switches). init must run (from the
 * Application) before getInstance is used.
 *
 * The feature switches of the service (paid content, ads, fan translation, canvas …) belong to the
 * content language; the settings accessors (getDisplaySettings, getUserSettings, config …) all
 * hand back the current ContentLanguage, which carries them.
 */
public class ApplicationPreferences {

    private static final String KEY_CONTENT_LANGUAGE = "contentLanguage";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_NEO_ID = "neoId";
    private static final String KEY_MEMBER_NO = "memberNo";
    private static final String KEY_AUTH_TYPE = "authType";
    private static final String KEY_IMAGE_URL = "imageUrl";
    private static final String KEY_IMAGE_SECURE_TOKEN_COOKIE = "imageSecureTokenCookie";
    private static final String KEY_LAST_CHECK_TIME = "lastDeleteTargetTime";
    private static final String KEY_SLEEP_START_HOUR = "sleepStartHour";
    private static final String KEY_SLEEP_START_MINUTE = "sleepStartMinute";
    private static final String KEY_SLEEP_END_HOUR = "sleepEndHour";
    private static final String KEY_SLEEP_END_MINUTE = "sleepEndMinute";

    private static ApplicationPreferences instance;

    private final Context context;
    private final SharedPreferences preferences;

    private ApplicationPreferences(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Binds the preferences to the application; an application made anew (each test's, on
     * Robolectric) gets its own.
     */
    public static synchronized void init(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ApplicationPreferences(context.getApplicationContext());
        }
    }

    public static ApplicationPreferences getInstance() {
        return instance;
    }

    private String getString(String key) {
        return preferences.getString(key, null);
    }

    private void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    private void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    private int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    private void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    // ---- content language and the service settings it carries ----

    /**
     * The stored language, or the one matching the device locale when none is stored.
     */
    public ContentLanguage getContentLanguage() {
        String code = getString(KEY_CONTENT_LANGUAGE);
        if (TextUtils.isEmpty(code)) {
            // The first choice is the device's language; it is stored so that the settings' list
            // shows it chosen.
            ContentLanguage byLocale = ContentLanguage.findByLocale(Locale.getDefault());
            setContentLanguage(byLocale);
            return byLocale;
        }
        return ContentLanguage.fromCode(code);
    }

    /**
     * Stores the chosen content language. Null, which MainActivity passes when the language has
     * just been changed (in the settings' content language list, which stores it itself), keeps
     * that choice: the language is read from the stored choice each time, with no copy to forget.
     */
    public void setContentLanguage(ContentLanguage contentLanguage) {
        if (contentLanguage != null) {
            putString(KEY_CONTENT_LANGUAGE, contentLanguage.getLanguage());
        }
    }

    /**
     * Applies the current content language's locale to the activity's resources.
     */
    public void applyContentLanguage(Activity activity) {
        LocaleContextWrapper.applyLocale(activity, getContentLanguage().getLocale());
    }

    public ContentLanguage getLanguage() {
        return getContentLanguage();
    }

    public ContentLanguage getCurrentLanguage() {
        return getContentLanguage();
    }

    public String getLanguageCode() {
        return getContentLanguage().getLanguage();
    }

    public Locale getLocale() {
        return getContentLanguage().getLocale();
    }

    public ContentLanguage getLocaleInfo() {
        return getContentLanguage();
    }

    public ContentLanguage getLocaleSettings() {
        return getContentLanguage();
    }

    public ContentLanguage getSettings() {
        return getContentLanguage();
    }

    public ContentLanguage getDisplaySettings() {
        return getContentLanguage();
    }

    public ContentLanguage getPreferences() {
        return getContentLanguage();
    }

    public ContentLanguage getUserSettings() {
        return getContentLanguage();
    }

    public ContentLanguage getUserPreferences() {
        return getContentLanguage();
    }

    public ContentLanguage getServiceSettings() {
        return getContentLanguage();
    }

    public ContentLanguage getFeatureConfig() {
        return getContentLanguage();
    }

    public ContentLanguage config() {
        return getContentLanguage();
    }

    /**
     * The genre statistics are kept per content language, so its code is their state.
     */
    public String getGenreStatState() {
        return getLanguageCode();
    }

    public String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    // ---- account ----

    public String getDeviceId() {
        return getString(KEY_DEVICE_ID);
    }

    public void setDeviceId(String deviceId) {
        putString(KEY_DEVICE_ID, deviceId);
    }

    /**
     * Called when a login finishes; a non-empty user id is what makes the user logged in.
     */
    public void saveUserInfo(String userId, String userName, String nickname, String email) {
        preferences.edit()
                .putString(KEY_USER_ID, userId)
                .putString(KEY_USER_NAME, userName)
                .putString(KEY_NICKNAME, nickname)
                .putString(KEY_EMAIL, email)
                .apply();
    }

    /**
     * Removes everything saveUserInfo and the login wrote.
     */
    public void clearUserInfo() {
        preferences.edit()
                .remove(KEY_USER_ID)
                .remove(KEY_USER_NAME)
                .remove(KEY_NICKNAME)
                .remove(KEY_EMAIL)
                .remove(KEY_NEO_ID)
                .remove(KEY_MEMBER_NO)
                .remove(KEY_AUTH_TYPE)
                .apply();
    }

    public String getUserId() {
        return getString(KEY_USER_ID);
    }

    public String getMemberId() {
        return getUserId();
    }

    public String getUserName() {
        return getString(KEY_USER_NAME);
    }

    public String getNickname() {
        return getString(KEY_NICKNAME);
    }

    public void setNickname(String nickname) {
        putString(KEY_NICKNAME, nickname);
    }

    public void setNicknameUpdatedAt(long time) {
        preferences.edit().putLong("nicknameUpdatedAt", time).apply();
    }

    public String getEmail() {
        return getString(KEY_EMAIL);
    }

    public void setEmail(String email) {
        putString(KEY_EMAIL, email);
    }

    public String getNeoId() {
        return getString(KEY_NEO_ID);
    }

    public void setNeoId(String neoId) {
        putString(KEY_NEO_ID, neoId);
    }

    public String getMemberNo() {
        return getString(KEY_MEMBER_NO);
    }

    public void setMemberNo(String memberNo) {
        putString(KEY_MEMBER_NO, memberNo);
    }

    /**
     * The AuthType name of the login in use.
     */
    public String getAuthType() {
        return getString(KEY_AUTH_TYPE);
    }

    public void setAuthType(String authType) {
        putString(KEY_AUTH_TYPE, authType);
    }

    public String getAuthTypeName() {
        return getAuthType();
    }

    public String getLoginTypeName() {
        return getAuthType();
    }

    public boolean isEmailServiceAgreed() {
        return getBoolean("emailServiceAgreed", false);
    }

    public void setEmailServiceAgreed(boolean agreed) {
        putBoolean("emailServiceAgreed", agreed);
    }

    // ---- image servers and cookies ----

    /**
     * The image server from the service info, or the configured one until the service info came.
     */
    public String getImageBaseUrl() {
        String url = getString(KEY_IMAGE_URL);
        return TextUtils.isEmpty(url) ? ApplicationProperties.getInstance().getImageServerUrl() : url;
    }

    public String getImageHost() {
        return getImageBaseUrl();
    }

    public String getImageServerHost() {
        return getImageBaseUrl();
    }

    public String getImageServerUrl() {
        return getImageBaseUrl();
    }

    public String getImageUrlPrefix() {
        return getImageBaseUrl();
    }

    public String getContentImageBaseUrl() {
        return getImageBaseUrl();
    }

    public String getContentsBaseUrl() {
        return getImageBaseUrl();
    }

    public void setImageUrl(String imageUrl) {
        putString(KEY_IMAGE_URL, imageUrl);
    }

    public String getProductImageDomain() {
        return getString("productImageDomain");
    }

    public void setProductImageDomain(String domain) {
        putString("productImageDomain", domain);
    }

    /**
     * The cookie ("name=value") that image requests of paid episodes must carry.
     */
    public String getImageSecureTokenCookie() {
        return getString(KEY_IMAGE_SECURE_TOKEN_COOKIE);
    }

    public void setImageSecureTokenCookie(String cookie) {
        putString(KEY_IMAGE_SECURE_TOKEN_COOKIE, cookie);
    }

    public void setSecureCookie(String cookie) {
        setImageSecureTokenCookie(cookie);
    }

    public void setCookie(String cookie) {
        setImageSecureTokenCookie(cookie);
    }

    // ---- service info ----

    public void setDisableHansNoti(boolean disable) {
        putBoolean("disableHansNoti", disable);
    }

    public void setFilteredMccMap(Map<String, ?> map) {
        putString("filteredMccMap", map == null ? null : new JSONObject(map).toString());
    }

    public void setFilteredCountryMap(Map<String, ?> map) {
        putString("filteredCountryMap", map == null ? null : new JSONObject(map).toString());
    }

    public boolean isHideAd() {
        return getBoolean("hideAd", false);
    }

    public void setHideAd(boolean hideAd) {
        putBoolean("hideAd", hideAd);
    }

    public void setGeoIpCountryCode(String countryCode) {
        putString("geoIpCountryCode", countryCode);
    }

    public String getGeoIpCountryCode() {
        return getString("geoIpCountryCode");
    }

    public void setUtmMedium(String medium) {
        putString("utmMedium", medium);
    }

    public void setUtmContent(String content) {
        putString("utmContent", content);
    }

    // ---- push and sleep mode ----

    /**
     * The settings screen's remind switch (PushType.REMIND), which the COPPA gate turns off.
     */
    public boolean isRemindPushEnabled() {
        return getBoolean("local_remind", true);
    }

    public boolean isPushRemindEnabled() {
        return isRemindPushEnabled();
    }

    public boolean isSleepModeEnabled() {
        return getBoolean("sleep_mode", false);
    }

    public int getNoTiSleepModeStartHour() {
        return getInt(KEY_SLEEP_START_HOUR, 23);
    }

    public void setNoTiSleepModeStartHour(int hour) {
        putInt(KEY_SLEEP_START_HOUR, hour);
    }

    public int getNoTiSleepModeStartMinute() {
        return getInt(KEY_SLEEP_START_MINUTE, 0);
    }

    public void setNoTiSleepModeStartMinute(int minute) {
        putInt(KEY_SLEEP_START_MINUTE, minute);
    }

    public int getNoTiSleepModeEndHour() {
        return getInt(KEY_SLEEP_END_HOUR, 7);
    }

    public void setNoTiSleepModeEndHour(int hour) {
        putInt(KEY_SLEEP_END_HOUR, hour);
    }

    public int getNoTiSleepModeEndMinute() {
        return getInt(KEY_SLEEP_END_MINUTE, 0);
    }

    public void setNoTiSleepModeEndMinute(int minute) {
        putInt(KEY_SLEEP_END_MINUTE, minute);
    }

    /**
     * Keeps the sleep mode the server holds for the account; its times come as hour * 100 + minute
     * in the server's time zone (as PushSettingManager sends them), kept here in the device's.
     */
    public void saveSleepAlarm(com.naver.linewebtoon.setting.email.model.AlarmInfoResult.AlarmInfo info) {
        if (info == null) {
            return;
        }
        int offset = com.naver.linewebtoon.setting.push.PushAlarmHelper.getOffset();
        putBoolean("sleep_mode", info.getSleep());
        setNoTiSleepModeStartHour(com.naver.linewebtoon.setting.push.PushAlarmHelper.normalizeHour(info.getSleepStart() / 100 - offset));
        setNoTiSleepModeStartMinute(info.getSleepStart() % 100 % 60);
        setNoTiSleepModeEndHour(com.naver.linewebtoon.setting.push.PushAlarmHelper.normalizeHour(info.getSleepEnd() / 100 - offset));
        setNoTiSleepModeEndMinute(info.getSleepEnd() % 100 % 60);
    }

    public int getSleepStartHour() {
        return getNoTiSleepModeStartHour();
    }

    public int getSleepStartMinute() {
        return getNoTiSleepModeStartMinute();
    }

    public int getSleepEndHour() {
        return getNoTiSleepModeEndHour();
    }

    public int getSleepEndMinute() {
        return getNoTiSleepModeEndMinute();
    }

    // ---- launch, onboarding, guides ----

    public boolean isDeferredLinkChecked() {
        return getBoolean("deferredLinkChecked", false);
    }

    public void setDeferredLinkChecked(boolean checked) {
        putBoolean("deferredLinkChecked", checked);
    }

    /**
     * Onboarding counts as skipped once it was skipped for the current content language.
     */
    public boolean isOnBoardingSkipped() {
        return AppPreferences.getOnBoardingStatus() == com.naver.linewebtoon.onboarding.OnBoardingStatus.SKIP.getCode();
    }

    public boolean isDownloadCoachShown() {
        return getBoolean("downloadCoachShown", false);
    }

    public void setDownloadCoachShown(boolean shown) {
        putBoolean("downloadCoachShown", shown);
    }

    public void setCutGuideShown(boolean shown) {
        putBoolean("cutGuideShown", shown);
    }

    public void setScrollGuideShown(boolean shown) {
        putBoolean("scrollGuideShown", shown);
    }

    public boolean isViewerGuideShown() {
        return getBoolean("cutGuideShown", false) || getBoolean("scrollGuideShown", false);
    }

    public boolean isViewerTutorialShown() {
        return isViewerGuideShown();
    }

    public boolean isViewerTutorialSeen() {
        return isViewerGuideShown();
    }

    public boolean isNotificationGuideShown() {
        return getBoolean("notificationGuideShown", false);
    }

    public void setCommentGuideShown() {
        putBoolean("commentGuideShown", true);
    }

    /**
     * Counts the viewer screens shown.
     */
    public void recordShown() {
        putInt("viewerShownCount", getInt("viewerShownCount", 0) + 1);
    }

    public boolean isCollectionLinkEnabled() {
        return getBoolean("collectionLinkEnabled", true);
    }

    public boolean isShareTimeline() {
        return getBoolean("shareTimeline", false);
    }

    public void setShareTimeline(boolean shareTimeline) {
        putBoolean("shareTimeline", shareTimeline);
    }

    public TranslatedTitleSortOrder getTranslatedTitleSortOrder() {
        try {
            return TranslatedTitleSortOrder.valueOf(getString("translatedTitleSortOrder"));
        } catch (Exception e) {
            return TranslatedTitleSortOrder.values()[0];
        }
    }

    public void setTranslatedTitleSortOrder(TranslatedTitleSortOrder order) {
        putString("translatedTitleSortOrder", order == null ? null : order.name());
    }

    // ---- coins and purchases ----

    public boolean hasPurchasedCoin() {
        return getBoolean("hasPurchasedCoin", false);
    }

    public void setHasPurchasedCoin(boolean purchased) {
        putBoolean("hasPurchasedCoin", purchased);
    }

    public boolean isCoinShopVisited() {
        return getBoolean("coinShopVisited", false);
    }

    public void setCoinShopVisited(boolean visited) {
        putBoolean("coinShopVisited", visited);
    }

    public boolean isCoinShopNoticeShown() {
        return getBoolean("coinShopNoticeShown", false);
    }

    public void setCoinShopNoticeShown(boolean shown) {
        putBoolean("coinShopNoticeShown", shown);
    }

    public boolean isFirstPurchaseSent() {
        return getBoolean("firstPurchaseSent", false);
    }

    public void setFirstPurchaseSent(boolean sent) {
        putBoolean("firstPurchaseSent", sent);
    }

    // ---- storage and maintenance ----

    public int getDbVersionCode() {
        return getInt("dbVersionCode", 0);
    }

    public void setDbVersionCode(int versionCode) {
        putInt("dbVersionCode", versionCode);
    }

    public void setReVisitorEpisodeCount(int count) {
        putInt("reVisitorEpisodeCount", count);
    }

    /**
     * When expired downloads were last looked for.
     */
    public long getLastCheckTime() {
        return preferences.getLong(KEY_LAST_CHECK_TIME, 0L);
    }

    public void setLastDeleteTargetTime(long time) {
        preferences.edit().putLong(KEY_LAST_CHECK_TIME, time).apply();
    }

    /**
     * Remembers that an episode in the given content language (code) was downloaded.
     */
    public void setEpisodeDownloaded(String contentLanguage, boolean downloaded) {
        putBoolean("episodeDownloaded_" + contentLanguage, downloaded);
    }
}
