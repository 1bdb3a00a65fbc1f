/*
 * Runs the Facebook sign-in and passes its access token to the NeoId login inherited from
 * NeoIdLoginBaseActivity. onCreate registers a callback with the Facebook SDK's LoginManager, then
 * starts a read-permission login at once. onActivityResult feeds results to callbackManager, which
 * calls that callback. Success sends the token with the Facebook app id as client id and no
 * secret, and FacebookLoginHandler drops the Facebook session on two server errors before the base
 * handling runs.
 */
package com.naver.linewebtoon.auth;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.naver.linewebtoon.base.CommonDialog;
import com.naver.linewebtoon.common.network.AuthProcessException;
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen;
import com.naver.linewebtoon.prepare.UpdateServiceInfoWorker;
import com.naver.linewebtoon.util.DialogShowHelper;
import com.nhn.android.neoid.NeoIdHandler;
import com.nhn.android.neoid.data.NeoIdApiResponse;
import com.nhn.android.neoid.data.NeoIdErrorCode;
import com.tidee.ironservice.R;

import com.naver.linewebtoon.common.logger.AppLogger;

import java.util.Arrays;

@TrackingScreen("FacebookLogin")
public class FacebookLoginActivity extends NeoIdLoginBaseActivity {

	private static final String[] PERMISSIONS = {"public_profile"};

	CallbackManager callbackManager;

	private String appId;

	@Override
	protected AuthType getAuthType() {
		return AuthType.facebook;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Needed on every result so the SDK can dispatch the outcome; without it none of
		// onSuccess, onCancel or onError fires.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_progress);

		appId = getString(R.string.facebook_app_id);

		FacebookSdk.sdkInitialize(getApplicationContext());

		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						try{
							AccessToken accessToken = loginResult.getAccessToken();
							// A null result or token raises the NullPointerException caught below,
							// which logs out of Facebook, shows the login error and reports it.
							requestNeoIdLogin(accessToken.getToken(), null, null);
						}catch(NullPointerException e){
							if(!FacebookSdk.isInitialized()) {
								FacebookSdk.sdkInitialize(getApplicationContext());
							}
							LoginManager.getInstance().logOut();

							showLoginError();
							AppLogger.logException(new AuthProcessException(AuthType.facebook.name(), e));
						}
					}

					@Override
					public void onCancel() {
						cancelLogin();
					}

					@Override
					public void onError(FacebookException error) {
						String socialName = getString(AuthType.facebook.getDisplayName());
						// Only the positive button ends the login through failLogin; the session
						// is logged out right after the dialog is shown.
						CommonDialog simpleDialog = CommonDialog.newInstance(FacebookLoginActivity.this, 0, getString(R.string.error_social_login, socialName));
						simpleDialog.setListener(new CommonDialog.SimpleDialogListener() {
							@Override
							public void onPositive() {
								failLogin();
							}

							@Override
							public void onNegative() {

							}
						});
						DialogShowHelper.show(getSupportFragmentManager(), simpleDialog, "SimpleDialogFragment");
						LoginManager.getInstance().logOut();

						AppLogger.logException(new AuthProcessException(AuthType.facebook.name(), error));
					}
				}
		);

		// This LoginManager is the Facebook SDK class, not the app's own LoginManager that the
		// other login screens use.
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(PERMISSIONS));
	}

	@Override
	protected String getClientId() {
		return appId;
	}

	@Override
	protected String getClientSecret() {
		return null;
	}

	@Override
	protected NeoIdHandler getNeoIdHandler() {
		return new FacebookLoginHandler(this);
	}

	private class FacebookLoginHandler extends NeoIdLoginHandler {

		public FacebookLoginHandler(NeoIdLoginBaseActivity context) {
			super(context);
		}

		/**
		 * Called with each NeoId response; UpdateServiceInfoWorker is enqueued after the base
		 * handling whatever the outcome.
		 */
		@Override
		public void a(NeoIdApiResponse response) {
			// Drop the Facebook session when the server could not use it
			if(response.getErrorCode() == NeoIdErrorCode.SERVER_ERROR_GET_USER_INFO
					|| response.getErrorCode() == NeoIdErrorCode.SERVER_ERROR_SNS_SPECIFIED) {
				// The SDK is initialised if needed before logOut, as in onSuccess.
				if(!FacebookSdk.isInitialized()){
					FacebookSdk.sdkInitialize(getApplicationContext());
				}
				LoginManager.getInstance().logOut();
			}

			super.a(response);
			UpdateServiceInfoWorker.enqueue(FacebookLoginActivity.this);
		}
	}
}
