/*
 * Sets up the whole app process at startup. onCreate initializes the AdMob SDK, publishes the
 * application context through the static ContextHolder fields, and then initSdks runs a fixed
 * sequence of initializers: logging, networking, preferences, locale, analytics, ads, billing and
 * notification channels. Several results are kept in static fields (tracker, apiClient, userAgent,
 * contextHolder) that other code reads through static getters or directly, so they stay null until
 * onCreate has run. Two one-time WorkManager jobs are queued to run once the device has a network
 * connection. Lifecycle callbacks registered here keep the app's locale in line with the content
 * language stored in preferences.
 */
package com.naver.linewebtoon;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.BackoffPolicy;
import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.MRAIDPolicy;
import com.facebook.stetho.Stetho;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.naver.api.util.Type;
import com.naver.gfpsdk.AdManager;
import com.naver.gfpsdk.GfpSdkConfiguration;
import com.naver.linewebtoon.ad.RewardedAdLoader;
import com.naver.linewebtoon.auth.LoginManager;
import com.naver.linewebtoon.billing.GoogleBillingHandler;
import com.naver.linewebtoon.common.CommonInitializer;
import com.naver.linewebtoon.common.config.ApplicationProperties;
import com.naver.linewebtoon.common.config.ContentLanguage;
import com.naver.linewebtoon.common.config.DisplaySetting;
import com.naver.linewebtoon.common.db.room.migration.RoomMigrationHelper;
import com.naver.linewebtoon.common.gak.GakTracker;
import com.naver.linewebtoon.common.locale.LocaleContextWrapper;
import com.naver.linewebtoon.common.localization.FlavorCountry;
import com.naver.linewebtoon.common.network.ApiClient;
import com.naver.linewebtoon.common.network.NetworkChecker;
import com.naver.linewebtoon.common.preference.AppPreferences;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.common.preference.GenreStatHelper;
import com.naver.linewebtoon.common.tracking.ga.GaActivityLifecycleCallbacks;
import com.naver.linewebtoon.common.tracking.ga.GaTracker;
import com.naver.linewebtoon.common.util.CommonUtil;
import com.naver.linewebtoon.common.util.SimpleActivityLifecycleCallbacks;
import com.naver.linewebtoon.common.util.TextValidator;
import com.naver.linewebtoon.notice.NoticeManager;
import com.naver.linewebtoon.policy.EventTrackingPolicyManager;
import com.naver.linewebtoon.prepare.FetchGeoIpWorker;
import com.naver.linewebtoon.prepare.FetchTermsAgreementWorker;
import com.naver.linewebtoon.promote.PromotionManager;
import com.naver.linewebtoon.setting.push.DeviceIdProvider;
import com.naver.linewebtoon.setting.push.NotificationChannelType;
import com.naver.linewebtoon.title.TitleManager;
import com.nhn.android.neoid.NeoIdSdkManager;
import com.nhncorp.nelo2.android.n;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.MyApplication;

import e.f.b.a.a.a;

import io.branch.referral.Branch;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.prebid.mobile.Host;
import org.prebid.mobile.PrebidMobile;

public class LineWebtoonApplication extends MyApplication implements Configuration.Provider {

    /**
     * Computed once, when the class loads, from FlavorCountry.
     */
    public static final String referer = FlavorCountry.referer();
    /**
     * Lowercased application name; it is embedded as the third field of userAgent.
     */
    public static final String appName = "comicreader".toLowerCase();

    /**
     * Set only by initAnalytics; getTracker, getDefaultTracker and getGaTracker all return this
     * same instance, or null before onCreate.
     */
    private static Tracker tracker;
    /**
     * Created in initUserAgent, so it is null until initSdks reaches that step.
     */
    private static ApiClient apiClient;

    /**
     * Built in initUserAgent; null before onCreate.
     */
    public static String userAgent;

    /**
     * The local dispatch period is in seconds, so queued hits are sent at most hourly (3600 s).
     * The lifecycle callbacks registered here receive events for every activity started after this
     * point.
     */
    private void initAnalytics() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        analytics.setLocalDispatchPeriod(3600);

        tracker = analytics.newTracker(R.xml.analytics_default_config);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableExceptionReporting(true);

