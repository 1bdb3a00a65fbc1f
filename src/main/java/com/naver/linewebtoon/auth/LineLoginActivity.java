package com.naver.linewebtoon.auth;

import android.os.Bundle;

import com.naver.linewebtoon.common.logger.AppLogger;
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen;
import com.nhn.android.neoid.NeoIdHandler;
import com.tidee.ironservice.R;

import messenger.login.MessengerLogin;

/**
 * Login with the messenger account, finished through NeoId like the other social logins. Without
 * a messenger token the attempt is marked as a failed messenger login and ends in the login error
 * dialog.
 */
@TrackingScreen("LineLogin")
public class LineLoginActivity extends NeoIdLoginBaseActivity {

	@Override
	protected AuthType getAuthType() {
		return AuthType.line;
	}

	@Override
	protected String getClientId() {
		return getString(R.string.line_channel_id);
	}

	/**
	 * The messenger login sends only its channel id, with no secret.
	 */
	@Override
	protected String getClientSecret() {
		return null;
	}

	@Override
	protected NeoIdHandler getNeoIdHandler() {
		return new NeoIdLoginHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_progress);

		String token = MessengerLogin.login(this, getClientId());
		if (token == null) {
			// Read by the other logins, which log a success that follows this failure.
			lineLoginFailed = true;
			AppLogger.info("LINE login failed");
			showLoginError();
		} else {
			requestNeoIdLogin(token, null, null);
		}
	}
}
