/*
 * Offers three chat levels plus a history entry, and routes a chosen level to the room chat screen
 * through login and filter steps. openChatLevel reads the loggedIn flag that onResume refreshes,
 * then either asks the user to log in, starts ChatFilterActivity for a result, or goes straight to
 * openRoomChat. onActivityResult turns an OK filter result into openRoomChat carrying the filter's
 * extras. onResume also loads ads for non-premium users, and either finishes the screen when there
 * is no network or starts an online check whose reply goes to an OnlineCheckCallback handler.
 * showUpdateDialog is a static helper that marks updateDialogShown and shows a blocking update
 * prompt.
 */
package com.elvetra.libs.chat;

import app.chat.core.conversation.CancelListener;
import app.chat.core.conversation.LoginDialogListener;
import app.chat.core.conversation.OnlineCheckCallback;
import app.chat.core.conversation.UpdateCancelListener;
import app.chat.core.conversation.UpdateOkListener;
import app.chat.net.AppSettings;
import app.chat.net.RatingUploadTask;
import app.chat.util.AdLoader;
import app.chat.util.AppUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elvetra.libs.entry.AdEntry;
import com.elvetra.libs.entry_account.UserData;
import com.tidee.ironservice.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainChatActivityRemove extends Activity {

	/**
	 * Set true by showUpdateDialog; nothing in this class sets it back to false.
	 */
	public boolean updateDialogShown = false;


	/**
	 * Copied from UserData on each onResume, so openChatLevel sees the state from the latest
	 * resume rather than checking it live.
	 */
	public boolean loggedIn;


	/**
	 * mustUpdate picks both the message text and the negative button label; the cancel listener
	 * also receives mustUpdate, and both listeners receive the activity.
	 */
	public static void showUpdateDialog(final MainChatActivityRemove mContext, final boolean mustUpdate) {
		
		mContext.updateDialogShown = true;
		
		AlertDialog.Builder alertUpdate = new AlertDialog.Builder(mContext);
		alertUpdate.setTitle(R.string.app_name);
		alertUpdate.setMessage((mustUpdate)?R.string.chat_must_update:R.string.chat_no_need_update);
		alertUpdate.setPositiveButton(R.string.btnOK, new UpdateOkListener(mContext));

		alertUpdate.setNegativeButton(((mustUpdate)?(android.R.string.cancel):(R.string.later)), new UpdateCancelListener(mContext, mustUpdate));

		// Not cancelable, so back or an outside tap cannot dismiss it; the user must press one of
		// the two buttons.
		alertUpdate.setCancelable(false);
		alertUpdate.show();
	}

	/**
	 * Defaults to true; onCreate replaces it with the launching intent's extra and forces it to
	 * false for one package name.
	 */
	public boolean needToAskInappPurchase = true;

	// open Chat activity of a certain level
	public static void openChatLevel(MainChatActivityRemove mainChatActivity, int level) {
		
		if (!mainChatActivity.loggedIn) {
			// A logged-out user gets a login prompt and no screen is opened; the level is not kept
			// for later.
			AlertDialog.Builder adBuilder = new AlertDialog.Builder(mainChatActivity);
			adBuilder.setTitle(R.string.app_name);
			adBuilder.setMessage(R.string.you_are_must_login);
			adBuilder.setPositiveButton(android.R.string.ok, new LoginDialogListener(mainChatActivity, mainChatActivity));
			adBuilder.setNegativeButton(android.R.string.cancel, new CancelListener(mainChatActivity));
			adBuilder.show();
			return;
		} else {
			// With the filter step on, the request code equals the level for 1 and 2 and is 3 for
			// anything else, so level 7 is sent as request 3 while the level extra still carries
			// 7.
			if(mainChatActivity.needToAskInappPurchase) {
				Intent intent = new Intent(mainChatActivity, ChatFilterActivity.class);
				intent.putExtra("level", level);
				if(level == 1) {
					mainChatActivity.startActivityForResult(intent, 1);
				}
				else if (level == 2) {
					mainChatActivity.startActivityForResult(intent, 2);
				}
				else {
					mainChatActivity.startActivityForResult(intent, 3);
				}
			}
			else {
				// Without the filter step the room opens with no extras.
				mainChatActivity.openRoomChat(null);
			}
		}
	}

	public final void openRoomChat(Intent mIntent) {
		// Checked at call time, separately from the check in onResume.
		if(!AppUtils.isNetworkAvailable(this)) {
			app.chat.AppUtils.showResourceDialog(R.string.error_no_network, this);
			return;
		}

		Intent intent = new Intent(this, RoomChatActivity.class);
		if(mIntent != null) {
			// putExtras with an Intent copies that intent's extras, so the choices returned by the
			// filter screen reach RoomChatActivity.
			intent.putExtras(mIntent);
		}
		
		startActivity(intent);
	}
	

	@Override
	public void onActivityResult(int parentId, int resultCode, Intent data) {
		Log.d("MainChatActivity", "onActivityResult(" + parentId + "," + resultCode + "," + data);
		// Only the three filter request codes with RESULT_OK go on to the room; a cancelled filter
		// or any other result is only logged.
		if ((parentId == 1 || parentId == 2 || parentId == 3) && resultCode == RESULT_OK) {
			openRoomChat(data);
		}
	}


	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		if (getActionBar()!=null) {
			getActionBar().hide();
		}

		setContentView(R.layout.activity_main_chat);
		
		/* load adentry */
		ArrayList<AdEntry> ads = AppUtils.adEntries;
		
		/* change status bar color */
		
		AppUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar));

		needToAskInappPurchase = getIntent().getBooleanExtra("needToAskInappPurchase", true);

		if(getPackageName().equals("com.example.pronounce")) {
			needToAskInappPurchase = false;
		}
		

		((TextView)findViewById(R.id.tv_title_header)).setText(R.string.chat);
		
		findViewById(R.id.img_back_header).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});


		View beginer = findViewById(R.id.beginer);
		View intermediate = findViewById(R.id.intermediate);
		View advanced = findViewById(R.id.advanced);
		View history = findViewById(R.id.history);

		beginer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainChatActivityRemove.openChatLevel(MainChatActivityRemove.this, 1);
			}
		});

		intermediate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainChatActivityRemove.openChatLevel(MainChatActivityRemove.this, 2);
			}
		});

		advanced.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainChatActivityRemove.openChatLevel(MainChatActivityRemove.this, 3);
			}
		});

		history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainChatActivityRemove.this, HistoryActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Ads load only when the user is not premium and ads are enabled, using the application
		// context rather than the activity.
		if(!AppSettings.isPremium(this) && AppSettings.isAdEnabled(this)) {
			AdLoader.load(getApplicationContext());
		}

		loggedIn = UserData.isLogin(this);

		if(!AppUtils.isNetworkAvailable(this)) {
			// Without network the dialog is shown, and its handler callback finishes the activity
			// unless it is already finishing.
			app.chat.AppUtils.showResourceDialogThen(R.string.error_no_network, this, new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if(isFinishing()) return false;
					finish();
					return false;
				}
			}));
		}
		else {
			// OnlineCheckCallback receives this activity, and this handler delivers the task's
			// reply on the main thread.
			Handler onlineCheckHandler = new Handler(new OnlineCheckCallback(this));

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// The version parameter is sent as the string "3".
			String version = Integer.toString(3);
			params.add(new BasicNameValuePair("version", version));
			RatingUploadTask task = new RatingUploadTask();
			task.handler = onlineCheckHandler;
			task.params = params;
			task.requestType = 4;
			task.url = "http://chat.example/v2/chat/online";
			// Runs on the thread pool executor, so it does not wait behind other AsyncTasks queued
			// on the default serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		}
	}
}