        GakTracker.init(getApplicationContext());

        GaTracker.initialize();
        registerActivityLifecycleCallbacks(new GaActivityLifecycleCallbacks(getApplicationContext(), R.xml.analytics_default_config));

        Branch.getAutoInstance(this);
    }

    /**
     * A device id is generated only when none is stored, so the same id is kept across launches
     * once saved.
     */
    private void initPushSetting() {
        if (TextUtils.isEmpty(ApplicationPreferences.getInstance().getDeviceId())) {
            ApplicationPreferences.getInstance().setDeviceId(DeviceIdProvider.get(getApplicationContext()));
        }
    }

    /**
     * Does nothing for logged-out users. The Crashlytics call is gated by a build flag and wrapped
     * in its own catch, because initSdks only catches NullPointerException and any other exception
     * would escape onCreate.
     */
    private void initCrashlyticsUser() {
        final String memberId = ApplicationPreferences.getInstance().getMemberId();
        if (!TextUtils.isEmpty(memberId)) {
            g.a.a.a.a.d_2.b0(memberId);
            n.k0(memberId);

            if (BuildConfig.ENABLE_FIREBASE_CRASHLYTICS) {
                try {
                    FirebaseCrashlytics.getInstance().setUserId(memberId);
                } catch (Exception e) {
                    a.n(e);
                }
            }
        }
    }

    private void initRoomMigration() {
        RoomMigrationHelper.migrateIfNeeded(this);
    }

    /**
     * Calls enqueue rather than enqueueUniqueWork, so each launch adds a new request. The job
     * waits until a network is connected, and any exception thrown while building or queuing it
     * goes to a.n so startup continues.
     */
    private void enqueueGeoIpWorker() {
        try {
            final Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            final OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FetchGeoIpWorker.class)
                    .setConstraints(constraints)
                    .build();
            WorkManager.getInstance(this).enqueue(request);
        } catch (Exception e) {
            a.n(e);
        }
    }

    /**
     * Skipped for logged-out users. Retries use exponential backoff from a 10 000 ms base, so a
     * job that keeps asking for a retry waits about 10 s, then 20 s, then 40 s, and so on.
     */
    private void enqueueTermsAgreementWorker() {
        if (!LoginManager.isLoggedIn()) {
            return;
        }

        try {
            final Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            final OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FetchTermsAgreementWorker.class)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10_000, TimeUnit.MILLISECONDS)
                    .setConstraints(constraints)
                    .build();
            WorkManager.getInstance(this).enqueue(request);
        } catch (Exception e) {
            a.n(e);
        }
    }

    public static ApiClient getApiClient() {
        return apiClient;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    public static Tracker getDefaultTracker() {
        return tracker;
    }

    public static Tracker getGaTracker() {
        return tracker;
    }

    /**
     * Steps run strictly in this order. initPreferences comes before initPushSetting, initNotice,
     * initCrashlyticsUser and the locale listener, which all read ApplicationPreferences. A
     * NullPointerException in any step skips every step after it and is passed to a.f. Any other
     * unchecked exception is not caught and propagates out of onCreate.
     */
    private void initSdks() {
        a.i(this);

        try {
            initNelo();
            initRxErrorHandler();
            initSdkCore();
            NetworkChecker.init(getApplicationContext());
            initConfig();
            initApiGateway();
            initCookieAndNeoId();
            disableOrmLiteLogging();
            initPreferences();
            applyNightMode();
            initRoomMigration();
            // Also creates apiClient, so code that calls getApiClient gets null before this step.
            initUserAgent();
            initPushSetting();
            initNotice();
            initAceLogging();
            initCommonUtil();
            // Uses Google Analytics.
            initAnalytics(); // 구글애널리틱스 사용
            initPromotionAndTitle();
            initCrashlyticsUser();
            registerLocaleListener();
            enqueueGeoIpWorker();
            enqueueTermsAgreementWorker();
            initStetho();
            initBilling();
            initMoPub();
            initPrebid();
            initGfpAds();
            NotificationChannelType.initChannel(this);
            initApsAds();
            RewardedAdLoader.init(this);
            CommonInitializer.initialize();
            EventTrackingPolicyManager.init(this);
        } catch (NullPointerException e) {
            a.f(e);
        }
    }

    /**
     * Initializes the APS ad SDK. It declares MRAID 1.0 to 3.0 as supported and selects the CUSTOM
     * MRAID policy.
     */
    private void initApsAds() {
        // APS 광고 SDK 사용을 위한 초기화 작업.
        AdRegistration.getInstance(getString(R.string.aps_app_key), this);
        AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
    }

    private void initAceLogging() {
        com.nhncorp.nstatlog.ace.a.b(new e.g.b.c(this, getString(R.string.ace_app_name))
                .a(this.getString(R.string.ace_host), false));
    }

    /**
     * Registered only on API 24 and above; on older releases the locale is not reapplied on
     * resume. The check reapplies when the current locale is null, or when either the language or
     * the country differs. For example, a preferred fr_FR against a current fr_CA matches on
     * language but not on country, so it is reapplied.
     */
    private void registerLocaleListener() {
        // 액티비티가 재개될 때 현재 로케일이 앱 언어 설정과 다르면 앱 언어 설정의 로케일을 다시 적용함.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(final Activity activity) {
                    super.onActivityResumed(activity);
                    final Locale locale = LocaleContextWrapper.getLocale(LineWebtoonApplication.this.getApplicationContext());
                    final ContentLanguage language = ApplicationPreferences.getInstance().getContentLanguage();
                    final Locale innerLocale = language.getLocale();
                    if (locale == null ||
                            (!TextUtils.equals(innerLocale.getCountry(), locale.getCountry())
                                    || !TextUtils.equals(innerLocale.getLanguage(), locale.getLanguage()))) {
                        LocaleContextWrapper.applyLocale(LineWebtoonApplication.this, language.getLocale());
                    }
                }
            });
        }
    }

    private void initSdkCore() {
        e.d.b.a.a(this);
    }

    /**
     * Registers the API gateway key and then calls j(); any failure goes to a.f so that the rest
     * of initSdks still runs.
     */
    private void initApiGateway() {
        try {
            e.f.a.a.b.a.i(Type.KEY, getString(R.string.apigw_key));
            e.f.a.a.b.a.j();
        } catch (Exception e) {
            a.f(e);
        }
    }

    /**
     * GoogleBillingHandler is registered under the "SHOP_GOOGLE_V3" key.
     */
    private void initBilling() {
        jp.quatenex.common.android.billing.k.a.D();
        jp.quatenex.common.android.billing.f_2.d(getApplicationContext(), "https://log.billing.example/register/log");
        jp.quatenex.common.android.billing.f_2.a(this);
        jp.quatenex.common.android.billing.f_2.e("SHOP_GOOGLE_V3", new GoogleBillingHandler(this));
        jp.quatenex.common.android.billing.a.b(false);
    }

    private void initCommonUtil() {
        CommonUtil.init(getApplicationContext());
    }

    private void initGfpAds() {
        AdManager.init(this, new GfpSdkConfiguration.Builder()
                .build());
    }

    private void initPromotionAndTitle() {
        PromotionManager.init(getApplicationContext());
        TitleManager.init(getApplicationContext());
    }

    /**
     * Passes a null listener, so no callback fires when MoPub finishes initializing; ad clicks
     * open in the native browser.
     */
    private void initMoPub() {
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(getString(R.string.mopub_ad_unit))
                .build();

        MoPub.initializeSdk(getApplicationContext(), sdkConfiguration, null);
        MoPub.setBrowserAgent(MoPub.BrowserAgent.NATIVE);
    }

    /**
     * The port resource is parsed with Integer.valueOf. A value that is not a decimal integer
     * throws NumberFormatException, which initSdks does not catch.
     */
    private void initNelo() {
        n.P(this,
                this.getString(R.string.nelo2_server_url),
                Integer.valueOf(this.getString(R.string.nelo2_server_port)),
                this.getString(R.string.nelo2_app_id),
                "2.6.3");
    }

    private void initCookieAndNeoId() {
        CookieSyncManager.createInstance(getApplicationContext());
        NeoIdSdkManager.j(getApplicationContext());
    }

    /**
     * A model name that fails TextValidator is logged together with Build.DEVICE and replaced by
     * com.naver.api.util.a.a applied to its bytes. For example, release "11" and model "ABC-100"
     * give "nApps (Android 11; ABC-100; comicreader; 2.6.3)".
     */
    private void initUserAgent() {
        apiClient = new ApiClient(this);

        String modelName = Build.MODEL;
        if (!TextValidator.isValid(modelName)) {
            a.m("invalidModelName : " + modelName + " | " + Build.DEVICE);
            modelName = com.naver.api.util.a.a(modelName.getBytes());
        }

        userAgent = "nApps (Android " + Build.VERSION.RELEASE + "; " + modelName + "; " + appName + "; 2.6.3)";
    }

    /**
     * For logged-in users it makes the same d_2.b0 call with the member id that
     * initCrashlyticsUser makes later.
     */
    private void initNotice() {
        NoticeManager.init(this);

        final String memberId = ApplicationPreferences.getInstance().getMemberId();
        if (!TextUtils.isEmpty(memberId)) {
            g.a.a.a.a.d_2.b0(memberId);
        }
    }

    /**
     * Limits ORMLite logging to the error level through a JVM system property.
     */
    private void disableOrmLiteLogging() {
        System.setProperty("com.j256.ormlite.logger.level", "error");
    }

    private void initPrebid() {
        PrebidMobile.setPrebidServerHost(Host.APPNEXUS);
        PrebidMobile.setPrebidServerAccountId(getString(R.string.prebid_account_id));
        PrebidMobile.k(false);
        PrebidMobile.setApplicationContext(this);
    }

    /**
     * ApplicationPreferences is initialized first, before AppPreferences and GenreStatHelper.
     */
    private void initPreferences() {
        ApplicationPreferences.init(this);
        AppPreferences.INSTANCE.init(this);
        GenreStatHelper.initialize();
    }

    private void initConfig() {
        ApplicationProperties.init(getApplicationContext());
    }

    /**
     * Only builds with ENABLE_DEBUG_LOG set initialize Stetho.
     */
    private void initStetho() {
        if (BuildConfig.ENABLE_DEBUG_LOG) {
            Stetho.initializeWithDefaults(this);
        }
    }

    /**
     * Public, so it can be called again later to apply the current DisplaySetting's night mode
     * app-wide.
     */
    public void applyNightMode() {
        AppCompatDelegate.setDefaultNightMode(DisplaySetting.current().getNightMode());
    }

    /**
     * Supplies WorkManager with a default Configuration; each call also logs the message through
     * a.m.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        a.m("WorkManager is not initialized properly.");
        return new Configuration.Builder().build();
    }

    /**
     * Reapplies the content-language locale before the superclass handler runs, so a system
     * configuration change does not replace the language chosen in preferences.
     */
    @Override
    public void onConfigurationChanged(final android.content.res.Configuration newConfig) {
        LocaleContextWrapper.applyLocale(this, ApplicationPreferences.getInstance().getContentLanguage().getLocale());
        super.onConfigurationChanged(newConfig);
    }

    /**
     * super.onCreate runs first, and both holders are assigned before initSdks, so initializers
     * that read contextHolder find it already set.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // AdMob SDK 초기화
        MobileAds.initialize(this);

        contextHolder = new ContextHolder(getApplicationContext());
        applicationContextHolder = contextHolder;
        initSdks();
    }

    /**
     * When the UI becomes hidden, j() is called on the singleton returned by the ace logging's
     * a().
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        if (level == TRIM_MEMORY_UI_HIDDEN) {
            com.nhncorp.nstatlog.ace.a.a().j();
        }
    }

    /**
     * Assigned in onCreate; null before that.
     */
    public static ContextHolder contextHolder;

    /**
     * The same holder as contextHolder.
     */
    public static ContextHolder applicationContextHolder;

    /**
     * Wraps the application context rather than an activity, so keeping it in a static field does
     * not retain any activity.
     */
    public static class ContextHolder {
        private Context context;

        private ContextHolder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }
    }

    /**
     * Installs a global RxJava error handler. Without it, RxJava rethrows errors it cannot deliver
     * and the app crashes; with it, those errors go to a.f.
     */
    public void initRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(e -> a.f(e));
    }
}
