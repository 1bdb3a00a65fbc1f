/*
 * Signs in with Google, exchanges the resulting server auth code for an access token through
 * WebtoonAPI, and passes that token to the NeoId login of RxNeoIdLoginActivity. onCreate first
 * tries a silent sign-in. A cached result is handled at once; otherwise a spinner shows until the
 * callback either handles success or opens the interactive sign-in, whose result comes back
 * through onActivityResult. Most failures show the login error, but a failed interactive result
 * finishes the activity instead.
 */
package com.naver.linewebtoon.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.naver.linewebtoon.auth.model.GoogleTokenResult;
import com.naver.linewebtoon.common.network.AuthProcessException;
import com.naver.linewebtoon.common.network.service.WebtoonAPI;
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen;
import com.nhn.android.neoid.NeoIdHandler;
import com.tidee.ironservice.R;

import com.naver.linewebtoon.common.logger.AppLogger;

@TrackingScreen("GoogleLogin")
public class GoogleLoginActivity extends RxNeoIdLoginActivity implements
		GoogleApiClient.OnConnectionFailedListener {

	private GoogleApiClient apiClient;
	private ProgressBar progressBar;
	private String serverAppId;
	private String serverAppSecret;

	@Override
	protected AuthType getAuthType() {
		return AuthType.google;
	}

	@Override
	protected String getClientId() {
		return serverAppId;
	}

	@Override
	protected String getClientSecret() {
		return serverAppSecret;
	}

	@Override
	protected NeoIdHandler getNeoIdHandler() {
		return new NeoIdLoginHandler(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only results from startGoogleSignIn, which uses this same 9000, are handled here; the
		// base class still sees every result first.
		if (requestCode == 9000) {
			GoogleSignInResult signInResult = Auth.GoogleSignInApi
					.getSignInResultFromIntent(data);

			if (signInResult == null || !signInResult.isSuccess()) {
				// A missing or failed interactive result finishes with result code 2 rather than
				// showing the error dialog.
				setResult(2);
				finish();
			} else {
				handleSignInResult(signInResult);
			}
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		AppLogger.info("GoogleLogin onConnectionFailed");
		showLoginError();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_progress);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		serverAppId = getString(R.string.google_server_app_id);
		serverAppSecret = getString(R.string.google_server_app_secret);

		GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(
				GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
				.requestServerAuthCode(serverAppId, false).build();

		apiClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this, this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions).build();

		final OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi
				.silentSignIn(apiClient);

		if (opr.isDone()) {
			AppLogger.debug("Got cached sign-in");
			handleSignInResult(opr.get());
		} else {
			showProgress();
			opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
				@Override
				public void onResult(GoogleSignInResult googleSignInResult) {
					hideProgress();

					if (googleSignInResult.isSuccess()) {
						handleSignInResult(googleSignInResult);
					} else {
						// The interactive sign-in is not started if the silent result arrives
						// while the activity is closing.
						if (!isFinishing()) {
							startGoogleSignIn();
						}
					}

				}
			});
		}
	}

	private void handleSignInResult(GoogleSignInResult result) {
		AppLogger.debug("handleSignInResult:" + result.isSuccess());
		if (result.isSuccess()) {
			GoogleSignInAccount account = result.getSignInAccount();
			// A missing account or server auth code counts as a failed sign-in.
			final String appToken = account == null ? null : account
					.getServerAuthCode();
			if (appToken == null) {
				showLoginError();
			} else {
				AppLogger.debug("App Token received");
				// The code-for-token exchange is registered through addDisposable; its result goes
				// to handleTokenResult and any error to handleSignInError.
				addDisposable(WebtoonAPI.getGoogleToken(appToken).subscribe(this::
						handleTokenResult, this::handleSignInError));
			}
		} else {
			showLoginError();
		}
	}

	private void handleTokenResult(GoogleTokenResult result) throws Exception {
		// A non-empty error field marks a failed exchange even though the request itself
		// completed.
		if (!TextUtils.isEmpty(result.getError())) {
			showLoginError();
			AppLogger.error(new AuthProcessException(AuthType.google),  result.getError() + result.getErrorDescription());
		} else {
			AppLogger.debug("Access Token received");
			requestNeoIdLogin(result.getAccessToken(), null, null);
		}
	}

	private void handleSignInError(Throwable throwable) throws Exception {
		AppLogger.error(throwable);
		showLoginError();
	}

	private void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	private void startGoogleSignIn() {
		Intent signInIntent = Auth.GoogleSignInApi
				.getSignInIntent(apiClient);
		startActivityForResult(signInIntent, 9000);
	}
}
