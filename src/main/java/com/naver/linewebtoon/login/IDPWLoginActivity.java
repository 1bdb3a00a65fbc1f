/*
 * Hosts the ID/password login fragment and the SNS login buttons, and funnels every login outcome
 * into onLoginResult as an integer code: 0 completes the login, 2 logs out and 3 asks for terms
 * agreement. Codes arrive from SNS login activities started for a result, from a LOGIN_COMPLETE
 * broadcast registered for the activity's lifetime and from the terms dialog. A completed login
 * records the session and, when the age gate applies, fetches policies before finishing with
 * RESULT_OK. The activity also holds the in-flight flag and the progress overlay that the fragment
 * drives.
 */
package com.naver.linewebtoon.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.naver.linewebtoon.LineWebtoonApplication;
import com.naver.linewebtoon.auth.FacebookLoginActivity;
import com.naver.linewebtoon.auth.GoogleLoginActivity;
import com.naver.linewebtoon.auth.LineLoginActivity;
import com.naver.linewebtoon.auth.LoginManager;
import com.naver.linewebtoon.auth.RequireTermsAgreementDialogFragment;
import com.naver.linewebtoon.auth.TermsStatus;
import com.naver.linewebtoon.auth.Ticket;
import com.naver.linewebtoon.auth.TwitterLoginActivity;
import com.naver.linewebtoon.common.LoginSession;
import com.naver.linewebtoon.common.tracking.ga.GaTracker;
import com.naver.linewebtoon.common.network.NetworkChecker;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen;
import com.naver.linewebtoon.policy.AgeGatePolicy;
import com.naver.linewebtoon.policy.EventTrackingPolicyManager;
import com.naver.linewebtoon.policy.PolicyRepository;
import com.naver.linewebtoon.promote.PromotionManager;
import com.naver.linewebtoon.setting.SettingWebViewActivity;
import com.tidee.ironservice.R;
import com.naver.linewebtoon.common.logger.AppLogger;

import kotlin.Unit;

/**
 * ID/PW 로그인을 수행하기 위한 액티비티, 내부 화면(Fragment)의 전환을 담당한다.
 */
@TrackingScreen(ignore = true, value = "IDPWLoginActivity")
public class IDPWLoginActivity extends BaseIDPWActivity {

    /**
     * Intent extra and saved-state key for the splash flag; the fragment argument uses the same
     * string.
     */
    public static String FROM_SPLASH_EXTRA = "fromSplash";
    protected boolean fromSplash = false;
    /**
     * Set by the fragment when a login starts; cleared by onLoginResult or the fragment's error
     * paths, and checked to ignore repeated login taps.
     */
    protected boolean loginInProgress;

    /**
     * One listener instance, reused in onAttachFragment so any attached terms dialog reports to
     * onTermsResult.
     */
    private final RequireTermsAgreementDialogFragment.TermsStatusListener termsListener =
            this::onTermsResult;
    private FrameLayout progressBar;

