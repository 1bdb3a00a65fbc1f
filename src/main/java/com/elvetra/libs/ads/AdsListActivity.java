/*
 * Shows a list of promoted apps fetched through a NetTask. onCreate applies the dark or light
 * theme, sets up the header and the list, and starts the task on the thread pool, which reports
 * back through handler with a WebserviceMess. handler hides the progress bar and moves apps whose
 * package is already installed to the end of the list. It then binds the list to an AdsAdapter, or
 * shows a no-network dialog when no data came back and the device is offline. Both finish and back
 * play the zoom transition.
 */
package com.elvetra.libs.ads;

import app.chat.core.adapter.AdsAdapter;
import app.chat.core.listener.AdsDialogListener;
import app.chat.net.NetTask;
import app.chat.net.AppSettings;
import app.chat.util.AppUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.elvetra.libs.entry.AdEntry;
import com.ralberex.downloader.me.entry.WebserviceMess;
import com.tidee.ironservice.R;

import java.util.ArrayList;

public class AdsListActivity extends Activity {

	// preference
	public int themeColor;

	public ListView listView;

	public ArrayList<AdEntry> ads;

	public AdsAdapter adapter;

	// progress loading
	public View progressBar;

	/**
	 * The theme is set before super.onCreate so the views are inflated with it; themeColor is
	 * later applied to the status bar and the header.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// configuration theme
		if (AppSettings.isDarkTheme(this)) {
			// set theme
			this.setTheme(R.style.MyAppThemeDark);
			// set color
			themeColor = getResources().getColor(R.color.background_color_dark);
		} else {
			// set theme
			this.setTheme(R.style.MyAppThemeLight);
			// set color
			themeColor = getResources().getColor(R.color.main);
		}

		super.onCreate(savedInstanceState);

		// configure activity layout
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_ads_list);
		AppUtils.setStatusBarColor(this, themeColor);

		// change color
		findViewById(R.id.header).setBackgroundColor(themeColor);

		// set title
		Intent i = this.getIntent();
		// A missing or empty title leaves the layout's default text.
		String title = i.getStringExtra("title");
		if (title != null && !title.equals("")) {
			((TextView) findViewById(R.id.txtTitle)).setText(title);
		}

		// progress loading
		progressBar = findViewById(R.id.progressBar);

		// imgBack
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Fades the progress bar up to 0.9 alpha over 2000 ms while the request runs.
		AppUtils.fadeIn(progressBar, (float) 0.0, (float) 0.9, 2000);

		listView = (ListView) findViewById(R.id.listSoft);
		listView.setCacheColorHint(0);

		WebserviceMess message = new WebserviceMess();
		message.setMessId(8);
		new NetTask(this, handler, message).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		// Spacer views of 20 and 100 pad the top and bottom of the list.
		listView.addHeaderView(AppUtils.createSpacerView(this, 20));
		listView.addFooterView(AppUtils.createSpacerView(this, 100));
	}

	/*
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
	}

	/*
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
	}

	public Handler handler = new Handler(new Handler.Callback() {

		@Override
		@SuppressLint({"InlinedApi", "NewApi"})
		@SuppressWarnings("deprecation")
		public boolean handleMessage(Message msg) {

			// A reply that arrives after the activity starts finishing is ignored.
			if (isFinishing()) {
				return false;
			}

			progressBar.setVisibility(View.GONE);

			// set for adapter
			WebserviceMess message = (WebserviceMess) msg.obj;

			ads = (ArrayList<AdEntry>) message.getData();
			if (ads != null) {
				// update installed information and re-order the app list
				final ArrayList<AdEntry> installedItem = new ArrayList<AdEntry>();
				// Removing at i and stepping i back keeps the next entry from being skipped. For
				// example, with [A, B, C] and A installed, A is removed, B is checked at index 0,
				// and the final list is [B, C, A].
				for (int i = 0; i < ads.size(); i++) {
					if (AppUtils.isPackageInstalled(AdsListActivity.this, ads.get(i).getPack())) {
						installedItem.add(ads.get(i));
						ads.remove(i);
						i--;
					}
				}

				// installed apps go to the end of the list
				ads.addAll(installedItem);

				// An empty list leaves listView with no adapter, so nothing is shown.
				if (ads.size() > 0) {
					adapter = new AdsAdapter(AdsListActivity.this, ads);
					listView.setAdapter(adapter);
					AppUtils.fadeIn(listView, 0, 1, 400);
				}
			} else if (!AppUtils.isNetworkAvailable(AdsListActivity.this)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(AdsListActivity.this);
				builder.setTitle(R.string.app_name);
				builder.setMessage(R.string.error_no_network);
				builder.setPositiveButton(android.R.string.ok,
						new AdsDialogListener(AdsListActivity.this));
				builder.show();
			}
			return false;
		}
	});

}
