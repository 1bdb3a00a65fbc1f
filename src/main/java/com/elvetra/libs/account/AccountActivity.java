/*
 * Shows the signed-in user's profile, lets the user edit address, gender, mobile number, birthday
 * and avatar, and handles sign-out. The profile is loaded as a UserData object from preferences in
 * onCreate, and each confirmed edit updates the matching TextView, changes that field on userData
 * and saves the whole object under the same preference key. Avatar changes go through an
 * ImageChooser that the avatar dialog creates. onActivityResult then reads that chooser back to
 * start an ImageUploadTask for the picked or captured image. The progress view is shown when
 * sign-out starts or a chooser starts, and it is hidden again at the end of onActivityResult.
 */
package com.elvetra.libs.account;

import app.ui.account.BackupDataRunnable;
import app.ui.account.SaveCoinHandler;
import app.ui.account.ToastRunnable;
import app.lib.common.account.PostType;
import app.lib.common.image.ImageChooser;
import app.lib.common.image.ImageChooserListener;
import app.lib.common.image.ImageUploadTask;
import app.chat.util.AppUtils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.elvetra.libs.entry.AdEntry;
import com.elvetra.libs.entry_account.User;
import com.elvetra.libs.entry_account.UserData;
import com.tidee.ironservice.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import lib.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import widget.dialog.modal.effects.builder.EffectDialog;

/**
 * Registered as the click listener for the header, the sign-out text and the editable rows. It is
 * also set as the chooser's listener, so onActivityResult can cast that listener back to
 * AccountActivity to show toasts.
 */
public class AccountActivity extends Activity implements OnClickListener, ImageChooserListener {

	////views
	public EffectDialog dialog;
	public ImageView avatarView;
	public TextView userNameView, emailView, addressView, genderView, mobileView,
	birthdayView;
	public ScrollView mainScroll;
	////data
	public UserData userData;
	public Handler handler;
	/**
	 * Replaced by a new chooser on each camera or gallery button press; onActivityResult reads its
	 * type, file path, output folder and thumbnail flag.
	 */
	public ImageChooser imageChooser;
	/**
	 * Made visible while sign-out or an image pick is in progress, and hidden in onActivityResult
	 * and after the profile loads.
	 */
	public View progressView;
	/**
	 * Built from userData in onCreate and used only to post the plus-coin amount.
	 */
	public User user;

	/**
	 * Handles only successful results for the two chooser request codes; every other result skips
	 * straight to hiding the progress view.
	 */
	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 291: choose image from gallery, 294: take picture
		if (resultCode == Activity.RESULT_OK
				&& (requestCode == 291 || requestCode == 294)) {
			// When no chooser exists yet, no upload starts, but the progress view is still hidden
			// below.
			ImageChooser chooser = imageChooser;
			if (chooser != null) {
				// A result whose code differs from the code the chooser was built with only
				// produces a toast; no upload starts.
				if (requestCode != chooser.type) {
					ImageChooserListener listener = chooser.listener;
					if (listener != null) {
						AccountActivity activity = (AccountActivity) listener;
						activity.runOnUiThread(new ToastRunnable(activity,
								"onActivityResult requestCode is different from the type the chooser was initialized with."));
					}
				} else if (requestCode != 291) {
					// Camera path: the chooser already holds the file path, so the task starts
					// from it, and unlike the gallery path no context is set on the task.
					if (requestCode == 294) {
						ImageUploadTask task = new ImageUploadTask(chooser.filePath, chooser.outputFolder, chooser.createThumbnails);
						task.callback = chooser;
						task.start();
					}
				} else if (data != null && data.getDataString() != null) {
					String uri = data.getData().toString();
					chooser.filePath = uri;
					if (uri.matches("https?://\\w+\\.googleusercontent\\.com/.+")) {
						chooser.filePath = uri;
					}
					if (uri.startsWith("file://")) {
						chooser.filePath = uri.substring(7);
					}
					String path = chooser.filePath;
					// An empty or null path gives a toast instead of an upload.
					if (path != null && !TextUtils.isEmpty(path)) {
						ImageUploadTask task = new ImageUploadTask(chooser.filePath, chooser.outputFolder, chooser.createThumbnails);
						task.callback = chooser;
						Activity chooserActivity = chooser.activity;
						task.context = chooserActivity != null ? chooserActivity.getApplicationContext() : null;
						task.start();
					} else {
						ImageChooserListener listener = chooser.listener;
						if (listener != null) {
							AccountActivity activity = (AccountActivity) listener;
							activity.runOnUiThread(new ToastRunnable(activity, "File path was null"));
						}
					}
				} else {
					ImageChooserListener listener = chooser.listener;
					if (listener != null) {
						AccountActivity activity = (AccountActivity) listener;
						activity.runOnUiThread(new ToastRunnable(activity, "Image Uri was null!"));
					}
				}
			}
		}

