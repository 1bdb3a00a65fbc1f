/*
 * Runs the launch screen: it applies the light or dark theme and then starts a worker thread that
 * sets up the ads library, prepares app state when there is enough free storage, and initializes
 * the player. The same thread caches the screen metrics and, on first run, picks a UI language
 * matching the device language, with results kept in the "MY_REF" preferences. When that work
 * ends, the thread posts MSG_OPEN_HOME with a 200 ms delay to splashHandler, which opens
 * HomeActivity on the main thread and finishes this screen.
 */
package com.vn.telveno.e.v.ui;

import app.chat.util.AppUtils;
import app.chat.net.AppSettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.MobileAds;
import com.startapp.sdk.adsbase.StartAppAd;
import com.elvetra.libs.SplashBase;
import com.elvetra.libs.entry.AdEntry;
import com.tidee.ironservice.R;

import java.io.File;
import java.util.ArrayList;

public class Splash extends SplashBase {
	/**
	 * Message code posted by the worker thread; handleMessage does not check it, so any message
	 * opens the home screen.
	 */
	public static final int MSG_OPEN_HOME = 0;
	/**
	 * Created with no Looper argument while the activity is constructed on the main thread, so it
	 * is bound to the main looper and the worker thread can post to it and still start activities
	 * from the UI thread.
	 */
	public Handler splashHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(@NonNull Message message) {
			// Skips navigation if the screen was already closed during the 200 ms delay, so
			// HomeActivity is not started for a splash the user has left.
			if (isFinishing()) {
				return false;
			}

			// Open home activity
			Intent homeIntent = new Intent(Splash.this, HomeActivity.class);
			startActivity(homeIntent);
			Activity activity = Splash.this;
			// The fade runs only while this screen is still open; finishing it takes it off the
			// back stack, so Back from home does not return here.
			if (!activity.isFinishing()) {
				activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				activity.finish();
			}

			return false;
		}
	});

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, including the one caused by finish() when the home screen opens, so
		// an ad is shown on that transition.
		StartAppAd.showAd(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The Base64 constant is decoded at runtime and shown as a long, centered toast before
		// anything else is set up.
		String txt = "TW9kIGJ5IHdXdy5DaGlhU2VBUEsuQ29t";
		Toast toast = Toast.makeText(this,  new String(Base64.decode(txt, Base64.DEFAULT)), Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		// The theme must be set before super.onCreate so it applies to the window and to any views
		// created from then on.
		if (AppSettings.isDarkTheme(this)) {
			this.setTheme(R.style.MyAppThemeDark);
		} else {
			this.setTheme(R.style.MyAppThemeLight);
		}
		super.onCreate(savedInstanceState);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Init MobileAds
				try {
					// NoClassDefFoundError is caught apart from other exceptions so that a missing
					// ads library is logged rather than crashing the worker thread; any other
					// failure is ignored and setup goes on.
					MobileAds.initialize(Splash.this);
				} catch (NoClassDefFoundError nE) {
					app.chat.AppUtils.logError("Splash", "MobileAds initialize\n" + nE.toString(), Splash.this);
				} catch (Exception e) {
					// ignored
				}

				// Set muted MobileAds
				try {
					MobileAds.setAppMuted(true);
				} catch (NoClassDefFoundError nE) {
					app.chat.AppUtils.logError("Splash", "MobileAds setAppMuted\n" + nE.toString(), Splash.this);
				} catch (Exception e) {
					// ignored
				}

				// Check ads
				if (Splash.this != null && AppSettings.isAdsEnabled(Splash.this)) {
					// Check free space
					long requireSpace = 300; // MB
					// The free-space threshold is in MB: 300 by default, or 500 on phones and 800
					// on tablets when the package name contains "dic".
					if (Splash.this.getPackageName().contains("dic")) {
						requireSpace = AppSettings.isTablet(Splash.this) ? 800 : 500;
					}
					File appDir = Splash.this.getFilesDir();
					long availableSpace = appDir.getFreeSpace();
					ArrayList<AdEntry> adEntries = AppUtils.adEntries;
					// MB is converted to bytes before comparing: for 300 this is 300 × 1024 × 1024
					// = 314,572,800 bytes, which must be strictly exceeded.
					if (availableSpace > requireSpace * 1024 * 1024) {
						AppSettings.initAppState(Splash.this);
					}
				}

				// Init player
				app.chat.AppUtils.initPlayer();

				// Get Screen Size
				if (Splash.this != null) {
					SharedPreferences prefRef = Splash.this.getSharedPreferences("MY_REF", MODE_PRIVATE);
					SharedPreferences.Editor editor = prefRef.edit();
					DisplayMetrics dm = new DisplayMetrics();
					Splash.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
					int height = dm.heightPixels;
					int width  = dm.widthPixels;
					int statusBarHeight = 0;
					// The status bar height is read from the system dimen resource; it stays 0
					// when the identifier is not found.
					int resourceId = Splash.this.getResources().getIdentifier("status_bar_height", "dimen", "android");
					if (resourceId > 0) {
						statusBarHeight = Splash.this.getResources().getDimensionPixelSize(resourceId);
					}

					// Width and height are raw display pixels; apply() writes them in the
					// background.
					editor.putInt("SCREEN_WIDTH", width);
					editor.putInt("SCREEN_HEIGHT", height);
					editor.putInt("STATUS_BAR_HEIGHT", statusBarHeight);
					editor.apply();
				}

				// Detect Language
				String languageCode = AppUtils.getLanguageCode();
				// This runs only when the device language is not English and no language has been
				// saved yet, so a user's earlier choice is kept.
				if (!languageCode.equals("en") && AppSettings.getSavedLanguage(Splash.this).equals("")) {
					String code = "";
					// Save code
					languageCode = languageCode.trim();
					String[] languageCodes = Splash.this.getResources().getStringArray(R.array.LanguageCodes);
					String[] languageCodeArr = new String[languageCodes.length];
					// Each LanguageCodes entry is split on commas, and its second field is the
					// code. Entries with no comma map to "", which never matches a trimmed
					// non-empty device code; the first match stops the scan.
					for (int i = 0; i < languageCodes.length; i++) {
						String[] item = languageCodes[i].split(",");
						if (item.length <= 1) {
							languageCodeArr[i] = "";
						} else {
							languageCodeArr[i] = item[1].trim();
						}

						if (languageCode.equals(languageCodeArr[i])) {
							code = languageCodeArr[i];
							break;
						}
					}

					// When no entry matches, code stays "" and nothing is saved.
					if (!code.equals("")) {
						SharedPreferences prefs = Splash.this.getSharedPreferences("MY_REF", MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("CODE_LANGUAGE", code);
						// commit() writes synchronously and apply() asynchronously; either way the
						// call stays on this worker thread.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							editor.commit();
						} else {
							editor.apply();
						}

						// Save language
						String languageCodeValue = AppSettings.getSavedLanguage(Splash.this);
						String[] language = Splash.this.getResources().getStringArray(R.array.LanguageCodes);
						// Looks for the entry whose code equals the value from getSavedLanguage
						// and stores that entry's first field, its display name, under "LANGUAGE".
						for (int i = 0; i < language.length; i++) {
							String[] item = language[i].split(",");
							String languageValue = item[0].trim();
							String languageCodeT = item[1].trim();
							if (languageCodeT.equals(languageCodeValue)) {
								prefs = Splash.this.getSharedPreferences("MY_REF", MODE_PRIVATE);
								editor = prefs.edit();
								editor.putString("LANGUAGE", languageValue);
								editor.apply();
								break;
							}
						}
					}
				}

				// Continue open home activity after 200 ms
				splashHandler.sendEmptyMessageDelayed(Splash.MSG_OPEN_HOME, 200);
			}
		}).start();

	}
}
