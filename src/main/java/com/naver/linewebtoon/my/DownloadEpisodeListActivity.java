/*
 * Hosts the downloaded-episode list for one title. On a fresh start it reads titleNo and title
 * from the launching intent and installs DownloadEpisodeListFragment into the content container.
 * On recreation it reads both values from the saved bundle instead, which onSaveInstanceState
 * fills. Either way the title becomes the window title.
 */
package com.naver.linewebtoon.my;

import android.content.Intent;
import android.os.Bundle;

import com.naver.linewebtoon.base.OrmBaseActivity;
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper;
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen;
import com.nhncorp.nstatlog.ace.a;
import com.tidee.ironservice.R;

@TrackingScreen("DownloadEpisodeList")
public class DownloadEpisodeListActivity extends OrmBaseActivity<OrmLiteOpenHelper> {
	private int titleNo;
	private String title;
	
	/**
	 * Set custom intent flags
	 * @param intent The intent to set flags on
	 */
	@Override
	protected void addIntentFlags(Intent intent) {
		// Prevent from re-open exist DownloadEpisodeListActivity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Only a fresh start adds the fragment. After recreation the fragment manager restores the
		// one already added, and replacing it again would swap it for a new instance. A missing
		// titleNo extra gives 0.
		if(savedInstanceState ==null){
			Intent intent = getIntent();
			titleNo = intent.getIntExtra("titleNo",0);
			title = intent.getStringExtra("title");
			getSupportFragmentManager().beginTransaction().replace(R.id.content, DownloadEpisodeListFragment.newInstance(titleNo)).commit();
		}else{
			titleNo = savedInstanceState.getInt("titleNo");
			title = savedInstanceState.getString("title");
		}

		setTitle(title);
	}
	@Override
	protected void onResume() {
		super.onResume();
		a.a().l("My webtoon>Downloadlist");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("titleNo", titleNo);
		outState.putString("title", title);
	}

}
