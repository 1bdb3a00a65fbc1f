/*
 * Offers the provider choices and starts the chosen provider activity for a result. Once login
 * and, when required, the age-gate policy fetch are done, it finishes with RESULT_OK. A result
 * reaches onLoginResult through onActivityResult or the LOGIN_COMPLETE broadcast, and only 0
 * continues. When opened from the splash screen it shows a skip button, hides the toolbar and
 * sends the app to the background on back; otherwise back and toolbar navigation set the Skip
 * ticket and close it.
 */
package com.naver.linewebtoon.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.naver.linewebtoon.LineWebtoonApplication;
import com.naver.linewebtoon.base.CommonDialog;
import com.naver.linewebtoon.common.LoginSession;
import com.naver.linewebtoon.common.tracking.ga.GaTracker;
import com.naver.linewebtoon.common.config.ApiConfig;
import com.naver.linewebtoon.common.config.ServiceCountry;
import com.naver.linewebtoon.common.network.NetworkChecker;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen;
import com.naver.linewebtoon.policy.AgeGatePolicy;
import com.naver.linewebtoon.policy.EventTrackingPolicyManager;
import com.naver.linewebtoon.policy.PolicyRepository;
import com.naver.linewebtoon.setting.SettingWebViewActivity;
import com.tidee.ironservice.R;

import com.naver.linewebtoon.common.logger.AppLogger;

import io.reactivex.disposables.CompositeDisposable;

import kotlin.Unit;

/**
 * 로그인 화면입니다.
 */
