/*
 * Runs one asset download from start to finish. onCreate binds the layout, reads a FileDownload
 * from the intent and then checks the network. On Wi-Fi the download starts at once; otherwise a
 * dialog asks the user to confirm first. The download stream from EpisodeAssetDownloader updates a
 * percentage label on each emission. On completion the downloaded file is processed and the
 * activity finishes with RESULT_OK. Errors are turned into a toast message and end the activity
 * with RESULT_CANCELED.
 */
package com.naver.linewebtoon.download;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.naver.linewebtoon.base.CommonDialog;
import com.naver.linewebtoon.base.RxOrmBaseActivity;
import com.naver.linewebtoon.common.logger.AppLogger;
import com.naver.linewebtoon.common.network.NetworkChecker;
import com.naver.linewebtoon.common.toast.ToastHelper;
import com.naver.linewebtoon.common.util.AssetFileUtils;
import com.naver.linewebtoon.common.util.FileUtils;
import com.naver.linewebtoon.event.ActivityAssetDownloadBinding;
import com.tidee.ironservice.R;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.IOException;

public class AssetDownloadActivity extends RxOrmBaseActivity {
	private ActivityAssetDownloadBinding binding;
	private FileDownload downloadInfo;
	private TextView progressText;

	/**
	 * A missing extra calls finish but does not stop onCreate, so checkNetworkAndStart still runs;
	 * startDownload and the isFinishing check in the dialog path catch that case.
	 */
	private void loadDownloadInfo() {
		downloadInfo = getIntent().getParcelableExtra("param_download_info");

		if (downloadInfo == null) {
			finishWithResult(false);
		}
	}

	private void checkNetworkAndStart() {
		if (NetworkChecker.getInstance().isWifi(this)) {
			startDownload(downloadInfo);
		} else {
			// Off Wi-Fi the user must confirm. The dialog cannot be cancelled by touching outside
			// it or pressing back, so it closes only through one of its two buttons.
			final CommonDialog dialog = CommonDialog.newInstance(this, R.string.asset_download_wifi_check_message);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.setPositiveButton(R.string.ok);
			dialog.setNegativeButton(R.string.cancel);
			dialog.setButtonClickListener(new CommonDialog.ButtonClickListener() {
				@Override
				public void onPositiveClick() {
					startDownload(downloadInfo);
				}

				@Override
				public void onNegativeClick() {
					// Calling finish without setResult leaves the Android default result,
					// RESULT_CANCELED.
					dialog.dismiss();
					finish();
				}
			});
			// The dialog is not added if the activity is already finishing, for example after
			// loadDownloadInfo found no extra. commitAllowingStateLoss lets the transaction go
			// through even after the state has been saved.
			if (!isFinishing()) {
				getSupportFragmentManager().beginTransaction().add(dialog, "download_agree_dialog").commitAllowingStateLoss();
			}
		}
	}

	private void startDownload(final FileDownload download) {
		if (download == null) {
			finishWithResult(false);
			return;
		}

		// The subscription is passed to addDisposable from the base activity. Each emitted
		// FileDownload carries the current progress, errors go to showError, and completion
		// processes the file.
		addDisposable(EpisodeAssetDownloader.download(download).subscribe(new Consumer<FileDownload>() {
			@Override
			public void accept(FileDownload progress) throws Exception {
				if (progressText != null) {
					// getProgress gives an integer percentage, so 42 is shown as "42%".
					StringBuffer buffer = new StringBuffer(String.valueOf(progress.getProgress())).append("%");
					progressText.setText(buffer);
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				showError(throwable);
			}
		}, new Action() {
			@Override
			public void run() throws Exception {
				AppLogger.debug("onComplete Download");
				try {
					// The file is processed only after the stream completes. If that throws, the
					// error path runs instead of a successful finish.
					FileUtils.processDownloadedFile(download.getDownloadUrl(), download.getFileName());
					finishWithResult(true);
				} catch (Exception e) {
					showError(e);
				}
			}
		}));
	}

	private void showError(Throwable e) {
		String script;
		String message = e.getMessage();
		// The space check runs first, so an IOException caused by a full disk still shows the
		// storage message. ENOSPC is the system error text for no space left on the device, and 50
		// * 1024 * 1024 is 52,428,800 bytes.
		if ((message != null && message.contains("ENOSPC")) || !AssetFileUtils.hasEnoughSpace(this, 50 * 1024 * 1024)) {
			script = getString(R.string.alert_not_enough_space);
		} else if (e instanceof IOException) {
			script = getString(R.string.download_fail_network);
		} else {
			script = getString(R.string.unknown_error);
		}
		ToastHelper.show(this, script, Toast.LENGTH_LONG);
		finishWithResult(false);
	}

	/**
	 * The result code lets the caller tell success (RESULT_OK) from any failure or cancel
	 * (RESULT_CANCELED).
	 */
	public void finishWithResult(boolean succeed) {
		setResult(succeed ? RESULT_OK : RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The binding must exist before progressText is taken from it, and both must be set before
		// the download can emit progress.
		binding = DataBindingUtil.setContentView(this, R.layout.asset_download);
		progressText = binding.progressText;
		loadDownloadInfo();
		checkNetworkAndStart();
	}
}
