/*
 * Shows the signed-in account, with the user name and provider icon read from
 * ApplicationPreferences, plus a logout action and links to the privacy policy and terms. Each
 * time the screen resumes, a logged-out user is sent to the login request; otherwise the view is
 * refreshed. Logout runs only when online and passes a callback that closes this screen.
 */
package com.naver.linewebtoon.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.naver.linewebtoon.base.CommonDialog;
import com.naver.linewebtoon.base.RxOrmBaseActivity;
import com.naver.linewebtoon.common.tracking.ga.GaTracker;
import com.naver.linewebtoon.common.network.NetworkChecker;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen;
import com.naver.linewebtoon.setting.SettingWebViewActivity;
import com.nhn.android.neoid.NeoIdSdkManager;
import com.nhn.android.neoid.data.NeoIdTokenState;
import com.tidee.ironservice.R;

/**
 * 사용자의 로그인 정보를 보여주는 페이지입니다.
 */
@TrackingScreen("LoggedInAccount")
public class LoginAccountActivity extends RxOrmBaseActivity {

	private TextView userNameView;
	private ImageView loginTypeIcon;

	/**
	 * Guards against calling finish a second time when the logout callback arrives after the
	 * activity is already closing.
	 */
	private void finishIfNotFinishing() {
		if (isFinishing()) {
			return;
		}
		finish();
	}

	@Override
	protected boolean isLoginRequired() {
		// The logged-out case is handled by onResume, which requests a login itself.
		return false;
	}

	public void onClickLogout(View view) {
		NetworkChecker checker = NetworkChecker.getInstance();
		if (!checker.isConnected(LoginAccountActivity.this)) {
			CommonDialog.newMessageInstance(LoginAccountActivity.this, R.string.no_internet_connection)
					.show(getSupportFragmentManager(), "dialog");
			return;
		}

		LoginManager.logout(LoginAccountActivity.this, this::finishIfNotFinishing);

		GaTracker.sendEvent("Settings", "LogoutButton");
	}

	public void onClickPrivacyPolicy(View view) {
		SettingWebViewActivity.openPrivacyPolicy(this);
		GaTracker.sendEvent("LoginSelect", "PrivacyPolicy");
	}

	public void onClickTermsOfUse(View view) {
		SettingWebViewActivity.openTerms(this);
		GaTracker.sendEvent("LoginSelect", "Terms");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_account);

		userNameView = (TextView) findViewById(R.id.login_user_name);
		loginTypeIcon = (ImageView) findViewById(R.id.login_type_icon);

		setTitle(R.string.setting_log_in_account);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!LoginManager.isLoggedIn()) {
			LoginManager.requestLogin(this);
			return;
		}

		// The name and icon are filled in only when g() returns NeoIdTokenState.OK; otherwise the
		// views keep their previous content.
		if (NeoIdSdkManager.g() == NeoIdTokenState.OK) {
			userNameView.setText(ApplicationPreferences.getInstance().getUserName());
			String typeName = ApplicationPreferences.getInstance().getAuthType();
			// With no stored auth type the method returns here, so the call below is skipped too.
			if (typeName == null) {
				return;
			}
			final AuthType type = AuthType.valueOf(typeName);
			loginTypeIcon.setImageResource(type.getIconDrawable());
		}
		com.nhncorp.nstatlog.ace.a.a().l("LogAccount");
	}

}