@TrackingScreen("SNSLoginSelect")
public class LoginActivity extends AppCompatActivity {
	/**
	 * Key shared by the launching intent's extra and the saved instance state.
	 */
	public static String FROM_SPLASH_KEY = "fromSplash";
	private final CompositeDisposable disposables = new CompositeDisposable();
	private ServiceCountry serviceCountry;
	private boolean fromSplash;
	/**
	 * A broadcast without a result extra defaults to 2, which onLoginResult ignores.
	 */
	private BroadcastReceiver loginCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int result = intent.getIntExtra("result", 2);
			onLoginResult(result);
		}
	};

	/**
	 * Returns whether the intent was started; when offline it shows the no-connection dialog
	 * instead. needResult selects startActivityForResult with REQUEST_CODE_LOGIN, which
	 * onActivityResult matches.
	 */
	private boolean startLoginIntent(Intent intent, boolean needResult) {
		NetworkChecker checker = NetworkChecker.getInstance();

		if (checker.isConnected(this)) {
			if (needResult) {
				startActivityForResult(intent, LoginManager.REQUEST_CODE_LOGIN);
			} else {
				startActivity(intent);
			}
			return true;
		} else {
			CommonDialog.newMessageInstance(this, R.string.no_internet_connection)
					.show(getSupportFragmentManager(), "dialog");
			return false;
		}
	}

	private String getScreenName() {
		return fromSplash ? "SplashLogin" : "LoginSelect";
	}

	private void onLoginResult(int result) {
		if (result == 0) {
			checkLoginAndPolicy();
		}
	}

	/**
	 * Tracking policy is initialised only after a successful fetch, while onPolicyError still
	 * finishes with RESULT_OK, so a failed fetch also closes the screen as logged in.
	 */
	private void onPolicyAccepted(Unit next) throws Exception {
		EventTrackingPolicyManager.init(this);
		finishWithResult();
	}

	private void onPolicyError(Throwable throwable) throws Exception {
		finishWithResult();
	}

	private void checkLoginAndPolicy() {
		// Runs before the policy check, so the session is marked logged in whether that check
		// runs, succeeds or fails.
		LoginSession.onLoggedIn();

		AppLogger.info("User is logged in."
				+ "\nNeo Id : " + ApplicationPreferences.getInstance().getNeoId()
				+ "\nAuth Type : " + LoginManager.getAuthType());

		if (!AgeGatePolicy.needsPolicyCheck(this)) {
			finishWithResult();
			return;
		}
		// The fetch runs on the IO scheduler and delivers on the main thread, where its callbacks
		// finish the activity; onDestroy disposes the subscription.
		disposables.add(PolicyRepository.Companion
				.fetch(true)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(this::onPolicyAccepted, this::onPolicyError));
	}

	private void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == LoginManager.REQUEST_CODE_LOGIN) {
			onLoginResult(resultCode);
		}
	}

	@Override
	public void onBackPressed() {
		// From the splash screen, back moves the task to the background instead of closing this
		// screen; elsewhere the Skip ticket is set before the usual back handling.
		if (fromSplash) {
			moveTaskToBack(true);
		} else {
			LoginManager.setTicket(Ticket.Skip);
			super.onBackPressed();
		}
	}

	public void onClickLogin(View view) {
		String eventName = null;

		// Each provider button starts its activity for a result, and its event is sent even when
		// the start fails for lack of network. Skip sets RESULT_OK and the Skip ticket without any
		// login.
		switch (view.getId()) {
			case R.id.btn_login_line:
				startLoginIntent(new Intent(this, LineLoginActivity.class), true);
				eventName = "LineLogin";
				break;
			case R.id.btn_login_facebook:
				startLoginIntent(new Intent(this, FacebookLoginActivity.class), true);
				eventName = "FacebookLogin";
				break;
			case R.id.btn_login_twitter:
				startLoginIntent(new Intent(this, TwitterLoginActivity.class), true);
				eventName = "TwitterLogin";
				break;
			case R.id.btn_login_google:
				startLoginIntent(new Intent(this, GoogleLoginActivity.class), true);
				eventName = "GoogleLogin";
				break;
			case R.id.btn_login_skip:
				setResult(RESULT_OK);
				LoginManager.setTicket(Ticket.Skip);
				finish();
				break;
			default:
		}

		if (eventName != null) {
			GaTracker.sendEvent(getScreenName(), eventName);
		}

	}

	public void onClickPrivacyPolicy(View view) {
		SettingWebViewActivity.openPrivacyPolicy(this);
		GaTracker.sendEvent(getScreenName(), "PrivacyPolicy");
	}

	public void onClickTermsOfUse(View view) {
		SettingWebViewActivity.openTerms(this);
		GaTracker.sendEvent(getScreenName(), "Terms");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		serviceCountry = ApiConfig.ApiEnvironment.getServiceCountry();
		// Indonesia and Thailand get their own layouts; every other country uses the default one.
		if (serviceCountry == ServiceCountry.INDONESIA) {
			setContentView(R.layout.login_id);
		} else if (serviceCountry == ServiceCountry.THAILAND) {
			setContentView(R.layout.login_th);
		} else {
			setContentView(R.layout.login);
		}

		fromSplash = getIntent().getBooleanExtra(FROM_SPLASH_KEY, false);

		// On recreation the saved flag overrides the intent extra.
		if (savedInstanceState != null) {
			fromSplash = savedInstanceState.getBoolean(FROM_SPLASH_KEY, false);
		}

		if (fromSplash) {
			findViewById(R.id.btn_login_skip).setVisibility(View.VISIBLE);

			LineWebtoonApplication.getTracker().send(GaTracker.createSplashLoginEvent());
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// findViewById returns null when the current layout has no toolbar, and that case is
		// skipped.
		if (toolbar != null) {
			if (fromSplash) {
				toolbar.setVisibility(View.GONE);
			} else {
				toolbar.setTitle(getString(R.string.login));
				toolbar
						.setNavigationOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								LoginManager.setTicket(Ticket.Skip);
								finish();
							}
						});
			}
		}

		IntentFilter loginCompleteFilter = new IntentFilter("com.naver.linewebtoon.LOGIN_COMPLETE");
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; onDestroy unregisters
		// the receiver.
		ContextCompat.registerReceiver(this, loginCompleteReceiver, loginCompleteFilter,
				ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposing stops a pending policy fetch from calling back into a destroyed activity.
		disposables.dispose();
		unregisterReceiver(loginCompleteReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.nhncorp.nstatlog.ace.a.a().l("Login");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(FROM_SPLASH_KEY, fromSplash);
	}
}
