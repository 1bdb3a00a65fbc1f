/*
 * Sets up the app process: it loads the AsyncTask class early, then picks the app-wide night mode
 * from the stored dark-mode setting before any activity is created.
 */
package com.vn.telveno.e.v.ui;

import app.chat.net.AppSettings;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {
  private static final String TAG = "MyApplication";

  @Override
  public void attachBaseContext(Context base) {
    super.attachBaseContext(base);
  }

  @Override
  public void onCreate() {
    try {
      // Loading the class here runs its static setup on the thread that calls onCreate, ahead of
      // any other use; any failure is ignored.
      Class.forName("android.os.AsyncTask");
    }
    catch (Throwable ignore) {

    }
    super.onCreate();

    // The default night mode is set once per process, so each later activity starts in the
    // matching theme.
    if (AppSettings.isDarkMode(this)) {
      AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    }
    else {
      AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }
  }
}
