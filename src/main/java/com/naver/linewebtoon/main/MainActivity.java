/*
 * Hosts the main tabbed screen: a MainViewModel holds the selected tab, and a MainPagerManager
 * switches pages whenever the view model's tab LiveData emits a TabRequest. The first request
 * comes from the launch intent, from the saved tab after a normal restore, or is HOME after a
 * content-language recreate, which is flagged in onContentLanguageChanged and carried through
 * saved state under "recreate". Later intents supply requests through onNewIntent. Back goes to
 * HOME first and exits on a second press within two seconds.
 */
package com.naver.linewebtoon.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.naver.linewebtoon.base.RxOrmBaseActivity;
import com.naver.linewebtoon.common.config.ContentLanguage;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen;
import com.naver.linewebtoon.databinding.MainBinding;
import com.naver.linewebtoon.main.workers.DeleteTargetWorker;
import com.naver.linewebtoon.main.workers.MarkTargetWorker;
import com.naver.linewebtoon.notice.NoticeManager;
import com.naver.linewebtoon.promote.PromotionManager;
import com.naver.linewebtoon.setting.push.local.LongtimePushWorker;
import com.naver.linewebtoon.splash.SplashManager;
import com.naver.linewebtoon.util.ToastUtils;
import com.startapp.sdk.adsbase.StartAppAd;
import com.tidee.ironservice.R;

import java.util.concurrent.TimeUnit;

@TrackingScreen(ignore = true, value = "MainActivity")
public class MainActivity extends RxOrmBaseActivity {

	private MainPagerManager pagerManager;
	private MainViewModel viewModel;

	/**
	 * Set by the first back press on HOME and cleared by exitHandler 2000 ms later; while it is
	 * true, a back press finishes the activity.
	 */
	private boolean exitPending;
	/**
	 * Read from the saved bundle in onCreate and reset to false in onResume.
	 */
	private boolean recreating;

	/**
	 * Set on a content-language change and written to saved state, so the rebuilt activity opens
	 * on HOME.
	 */
	private boolean recreatePending;
	private Handler exitHandler;

	/**
	 * Observer for the view model's tab LiveData; does nothing while there is no pager manager.
	 */
	private void selectTab(final TabRequest tabRequest) {
		if (pagerManager == null) {
			return;
		}
		pagerManager.select(tabRequest);
	}

	/**
	 * With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is kept, the activities
	 * above it are cleared, and it receives the intent in onNewIntent; the tab travels as its name
	 * under "sub_tab".
	 */
	public static void startWithTab(Context context, MainTab.SubTab tab) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("sub_tab", tab.getTabName());
		context.startActivity(intent);
	}

	/**
	 * recreatePending is set before the base handler runs, so any saved state written afterwards
	 * asks for HOME.
	 */
	@Override
	protected void onContentLanguageChanged(ContentLanguage contentLanguage) {
		SplashManager.getInstance().setListener(null);
		ApplicationPreferences.getInstance().setContentLanguage(null);
		recreatePending = true;

		if (viewModel != null) {
			viewModel.setResumeDelay(0);
		}
		super.onContentLanguageChanged(contentLanguage);
	}

	/**
	 * Base-class hooks are forwarded to the pager only while it exists; onDestroy nulls it.
	 */
	@Override
	protected void onResumeTab() {
		if (getPagerManager() != null) {
			getPagerManager().onResumeTab();
		}
	}

	@Override
	protected void onInitData() {
		PromotionManager.getInstance().refresh();
		NoticeManager.getInstance().checkNotice(this);
		NoticeManager.getInstance().showNotice(this);
		if (getPagerManager() != null) {
			getPagerManager().onInitData();
		}
	}

	public MainPagerManager getPagerManager() {
		return pagerManager;
	}

	/**
	 * tab 이 home 이 아니면 home 탭으로 전환<br/>
	 * back 버튼을 한번 더 누르기 전까지 2초간 안내 출력
	 */
	@Override
	public void onBackPressed() {
		// viewModel is set in onCreate, so this relies on onCreate having run; from any other tab,
		// back switches to HOME and does not count toward exiting.
		if (viewModel.getSelectedTab() != MainTab.SubTab.HOME) {
			viewModel.selectTab(MainTab.SubTab.HOME);
			return;
		}
		// Example: on HOME the first press shows the exit toast and posts message 0 for 2000 ms; a
		// second press before then finishes the activity, and after that the window closes and the
		// cycle restarts.
		if (!exitPending) {
			exitPending = true;
			ToastUtils.showToast(this, getString(R.string.app_exit), Toast.LENGTH_SHORT);
			exitHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainBinding binding = DataBindingUtil.setContentView(this, R.layout.main);
		viewModel = new ViewModelProvider(this).get(MainViewModel.class);
		// The observer is attached before the pager manager exists; LiveData delivers only to a
		// started owner, so the pager is built before selectTab first runs.
		viewModel.getTabLiveData().observe(this, this::selectTab);

		pagerManager = new MainPagerManager(this, getSupportFragmentManager(), binding.contentContainer, viewModel);
		TabRequest tabRequest;
		if (savedInstanceState == null) {//Init tab index when start.
			tabRequest = pagerManager.getTabRequest(getIntent());
		} else {
			// Written by onSaveInstanceState from recreatePending.
			recreating = savedInstanceState.getBoolean("recreate", false);
			if (recreating) {//Changed language, start from the home tab.
				tabRequest = new TabRequest(MainTab.SubTab.HOME);
			} else {//Use the previous tab
				tabRequest = viewModel.getRestoredTab();
			}
		}
		// Publishing the request drives selectTab through the LiveData observer.
		viewModel.setTabRequest(tabRequest);
		// Created on the main thread, so handleMessage runs there; message 0 ends the exit window.
		exitHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						exitPending = false;
						break;
					default:
						break;
				}
			}
		};

		LongtimePushWorker.enqueuePrepare(MainActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After the base teardown, the pager is released and nulled so the null-checked hooks skip
		// it.
		MainCleanup.release();
		if (pagerManager != null) {
			pagerManager.release();
			pagerManager = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Shows an ad, then turns the new intent into a tab request when both collaborators exist.
		StartAppAd.showAd(this);
		if (viewModel != null && pagerManager != null) {
			viewModel.setTabRequest(pagerManager.getTabRequest(intent));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (recreating) {
			recreating = false;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// save whether the activity is being recreated after a content language change
		outState.putBoolean("recreate", recreatePending);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs only when more than one day has passed since the stored last check time; for
		// example, a check 23 hours ago skips it, and a stored 0 always runs it.
		if (ApplicationPreferences.getInstance().getLastCheckTime() + TimeUnit.DAYS.toMillis(1) < System.currentTimeMillis()) {
			OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MarkTargetWorker.class).build();
			OneTimeWorkRequest deleteWork = new OneTimeWorkRequest.Builder(DeleteTargetWorker.class).build();

			// KEEP ignores this request while a chain named MarkTargetWorker is still pending, and
			// then() starts the delete work only after the mark work succeeds.
			WorkManager.getInstance(this)
				.beginUniqueWork("MarkTargetWorker", ExistingWorkPolicy.KEEP, work).then(deleteWork).enqueue();
		}
	}
}
