package com.elvetra.libs.account;

import a.f.CallbackManager;
import a.f.FacebookSdk;
import a.f.s.s;
import a.f.u.Validate;
import a.f.v.LoginLogger;
import a.f.v.LoginManager;
import a.f.v.i;
import a.f.v.j;
import app.ui.account.SignInListener;
import app.chat.util.AppUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginClient;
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
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen with Facebook and Google buttons. A successful login posts a UserData to
 * resultHandler, which logs in to the server, saves the session and closes the screen.
 */
public class SignInActivity extends Activity {

	public static final String TAG = SignInActivity.class.getSimpleName();
	public ProgressDialog progressDialog = null;

	public String userId = "";
	public String token = "";
	public String email = "";
	public String displayName = "";
	public String photoUrl;

	/**
	 * Read from the "type_signin" extra, default 2. With 2 the screen only finishes after success;
	 * any other value opens AccountActivity first, and 0 also changes the header title.
	 */
	public int providerType = 2;
	public int signInType = 2;

	public CallbackManager callbackManager = new CallbackManagerImpl();

	public GoogleSignInClient signInClient;

	/**
	 * Expects msg.obj to be a UserData. A failed network check drops the message without starting
	 * a server login.
	 */
	public Handler resultHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			if (!AppUtils.isNetworkAvailable(SignInActivity.this)) {
				app.chat.AppUtils.showResourceDialog(R.string.error_no_network,
						SignInActivity.this);
				return false;
			}

