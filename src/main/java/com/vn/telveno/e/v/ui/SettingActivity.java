/*
 * Runs the settings screen: it loads stored preferences into checkboxes, radio buttons and
 * reminder views, then hands each control to a listener object or to the onClick switch. The VIP
 * upgrade uses several methods together. A Play Billing client is connected only for users who are
 * not VIP. startPurchaseFlow launches the "vip_user" purchase, purchase results come back through
 * handlePurchase, and a restore goes through Google sign-in and then the background check in
 * restoreVip; both paths post to messageHandler, which closes the progress dialog, reports the
 * outcome and refreshes the price views. applyTheme must run before super.onCreate, and the
 * themeChanged flag survives recreation so that Back returns to HomeActivity.
 */
package com.vn.telveno.e.v.ui;

import app.dictionary.db.DictionaryDbHelper;
import app.dictionary.db.WordDatabase;
import app.dictionary.db.WordDictionaryDb;
import app.dictionary.screens.AlarmSwitchListener;
import app.dictionary.main.ui.setting.screens.AutoAddClickListener;
import app.dictionary.main.ui.setting.screens.AutoAddSwitchListener;
import app.dictionary.main.ui.setting.screens.AutoSoundClickListener;
import app.dictionary.main.ui.setting.screens.AutoSoundSwitchListener;
import app.dictionary.main.ui.setting.screens.AutoTransSwitchListener;
import app.dictionary.screens.BillingPurchaseListener;
import app.dictionary.main.ui.setting.screens.CancelRestoreListener;
import app.dictionary.screens.CheckToggleListener;
import app.dictionary.main.ui.setting.screens.ChooseAccountListener;
import app.dictionary.screens.ChooseTimeClickListener;
import app.dictionary.main.ui.setting.screens.ClearOfflineListener;
import app.dictionary.screens.DateRemindClickListener;
import app.dictionary.screens.DisplayMeanSwitchListener;
import app.dictionary.screens.DismissAlertListener;
import app.dictionary.screens.DismissDialogListener;
import app.dictionary.screens.DismissOnceListener;
import app.dictionary.screens.FolderReminderConfirmListener;
import app.dictionary.screens.ForwardClickListener;
import app.dictionary.screens.MultiChoiceListener;
import app.dictionary.screens.OptionOneClickListener;
import app.dictionary.screens.OptionZeroClickListener;
import app.dictionary.screens.PurchaseUpdateListener;
import app.dictionary.screens.RateAppListener;
import app.dictionary.screens.SecondCheckBoxToggleListener;
import app.dictionary.screens.SettingCheckBoxToggleListener;
import app.dictionary.screens.ShuffleSwitchListener;
import app.dictionary.main.ui.setting.screens.SoundLowListener;
import app.dictionary.main.ui.setting.screens.SoundLowerListener;
import app.dictionary.main.ui.setting.screens.SoundNormalListener;
import app.dictionary.main.ui.setting.screens.SoundUkListener;
import app.dictionary.main.ui.setting.screens.SoundUsListener;
import app.dictionary.main.ui.setting.screens.TabChoiceListener;
import app.dictionary.main.ui.setting.screens.TabConfirmListener;
import app.dictionary.screens.TtsInstallListener;
import app.chat.net.AppSettings;
import app.chat.util.AppUtils;
import app.chat.util.CacheFiles;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ralberex.downloader.me.entry.FolderEntry;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.elvetra.libs.entry.AdEntry;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.receiver.AlarmReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used as the log tag when a Google sign-in result fails.
     */
    public static final String TAG = SettingActivity.class.getSimpleName();
    public CheckBox remindCheck, autoTransCheck, autoAddCheck, autoSoundCheck, displayMeanCheck, shuffleGameCheck, themeCheck;
    public LinearLayout timeInDayLayout, timeStartLayout, timeEndLayout, dateRemindLayout, remindLayout, checkRemindLayout;
    public TextView textTimeInDay, textTimeStart, textTimeEnd, mondayButton, tuesdayButton, wednesdayButton,
            thursdayButton, fridayButton, saturdayButton, sundayButton, remindFolderView, tabCheckListView;
    /**
     * Two-digit strings such as "07", seeded from stored values by refreshAlarmViews;
     * showTimePicker parses them back to ints to preset its dialog and rewrites them after a valid
     * choice.
     */
    public String startHour = "00", startMinute = "00", endHour = "00", endMinute = "00";
    public CharSequence[] choiceLabels, choiceValues;
    /**
     * Seven flags read from AppSettings.getAlarmDays; refreshAlarmViews maps index 0 to Monday
     * through index 6 to Sunday.
     */
    public boolean[] alarmDays = null;
    /**
     * Non-cancelable dialog shown only when the launch intent asks for an upgrade; a delayed task
     * in onCreate dismisses it, sets it back to null and starts the purchase flow.
     */
    public ProgressDialog upgradeDialog;
    public boolean upgradeRequested = false;
    /**
     * Set by applyTheme and used in onCreate to colour the status bar and the header.
     */
    public int themeBackgroundColor;
    /**
     * Becomes true once the dark-theme box is toggled; it is saved and restored across recreate()
     * so that onBackPressed knows to return to HomeActivity.
     */
    public boolean themeChanged = false;

    /** RESTORE PURCHASES */
    public BillingClient billingClient = null;
    /**
     * Progress dialog shared by restoreVip and messageHandler; any message to the handler
     * dismisses it if it is showing.
     */
    public ProgressDialog restoreDialog;
    /**
     * When set, it is signed out right after a signed-in account has been passed to restoreVip.
     */
    public GoogleSignInClient googleSignInClient;
    /**
     * Receives the results of purchases and restores. restoreVip posts them from its worker
     * thread, so the callback runs on the looper of the thread that built the activity, which is
     * the main thread. Code 1 means the check finished, and success or failure is chosen by
     * re-reading isVipUser. Code 3 shows a server error. Code 0, from a failed purchase, shows no
     * dialog. Every code still refreshes the upgrade views.
     */
    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Skips dialogs and view updates when the activity is already closing, since the
            // background restore can finish after the user has left.
            if (isFinishing()) {
                return false;
            }
            if (restoreDialog != null && restoreDialog.isShowing()) restoreDialog.dismiss();
            // With code 1, the stored VIP state rather than the message decides which text is
            // shown, so a response that did not grant VIP reports failure.
            if (msg.what == 1) {
                if (AppSettings.isVipUser(SettingActivity.this)) {
                    app.chat.AppUtils.showResourceDialog(R.string.vip_package_restore_success, SettingActivity.this);
                } else {
                    app.chat.AppUtils.showResourceDialog(R.string.vip_package_restore_fail, SettingActivity.this);
                }
            } else if (msg.what == 3) {
                app.chat.AppUtils.showResourceDialog(R.string.server_error, SettingActivity.this);
            }
            refreshUpgradeViews();
            return false;
        }
    });

    /** Ad */
    private void initializeAd(Activity activity) {
        initializeInterstitialAd(activity);
    }

    /**
     * Loaded once in onCreate and shown only by onBackPressed, and only if loading has finished by
     * then.
     */
    private InterstitialAd mInterstitialAd;

    private void initializeInterstitialAd(Activity activity) {
        // Loading is asynchronous, so the ad is usually not ready yet when onCreate returns. Only
        // Resources.NotFoundException is caught here; any other exception from setup propagates to
        // onCreate.
        try {
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        } catch (Resources.NotFoundException e) {
            e.getMessage();
        }
    }

    // Deletes the offline dictionary databases.
    public static void resetDatabases(Context context) {
        if (context == null) return;
        synchronized ("DicWordAV_DB") {
            CacheFiles.deleteCacheFile(context, "database", "av_all_v3.db");
        }
        synchronized ("DicWordVA_DB") {
            CacheFiles.deleteCacheFile(context, "database", "va_all_v3.db");
        }
        CacheFiles.deleteCacheFile(context, "database", "av_all_v2.db");
        CacheFiles.deleteCacheFile(context, "database", "va_all_v2.db");
    }

    private void showInterstitialAd() {
        // Does nothing while the ad is still loading or failed to load, so leaving the screen is
        // never delayed by the ad.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void finish() {
        // Every exit through finish(), including the email-only launch in onCreate and a plain
        // Back press through super.onBackPressed, reschedules the recurring reminder with
        // AlarmReceiver before closing, so reminder settings changed here are applied.
        AppUtils.scheduleRecurringAlarm(this, AlarmReceiver.class, true);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1210: Google sign-in started for restoring the VIP purchase
        if (requestCode == 1210) {
            // Handles two request codes: 1210 carries a Google sign-in result for a restore, and 1
            // carries the TTS data check started from onCreate.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed, which sends control to the
                // catch block below.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account == null) {
                    // Code 0 falls through to the generic login-failure message in showLoginError.
                    showLoginError(0);
                    return;
                }
                restoreVip(account.getEmail());
                // The email has already been captured by restoreVip, so signing out here does not
                // affect the running check.
                if (googleSignInClient != null) googleSignInClient.signOut();
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                // Please refer to the GoogleSignInStatusCodes class reference for more information.
                if (e.getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    showLoginError(2);
                }
                Log.e(TAG, "signInResult:failed code=" + e.getStatusCode());
            }
        } else if (requestCode == 1) {
            // Only a passing voice-data check is recorded. On any other result the stored
            // CHECK_TTS flag and the label stay unchanged.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).edit();
                editor.putBoolean("CHECK_TTS", true);
                editor.apply();

                // Refreshes the label at once so it matches the flag just written.
                updateTtsStatus();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The ad, if it is loaded, is shown before either branch runs, so it appears over
        // whichever screen comes next.
        showInterstitialAd();
        if (themeChanged) {
            // After a theme switch, HomeActivity is started with CLEAR_TOP instead of simply going
            // back. If HomeActivity is already in the task, every activity above it, this one
            // included, is closed.
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        AlertDialog.Builder builder;
        // One handler serves every row registered with setOnClickListener(this) in onCreate; ids
        // without a case here are ignored.
        switch (v.getId()) {
            case R.id.btnTabCheck: {
                final CharSequence[] tabList = getResources().getStringArray(R.array.tabs);
                // The order must match R.array.tabs: pictures, field, synonyms, grammar, the same
                // order updateTabSummary uses. The same array object is given to both listeners,
                // so choices made in the list are the ones the OK button sees.
                final boolean[] checked = {
                        app.util.AppUtils.isDisplayPictures(SettingActivity.this),
                        app.util.AppUtils.isDisplayField(SettingActivity.this),
                        app.util.AppUtils.isDisplaySynonyms(SettingActivity.this),
                        app.util.AppUtils.isDisplayGrammar(SettingActivity.this)
                };
                builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setTitle(R.string.btnTabCheck);
                builder.setMultiChoiceItems(tabList, checked, new TabChoiceListener(this, checked))
                        .setPositiveButton(R.string.btnOK, new TabConfirmListener(this, checked));
                builder.create().show();
                break;
            }
            // The three upgrade entries share their checks: no network or an existing VIP state
            // stops with a dialog, and only then is a restore or a purchase chosen by the clicked
            // id.
            case R.id.btn_buy:
            case R.id.ln_upgrade:
            case R.id.txtRestore: {
                if (!AppUtils.isNetworkAvailable(this)) {
                    app.chat.AppUtils.showResourceDialog(R.string.no_internet_connection, this);
                    return;
                }
                if (AppSettings.isVipUser(this)) {
                    app.util.AppUtils.showErrorDialog(R.string.upgraded_setting, this);
                    return;
                }
                if (R.id.txtRestore == v.getId()) {
                    builder = new AlertDialog.Builder(SettingActivity.this);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(R.string.restore_guide);
                    builder.setCancelable(false);
                    builder.setPositiveButton(getResources().getString(R.string.btnChooseAccount), new ChooseAccountListener(this));
                    builder.setNegativeButton(getResources().getString(R.string.btnCancel), new CancelRestoreListener(this));
                    builder.show();
                } else {
                    // Returns without action when billingClient is null, which is always the case
                    // for users who were VIP when the screen opened.
                    startPurchaseFlow();
                }
                break;
            }
            case R.id.txtVipGuide: {
                intent = new Intent(SettingActivity.this, GuideActivity.class);
                intent.putExtra("title", getString(R.string.pay_guide));
                startActivity(intent);
                break;
            }
            case R.id.lnRemindFolder: {
                final ArrayList<FolderEntry> folderList = DictionaryDbHelper.loadFolders(SettingActivity.this);
                // Builds names and initial checks in folder order. A folder is checked if its
                // getOther() value is empty, or if the stored reminder folder id equals the "all"
                // string. For example, three folders with other values "", "x" and "" and no "all"
                // setting give [true, false, true].
                final int fl_size = folderList.size();
                final CharSequence[] folderNames = new CharSequence[fl_size];
                final boolean[] checked = new boolean[folderList.size()];
                final boolean chooseAll = app.util.AppUtils.getRemindFolderId(this)
                        .equals(getString(R.string.remindFolderAll));
                for (int i = 0; i < fl_size; i++) {
                    folderNames[i] = folderList.get(i).getName();
                    if (folderList.get(i).getOther().equals("") || chooseAll) {
                        checked[i] = true;
                    } else {
                        checked[i] = false;
                    }
                }
                builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setTitle(R.string.remindFolder);
                // As with the tab dialog, one checked array is shared by the toggle listener and
                // the OK listener, and it is index-aligned with folderList.
                builder.setMultiChoiceItems(folderNames, checked, new MultiChoiceListener(this, checked))
                        .setPositiveButton(R.string.btnOK, new FolderReminderConfirmListener(this, folderList, checked))
                        .setNegativeButton(R.string.btnCancel, new DismissDialogListener(this));
                builder.create().show();
                break;
            }
            case R.id.btnTTS: {
                // If TTS is ready, only an information dialog is shown; otherwise the user is
                // offered installation through TtsInstallListener.
                if (AppSettings.isTtsReady(this)) {
                    builder = new AlertDialog.Builder(SettingActivity.this);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(R.string.tts_introduction);
                    builder.setPositiveButton(R.string.btnOK, new DismissAlertListener(this));
                    builder.show();
                } else {
                    builder = new AlertDialog.Builder(SettingActivity.this);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(R.string.tts_ask);
                    builder.setPositiveButton(R.string.btnOK, new TtsInstallListener(this));
                    builder.setNegativeButton(R.string.btnCancel, new DismissOnceListener(this));
                    builder.show();
                }
                break;
            }
            case R.id.btnHomeShare: {
                intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // The shared text is the fb_link string followed directly by the package name,
                // with no separator added here.
                String link = getString(R.string.fb_link) + getPackageName();
                intent.putExtra(android.content.Intent.EXTRA_TEXT, link);
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, getResources().getText(R.string.share_title)));
                break;
            }
            case R.id.btnHomeEmail: {
                String mailto = "mailto:", my_email;
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

                // Stays -1 when the storage directory is missing, so the report can tell "no
                // directory" apart from a full disk.
                long av_size = -1L;
                File dir = CacheFiles.getStorageDir(this);
                if (dir != null && dir.exists()) {
                    av_size = dir.getFreeSpace();
                }
                // The readiness of each dictionary is reduced to 1 or 0 so it fits into the
                // numeric subject line.
                long av_db = WordDatabase.hasEntries(SettingActivity.this) ? 1 : 0;
                long va_db = WordDictionaryDb.isDictionaryReady(SettingActivity.this) ? 1 : 0;

                File av_file = WordDatabase.findDatabaseFile(SettingActivity.this);
                File va_file = WordDictionaryDb.findDatabaseFile(SettingActivity.this);
                // -1 marks a database file that could not be found, as distinct from a file of
                // length 0.
                long av_size_db = av_file != null ? av_file.length() : -1L;
                long va_size_db = va_file != null ? va_file.length() : -1L;

                // Builds two blocks, each "path, newline, size #flag". For example, a missing
                // first file and a ready second file of 2048 bytes give "null\n-1 #0\n<path>\n2048
                // #1".
                String all_log = "";
                if (av_file != null) {
                    all_log += av_file.getAbsolutePath();
                } else {
                    all_log += "null";
                }
                all_log += "\n" + av_size_db + " #" + av_db + "\n";

                if (va_file != null) {
                    all_log += va_file.getAbsolutePath();
                } else {
                    all_log += "null";
                }
                all_log += "\n" + va_size_db + " #" + va_db;

                // The bracket packs the same figures as sizeA.sizeB.freeSpace - flagA.flagB; with
                // the values above and 5000 bytes free it ends with "- -1.2048.5000 - 0.1]".
                String subject = getString(R.string.app_name) + " " + AppUtils.getAppVersionName(this)
                        + " [" +  AppUtils.getDeviceName() + " " + Build.VERSION.RELEASE
                        + " - " + av_size_db + "." + va_size_db + "." + av_size + " - " + av_db + "." + va_db + "]";
                String body = AppUtils.buildErrorLog(all_log, this);
                my_email = getString(R.string.email_deverloper);
                // Each part is percent-encoded separately, so newlines in the body and spaces in
                // the subject survive the mailto URI.
                String uriText = mailto + Uri.encode(my_email) +
                        "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body);
                Uri uri = Uri.parse(uriText);
                emailIntent.setData(uri);
                try {
                    // Any failure to start the chooser, such as no mail app, is logged through
                    // logError instead of crashing the screen.
                    emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(emailIntent, "Send Email"));
                } catch (Exception e) {
                    app.chat.AppUtils.logError("Util", "sendFeedback\n" + e.toString(), this);
                }
                break;
            }
            case R.id.btnHomeGuide: {
                intent = new Intent(this, GuideActivity.class);
                // Opens the bundled HTML guide from the app's assets through GuideActivity.
                intent.putExtra("link", "file:///android_asset/dic_guide_android.html");
                startActivity(intent);
                break;
            }
            case R.id.btnDeleteOffline: {
                builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setTitle(R.string.app_name);
                // The confirm button uses the btnRestore label and hands the action to
                // ClearOfflineListener. Cancel passes a null listener, which only closes the
                // dialog.
                builder.setPositiveButton(R.string.btnRestore, new ClearOfflineListener(this));
                builder.setNegativeButton(R.string.btnCancel, null);

                // The message changes only when both dictionaries are present and ready; if either
                // is missing, the other confirmation text is shown.
                if (WordDatabase.hasEntries(this) && WordDictionaryDb.isDictionaryReady(this)) {
                    builder.setMessage(R.string.empty_offline_exist);
                } else {
                    builder.setMessage(R.string.empty_offline_confirm);
                }
                builder.show();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        // The theme has to be set before super.onCreate and setContentView, or the views would be
        // inflated with the previous theme.
        applyTheme();
        super.onCreate(paramBundle);
        setContentView(R.layout.setting);

        /** Ad */
        initializeAd(this);

        Intent intent = getIntent();
        // An email-only launch runs the feedback case directly. findViewById works here because
        // the layout is already set. The activity then finishes and skips all remaining setup,
        // including billing.
        if (intent.getBooleanExtra("btnHomeEmail", false)) {
            onClick(findViewById(R.id.btnHomeEmail));
            finish();
            return;
        }

        // Restores the flag written in onSaveInstanceState, so after the recreate caused by a
        // theme switch, Back still goes to HomeActivity.
        if (paramBundle != null) {// The activity is being re-created. Use the saved state.
            themeChanged = paramBundle.getBoolean("theme");
        } // Else, we are creating the activity for the first time.

        TextView txt_vip_upgrade_contact = (TextView) findViewById(R.id.txt_vip_upgrade_contact);
        try {
            // The contact text is HTML with links and phone numbers made clickable. Any failure
            // leaves the text as it is in the layout.
            txt_vip_upgrade_contact.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
            txt_vip_upgrade_contact.setText(Html.fromHtml(getString(R.string.vip_upgrade_contact)));
        } catch (Exception e) {}

        // A billing client exists only for users who are not VIP. Purchase updates go to
        // PurchaseUpdateListener, and connection events go to BillingPurchaseListener.
        if (!AppSettings.isVipUser(this)) {
            PurchaseUpdateListener updateListener = new PurchaseUpdateListener(this);
            BillingClient billingConnector = BillingClient.newBuilder(this).setListener(updateListener)
                    .enablePendingPurchases().build();
            billingClient = billingConnector;
            billingConnector.startConnection(new BillingPurchaseListener(this));
        }

        AppUtils.setStatusBarColor(this, themeBackgroundColor);
        findViewById(R.id.header_layout).setBackgroundColor(themeBackgroundColor);

        findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.btn_buy).setOnClickListener(this);
        findViewById(R.id.ln_upgrade).setOnClickListener(this);
        findViewById(R.id.txtRestore).setOnClickListener(this);
        findViewById(R.id.txtVipGuide).setOnClickListener(this);

        // Must be assigned before updateTabSummary runs further down, because that method writes
        // to this view.
        tabCheckListView = (TextView) findViewById(R.id.txtTabCheckList);
        findViewById(R.id.lnRemindFolder).setOnClickListener(this);
        findViewById(R.id.btnTTS).setOnClickListener(this);
        findViewById(R.id.btnTabCheck).setOnClickListener(this);
        findViewById(R.id.btnHomeShare).setOnClickListener(this);
        findViewById(R.id.btnDeleteOffline).setOnClickListener(this);
        findViewById(R.id.btnHomeEmail).setOnClickListener(this);
        findViewById(R.id.btnHomeGuide).setOnClickListener(this);

        // Ten taps on the info button open the test screen.
        findViewById(R.id.btnInfo).setOnClickListener(new View.OnClickListener() {
            // The counter lives in the anonymous listener and is never reset, so every tap from
            // the tenth onward opens TestActivity again.
            int cl_count = 0;
            @Override
            public void onClick(View v) {
                cl_count++;
                if (cl_count >= 10) {
                    Intent intent = new Intent(SettingActivity.this, TestActivity.class);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.btnPrivacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = SettingActivity.this;
                ArrayList<AdEntry> adEntries = AppUtils.adEntries;
                if (context != null) {
                    // Opens the privacy page in an external viewer. Any failure, such as having no
                    // app that can handle the link, is ignored.
                    try {
                        Intent privacyIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://vendor.example/privacy_policy.html"));
                        privacyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(privacyIntent);
                    } catch (Exception e) {
                        e.toString();
                    }
                }
            }
        });
        themeCheck = (CheckBox) findViewById(R.id.checkTheme);
        // The box is set before its listener is attached, so loading the stored value does not
        // trigger the recreate below.
        themeCheck.setChecked(AppSettings.isDarkTheme(this));

        // The dark-theme row is offered only on API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById(R.id.lnDarkTheme).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.lnDarkTheme).setVisibility(View.GONE);
        }
        findViewById(R.id.lnDarkTheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the box to the opposite of the stored value. The change listener then
                // persists it, but it fires only if that differs from the box's current state.
                boolean is_theme_enable = !AppSettings.isDarkTheme(SettingActivity.this);
                themeCheck.setChecked(is_theme_enable);
            }
        });

        themeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Persists the choice, re-applies the theme and marks the change before
                // recreate(). The recreate saves instance state, which carries themeChanged into
                // the new instance.
                SharedPreferences.Editor editor = getSharedPreferences("MY_REF", MODE_PRIVATE).edit();
                editor.putBoolean("DARK_THEME", isChecked);
                editor.apply();
                applyTheme();
                themeChanged = true;

                recreate(); // reload activity, apply theme
            }
        });

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.btnSetting);

        updateTabSummary();
        timeInDayLayout = (LinearLayout) findViewById(R.id.timeIndaySetting);
        timeStartLayout = (LinearLayout) findViewById(R.id.timeStartSetting);
        timeEndLayout = (LinearLayout) findViewById(R.id.timeEndSetting);
        dateRemindLayout = (LinearLayout) findViewById(R.id.dateRemindSetting);
        textTimeInDay = (TextView) findViewById(R.id.textTimeInDay);
        textTimeStart = (TextView) findViewById(R.id.textTimeStart);
        textTimeEnd = (TextView) findViewById(R.id.texttimeEnd);
        remindFolderView = (TextView) findViewById(R.id.tvRemindFolder);
        mondayButton = (TextView) findViewById(R.id.btnMo);
        tuesdayButton = (TextView) findViewById(R.id.btnTu);
        wednesdayButton = (TextView) findViewById(R.id.btnWe);
        thursdayButton = (TextView) findViewById(R.id.btnTh);
        fridayButton = (TextView) findViewById(R.id.btnFr);
        saturdayButton = (TextView) findViewById(R.id.btnSa);
        sundayButton = (TextView) findViewById(R.id.btnSu);
        // Each time row is given its own listener object holding this activity; showTimePicker is
        // the shown method that performs the edit of the start and end times.
        timeInDayLayout.setOnClickListener(new OptionOneClickListener(this));
        timeStartLayout.setOnClickListener(new OptionZeroClickListener(this));
        timeEndLayout.setOnClickListener(new ChooseTimeClickListener(this));
        remindCheck = (CheckBox) findViewById(R.id.checkRemind);
        remindLayout = (LinearLayout) findViewById(R.id.remindLayout);
        checkRemindLayout = (LinearLayout) findViewById(R.id.checkRemindLayout);
        // Disables the click sound on this row; its clicks are forwarded through
        // ForwardClickListener.
        checkRemindLayout.setSoundEffectsEnabled(false);
        checkRemindLayout.setOnClickListener(new ForwardClickListener(this));
        // This listener is attached before refreshAlarmViews calls setChecked. That call therefore
        // reaches AlarmSwitchListener whenever the stored state differs from the box's state in
        // the layout.
        remindCheck.setOnCheckedChangeListener(new AlarmSwitchListener(this));

        autoTransCheck = (CheckBox) findViewById(R.id.checkAutoTrans);
        // Each of the option boxes below is loaded before its change listener is attached, so the
        // initial load fires no listener. The auto-translate key defaults to true when it is
        // absent from MY_REF.
        autoTransCheck.setChecked(getSharedPreferences("MY_REF", MODE_PRIVATE)
                .getBoolean("AUTO_TRANS_COPY", true));
        findViewById(R.id.lnAutoTrans).setOnClickListener(new CheckToggleListener(this));
        autoTransCheck.setOnCheckedChangeListener(new AutoTransSwitchListener(this));

        autoAddCheck = (CheckBox) findViewById(R.id.checkAutoAdd);
        // Like the other options, the row click and the checkbox change are handled by separate
        // listener objects.
        autoAddCheck.setChecked(AppSettings.isAutoAddEnabled(this));
        findViewById(R.id.lnAutoAdd).setOnClickListener(new AutoAddClickListener(this));
        autoAddCheck.setOnCheckedChangeListener(new AutoAddSwitchListener(this));

        autoSoundCheck = (CheckBox) findViewById(R.id.checkAutoSound);
        autoSoundCheck.setChecked(AppSettings.isAutoSoundEnabled(this));
        findViewById(R.id.lnAutoSound).setOnClickListener(new AutoSoundClickListener(this));
        autoSoundCheck.setOnCheckedChangeListener(new AutoSoundSwitchListener(this));

        shuffleGameCheck = (CheckBox) findViewById(R.id.checkShuffleGame);
        // Defaults to true when no value is stored.
        shuffleGameCheck.setChecked(getSharedPreferences("MY_REF", MODE_PRIVATE)
                .getBoolean("SHUFFLE_GAME", true));
        findViewById(R.id.lnShuffleGame).setOnClickListener(new SettingCheckBoxToggleListener(this));
        shuffleGameCheck.setOnCheckedChangeListener(new ShuffleSwitchListener(this));

        displayMeanCheck = (CheckBox) findViewById(R.id.checkDisplayMean);
        // Defaults to true when no value is stored.
        displayMeanCheck.setChecked(getSharedPreferences("MY_REF", MODE_PRIVATE)
                .getBoolean("DISPLAY_MEAN", true));
        findViewById(R.id.lnDisplayMean).setOnClickListener(new SecondCheckBoxToggleListener(this));
        displayMeanCheck.setOnCheckedChangeListener(new DisplayMeanSwitchListener(this));

        findViewById(R.id.fiveStar).setOnClickListener(new RateAppListener(this));

        // Loaded here and read again inside refreshAlarmViews below, which also colours the
        // weekday buttons.
        alarmDays = AppSettings.getAlarmDays(this);
        dateRemindLayout.setOnClickListener(new DateRemindClickListener(this));

        String app_version = AppUtils.getAppVersionName(this);
        TextView tvVersion = (TextView) findViewById(R.id.version);
        tvVersion.setText(getString(R.string.version) + " " + app_version);

        refreshAlarmViews();
        updateTtsStatus();
        // When TTS is not marked ready, the engine's voice-data check is started after 700 ms with
        // request code 1, and its result is handled in onActivityResult. Any failure to start it
        // is ignored.
        if (!AppSettings.isTtsReady(this)) {
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run(){
                    if (isFinishing()) return;
                    try {
                        Intent checkIntent = new Intent();
                        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                        startActivityForResult(checkIntent, 1);
                    } catch (Exception e) {}
                }
            }, 700);
        }
        refreshUpgradeViews();
        // The launch extras for upgrade and restore are honoured only while no "vip_user" value
        // has been saved.
        if (!app.util.AppUtils.hasSavedValue(this, "vip_user")) {
            upgradeRequested = getIntent().getBooleanExtra("upgrade", false);
            if (upgradeRequested) {
                upgradeDialog = new ProgressDialog(this);
                upgradeDialog.setCancelable(false);
                upgradeDialog.setMessage(getString(R.string.processing));
                upgradeDialog.show();
                // After 7 seconds the dialog is closed and the purchase flow starts, but only if
                // the dialog is still showing. If billingClient is still null at that point,
                // startPurchaseFlow returns without action.
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        if (isFinishing()) return;
                        if (upgradeDialog != null && upgradeDialog.isShowing() && !SettingActivity.this.isFinishing()) {
                            try {
                                upgradeDialog.dismiss();
                                upgradeDialog = null;
                            } catch (Exception e) {}
                            startPurchaseFlow();
                        }
                    }
                }, 7000);
            }
            if (getIntent().getBooleanExtra("restore", false)) {
                // A simulated click after 700 ms sends the restore through the same network and
                // VIP checks as a manual tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        findViewById(R.id.txtRestore).performClick();
                    }
                }, 700);
            }
        }
        if (getIntent().getBooleanExtra("check_offline", false)) {
            // Opens the offline-delete confirmation after 500 ms, through the same onClick case as
            // a manual tap.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run(){
                    if (isFinishing()) return;
                    findViewById(R.id.btnDeleteOffline).performClick();
                }
            }, 500);
        }

        // The volume choice is hidden below API 23. Otherwise the stored volume picks a button: a
        // value of at most 0.3 selects Lower, at most 0.6 selects Low, and anything higher selects
        // Normal. For example, 0.5 gives Low and 0.61 gives Normal. The listeners are attached
        // after the initial check, so it is not reported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            findViewById(R.id.soundRadioGroup).setVisibility(View.GONE);
        } else {
            RadioButton cbSoundLower = (RadioButton) findViewById(R.id.cbSoundLower);
            RadioButton cbSoundLow = (RadioButton) findViewById(R.id.cbSoundLow);
            RadioButton cbSoundNormal = (RadioButton) findViewById(R.id.cbSoundNormal);
            float soundVolume = AppSettings.getSoundVolume(this);
            if (soundVolume <= 0.3f) {
                cbSoundLower.setChecked(true);
            } else if (soundVolume <= 0.6f) {
                cbSoundLow.setChecked(true);
            } else {
                cbSoundNormal.setChecked(true);
            }
            cbSoundLower.setOnCheckedChangeListener(new SoundLowerListener(this));
            cbSoundLow.setOnCheckedChangeListener(new SoundLowListener(this));
            cbSoundNormal.setOnCheckedChangeListener(new SoundNormalListener(this));
        }

        RadioButton cbSoundUK = (RadioButton) findViewById(R.id.cbSoundUK);
        RadioButton cbSoundUS = (RadioButton) findViewById(R.id.cbSoundUS);
        // A region of 1 selects UK, and any other value, including an unset default, selects US.
        int soundRegion = AppSettings.getSoundRegion(this);
        if (soundRegion == 1) {
            cbSoundUK.setChecked(true);
        } else {
            cbSoundUS.setChecked(true);
        }
        cbSoundUK.setOnCheckedChangeListener(new SoundUkListener(this));
        cbSoundUS.setOnCheckedChangeListener(new SoundUsListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Written under "theme" and read back in onCreate when the activity is recreated.
        savedInstanceState.putBoolean("theme", themeChanged);
        super.onSaveInstanceState(savedInstanceState);
    }

    public final void restoreVip(final String email) {
        // A missing or empty email shows the generic login-failure message and starts nothing.
        if (email == null || email.equals("")) {
            showLoginError(0);
            return;
        }
        // An existing dialog that is still showing is reused, so a repeated restore does not stack
        // dialogs.
        if (restoreDialog == null || !restoreDialog.isShowing()) {
            restoreDialog = new ProgressDialog(this);
            restoreDialog.setCancelable(true);
            restoreDialog.setMessage(getString(R.string.restoring));
            restoreDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The key is the MD5 of the current month in the default time zone, zero-padded to
                // two digits (March gives "03"), followed by a fixed string.
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                String password = String.format("%02d", calendar.get(Calendar.MONTH) + 1) + "SALT_PLACEHOLDER";
                password = AppUtils.md5(password);
                String params = "https://vendor.example/v1/user/check-vip?email=" + Uri.encode(email) + "&key=" + password;
                // Uses 15 second timeouts; a null or empty response is reported as a server error
                // with code 3.
                String response = AppUtils.httpGetString(params, 15000, 15000);
                if (response == null || response.equals("")) {
                    messageHandler.sendEmptyMessage(3);
                    return;
                }
                try {
                    JSONObject jObject  = new JSONObject(response);
                    int status = jObject.getInt("status");
                    int code = jObject.getInt("code");
                    // Only a response with status 1, code 200, and data equal to "true" or
                    // containing "vip" leads to clearPurchase being called with "vip_user". Any
                    // other well-formed response still ends with code 1, and the handler then
                    // reports failure unless the stored state is VIP.
                    if (status == 1 && code == 200) {
                        String data = jObject.optString("data");
                        if (data.equals("true") || data.contains("vip")) {
                            PackageListActivity.clearPurchase(SettingActivity.this, "vip_user");
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON or missing status or code fields count as a server error, the
                    // same as an empty response.
                    messageHandler.sendEmptyMessage(3);
                    return;
                }
                messageHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    public void handlePurchase(String key, String token, boolean purchaseOK) {
        // clearPurchase runs with the key whether or not the purchase succeeded. The acknowledge
        // step below is reached only when purchaseOK is true, and it then requires a non-null
        // token.
        PackageListActivity.clearPurchase(this, key);
        if (purchaseOK) {// handle purchase
            if (token == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
            // The acknowledgement is asynchronous, and both branches of its callback do nothing
            // further. The message below is sent without waiting for it.
            billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == 0) {
                        // Purchase acknowledged; nothing more to do.
                    } else {
                        // Acknowledgement failed; nothing more to do.
                    }
                }
            });
        }
        // Sends 1 so the handler re-reads the VIP state and shows success or failure, or sends 0,
        // which only closes the restore dialog and refreshes the price views.
        messageHandler.sendEmptyMessage(purchaseOK ? 1 : 0);
    }

    public void showLoginError(int code) {
        String message;
        // Code 3 means no connection and code 2 is the sign-in failure path from onActivityResult;
        // every other code, including 0, gives the generic message.
        switch (code) {
            case 3:
                message = getString(R.string.login_fail_can_not_connected);
                break;
            case 2:
                message = getString(R.string.login_fail_cancel);
                break;
            default:
                message = getString(R.string.login_fail);
                break;
        }
        app.chat.AppUtils.showTextDialog(message, this);
    }

    public final void startPurchaseFlow() {
        if (billingClient == null) return;
        // Queries a single in-app product, "vip_user". If the details list comes back null or
        // empty, nothing is shown and no message is sent.
        final List<String> skuList = new ArrayList<>();
        final String key_sku = "vip_user";
        skuList.add(key_sku);
        ArrayList<String> skuCopy = new ArrayList<>(skuList);
        SkuDetailsParams.Builder skuParams = SkuDetailsParams.newBuilder();
        skuParams.setType("inapp");
        skuParams.setSkusList(skuCopy);
        billingClient.querySkuDetailsAsync(skuParams.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                  @Nullable List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (skuDetailsList != null && skuDetailsList.size() != 0) {
                            // Only the first returned product is used to launch the purchase; the
                            // result arrives later through the billing client's listener.
                            SkuDetails skuDetails = skuDetailsList.get(0);
                            BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
                            flowBuilder.setSkuDetails(skuDetails);
                            BillingFlowParams flowParams = flowBuilder.build();
                            billingClient.launchBillingFlow(SettingActivity.this, flowParams);
                        }
                    }
                });
    }

    /**
     * choiceTime 1 edits the start time and any other value edits the end time. A new listener is
     * built for each dialog, and its counter lets only the first onTimeSet callback through.
     */
    public void showTimePicker(final int choiceTime) {
        TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
            public int called = 0; // only the first callback is handled
            @SuppressLint("SetTextI18n")
            @Override
            public void onTimeSet(TimePicker view, int hoursOfDay, int minute) {
                if (called != 0) return;
                called += 1;
                if (choiceTime == 1) {
                    // A start time is rejected unless it is strictly earlier than the stored end
                    // time. With an end of 18:30, 18:29 is accepted, while 18:30 and 19:00 are
                    // rejected.
                    if (hoursOfDay >= AppSettings.getEndHour(SettingActivity.this)
                            && (hoursOfDay != AppSettings.getEndHour(SettingActivity.this)
                                || minute >= AppSettings.getEndMinute(SettingActivity.this))) {
                        app.util.AppUtils.showMessageDialog(R.string.error_title, R.string.error_choose_time, SettingActivity.this);
                    } else {
                        startHour = hoursOfDay + "";
                        startMinute = minute + "";

                        // Pads single digits so that, for example, 7:05 is shown as "07:05", and
                        // keeps the string fields in the same format refreshAlarmViews produces.
                        if (hoursOfDay < 10) {
                            startHour = "0" + hoursOfDay;
                        }
                        if (minute < 10) {
                            startMinute = "0" + minute;
                        }
                        // The raw ints are stored in MY_REF; hour and minute go through separate
                        // editors, each applied on its own.
                        SharedPreferences.Editor editor = SettingActivity.this
                                .getSharedPreferences("MY_REF", MODE_PRIVATE).edit();
                        editor.putInt("TIME_START_HOUR", hoursOfDay);
                        editor.apply();

                        editor = SettingActivity.this.getSharedPreferences("MY_REF", MODE_PRIVATE).edit();
                        editor.putInt("TIME_START_MINUTE", minute);
                        editor.apply();
                        textTimeStart.setText(startHour + ":" + startMinute);
                    }
                } else {
                    // An end time is rejected unless it is strictly later than the stored start
                    // time. With a start of 08:15, 08:16 is accepted and 08:15 is rejected.
                    if (hoursOfDay <= AppSettings.getStartHour(SettingActivity.this)
                            && (hoursOfDay != AppSettings.getStartHour(SettingActivity.this)
                                || minute <= AppSettings.getStartMinute(SettingActivity.this))) {
                        app.util.AppUtils.showMessageDialog(R.string.error_title, R.string.error_choose_time, SettingActivity.this);
                    } else {
                        endHour = hoursOfDay + "";
                        endMinute = minute + "";
                        if (hoursOfDay < 10) {
                            endHour = "0" + hoursOfDay;
                        }
                        if (minute < 10) {
                            endMinute = "0" + minute;
                        }
                        SharedPreferences.Editor editor = SettingActivity.this
                                .getSharedPreferences("MY_REF", MODE_PRIVATE).edit();
                        editor.putInt("TIME_END_HOUR", hoursOfDay);
                        editor.apply();

                        editor = SettingActivity.this.getSharedPreferences("MY_REF", MODE_PRIVATE).edit();
                        editor.putInt("TIME_END_MINUTE", minute);
                        editor.apply();
                        textTimeEnd.setText(endHour + ":" + endMinute);
                    }
                }
            }
        };
        TimePickerDialog alarmTime = null;
        int inputHour = 0;
        int inputMinute = 0;
        // The dialog is preset from the string fields. If parsing fails, it opens at 00:00.
        try {
            if (choiceTime == 1) {
                inputHour = Integer.parseInt(startHour);
                inputMinute = Integer.parseInt(startMinute);
            } else {
                inputHour = Integer.parseInt(endHour);
                inputMinute = Integer.parseInt(endMinute);
            }
        } catch (Exception e) {}
        // The last argument selects the 24-hour clock, which matches the zero-padded hour strings.
        alarmTime = new TimePickerDialog(this, timePickerListener, inputHour, inputMinute, true);
        if (choiceTime == 1) {
            alarmTime.setTitle(R.string.chooseTimeStart);
        } else {
            alarmTime.setTitle(R.string.chooseTimeEnd);
        }
        alarmTime.show();
    }

    public final void updateTtsStatus() {
        TextView ttsView = (TextView) findViewById(R.id.txtTTS);
        // The label follows the stored TTS readiness; onActivityResult calls this again after a
        // passing check.
        if (AppSettings.isTtsReady(this)) {
            ttsView.setText(R.string.btnTTS_);
        } else {
            ttsView.setText(R.string.btnTTS_not);
        }
    }

    /**
     * Joins the names of the enabled tabs with ", " in array order. For example, pictures and
     * grammar enabled give "name0, name3". When none are enabled, the summary is hidden and the
     * row takes the TTS row's layout height so that the rows line up.
     */
    public void updateTabSummary() {
        final CharSequence[] tabList = getResources().getStringArray(R.array.tabs);
        final boolean[] checked = {
                app.util.AppUtils.isDisplayPictures(SettingActivity.this),
                app.util.AppUtils.isDisplayField(SettingActivity.this),
                app.util.AppUtils.isDisplaySynonyms(SettingActivity.this),
                app.util.AppUtils.isDisplayGrammar(SettingActivity.this)
        };
        String summary = "";
        if (checked[0]) summary = "" + tabList[0];
        if (checked[1]) {
            if (summary.equals("")) summary = summary + tabList[1];
            else summary = summary + ", " + tabList[1];
        }
        if (checked[2]) {
            if (summary.equals("")) summary = summary + tabList[2];
            else summary = summary + ", " + tabList[2];
        }
        if (checked[3]) {
            if (summary.equals("")) summary = summary + tabList[3];
            else summary = summary + ", " + tabList[3];
        }
        ViewGroup btnTabChecks = (ViewGroup) findViewById(R.id.btnTabCheck);
        if (summary.equals("")) {
            tabCheckListView.setVisibility(View.GONE);

            LinearLayout btn_TTS = (LinearLayout) findViewById(R.id.btnTTS);
            btnTabChecks.getLayoutParams().height = btn_TTS.getLayoutParams().height;
        } else {
            tabCheckListView.setVisibility(View.VISIBLE);
            tabCheckListView.setText(summary);
            btnTabChecks.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Sets the activity theme and also the app-wide night mode through AppCompatDelegate, then
     * picks the header colour. It runs before super.onCreate and again inside the theme listener
     * before recreate().
     */
    public final void applyTheme() {
        if (AppSettings.isDarkTheme(this)) {
            setTheme(R.style.MyAppThemeDark);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            themeBackgroundColor = getResources().getColor(R.color.background_color_dark);
        } else {
            setTheme(R.style.MyAppThemeLight);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            themeBackgroundColor = getResources().getColor(R.color.main_setting);
        }
    }

    @SuppressLint("SetTextI18n")
    public void refreshAlarmViews() {
        remindFolderView.setText(app.util.AppUtils.getRemindFolderId(this));

        textTimeInDay.setText(AppSettings.getTimeInDay(this) + "");
        startHour = AppSettings.getStartHour(this) + "";
        if (AppSettings.getStartHour(this) < 10) {
            startHour = "0" + AppSettings.getStartHour(this);
        }
        startMinute = AppSettings.getStartMinute(this) + "";
        if (AppSettings.getStartMinute(this) < 10) {
            startMinute = "0" + AppSettings.getStartMinute(this);
        }
        textTimeStart.setText(startHour + ":" + startMinute);

        endHour = AppSettings.getEndHour(this) + "";
        if (AppSettings.getEndHour(this) < 10) {
            endHour = "0" + AppSettings.getEndHour(this);
        }
        endMinute = AppSettings.getEndMinute(this) + "";
        if (AppSettings.getEndMinute(this) < 10) {
            endMinute = "0" + AppSettings.getEndMinute(this);
        }
        textTimeEnd.setText(endHour + ":" + endMinute);

        alarmDays = AppSettings.getAlarmDays(this);
        // Each weekday button is coloured from alarmDays, with index 0 for Monday through index 6
        // for Sunday.
        if (!alarmDays[0]) {
            mondayButton.setBackgroundResource(R.color.alarm_off);
        } else {
            mondayButton.setBackgroundResource(R.color.alarm_on);
        }
        if (!alarmDays[1]) {
            tuesdayButton.setBackgroundResource(R.color.alarm_off);
        } else {
            tuesdayButton.setBackgroundResource(R.color.alarm_on);
        }
        if (!alarmDays[2]) {
            wednesdayButton.setBackgroundResource(R.color.alarm_off);
        } else {
            wednesdayButton.setBackgroundResource(R.color.alarm_on);
        }
        if (!alarmDays[3]) {
            thursdayButton.setBackgroundResource(R.color.alarm_off);
        } else {
            thursdayButton.setBackgroundResource(R.color.alarm_on);
        }
        if (!alarmDays[4]) {
            fridayButton.setBackgroundResource(R.color.alarm_off);
        } else {
            fridayButton.setBackgroundResource(R.color.alarm_on);
        }
        if (!alarmDays[5]) {
            saturdayButton.setBackgroundResource(R.color.alarm_off);
        } else {
            saturdayButton.setBackgroundResource(R.color.alarm_on);
        }
        if (!alarmDays[6]) {
            sundayButton.setBackgroundResource(R.color.alarm_off);
        } else {
            sundayButton.setBackgroundResource(R.color.alarm_on);
        }

        // The reminder counts as on only when it is stored as enabled and the "channel_alarm"
        // notification channel is enabled; otherwise the box is cleared and the reminder options
        // are hidden.
        boolean alarmEnable = AppSettings.isAlarmEnabled(this);
        if (alarmEnable && AppUtils.areChannelNotificationsEnabled(this, "channel_alarm")) {
            alarmEnable = true;
        } else {
            alarmEnable = false;
        }
        remindCheck.setChecked(alarmEnable);
        if (alarmEnable) {
            remindLayout.setVisibility(View.VISIBLE);
        } else {
            remindLayout.setVisibility(View.GONE);
        }
    }

    public final void refreshUpgradeViews() {
        // VIP users see the upgraded text with the price row hidden. Everyone else sees the
        // current price beside the original price.
        if (AppSettings.isVipUser(this)) {
            TextView txtUpgrade = (TextView) findViewById(R.id.txtUpgrade);
            txtUpgrade.setText(R.string.upgraded);
            findViewById(R.id.ln_price).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ln_price).setVisibility(View.VISIBLE);
            TextView txt_price = (TextView) findViewById(R.id.txt_price);
            txt_price.setText(app.util.AppUtils.getPrice(this, "vip_user"));

            TextView txt_price_original = (TextView) findViewById(R.id.txt_price_original);
            // ORs in the strike-through flag so the other paint flags of the original price are
            // kept.
            txt_price_original.setPaintFlags(txt_price_original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            txt_price_original.setText(app.util.AppUtils.getPrice(this, "vip_user_original"));
            txt_price_original.setVisibility(View.VISIBLE);
        }
    }

}
