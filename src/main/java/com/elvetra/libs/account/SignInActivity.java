/*
 * Lets the user sign in with Google or Facebook and then logs the resulting account into the app's
 * server. A Google sign-in is launched with startActivityForResult and returns in
 * onActivityResult, which packs the account into a UserData and posts it to resultHandler.
 * Facebook results are forwarded to callbackManager, where the registered SignInListener receives
 * them. resultHandler checks the network, shows a progress dialog and calls loginElveTraServer,
 * whose reply handler dismisses the dialog and then either shows an error or saves the login and
 * finishes. The type_signin extra read in onCreate sets the title and decides whether
 * AccountActivity opens after a successful login.
 */
package com.elvetra.libs.account;

import app.ui.account.SignInListener;
import app.chat.util.AppUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.elvetra.libs.entry_account.User;
import com.elvetra.libs.entry_account.UserData;
import com.tidee.ironservice.R;

import java.util.Arrays;

public class SignInActivity extends Activity {

	public static final String TAG = SignInActivity.class.getSimpleName();
	/**
	 * Shared by resultHandler, its reply handler and showLoginError; each dismiss sets it back to
	 * null so that a later message creates a fresh dialog.
	 */
	public ProgressDialog progressDialog = null;

	/**
	 * Filled from the Google account in onActivityResult and copied into the UserData built there;
	 * photoUrl is only assigned when the account has a photo.
	 */
	public String userId = "";
	public String token = "";
	public String email = "";
	public String displayName = "";
	public String photoUrl;

	/**
	 * providerType is passed into each Google UserData. signInType is overwritten in onCreate from
	 * the intent, with 2 as the default; 0 shows the learning-result title, and any value other
	 * than 2 opens AccountActivity after a successful login.
	 */
	public int providerType = 2;
	public int signInType = 2;

	/**
	 * Receives the Facebook login results that onActivityResult forwards for every request code
	 * except the Google one.
	 */
	public CallbackManager callbackManager = CallbackManager.Factory.create();

	public GoogleSignInClient signInClient;

	/**
	 * Expects msg.obj to be a UserData and ignores the message id; it returns false in every
	 * branch.
	 */
	public Handler resultHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// Without a network the login is dropped and only the error dialog is shown.
			if (!AppUtils.isNetworkAvailable(SignInActivity.this)) {
				app.chat.AppUtils.showResourceDialog(R.string.error_no_network,
						SignInActivity.this);
				return false;
			}