		// Runs for every result, including cancelled picks, so a progress view shown by choose()
		// does not stay on screen.
		progressView.setVisibility(View.GONE);

	}

	/**
	 * Maps 0, 1 and 2 to the male, female and other strings; any other value returns null.
	 */
	public static String genderLabel(int gender, Context context) {
		switch (gender) {
			case 0:
				return context.getResources().getString(R.string.gender_male);
			case 1:
				return context.getResources().getString(R.string.gender_female);
			case 2:
				return context.getResources().getString(R.string.gender_other);
		}
		return null;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {

		// Dispatches on the clicked view's id; ids that match no branch, such as the email row, do
		// nothing here.
		int id = v.getId();

		if (id == R.id.tv_sign_out) {
			// Sign-out needs the network, because otherwise only an error dialog is shown.
			if (!AppUtils.isNetworkAvailable(this)) {
				app.chat.AppUtils.showResourceDialog(R.string.error_no_network, this);
			} else {
				// Logs out of the Facebook session first, then shows progress while the backup
				// runs.
				LoginManager.getInstance().logOut();
				progressView.setVisibility(View.VISIBLE);
				// Calling run() directly executes the backup on the UI thread, not on a new
				// thread.
				new BackupDataRunnable(this).run();
			}

		} else if (id == R.id.img_back_header) {
			finish();
		} else if (id == R.id.ln_address_content) {
			// Each edit dialog sets up the shared dialog field, and its button listeners read that
			// field when clicked, so they act on whichever dialog is current.
			dialog = EffectDialog.getInstance(this);
			dialog.setTitleText(getString(R.string.address));
			dialog.setMessageText(null);
			dialog.iconView.setImageDrawable(null);
			dialog.cancelable = false;
			dialog.setCanceledOnTouchOutside(false);
			dialog.duration = 700;
			dialog.effect = Effectstype.Fadein;
			dialog.setFirstButtonText(getString(R.string.cancel));
			dialog.setSecondButtonText(getString(R.string.btnOK));
			dialog.setCustomView(R.layout.edit_address_dialog_content, v.getContext());
			dialog.firstButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.hideKeyboard(AccountActivity.this, (EditText) dialog.customView.findViewById(R.id.new_address));
					dialog.cancel();
				}
			});
			dialog.secondButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.hideKeyboard(AccountActivity.this, (EditText) dialog.customView.findViewById(R.id.new_address));
					// The new address is read before cancel, then shown, stored in
					// userData.location and saved under the key onCreate loads from.
					String address = ((EditText) dialog.customView.findViewById(R.id.new_address))
						.getText().toString();
					dialog.cancel();
					addressView.setText(address);
					userData.location = address;
					app.chat.AppUtils.saveObject(AccountActivity.this, "__PREFS_OBJECT_USER__" , userData);
				}
			});
			((EditText) dialog.customView.findViewById(R.id.new_address)).setText(userData.location);
			dialog.show();
			// The keyboard is requested after show so the address field already exists on screen.
			AppUtils.showKeyboard(this, (EditText) dialog.customView.findViewById(R.id.new_address));
		} else if (id == R.id.ln_gender_content) {
			dialog = EffectDialog.getInstance(this);
			dialog.setTitleText(getString(R.string.gender));
			dialog.setMessageText(null);
			dialog.iconView.setImageDrawable(null);
			dialog.cancelable = false;
			dialog.setCanceledOnTouchOutside(false);
			dialog.duration = 700;
			dialog.effect = Effectstype.Fadein;
			dialog.setFirstButtonText(getString(R.string.cancel));
			dialog.setSecondButtonText(getString(R.string.btnOK));
			dialog.setCustomView(R.layout.edit_gender_dialog_content, v.getContext());
			dialog.firstButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.secondButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					// getSelected returns 0 or 1 for a checked radio button and 2 when neither is
					// selected.
					int gender  = ((GenderChooserLayout) dialog.customView).getSelected();
					genderView.setText(genderLabel(gender, AccountActivity.this));
					userData.gender = gender;
					app.chat.AppUtils.saveObject(AccountActivity.this, "__PREFS_OBJECT_USER__" , userData);
				}
			});
			// Preselects only a male or female label: a label equal to the female string selects
			// 1, and the male string selects 0. Any other label leaves the chooser unselected, so
			// confirming without a choice saves 2.
			if (genderView.getText().equals(getString(R.string.gender_male)) || genderView.getText().equals(getString(R.string.gender_female)) ) {
				((GenderChooserLayout) dialog.customView).setSelected(!genderView.getText().equals(getString(R.string.gender_male)) ? 1 : 0);
			}
			dialog.show();


		} else if (id == R.id.ln_mobile_content) {
			dialog = EffectDialog.getInstance(this);
			dialog.setTitleText(getString(R.string.mobile));
			dialog.setMessageText(null);
			dialog.iconView.setImageDrawable(null);
			dialog.cancelable = false;
			dialog.setCanceledOnTouchOutside(false);
			dialog.duration = 700;
			dialog.effect = Effectstype.Fadein;
			dialog.setFirstButtonText(getString(R.string.cancel));
			dialog.setSecondButtonText(getString(R.string.btnOK));
			dialog.setCustomView(R.layout.edit_mobile_dialog_content, v.getContext());
			dialog.firstButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AppUtils.hideKeyboard(AccountActivity.this, (EditText) dialog.customView.findViewById(R.id.new_mobile));
					dialog.cancel();
				}
			});
			dialog.secondButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AppUtils.hideKeyboard(AccountActivity.this, (EditText) dialog.customView.findViewById(R.id.new_mobile));
					String mobile = ((EditText) dialog.customView.findViewById(R.id.new_mobile))
						.getText().toString();
					dialog.cancel();
					mobileView.setText(mobile);
					userData.mobile = mobile;
					app.chat.AppUtils.saveObject(AccountActivity.this, "__PREFS_OBJECT_USER__" , userData);
				}
			});
			((EditText) dialog.customView.findViewById(R.id.new_mobile)).setText(userData.mobile);
			dialog.show();
			AppUtils.showKeyboard(this, (EditText) dialog.customView.findViewById(R.id.new_mobile));


		} else if (id == R.id.ln_birthday_content) {
			// DatePickerDialog reports a zero-based month, which Calendar.set also expects, so
			// January arrives as 0 and stays 0.
			DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					Calendar myCalendar = Calendar.getInstance();
					myCalendar.set(year, monthOfYear,
								   dayOfMonth);

					// The birthday is formatted with the locale's pattern, which is the same
					// pattern used below to parse it back.
					String myFormat = AppUtils.getDatePattern(Locale.getDefault());
					SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
					String dob = sdf.format(myCalendar.getTime());
					birthdayView.setText(dob);
					userData.birthday = dob;
					app.chat.AppUtils.saveObject(AccountActivity.this, "__PREFS_OBJECT_USER__" , userData);
				}
			};

			String myFormat = AppUtils.getDatePattern(Locale.getDefault());
			SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
			Calendar c = Calendar.getInstance();
			// A stored birthday that is null or in another format fails to parse, so the picker
			// opens on today's date.
			try {
				c.setTime(sdf.parse(userData.birthday));
			} catch (Exception e) {
				//ignore
			}



			DatePickerDialog datePicker = new DatePickerDialog(this, date, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
			datePicker.show();


		} else if (id == R.id.img_user) {
			// The avatar dialog sets only the cancel text; both buttons just close it, and the
			// picture actions are on the two buttons in the custom view.
			dialog = EffectDialog.getInstance(this);
			dialog.setTitleText(getString(R.string.change_avatar));
			dialog.setMessageText(null);
			dialog.setFirstButtonText(getString(R.string.cancel));
			dialog.iconView.setImageDrawable(null);
			dialog.cancelable = false;
			dialog.setCanceledOnTouchOutside(false);
			dialog.duration = 700;
			dialog.effect = Effectstype.Fadein;
			dialog.setCustomView(R.layout.edit_avatar_dialog_content, v.getContext());
			dialog.firstButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.secondButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

			dialog.customView.findViewById(R.id.btn_take_picture)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
						// Request code 294 is the camera code that onActivityResult expects; the
						// listener is set so result toasts reach this activity.
						imageChooser = new ImageChooser(AccountActivity.this, 294, true);
						imageChooser.listener = AccountActivity.this;
						try {
							imageChooser.choose();
							// Progress is shown only when choose() returns normally; if it throws,
							// the exception is swallowed and the progress view stays hidden.
							progressView.setVisibility(View.VISIBLE);
						} catch (IllegalArgumentException e) {
							//ignore
							e.toString();
						} catch (Exception e) {
							e.toString();
						}

					}
				});

			dialog.customView.findViewById(R.id.btn_choose_image)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
						// Request code 291 is the gallery code checked in onActivityResult.
						imageChooser = new ImageChooser(AccountActivity.this, 291, true);
						imageChooser.listener = AccountActivity.this;
						try {
							imageChooser.choose();
							progressView.setVisibility(View.VISIBLE);
						} catch (IllegalArgumentException e) {
							//ignore
							e.toString();
						} catch (Exception e) {
							e.toString();
						}

					}
				});
			dialog.show();

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested before setContentView, because Android rejects feature
		// requests once content is added.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		if (getActionBar() != null) {
			getActionBar().hide();
		}
		setContentView(R.layout.activity_account);
		//views
		mainScroll = (ScrollView) findViewById(R.id.main_fragment);
		mainScroll
			.setBackgroundColor(getResources().getColor(R.color.background_color));
		ArrayList<AdEntry> adEntries = AppUtils.adEntries;
		
		AppUtils.setStatusBarColor(this, this.getResources().getColor(R.color.status_bar));


		findViewById(R.id.img_back_header).setOnClickListener(this);
		TextView titleHeader = (TextView) findViewById(R.id.tv_title_header);
		titleHeader.setText(R.string.account);

		avatarView = (ImageView) findViewById(R.id.img_user);
		progressView = findViewById(R.id.progress);
		userNameView = (TextView) findViewById(R.id.tv_user_name);
		emailView = ((TextView) findViewById(R.id.tv_email));
		addressView = ((TextView) findViewById(R.id.tv_address));
		genderView = (TextView) findViewById(R.id.tv_gender);
		mobileView = (TextView) findViewById(R.id.tv_mobile);
		birthdayView = (TextView) findViewById(R.id.tv_birthday);

		TextView signOutBtn = (TextView) findViewById(R.id.tv_sign_out);
		signOutBtn.setOnClickListener(this);
		this.findViewById(R.id.ln_email_content).setOnClickListener(this);
		this.findViewById(R.id.ln_address_content)
			.setOnClickListener(this);
		this.findViewById(R.id.ln_gender_content).setOnClickListener(this);
		this.findViewById(R.id.ln_birthday_content)
			.setOnClickListener(this);
		this.findViewById(R.id.ln_mobile_content).setOnClickListener(this);

		// If no profile is stored under the preference key, the activity closes before any view is
		// filled in or any coin is posted.
		userData = (UserData) app.chat.AppUtils.loadJsonPref(this, "__PREFS_OBJECT_USER__" , UserData.class);
		if (userData == null) {
			finish();
			return;
		}
		user = new User(this.userData);

		if (userData != null) {
			// A non-empty avatar link is loaded from the network; otherwise a fixed drawable
			// reference is loaded into the same view.
			if (userData.avatarLink != null
				&& !userData.avatarLink.equals("")) {
				app.chat.AppUtils
					.loadCachedDownsampledUrl(this, userData.avatarLink, avatarView);
			} else {
				app.chat.AppUtils.loadCachedDownsampledUrl(this, "drawable://2131165501", avatarView);
			}

			userNameView.setText(userData.fullname);
			emailView.setText(userData.email);
			addressView.setText(userData.location);
			genderView.setText(genderLabel(userData.gender, this));
			birthdayView.setText(userData.birthday);
			mobileView.setText(userData.mobile);

			progressView.setVisibility(View.GONE);
			mainScroll.setVisibility(View.VISIBLE);

			// Fades the scroll view in from alpha 0 to 1 over 1000 ms once the fields are filled.
			AnimatorSet animateSplash = new AnimatorSet();
			animateSplash.playTogether(ObjectAnimator.ofFloat(mainScroll,
															View.ALPHA, 0f, 1f));
			animateSplash.setDuration(1000).start();
		}

		//Post plus coin
		if (AppUtils.isNetworkAvailable(this)) {
			User currentUser = user;
			int postType = PostType.PLUS_COIN;
			if (AppUtils.isNetworkAvailable(this)) {
				int coin = app.chat.AppUtils.getPlusCoins(this);
				currentUser.postCoin(coin, new Handler(new SaveCoinHandler(this, coin, null)), this);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();


	}


}