			// show the connecting progress dialog
			String connectingMessage = getString(R.string.server_connecting);
			// A dialog shown on a finishing activity can fail to attach to its window, so none is
			// created then.
			if (!isFinishing()) {
				// Reuses a dialog that is already showing, so repeated messages do not stack
				// dialogs.
				if (progressDialog == null || !progressDialog.isShowing()) {
					ProgressDialog dialog = null;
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
			// The inner callback ignores its own message and decides from userData.userStatus on
			// the same object.
			user.loginElveTraServer(new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {

					// dismiss dialog
					if (progressDialog != null) {
						try {
							progressDialog.dismiss();
						} catch (Exception e) {
						}
						// Cleared so the next login creates a fresh dialog instead of reusing a
						// dismissed one.
						progressDialog = null;
					}

					// Once finishing, neither the error dialog nor the saved session is written.
					if (isFinishing()) {
						return false;
					}

					// Status 1 is success. Provider type 3 gets the username/password message; any
					// other provider gets the generic one.
					if (1 != userData.userStatus) {
						// show login error
						if (userData.providerType == 3) {
							showLoginError(1);
						} else {
							showLoginError(0);
						}
					} else {

						// Written before finish so later screens see the logged-in state.
						app.chat.AppUtils.saveBoolean(SignInActivity.this,
								"__PREFS_BOOLEAN_LOG_IN__", true);
						app.chat.AppUtils.saveObject(SignInActivity.this,
								"__PREFS_OBJECT_USER__", userData);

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
	 * errCode 1 is bad credentials, 2 cancelled, 3 cannot connect, anything else generic. The
	 * progress dialog is dismissed first so it does not cover the error.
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
	 * Must not clash with Facebook request codes, because every other code is passed to
	 * callbackManager.
	 */
	private static final int REQUEST_CODE_GOOGLE_SIGN = 1210;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Google results are handled fully here and never reach callbackManager.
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
				// Without a photo, photoUrl keeps whatever value the field already held.
				if (account.getPhotoUrl() != null) {
					photoUrl = account.getPhotoUrl().toString();
				}
				email = account.getEmail();

				UserData user = new UserData(userId, displayName, email, token, providerType, 2, photoUrl, 0);

				Message msg = resultHandler.obtainMessage(0, user);
				resultHandler.sendMessage(msg);

				// clear session google account
				signInClient.signOut();

			} catch (ApiException e) {
				// A cancelled sign-in is silent; every other failure shows the generic error. All
				// failures are logged.
				if (e.getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
					// show error
					showLoginError(0);
				}
				Log.e(TAG, "signInResult:failed code=" + e.getStatusCode());
			}
			return;
		}

		// Every code except the Google one goes to the Facebook callback manager.
		try {
			((CallbackManagerImpl) callbackManager).onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		signInType = getIntent().getIntExtra("type_signin", 2);

		// Window features must be requested before setContentView.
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

				// login with facebook: register the login result callback
				SignInActivity activity = SignInActivity.this;
				LoginManager callbackLoginManager = LoginManager.getInstance();
				CallbackManager manager = activity.callbackManager;
				SignInListener listener = new SignInListener(activity);
				// The field starts as a CallbackManagerImpl; any other manager throws here.
				if (!(manager instanceof CallbackManagerImpl)) {
					throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
				}
				CallbackManagerImpl managerImpl = (CallbackManagerImpl) manager;
				int loginRequestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
				i loginCallback = new i(callbackLoginManager, listener);
				Validate.notNull(loginCallback, "callback");
				// put replaces an earlier callback for the login code, so repeated taps keep just
				// one.
				managerImpl.callbacks.put(loginRequestCode, loginCallback);

				// read permissions must not contain publish or manage permissions
				LoginManager loginManager = LoginManager.getInstance();
				// Only read permissions are allowed; a publish or manage permission throws in the
				// loop below.
				Collection<String> permissions = Arrays.asList("email", "public_profile");
				boolean started = false;
				if (permissions != null) {
					for (String permission : permissions) {
						if (LoginManager.isPublishPermission(permission)) {
							String errorMessage = String.format("Cannot pass a publish or manage permission (%s) to a request for read authorization",
									permission);
							throw new FacebookException(errorMessage);
						}
					}
				}

				// build the login request
				LoginBehavior loginBehavior = loginManager.loginBehavior;
				// Unmodifiable copy; duplicate permissions collapse.
				Set<String> permissionSet = Collections.unmodifiableSet(permissions != null
						? new HashSet<String>(permissions) : new HashSet<String>());
				DefaultAudience defaultAudience = loginManager.defaultAudience;
				String authType = loginManager.authType;
				Validate.sdkInitialized();
				String applicationId = FacebookSdk.applicationId;
				// A new id per attempt ties the logged start event to this request.
				String authId = UUID.randomUUID().toString();
				LoginClient.Request request = new LoginClient.Request(loginBehavior, permissionSet, defaultAudience,
						authType, applicationId, authId);
				// Marked as a re-request when an access token is already active.
				request.isRerequest = AccessToken.isCurrentAccessTokenActive();

				// log the start of the login
				Validate.notNull(activity, "activity");
				// Start logging is skipped when no logger is returned. A JSON error leaves the
				// bundle without extras.
				LoginLogger loginLogger = a.a.a.a.v.a(activity);
				if (loginLogger != null) {
					Bundle bundle = LoginLogger.newAuthorizationLoggingBundle(request.authId);
					try {
						JSONObject extras = new JSONObject();
						extras.put("login_behavior", request.loginBehavior.toString());
						extras.put("request_code", LoginClient.getLoginRequestCode());
						extras.put("permissions", TextUtils.join(",", request.permissions));
						extras.put("default_audience", request.defaultAudience.toString());
						extras.put("isReauthorize", request.isRerequest);
						String facebookVersion = loginLogger.facebookVersion;
						if (facebookVersion != null) {
							extras.put("facebookVersion", facebookVersion);
						}
						bundle.putString("6_extras", extras.toString());
					} catch (JSONException e) {
					}
					s eventLogger = loginLogger.a;
					if (FacebookSdk.a()) {
						eventLogger.a_4.f("fb_mobile_login_start", null, bundle);
					}
				}

				// register the static login callback
				int staticRequestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
				j staticCallback = new j(loginManager);
				// staticCallbacks is shared by all instances, so it is guarded by the class lock.
				// Unlike the instance callback above, the first registration is kept.
				synchronized (CallbackManagerImpl.class) {
					Validate.notNull(staticCallback, "callback");
					if (!CallbackManagerImpl.staticCallbacks.containsKey(staticRequestCode)) {
						CallbackManagerImpl.staticCallbacks.put(staticRequestCode, staticCallback);
					}
				}

				// start FacebookActivity for the login
				Intent intent = new Intent();
				Validate.sdkInitialized();
				intent.setClass(FacebookSdk.applicationContext, FacebookActivity.class);
				intent.setAction(request.loginBehavior.toString());
				Bundle requestBundle = new Bundle();
				requestBundle.putParcelable("request", request);
				intent.putExtra("com.facebook.LoginFragment:Request", requestBundle);
				Validate.sdkInitialized();
				// If FacebookActivity cannot be resolved or started, started stays false and the
				// failure below is logged and rethrown.
				if (FacebookSdk.applicationContext.getPackageManager().resolveActivity(intent, 0) != null) {
					try {
						activity.startActivityForResult(intent, LoginClient.getLoginRequestCode());
						started = true;
					} catch (ActivityNotFoundException e) {
					}
				}
				if (!started) {
					FacebookException exception = new FacebookException("Log in attempt failed: FacebookActivity could not be started. Please make sure you added FacebookActivity to the AndroidManifest.");
					loginManager.logCompleteLogin(activity, LoginClient.Result.Code.ERROR, null, exception, false, request);
					throw exception;
				}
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
				// The result comes back in onActivityResult under REQUEST_CODE_GOOGLE_SIGN.
				startActivityForResult(signInIntent, REQUEST_CODE_GOOGLE_SIGN);
			}
		});
	}
}