			// show the connecting progress dialog
			String connectingMessage = getString(R.string.server_connecting);
			if (!isFinishing()) {
				// A dialog is created only when none is showing, so a second message while one is
				// visible reuses it.
				if (progressDialog == null || !progressDialog.isShowing()) {
					ProgressDialog dialog = null;
					// If construction throws, dialog stays null and the server login still goes
					// ahead without a dialog.
					try {
						dialog = progressDialog = new ProgressDialog(SignInActivity.this);
					} catch (Exception e) {
						// the dialog could not be created, go on without it
					}
					if (dialog != null) {
						dialog.setMessage(connectingMessage);
						progressDialog.setCancelable(true);
						progressDialog.show();
					}
				}
			}
			UserData userData = (UserData) msg.obj;
			final User user = new User(userData);
			// The reply handler does not read its own msg; the outcome is taken from userStatus on
			// the same UserData that was passed in here.
			user.loginElveTraServer(new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {

					// dismiss dialog
					if (progressDialog != null) {
						try {
							progressDialog.dismiss();
						} catch (Exception e) {
						}
						progressDialog = null;
					}

					// Once the activity is closing, no error is shown and nothing is saved.
					if (isFinishing()) {
						return false;
					}

					// A userStatus of 1 counts as success. Any other value shows error code 1
					// (wrong username or password) when providerType is 3, and code 0 (generic
					// failure) otherwise.
					if (1 != userData.userStatus) {
						// show login error
						if (userData.providerType == 3) {
							showLoginError(1);
						} else {
							showLoginError(0);
						}
					} else {

						app.chat.AppUtils.saveBoolean(SignInActivity.this,
								"__PREFS_BOOLEAN_LOG_IN__", true);
						app.chat.AppUtils.saveObject(SignInActivity.this,
								"__PREFS_OBJECT_USER__", userData);

						// With the default signInType 2 the activity just closes; for example,
						// type 0 or 1 opens AccountActivity first.
						if (signInType != 2) {
							Intent intent = new Intent(SignInActivity.this, AccountActivity.class);
							startActivity(intent);
						}
						finish();
					}
					return false;
				}
			}));
			return false;
		}
	});


	/**
	 * Dismisses any progress dialog, then maps errCode to a message: 1 wrong credentials, 2
	 * cancelled, 3 cannot connect, and any other value the generic failure text.
	 */
	public void showLoginError(int errCode) {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			progressDialog = null;
		}
		String msg = "";
		switch(errCode) {
			default:
				msg = getString(R.string.login_fail);
				break;
			case 1:
				msg = getString(R.string.login_fail_username_password);
				break;
			case 2:
				msg = getString(R.string.login_fail_cancel);
				break;
			case 3:
				msg = getString(R.string.login_fail_can_not_connected);
				break;
		}

		app.chat.AppUtils.showTextDialog(msg, this);
	}

	/**
	 * Links the startActivityForResult call in the Google button handler to the branch in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_GOOGLE_SIGN = 1210;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Google results return from this branch and never reach callbackManager.
		if (requestCode == REQUEST_CODE_GOOGLE_SIGN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			try {
				GoogleSignInAccount account = task.getResult(ApiException.class);
				if (account == null) {
					// can not get google acc
					showLoginError(0);
					return;
				}
				userId = account.getId();
				displayName = account.getDisplayName();
				if (account.getPhotoUrl() != null) {
					photoUrl = account.getPhotoUrl().toString();
				}
				email = account.getEmail();

				UserData user = new UserData(userId, displayName, email, token, providerType, 2, photoUrl, 0);

				// Posting to resultHandler runs the network check, dialog and server login after
				// this method returns; the Google session is then signed out.
				Message msg = resultHandler.obtainMessage(0, user);
				resultHandler.sendMessage(msg);

				// clear session google account
				signInClient.signOut();

			} catch (ApiException e) {
				// When the user cancels, the failure is only logged; every other status code also
				// shows the generic error.
				if (e.getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
					// show error
					showLoginError(0);
				}
				Log.e(TAG, "signInResult:failed code=" + e.getStatusCode());
			}
			return;
		}

		try {
			// Any exception from the Facebook callback is swallowed.
			callbackManager.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		signInType = getIntent().getIntExtra("type_signin", 2);

		// requestFeature has to run before setContentView, otherwise Android throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		// configure view
		if (getActionBar() != null) {
			getActionBar().hide();
		}

		setContentView(R.layout.activity_sign_in);

		AppUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar));

		final FrameLayout facebookLoginBtn = (FrameLayout) findViewById(R.id.btn_facebook_login);
		final FrameLayout googleLoginBtn = (FrameLayout) findViewById(R.id.btn_google_login);

		findViewById(R.id.img_back_header).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// set text title
		if (signInType == 0) {
			((TextView) findViewById(R.id.tv_title_header)).setText(R.string.menu_learning_result);
		} else {
			((TextView) findViewById(R.id.tv_title_header)).setText(R.string.sign_in_title);
		}

		facebookLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// check connectivity
				if (!AppUtils.isNetworkAvailable(SignInActivity.this)) {
					app.chat.AppUtils.showResourceDialog(R.string.error_no_network,
							SignInActivity.this);
					return;
				}

				// login with facebook: register the login result callback, then ask for the read
				// permissions; the result comes back through callbackManager in onActivityResult
				LoginManager.getInstance().registerCallback(callbackManager, new SignInListener(SignInActivity.this));
				LoginManager.getInstance().logInWithReadPermissions(SignInActivity.this, Arrays.asList("email", "public_profile"));
			}
		});

		// config and get current google account session info
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestId()
				.requestProfile()
				.build();

		// Build a GoogleSignInClient with the options specified by gso.
		signInClient = GoogleSignIn.getClient(this, gso);

		// Each click checks the network first and then launches the Google account chooser; the
		// result arrives in onActivityResult under REQUEST_CODE_GOOGLE_SIGN.
		googleLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// check connectivity
				if (!AppUtils.isNetworkAvailable(SignInActivity.this)) {
					app.chat.AppUtils.showResourceDialog(R.string.error_no_network,
							SignInActivity.this);
					return;
				}

				// login with google
				Intent signInIntent = signInClient.getSignInIntent();
				startActivityForResult(signInIntent, REQUEST_CODE_GOOGLE_SIGN);
			}
		});
	}
}
