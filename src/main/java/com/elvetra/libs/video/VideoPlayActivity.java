/*
 * Plays one VideoEntry from its local file when isFileExist reports one, and otherwise streams
 * from its getUrl_low address. It also lets the user download or delete the local copy. onCreate
 * registers a receiver that pauses playback when audio becomes noisy and finishes if the "entry"
 * extra is missing. It then picks a source and starts the VideoView with a MediaController, or
 * shows a dialog when the network is down or no source could be set. The download button switches
 * between delete and download icons according to isFileExist, refreshed half a second after each
 * resume.
 */
package com.elvetra.libs.video;

import app.chat.net.AppSettings;
import app.chat.util.AdLoader;
import app.chat.util.AppUtils;
import app.chat.core.listener.DeleteCancelListener;
import app.chat.core.listener.DeleteOkListener;
import app.chat.core.listener.FileNotExistOkListener;
import app.chat.core.listener.PlayNetworkOkListener;
import app.chat.core.listener.VideoPreparedListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.elvetra.libs.common.ActivityDownloadLibs;
import com.elvetra.libs.entry.VideoEntry;
import com.tidee.ironservice.R;

public class VideoPlayActivity extends Activity {
	public VideoEntry entry;
	public VideoView videoView;
	public View progressBar;
	public ImageView downloadButton;

	{
		new Handler(new Handler.Callback() {

			@SuppressLint({ "InlinedApi", "NewApi" })
			@Override
			public boolean handleMessage(Message msg) {
				if (VideoPlayActivity.this.isFinishing()) {
					return false;
				}

				progressBar.setVisibility(View.GONE);

				return false;
			}
		});
	}

