/*
 * HomeActivity is the home screen of a dictionary app. onCreate applies the theme colours, wires
 * the header and menu buttons to other screens and starts background ad and alarm work. After a
 * short delay it picks one of three paths: show the search fragment, download the word data, or
 * ask through showUseOnlineDialog. loadData reports back through syncSuccessHandler or
 * syncFailHandler, and both can end in showSearchFragment. The back key first closes search
 * results, can reset the databases, and can open a popup ad before the activity finishes. Quick
 * translate starts a service and then closes this activity.
 */
package com.vn.telveno.e.v.ui;

import app.text.StringUtils;
import app.chat.net.AppSettings;
import app.chat.util.AdDownloadTask;
import app.chat.util.AdLoader;
import app.chat.util.AppUtils;
import app.chat.util.CacheFiles;
import app.chat.util.CleanupTask;
import app.dictionary.db.WordDatabase;
import app.dictionary.db.WordDictionaryDb;
import app.dictionary.helper.DictionaryUtils;
import app.dialog.ops.WebserviceTask;
import app.dictionary.screens.LessonProgressTask;
import app.dictionary.screens.OverlayPermissionListener;
import app.dictionary.screens.SearchFragment;
import app.dictionary.screens.SearchFragment2;
import app.dictionary.screens.SearchFragmentBase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralberex.downloader.me.entry.WebserviceMess;
import com.ralberex.downloader.me.entry.WordEntry;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.elvetra.libs.ads.AdsListActivity;
import com.elvetra.libs.ads.PopupAdsActivity;
import com.elvetra.libs.entry.AdEntry;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.overlay.OverlayService;
import com.vn.telveno.e.v.ui.quicktranslate.QuickTranslateService;
import com.vn.telveno.e.v.ui.receiver.AlarmReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {

    public ImageView vipImage;
    /**
     * themeColor is either darkBackgroundColor or mainColor, picked in onCreate from the
     * dark-theme setting; it paints the header and the status bar.
     */
    public int themeColor, mainColor, darkBackgroundColor;
    /**
     * This is the delay the quick translate button passes to launchQuickTranslate. With 0 the
     * service starts on the next message-loop pass, and the activity finishes 400 ms later.
     */
    public static final int DEFAULT_DELAY = 0;

    /**
     * This field stays null until showSearchFragment runs, and each later call replaces it. The
     * background touch listener and onBackPressed both check it for null before use.
     */
    public SearchFragmentBase searchFragment = null;
    /**
     * Hidden while the search results cover the screen; may stay null.
     */
    public View contentLayout;
    /**
     * onActivityResult compares against the literal 1234, which is the same value as this
     * constant.
     */
    public static final int OVERLAY_PERMISSION_REQ_CODE = 1234;
    /**
     * The handler gets an empty message 20 ms after the search fragment is shown for non-VIP users
     * who are online. It looks up the container on each message and keeps it in nativeAdContainer,
     * which onResume later clears for VIP or offline users.
     */
    public Handler nativeAdHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {

            nativeAdContainer = (ViewGroup) findViewById(R.id.ln_native_ad);
            AdLoader.loadNativeAd(nativeAdContainer, HomeActivity.this, HomeActivity.this.getString(R.string.ads_home), R.drawable.btn_round_main_selector, HomeActivity.this.getResources().getColor(R.color.main), true);
            return false;
        }
    });
    private InterstitialAd mInterstitialAd;

    /**
     * Only the interstitial is set up here, and it happens once per onCreate.
     */
    private void initializeAd(Activity activity) {
        initializeInterstitialAd(activity);
    }

    /**
     * Loading starts at creation so the ad can be ready by the time the back key is pressed. If
     * the constructor throws, mInterstitialAd stays null and showInterstitialAd does nothing.
     */
    private void initializeInterstitialAd(Activity activity) {
        try {
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        } catch (Resources.NotFoundException e) {
            e.getMessage();
        }
    }

    /**
     * This stays null until nativeAdHandler runs at least once; onResume checks it before
     * clearing.
     */
    public ViewGroup nativeAdContainer;

    /**
     * The ad is shown only if it has finished loading. Otherwise the call does nothing, and
     * nothing starts a new load.
     */
    private void showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * While a dialog is open this holds its builder. A non-null value blocks showUseOnlineDialog
     * from stacking a second dialog, and each button and the cancel listener reset it to null.
     */
    public AlertDialog.Builder agreementDialog = null;

    @Override
    public void onCreate(Bundle icicle) {
        darkBackgroundColor = getResources().getColor(R.color.background_color_dark);
        mainColor = getResources().getColor(R.color.main);
        // setTheme has to run before super.onCreate and setContentView, or the views inflated from
        // R.layout.home would not pick up the chosen theme.
        if (AppSettings.isDarkTheme(this)) {
            setTheme(R.style.MyAppThemeDark);
            themeColor = darkBackgroundColor;
        } else {
            setTheme(R.style.MyAppThemeLight);
            themeColor = mainColor;
        }
        super.onCreate(icicle);
        setContentView(R.layout.home);

        initializeAd(this);

        // The soft keyboard stays hidden when the screen opens, even if the search fragment holds
        // a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        vipImage = (ImageView) findViewById(R.id.img_vip);
        // The VIP badge starts hidden; onResume shows it for VIP users.
        vipImage.setVisibility(View.GONE);

        findViewById(R.id.lnHeader).setBackgroundColor(themeColor);

        AppUtils.setStatusBarColor(this, themeColor);

        app.chat.AppUtils.loadImageRes(this, R.drawable.elvetra_logo_home, (ImageView) findViewById(R.id.img_logo));

        View bg = findViewById(R.id.background);
        // Some layouts may not have this view. Touching the background closes search results and
        // the keyboard, and the listener returns false so the touch still reaches other handlers.
        if (null != bg) {
            bg.setVisibility(View.VISIBLE);
            bg.setOnTouchListener(new View.OnTouchListener() {

                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    if (null != searchFragment) {
                        searchFragment.hideResults();
                        searchFragment.hideKeyboard();
                    }
                    return false;
                }
            });
        }

        findViewById(R.id.btnVipPackage).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both VIP buttons open the same package list and differ only in the
                // package_list_id extra. FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of
                // that screen in the task instead of stacking a new one.
                Intent intent = new Intent(HomeActivity.this, PackageListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("package_list_id", "vip_v2");
                HomeActivity.this.startActivity(intent);
            }
        });

        findViewById(R.id.btnVipPackageKID).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, PackageListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("package_list_id", "vip_kid");
                HomeActivity.this.startActivity(intent);
            }
        });

        findViewById(R.id.btnYourWord).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, FavoriteActivity_2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                HomeActivity.this.startActivity(intent);
            }
        });

        findViewById(R.id.btnRecent).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(HomeActivity.this, RecentActivity_2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                HomeActivity.this.startActivity(intent);
            }
        });

        findViewById(R.id.btnTranslateText).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(HomeActivity.this, TranslateTextActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                HomeActivity.this.startActivity(intent);
            }
        });

        // This is final so the delayed runnable below can call performClick on it.
        final View quickTranslateButton = findViewById(R.id.btnQuickTranslate);
        quickTranslateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no word data yet, the user is asked to download or go online. showFragment
                // is false so the fragment is not replaced behind the dialog.
                if (!WordDatabase.hasEntries(HomeActivity.this)) {
                    showUseOnlineDialog(false);
                } else {
                    // From API 23 the overlay service needs draw-over-apps permission. The OK
                    // button hands off to OverlayPermissionListener, and the result comes back
                    // through onActivityResult. BadTokenException is ignored when the window is
                    // already gone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(HomeActivity.this)) {
                        if (!HomeActivity.this.isFinishing()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                            builder.setTitle(R.string.app_name);
                            builder.setMessage(R.string.ask_for_quick_trans);
                            builder.setPositiveButton(HomeActivity.this.getString(R.string.btnOK), new OverlayPermissionListener(HomeActivity.this));
                            try {
                                builder.show();
                            } catch (WindowManager.BadTokenException e) {
                            }
                        }
                    } else {
                        launchQuickTranslate(DEFAULT_DELAY);
                    }
                }
            }
        });

        // When the launching intent sets isOpenQuickTrans, a tap on the quick translate button is
        // simulated after 400 ms, so the same data and permission checks run.
        boolean isOpenQuickTrans = getIntent() != null ? getIntent().getBooleanExtra("isOpenQuickTrans", false) : false;
        if (true == isOpenQuickTrans) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    quickTranslateButton.performClick();
                }
            }, 400);
        }

        // Each word-list tile passes its own view id as menu_id, so ImportantWordActivity can tell
        // which list was chosen.
        findViewById(R.id.ln_irr).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                openWordList(HomeActivity.this, R.id.ln_irr);
            }
        });
        findViewById(R.id.ln_toeic).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                openWordList(HomeActivity.this, R.id.ln_toeic);
            }
        });
        findViewById(R.id.ln_ielts).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                openWordList(HomeActivity.this, R.id.ln_ielts);
            }
        });

        findViewById(R.id.ln_toefl).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                openWordList(HomeActivity.this, R.id.ln_toefl);
            }
        });
        findViewById(R.id.ln_oxford).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                openWordList(HomeActivity.this, R.id.ln_oxford);
            }
        });

        findViewById(R.id.btnOtherApps).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(HomeActivity.this, AdsListActivity.class);
                intent.putExtra("title", HomeActivity.this.getString(R.string.btnApplication));
                intent.putExtra("PUT_DATA_COLOR_HEADER", HomeActivity.this.getResources().getColor(R.color.main_otherapp));
                startActivity(intent);
            }
        });

        findViewById(R.id.btnVietAnh).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                Intent intent;
                // The newer screen opens only when WordDictionaryDb reports the dictionary as
                // ready; otherwise the older screen opens.
                if (WordDictionaryDb.isDictionaryReady(HomeActivity.this)) {
                    intent = new Intent(HomeActivity.this, VietAnhActivityNew.class);
                } else {
                    intent = new Intent(HomeActivity.this, VietAnhActivity.class);
                }

                HomeActivity.this.startActivity(intent);
            }
        });

        findViewById(R.id.btnSetting).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
                HomeActivity.this.startActivity(intent);
            }
        });

        // The ad download runs on a bare thread that is not tied to this activity's lifecycle.
        new Thread(new AdDownloadTask(this)).start();

        AppUtils.scheduleRecurringAlarm(this, AlarmReceiver.class, false);

        // The loop scans the running services for the QuickTranslateService class name, skipping
        // null entries. If it finds one, the overlay is stopped after 1000 ms because the full
        // home screen is now open.
        String serviceName = QuickTranslateService.class.getName();
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) this.getSystemService(Activity.ACTIVITY_SERVICE);
        if (null != am) {
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
            if (null != services) {
                for (ActivityManager.RunningServiceInfo service : services) {
                    if (null != service.service) {
                        if (serviceName.equals(service.service.getClassName())) {
                            isRunning = true;
                            break;
                        }
                    }
                }
            }
        }
        if (isRunning) {
            OverlayService.stopDelayed(1000);
        }

        // While this screen is in front, the volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The startup decision is posted 100 ms later so it runs after onCreate returns. It is
        // skipped if the activity is already finishing. Existing data shows the fragment; a launch
        // count of 0 triggers a download with progress; any other case goes to the retry logic.
        new Handler().postDelayed(new Runnable() {

            public void run() {

                if (isFinishing()) {
                    return;
                }

                boolean isDbReady = WordDatabase.hasEntries(HomeActivity.this);

                if (isDbReady) {
                    showSearchFragment();
                    if (!AppSettings.isVip(HomeActivity.this) && AppUtils.isNetworkAvailable(HomeActivity.this)) {
                        // The native ad loads only for non-VIP users who are online. It is queued
                        // 20 ms after the fragment transaction.
                        nativeAdHandler.sendEmptyMessageDelayed(0, 20L);
                    }
                } else if (AppSettings.getLaunchCount(HomeActivity.this) == 0) {
                    loadData(syncSuccessHandler);
                } else {
                    int retries = AppSettings.getDownloadRetry(HomeActivity.this);
                    if (retries >= 4 && AppUtils.isNetworkAvailable(HomeActivity.this)) {
                        // Since retries is at least 4, the divisor is at least 2. For example,
                        // retries 4 gives % 2, so the dialog appears when the current millis value
                        // is even. Retries 9 gives 9/2 = 4, so about one value in four shows the
                        // dialog. Otherwise the fragment opens without asking.
                        boolean showServerOption = System.currentTimeMillis() % (retries / 2) == 0;
                        if (showServerOption) {
                            showUseOnlineDialog(true);
                        } else {
                            showSearchFragment();
                        }
                    } else {
                        // This covers fewer than 4 retries or no network. The dialog re-shows the
                        // fragment when it is dismissed or when the user chooses online mode.
                        showUseOnlineDialog(true);
                    }
                }
            }
        }, 100);
    }

    /**
     * The method is static and takes the activity explicitly, so each anonymous listener can pass
     * HomeActivity.this.
     */
    public static void openWordList(HomeActivity activity, int id) {
        Intent intent = new Intent(activity, ImportantWordActivity.class);
        intent.putExtra("menu_id", id);
        activity.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The download file state in WordEntry is cleared on every resume, not only on the first
        // one.
        WordEntry.clearDownladFileNew();

        // Lesson progress is refreshed on a new thread on every resume.
        new Thread(new LessonProgressTask(this)).start();
        if (AppSettings.isVip(this)) {
            app.chat.AppUtils.loadImageRes(HomeActivity.this, R.drawable.ic_vip, vipImage);
            vipImage.setVisibility(View.VISIBLE);
        }
        // With ad rotation on, the method returns for about one resume in four (millis % 4 == 0)
        // or when AdLoader reports ads blocked.
        if (!AppSettings.isVip(this) && AppUtils.isNetworkAvailable(this)) {
            if (AppSettings.isAdRotationEnabled(HomeActivity.this)) {
                boolean chanceHideNativeAd = System.currentTimeMillis() % 4 == 0;
                if (chanceHideNativeAd) {
                    return;
                }
                Context context = getApplicationContext();
                if (AdLoader.isAdBlocked(context)) {
                    return;
                }
            }
        } else {
            // For VIP users or without a network, a native ad that is already shown is removed and
            // its container collapsed. This only applies once nativeAdHandler has set the
            // container.
            if (nativeAdContainer != null) {
                nativeAdContainer.setBackgroundResource(0);
                nativeAdContainer.removeAllViews();
                nativeAdContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1114 is the request code onBackPressed uses to open PopupAdsActivity, so returning from
        // the popup completes the delayed exit.
        if (1114 == requestCode) {
            finish();
        } else if (requestCode == 1234 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            launchQuickTranslate(400);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial is attempted on every back press, before deciding anything else,
        // including presses that only close search results.
        showInterstitialAd();

        // When results are showing, the first back press only hides them and the activity stays
        // open.
        if (null != searchFragment && searchFragment.isResultsVisible()) {
            searchFragment.hideResults();
            return;
        }

        // The NEED_TO_DELETE_DB flag in MY_REF, or an empty word database, triggers a full reset
        // before exit. The flag is cleared first through AppSettings.
        SharedPreferences preferences = getSharedPreferences("MY_REF", MODE_PRIVATE);
        boolean needDeleteDb = preferences.getBoolean("NEED_TO_DELETE_DB", false);
        if (needDeleteDb || !WordDatabase.hasEntries(HomeActivity.this)) {

            AppSettings.setNeedDeleteDb(HomeActivity.this, false);

            AppSettings.clearUserData(HomeActivity.this);

            AppSettings.clearCache(HomeActivity.this);

            // The database file path and length are recorded before and after resetDatabases and
            // sent to logUnexpected; "null (-1)" stands in when no file is found. A resulting line
            // looks like the absolute path followed by "\n#" and the byte length.
            File beforedb = WordDatabase.findDatabaseFile(this);
            StringBuilder es = StringUtils.newBuilder("Home Delete All\n");
            es.append(beforedb == null ? "null (-1)" : beforedb.getAbsolutePath() + "\n#" + beforedb.length());
            String err = es.toString();

            SettingActivity.resetDatabases(HomeActivity.this);

            File afterdb = WordDatabase.findDatabaseFile(this);

            es = StringUtils.newBuilder(StringUtils.concat(err, "\nAfter delete: "));
            es.append(afterdb != null ? afterdb.getAbsolutePath() + "\n#" + afterdb.length() : "null (-1)");
            err = es.toString();

            app.chat.AppUtils.logUnexpected("HomeActivity", err, this);

            // The reload has no handler, so it runs without a progress message or a callback, and
            // the back press continues.
            loadData(null);
        }

        boolean isVip = AppSettings.isVip(this);
        if (!isVip) {
            if (AppSettings.isAdRotationEnabled(HomeActivity.this)) {
                ArrayList<AdEntry> listAdCustomer = AppUtils.adEntries;
                boolean isShowAds = false;
                if (!isFinishing()) {
                    AdEntry adEntryShow = null;
                    if (AppUtils.adEntries != null && AppUtils.isNetworkAvailable(HomeActivity.this)) {
                        if (listAdCustomer != null) {
                            // ad_round starts at 1, and each package may pop up num_popup times
                            // the round. For example, with num_popup 2, round 1 allows 2 shows and
                            // round 2 allows 4. Packages already installed on the device are
                            // skipped.
                            int adRound = preferences.getInt("ad_round", 1);
                            // first app that is not installed and has not yet used up its popups for this round
                            for (int j = 0; j < listAdCustomer.size(); j++) {
                                AdEntry ad = listAdCustomer.get(j);
                                if (AppUtils.isPackageInstalled(this, ad.getPack())) {
                                    continue;
                                }
                                int showed = preferences.getInt(ad.getPack(), 0);
                                if (showed < ad.getNum_popup() * adRound) {
                                    adEntryShow = ad;
                                    break;
                                }
                            }
                            if (null != adEntryShow) {
                                // The shown count is incremented before the activity starts, so a
                                // failed start still uses up one show.
                                new Thread(new CleanupTask(HomeActivity.this)).start();
                                preferences.edit().putInt(adEntryShow.getPack(), preferences.getInt(adEntryShow.getPack(), 0) + 1).apply();
                                try {
                                    Intent OpenAdActivity = new Intent(HomeActivity.this, PopupAdsActivity.class);
                                    OpenAdActivity.putExtra("item_show_ad", adEntryShow);
                                    // Result code 1114 makes onActivityResult finish this activity
                                    // when the popup returns.
                                    startActivityForResult(OpenAdActivity, 1114);
                                    isShowAds = true;
                                } catch (Exception e) {
                                    e.toString();
                                }
                            } else {
                                // When every package has used its quota, the round goes up by one.
                                // That gives each package num_popup more shows on later back
                                // presses, while this press falls through to finish.
                                preferences.edit().putInt("ad_round", preferences.getInt("ad_round", 1) + 1).apply();
                            }
                        }
                    }
                    // After a popup opens, the ad type and show time are recorded and the method
                    // returns without finishing; the exit happens in onActivityResult.
                    if (isShowAds) {
                        AppSettings.setLastAdType(HomeActivity.this, 1);
                        AppSettings.markAdShown(HomeActivity.this);
                        return;
                    }
                }
            }
        }

        // On exit the two cached dictionary files in the database cache folder are deleted, media
        // players are released, and the static native ad is dropped before finish.
        CacheFiles.deleteFile(HomeActivity.this, "database", "av_all_v2.db");
        CacheFiles.deleteFile(HomeActivity.this, "database", "va_all_v2.db");

        DictionaryUtils.releaseMediaPlayers();
        AdLoader.nativeAd = null; // clean load ads
        finish();
    }

    /**
     * This handler receives the result of the first load. If entries are present the fragment is
     * shown; otherwise user data and cache are cleared and one more load runs with
     * syncFailHandler.
     */
    public final Handler syncSuccessHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msgs) {
            if (isFinishing()) {
                return false;
            }
            boolean hasData = WordDatabase.hasEntries(HomeActivity.this);
            if (hasData) {
                showSearchFragment();
            } else {
                AppSettings.clearUserData(HomeActivity.this);
                AppSettings.clearCache(HomeActivity.this);
                loadData(syncFailHandler);
            }
            return false;
        }
    });
    /**
     * This handler receives the second load's result. Unless the activity is finishing, it shows
     * the fragment whether or not data arrived, with a memory error dialog first if the database
     * is still empty.
     */
    public final Handler syncFailHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msgs) {
            if (isFinishing()) {
                return false;
            }
            boolean hasData = WordDatabase.hasEntries(HomeActivity.this);
            if (!hasData) {
                app.chat.AppUtils.showMemoryErrorDialog(HomeActivity.this, null);
            }
            showSearchFragment();
            return false;
        }
    });

    /**
     * SearchFragment2 is used when the database has entries; otherwise SearchFragment gets an
     * empty word argument. replace swaps out any earlier fragment. commitAllowingStateLoss lets
     * the call succeed from handlers that fire after onSaveInstanceState.
     */
    public final void showSearchFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The open transition is applied only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        boolean isDbReady = WordDatabase.hasEntries(HomeActivity.this);
        if (isDbReady) {
            searchFragment = SearchFragment2.newInstance();
        } else {
            SearchFragment f = new SearchFragment();
            Bundle args = new Bundle();
            args.putString("word", "");
            f.setArguments(args);
            searchFragment = f;
        }
        ft.replace(R.id.searchFragmentContainer, searchFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * showFragment decides whether choosing online mode or cancelling also shows the search
     * fragment. The update button never shows it directly; syncSuccessHandler does that after the
     * load.
     */
    public final void showUseOnlineDialog(final boolean showFragment) {
        if (null == agreementDialog && !HomeActivity.this.isFinishing()) {
            agreementDialog = new AlertDialog.Builder(HomeActivity.this);
            agreementDialog.setTitle(R.string.app_name);
            agreementDialog.setMessage(R.string.server_download_agreement);
            agreementDialog.setCancelable(false);
            // The update button starts a load with progress, which reports back to
            // syncSuccessHandler.
            agreementDialog.setNegativeButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    agreementDialog = null;

                    loadData(syncSuccessHandler);
                }
            });
            agreementDialog.setPositiveButton(getResources().getString(R.string.btnUseOnline), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {

                    dialog.dismiss();
                    agreementDialog = null;

                    if (null != HomeActivity.this) {
                        // The stored online retry count is set from the download retry count plus
                        // one.
                        AppSettings.setOnlineRetry(HomeActivity.this, AppSettings.getDownloadRetry(HomeActivity.this) + 1);
                    }
                    if (showFragment) {
                        showSearchFragment();
                    }

                    // Online mode still starts a silent background load and warns if there is no
                    // network. The fragment, when requested, is shown before the load starts.
                    loadData(null);
                    boolean isNetworkAvalible = AppUtils.isNetworkAvailable(HomeActivity.this);
                    if (!isNetworkAvalible) {
                        app.chat.AppUtils.showResourceDialog(R.string.no_internet_connection, HomeActivity.this);
                    }
                }
            });
            agreementDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    agreementDialog = null;
                    if (showFragment) {
                        showSearchFragment();
                    }
                }
            });
            agreementDialog.show();
        }
    }

    /**
     * WebserviceTask is started with message id 2. With a handler it shows an extracting-data
     * progress message and cannot be cancelled; with null it runs silently and reports nowhere.
     * THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of waiting on the serial
     * executor.
     */
    public void loadData(Handler handler) {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(2);

        WebserviceTask task = new WebserviceTask(this, handler, mess);
        if (handler != null) {
            task.setProgressMessage("", R.string.extracting_data);
            task.cancelable = false;
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Two runnables are posted: the service starts after delay, and the activity finishes after
     * delay + 400. For example, with 400 from onActivityResult the service starts at 400 ms and
     * the finish comes at 800 ms. Both steps are skipped if the activity is already finishing.
     */
    public final void launchQuickTranslate(int delay) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isFinishing()) {
                    return;
                }
                Intent intent = new Intent(HomeActivity.this, QuickTranslateService.class);
                try {
                    startService(intent);
                } catch (IllegalStateException e) {
                    app.chat.AppUtils.logError("HomeActivity", StringUtils.newBuilder("openQuickTranslate\n")
                                    .append(e.toString())
                                    .toString(),
                            HomeActivity.this);
                }
            }
        }, delay);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isFinishing()) {
                    return;
                }
                finish();
            }
        }, delay + 400);
    }

    /**
     * Nothing posted to the handlers is removed here. The delayed runnables rely on their own
     * isFinishing checks instead.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle icicle) {
        super.onSaveInstanceState(icicle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