    private BroadcastReceiver loginCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a result extra counts as 2, which logs out.
            int result = intent.getIntExtra("result", 2);
            onLoginResult(result);
        }
    };

    private String getScreenName() {
        return fromSplash ? "SplashLogin" : "LoginSelect";
    }

    private void onEventPolicyDone(Unit result) throws Exception {
        // Runs after the policies are fetched; event tracking is initialized from them before
        // finishing.
        EventTrackingPolicyManager.init(this);

        finishWithSuccess();
    }

    private void onLoginCheckError(Throwable error) throws Exception {
        // A policy fetch failure still finishes the login as a success.
        finishWithSuccess();
    }

    private void onLoginComplete() {
        LoginSession.onLoggedIn();

        AppLogger.info("User is logged in.\nNeo Id : "
                + ApplicationPreferences.getInstance().getNeoId()
                + "\nAuth Type : "
                + LoginManager.getAuthType());

        // Only with the age gate are policies fetched first; otherwise the login finishes at once.
        if (AgeGatePolicy.isAgeGateRequired(this)) {
            // 정책 조회가 실패해도 로그인은 그대로 완료한다.
            addDisposable(PolicyRepository.INSTANCE.fetchPolicies(true)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::onEventPolicyDone, this::onLoginCheckError));
        } else {
            finishWithSuccess();
        }
    }

    private void finishWithSuccess() {
        // Finishes with RESULT_OK and refreshes promotions before closing.
        setResult(Activity.RESULT_OK);
        PromotionManager.getInstance().refresh();
        finish();
    }

    /**
     * 로그인 액티비티를 시작한다. 결과를 받아야 하면 startActivityForResult(Intent, int)를 호출한다.
     *
     * @return 로그인 액티비티 시작 여부
     */
    private boolean startLoginActivity(Intent intent, boolean waitResult) {
        // Offline, no login activity is started and a no-internet error is shown instead.
        if (NetworkChecker.getInstance().isConnected(this)) {
            if (waitResult) {
                // The login request code routes the result to onLoginResult in onActivityResult.
                startActivityForResult(intent, LoginManager.REQUEST_CODE_LOGIN);
            } else {
                startActivity(intent);
            }
            return true;
        } else {
            showNoInternetError();
            return false;
        }
    }

    /**
     * 이용약관 동의 결과를 로그인 결과로 전달한다.
     */
    private void onTermsResult(TermsStatus status) {
        // Agreement continues as a completed login (0); any other status logs out (2).
        if (status == TermsStatus.SUCCESS) {
            onLoginResult(0);
        } else {
            onLoginResult(2);
        }
    }

    @Override
    protected void resetTicket() {
        super.resetTicket();

        // After the base reset, the ticket is set to Skip.
        LoginManager.setTicket(Ticket.Skip);
    }

    @Override
    protected void onErrorDialogShown() {
        setProgressBarVisible(false);
    }

    public void showLoginFragment(int loginType) {
        // Replaces the login container with a new EmailLoginFragment that carries the splash flag
        // in its arguments.
        Fragment fragment = new EmailLoginFragment();

        Bundle arguments = new Bundle();

        arguments.putBoolean("fromSplash", fromSplash);
        fragment.setArguments(arguments);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.id_pw_login_type, fragment);
        transaction.commit();
    }

    /**
     * 로그인 결과 코드별로 로그인 처리를 수행한다.
     */
    public void onLoginResult(int resultCode) {
        // Every result first clears the in-flight flag and progress; codes other than 0, 2 and 3
        // do nothing else.
        setLoggingIn(false);
        setProgressBarVisible(false);

        switch (resultCode) {
            case 0:
                onLoginComplete();
                break;
            case 2:
                LoginManager.logout(this, null);
                break;
            case 3:
                // The dialog's answer comes back through onTermsResult as code 0 or 2.
                RequireTermsAgreementDialogFragment.show(getSupportFragmentManager(), termsListener);
                break;
            default:
        }
    }

    public boolean isLoggingIn() {
        return loginInProgress;
    }

    public void setLoggingIn(boolean inProgress) {
        this.loginInProgress = inProgress;
    }

    public void setProgressBarVisible(boolean show) {
        // Calls are ignored until onCreate has looked up the overlay.
        if (progressBar == null) {
            return;
        }

        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 외부 시스템 로그인 액티비티를 통해 받은 값으로 로그인을 처리한다.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only login activities started with the login request code are handled here, and their result code is
        // used directly as a login result code.
        if (requestCode == LoginManager.REQUEST_CODE_LOGIN) {
            onLoginResult(resultCode);
        }
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        if (fragment instanceof RequireTermsAgreementDialogFragment) {
            ((RequireTermsAgreementDialogFragment) fragment).setTermsStatusListener(termsListener);
        }
    }

    @Override
    public void onBackPressed() {
        // From the splash the activity only finishes, without a Skip ticket or a result.
        if (fromSplash) {
            finish();
            return;
        }

        LoginManager.setTicket(Ticket.Skip);

        super.onBackPressed();
    }

    public void onClickLoginSkip(View view) {
        // Skipping finishes with RESULT_OK and a Skip ticket.
        setResult(RESULT_OK);
        LoginManager.setTicket(Ticket.Skip);
        finish();

        GaTracker.sendEvent("SplashLogin", "Skip");
    }

    public void onClickPrivacyPolicy(View view) {
        SettingWebViewActivity.openPrivacyPolicy(this);

        GaTracker.sendEvent(getScreenName(), "PrivacyPolicy");
    }

    public void onClickSns(View view) {
        Intent intent = null;
        String action = null;

        // Progress is shown for every clicked view, even one no case matches; only matched buttons
        // send a GA event.
        setProgressBarVisible(true);

        switch (view.getId()) {
            case R.id.btn_login_twitter:
                intent = new Intent(this, TwitterLoginActivity.class);
                startLoginActivity(intent, true);
                action = "TwitterLogin";
                break;
            case R.id.btn_login_facebook:
                intent = new Intent(this, FacebookLoginActivity.class);
                startLoginActivity(intent, true);
                action = "FacebookLogin";
                break;
            case R.id.btn_login_google:
                intent = new Intent(this, GoogleLoginActivity.class);
                startLoginActivity(intent, true);
                action = "GoogleLogin";
                break;
            case R.id.btn_login_line:
                intent = new Intent(this, LineLoginActivity.class);
                startLoginActivity(intent, true);
                action = "LineLogin";
                break;
        }

        if (action != null) {
            GaTracker.sendEvent(getScreenName(), action);
        }
    }

    public void onClickTermsOfUse(View view) {
        SettingWebViewActivity.openTerms(this);

        GaTracker.sendEvent(getScreenName(), "Terms");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_pw_login);

        Intent intent = getIntent();
        fromSplash = intent.getBooleanExtra(FROM_SPLASH_EXTRA, false);

        int loginType;
        if (savedInstanceState != null) {
            // Restored state overrides the splash flag read from the intent.
            fromSplash = savedInstanceState.getBoolean(FROM_SPLASH_EXTRA, false);
            loginType = savedInstanceState.getInt("loginType");
        } else {
            loginType = intent.getIntExtra("loginType", 1);
        }

        if (fromSplash) {
            hideActionBar();
            findViewById(R.id.btn_login_skip).setVisibility(View.VISIBLE);
            LineWebtoonApplication.getTracker().send(GaTracker.createSplashLoginEvent());
        } else {
            setTitle(getString(R.string.email_login_log_in));
        }
        showLoginFragment(loginType);

        IntentFilter intentFilter = new IntentFilter(
                "com.naver.linewebtoon.LOGIN_COMPLETE");
        // Registered as not exported, so other apps cannot deliver LOGIN_COMPLETE; onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(this, loginCompleteReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);

        // Looked up last; progress calls made before this are ignored.
        progressBar = (FrameLayout) findViewById(R.id.progress_bar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(loginCompleteReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        com.nhncorp.nstatlog.ace.a.a().l("Login");

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // Logs the screen height in dp, e.g. 1920 px at density 3.0 gives 640.0.
        AppLogger.debug("METRICS : " + (dm.heightPixels / dm.density));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(FROM_SPLASH_EXTRA, fromSplash);
    }
}