	/**
	 * ACTION_AUDIO_BECOMING_NOISY is broadcast when output is about to move to the speaker, for
	 * example when headphones are unplugged. Pausing then stops the video from continuing out
	 * loud.
	 */
	public BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
		public void onReceive(android.content.Context context,
				android.content.Intent intent) {
			if (VideoPlayActivity.this.isFinishing()) {
				return;
			}

			if (videoView != null && videoView.isPlaying()) {
				videoView.pause();
			}
		};
	};

	/**
	 * confirmDownload is static, so it works with any Context. With no network it shows only the
	 * error dialog. Otherwise it asks for confirmation, and on OK it starts ActivityDownloadLibs:
	 * "url" and "url2" both carry getUrl_low and "des" carries getFile_path.
	 */
	public static void confirmDownload(final Context context,
			final VideoEntry entry) {
		if (!AppUtils.isNetworkAvailable(context)) {
			app.chat.AppUtils.showResourceDialog(R.string.error_no_network, context);
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setTitle(R.string.app_name);
			alert.setMessage(R.string.download_file_ask);
			alert.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The dialog is dismissed before the download screen is started, so it
							// is not left open behind that screen.
							dialog.dismiss();

							Intent i = new Intent(context,
									ActivityDownloadLibs.class);
							i.putExtra("url", entry.getUrl_low());
							i.putExtra("url2", entry.getUrl_low());
							i.putExtra("des", entry.getFile_path());
							context.startActivity(i);
						}
					});

			alert.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			alert.show();
		}
	}

	/**
	 * Shows the delete icon while a local file exists and the download icon otherwise, treating a
	 * null entry as no file. It needs downloadButton to have been set in onCreate.
	 */
	public void updateDownloadIcon() {
		if (entry != null && entry.isFileExist()) {
			downloadButton.setImageResource(R.drawable.delete);
		} else {
			downloadButton.setImageResource(R.drawable.download);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The volume keys adjust the music stream even while the video is paused or not yet
		// started.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		IntentFilter filter = new IntentFilter(
				AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		// The receiver is registered before the entry check, so it is registered on every path,
		// including the early finish, and onDestroy unregisters it.
		registerReceiver(becomingNoisyReceiver, filter);

		entry = (VideoEntry) getIntent().getSerializableExtra("entry");

		if (entry == null) {
			finish();
			return;
		}

		setContentView(R.layout.activity_video_play);

		AppSettings.keepScreenOn(this);

		int colorHeader = getIntent().getIntExtra(
				"PUT_DATA_COLOR_HEADER", -1);
		if (colorHeader == -1) {
			colorHeader = getResources().getColor(R.color.video_header);
		}
		findViewById(R.id.header).setBackgroundColor(colorHeader);
		AppUtils.setStatusBarColor(this, colorHeader);

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(entry.getName());
		// setSingleLine(false) lets a long video name wrap onto several lines instead of being cut
		// to one.
		txtTitle.setSingleLine(false);
		TextView txtSize = (TextView) findViewById(R.id.txt_size);
		txtSize.setText(entry.getSize_file_string());

		downloadButton = (ImageView) findViewById(R.id.img_download);
		downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (entry == null) {
					return;
				}

				// An existing file leads to a delete prompt whose listeners receive this activity.
				// A missing file leads to the download prompt in confirmDownload.
				if (entry.isFileExist()) {
					// Ask to delete
					AlertDialog.Builder alert = new AlertDialog.Builder(
							VideoPlayActivity.this);
					alert.setTitle(R.string.app_name);
					alert.setMessage(R.string.delete_file_ask);
					alert.setPositiveButton(android.R.string.ok,
							new DeleteOkListener(VideoPlayActivity.this));
					alert.setNegativeButton(android.R.string.cancel,
							new DeleteCancelListener(VideoPlayActivity.this));
					alert.show();
				} else {
					// Download
					confirmDownload(VideoPlayActivity.this, entry);
				}
			}
		});
		videoView = (VideoView) findViewById(R.id.video_view);

		progressBar = findViewById(R.id.progressBar);
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// With no local file and no network, playback is not attempted. OK goes to
		// PlayNetworkOkListener, and the return also skips the banner load at the end.
		if (!entry.isFileExist() && !AppUtils.isNetworkAvailable(this)) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.app_name);
			alert.setMessage(R.string.error_no_network);
			alert.setPositiveButton(android.R.string.ok,
					new PlayNetworkOkListener(this));
			alert.show();
			return;
		} else {
			// isQuickPlay becomes true only after a source was set: the local path when a file
			// exists, or the URL when URLUtil.isValidUrl accepts it. A string such as "abc" fails
			// that check, leaves the flag false and leads to the file-not-exist dialog.
			boolean isQuickPlay = false;
			String playUrl = entry.getUrl_low();

			// Play video
			MediaController mediacontroller = new MediaController(this);
			mediacontroller.setAnchorView(videoView);
			mediacontroller.setMediaPlayer(videoView);
			videoView.setMediaController(mediacontroller);
			videoView.setOnPreparedListener(new VideoPreparedListener(this));

			// An exception while setting the source is thrown before isQuickPlay is set, so the
			// error dialog below handles it instead of a crash.
			try {

				if (entry.isFileExist()) {
					videoView.setVideoPath(entry.getFile_path());
					isQuickPlay = true;
				} else {
					if (URLUtil.isValidUrl(playUrl)) {
						Uri uri = Uri.parse(playUrl);
						videoView.setVideoURI(uri);
						isQuickPlay = true;
					}
				}
			} catch (Exception e2) {
			}

			if (isQuickPlay) {
				// start may be called before the media is prepared, because VideoView holds the
				// request and begins playback once preparation finishes.
				videoView.start();
			} else {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(R.string.error_title);
				alert.setMessage(R.string.error_file_not_exist);
				alert.setPositiveButton(android.R.string.ok,
						new FileNotExistOkListener(VideoPlayActivity.this));
				alert.show();
			}
		}

		// Load Admob
		AdLoader.loadBanner(this, (ViewGroup) findViewById(R.id.lnAdmob));
	}

	@Override
	public void onDestroy() {
		try {
			// unregisterReceiver throws for a receiver that is not registered. Any such exception
			// is ignored so that super.onDestroy still runs.
			unregisterReceiver(becomingNoisyReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// onResume runs on the main thread, so this Handler posts to the main looper. The icon
		// update runs 500 ms later and is skipped if the activity is finishing by then.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (VideoPlayActivity.this.isFinishing()) {
					return;
				}

				updateDownloadIcon();
			}
		}, 500);

		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
