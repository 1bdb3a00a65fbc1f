/*
 * Shows one promoted app as a popup, taken from the item_show_ad extra, with its icon, an optional
 * banner, its name and its description. Close sets RESULT_CANCELED; show sets RESULT_FIRST_USER
 * and opens the app's store listing. Both buttons then finish the activity, while back presses and
 * outside touches do not dismiss it.
 */
package com.elvetra.libs.ads;

import app.chat.util.AppUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvetra.libs.entry.AdEntry;
import com.tidee.ironservice.R;

public class PopupAdsActivity extends Activity {

	public ImageView bannerView;
	/**
	 * Replaced in onCreate by the intent extra, which may be null.
	 */
	public AdEntry ad = new AdEntry();

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_popup_ads);

		// Touches outside the popup window do not finish the activity.
		setFinishOnTouchOutside(false);

		this.bannerView = (ImageView) findViewById(R.id.img_banner);
		ImageView imgLogoView = (ImageView) findViewById(R.id.imagelogo);
		TextView txtAppName = (TextView) findViewById(R.id.appName);
		TextView txtDes = (TextView) findViewById(R.id.desApp);
		AdEntry data = (AdEntry) getIntent().getSerializableExtra("item_show_ad");

		ad = data;
		// With no ad, onCreate stops here, so no images load and neither button gets a click
		// listener.
		if (ad == null) {
			return;
		}

		// show icon
		if ((ad.getIcon()).length() > 1)
			app.chat.AppUtils.loadImageUrl(
					this,
					"http://cdn.example" + ad.getIcon(),
					imgLogoView,
					null);

		// show banner
		if ((ad.getBanner()).length() > 1) {
			// The icon and the banner load only when their names are longer than one character;
			// the banner view is visible in that case and gone otherwise.
			app.chat.AppUtils.loadImageUrl(
					this,
					"http://cdn.example/ad/banner/"
							+ ad.getBanner(),
					this.bannerView,
					null);

			this.bannerView.setVisibility(View.VISIBLE);
		} else {
			this.bannerView.setVisibility(View.GONE);
		}

		txtAppName.setText(ad.getAppname());
		txtDes.setText(ad.getDes());

		// on press close
		this.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		// on press show
		this.findViewById(R.id.btnShowAd).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Distinct result codes let the caller tell a show press from a close press.
				setResult(RESULT_FIRST_USER);
				AppUtils.openStoreListing(PopupAdsActivity.this, ad.getPack());
				finish();
			}
		});
	}

	/*
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// back presses are ignored while the popup is shown
	}

	/*
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		super.finish();
	}
}
