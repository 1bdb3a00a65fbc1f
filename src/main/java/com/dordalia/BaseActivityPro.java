/*
 * Base activity for practicing a lesson's words by voice; subclasses choose the adapter type.
 * onCreate reads the lesson and the word list from the intent, opens the database and loads three
 * short sounds. grammar and dictName must be set before startRecognition runs. startRecognition
 * syncs word progress with the database on a worker thread, builds the pocketsphinx recognizer,
 * and then returns to the UI thread through onSetupDone. finish stores progress off the UI thread
 * before releaseResources tears everything down; recognizer setup, teardown and isIdle all lock
 * the same interned string literal.
 */
package com.dordalia;

import app.chat.AppUtils;
import app.chat2.LibDatabase;
import app.chat.net.AppSettings;
import app.chat.util.TextToSpeechHelper;
import app.recognizer.PlayTask;
import app.recognizer.RawAudioPlayer;
import app.recognizer.RecognitionHandler;
import app.recognizer.RecognizerSetup;
import app.recognizer.SpeechRecognizer;
import app.speech.AssetInstaller;
import app.speech.SpeechListener;
import app.voice.PlayListener;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elvetra.libs.entry.EntryProLesson;
import com.elvetra.libs.entry.EntryProWord;
import com.elvetra.libs.entry.WordEntryBase;
import com.tidee.ironservice.R;

import edu.cmu.pocketsphinx.Decoder;
import edu.cmu.pocketsphinx.Hypothesis;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;

/**
 * A is the list adapter type; refreshAdapter notifies listAdapter once recognizer setup ends.
 */
public abstract class BaseActivityPro<A extends BaseAdapter> extends Activity implements SpeechListener, RecognitionHandler {
	public LibDatabase database;
	public SpeechRecognizer recognizer;
	/**
	 * JSGF grammar text loaded as the decoder's "menu" search; an invalid grammar makes setup fail
	 * and is appended to the error shown to the user.
	 */
	public String grammar = "";
	/**
	 * Static, so it is shared by every instance; onCreate resets it to 0 and isIdle reports
	 * whether it is 0.
	 */
	public static int busyState = 0;

	/**
	 * File name, inside the installed asset directory, of the pronunciation dictionary passed as
	 * -dict; it must be set before startRecognition.
	 */
	public String dictName;
	public MediaPlayer startSound, rightSound, failSound;
	public TextToSpeechHelper soundHelper;


	public EntryProWord currentWord = null;

	public int  savedVolume;
	public AudioManager audioManager;
	public RawAudioPlayer player;
	public int retryCount = 0;
	public int  attemptCount = 0;
	public	ProgressDialog progressDialog = null;

	public TextView titleView;
	public ListView listView;
	public A listAdapter;
	public EntryProLesson lesson;
	public ArrayList<EntryProWord> words;

	public static boolean isIdle() {
		synchronized ("BaseActivityPro") {
			return busyState == 0;
		}
	}

	/**
	 * super.finish() runs first unless the activity is already destroyed, then the database and
	 * TTS are closed. The recognizer and sounds are released under the setup lock so teardown
	 * cannot interleave with startRecognition building a recognizer.
	 */
	public static void releaseResources(BaseActivityPro activity) {
		// superFinish is used because the overridden finish() would start the save thread again.
		if (!activity.isDestroyed()) activity.superFinish();
		if (activity.database != null) activity.database.closeDatabase();
		if (activity.soundHelper != null) {
			activity.soundHelper.shutdownTts();
		}
		synchronized ("BaseActivityPro") {
			if (activity.recognizer != null) {
				activity.recognizer.shutdown();
				try {
					// The recorder is released on its own after shutdown, and an exception here is
					// swallowed so the sounds below are still released.
					AudioRecord recorder = activity.recognizer.recorder;
					if (recorder != null) recorder.release();
				} catch (Exception e) {
				}
			}
			if (activity.startSound != null) {
				try {
					activity.startSound.release();
				} catch (Exception e) {
				}
				activity.startSound = null;

			}
			if (activity.rightSound != null) {
				try {
					activity.rightSound.release();
				} catch (Exception e) {
				}
				activity.rightSound = null;

			}
			if (activity.failSound != null) {
				try {
					activity.failSound.release();
				} catch (Exception e) {
				}
				activity.failSound = null;

			}
		}
	}

	// Closes the activity without the saving step of the overridden finish()
	private void superFinish() {
		super.finish();
	}

	@Override
	public void endSpeech() {
	}

	@Override
	public void beginSpeech() {
	}





	/**
	 * Returns a wait in milliseconds: 4000 base, plus 50 ms per word at speed level 1 or less or
	 * 200 ms above it, added only for three or more space-separated words, capped at 30000. For
	 * example, "one two three" gives 4150 or 4600, and at 200 ms per word the cap is reached at
	 * 130 words.
	 */
	public int computeDelay(String text) {
		int delay = 4000;
		if (text == null) return delay;

		String[] str = text.split(" ");
		if (str.length >= 3) delay = delay + (AppSettings.getSpeedLevel(BaseActivityPro.this) <= 1 ? str.length * 50 : str.length * 200);
		if (delay > 30000) delay = 30000;
		return delay;
	}


	/**
	 * Returns true only if RECORD_AUDIO is already granted; otherwise it requests it with code 1
	 * and returns false, and the answer arrives in onRequestPermissionsResult.
	 */
	public boolean checkRecordPermission() {
		int per = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);

		if (per != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(
					this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void partialResult(Hypothesis hypothesis) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		// Code 1 is the request made by checkRecordPermission; a grant starts recognition, while a
		// denial or an empty result closes the activity through the saving finish().
		if (requestCode == 1) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startRecognition();
			} else {
				finish();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		busyState = 0;
		String grammarName = SpeechRecognizer.grammarName;
		// The static replace tables on SpeechRecognizer must be set before any recognizer is built.
		SpeechRecognizer.replaceSpace = getResources().getStringArray(R.array.jsgf_replace_space);
		SpeechRecognizer.replaceEmpty = getResources().getStringArray(R.array.jsgf_replace_empty);

		// Either extra may be absent; when both are absent the activity closes at once.
		lesson = (EntryProLesson) getIntent().getSerializableExtra("entry");
		words = (ArrayList<EntryProWord>) getIntent().getSerializableExtra("entries");
		if (words == null && lesson == null) {
			// superFinish, not finish(), because finish() starts a save thread that uses database,
			// which is still null here.
			superFinish();
			return;
		}
		database = new LibDatabase(this);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		soundHelper = new TextToSpeechHelper(this);
		// If create fails or returns null, setVolume throws and the field stays null;
		// releaseResources checks each sound for null.
		try {
			startSound = MediaPlayer.create(this, R.raw.recog_start);
			startSound.setVolume(0.4f, 0.4f);
		} catch (Exception e) {
			startSound = null;
		}

		try {
			rightSound = MediaPlayer.create(this, R.raw.answer_right);
			rightSound.setVolume(0.4f, 0.4f);
		} catch (Exception e) {
			rightSound = null;
		}
		try {
			failSound = MediaPlayer.create(this, R.raw.answer_fail);
			failSound.setVolume(0.4f, 0.4f);
		} catch (Exception e) {
			failSound = null;
		}
	}

	@Override
	public void onDestroy() {
		// When finishing, the finish() path already calls releaseResources; this covers
		// destruction without finish, such as on a configuration change.
		if (!isFinishing()) releaseResources(this);
		super.onDestroy();

	}


	@Override
	public void finish() {
		// Shows a dialog and calls stopEverything, then counts completed words on a worker thread;
		// releaseResources, which runs super.finish(), follows on the UI thread.
		showProgress(getString(R.string.saving));
		stopEverything();
		new Thread(new Runnable() {
			@Override
			public void run() {
				database.countCompleteWordInLesson(lesson);
				// Category progress is updated only when a lesson exists; the lesson is null when
				// only a word list was passed.
				if (lesson != null) database.updateCateProgress(lesson.getCate_id());

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isFinishing()) return;
						dismissProgress();
						releaseResources(BaseActivityPro.this);
					}
				});
			}
		}).start();
	}

	public void onSetupDone() {


	}

	/**
	 * Returns at once when finishing. Setup runs on a new thread; message, if a failure set it, is
	 * shown before onSetupDone, which runs whether or not a recognizer was built.
	 */
	public void startRecognition() {
		if (isFinishing()) return;
		showProgress(getString(R.string.processing));
		new Thread(new Runnable() {
			String message;

			@Override
			public void run() {
				// Progress is zeroed, then copied from the stored row whose name equals the word
				// (from any lesson's words when no lesson is given). Words with no stored row are
				// inserted with zero progress.
				ArrayList<EntryProWord> lessonWords = words;
				int lessonId = lesson != null ? lesson.getId() : -1;
				int cateId = lesson != null ? lesson.getCate_id() : -1;
				if (lessonWords != null && lessonWords.size() != 0) {
					// String literals are interned, so every block in the app that locks "LibDB"
					// shares this one lock.
					synchronized ("LibDB") {
						// reset progress, then take it over from the stored copy of each word
						for (WordEntryBase word : lessonWords) {
							word.setStar(0);
							word.setNum_correct(0);
							word.setNum_incorrect(0);
						}
						ArrayList<EntryProWord> savedWords = database.getAllWords(false, lessonId, cateId);
						for (WordEntryBase word : lessonWords) {
							boolean found = false;
							for (EntryProWord saved : savedWords) {
								// Words match on the saved name against the word text; the first
								// match wins, so later duplicates in the stored list are ignored.
								if (!saved.getName().equals(word.getWord())) continue;
								word.setStar(saved.getStar());
								word.setNum_correct(saved.getNum_correct());
								word.setNum_incorrect(saved.getNum_incorrect());
								found = true;
								break;
							}
							if (!found) database.insertWord(word);
						}
					}
				}
				synchronized ("BaseActivityPro") {
					RecognizerSetup config = null;
					try {
						config = new RecognizerSetup(Decoder.defaultConfig());
					} catch (UnsatisfiedLinkError e) {
						AppUtils.logError("BaseActivityPro_so", e.toString(), BaseActivityPro.this);
						message = "Lib not found";
					}
					if (config != null) {
						try {
							AssetInstaller assetsManger = new AssetInstaller(BaseActivityPro.this);

							File assetDir = assetsManger.install();

							File cacheDirectory = new File(getExternalCacheDir(), "audio");
							cacheDirectory.mkdirs();

							// The model, dictionary and raw log paths must be set before
							// SpeechRecognizer is created from this config.
							config.sphinxConfig.setString("-hmm", new File(assetDir, "en-us-ptm").getPath());
							config.sphinxConfig.setString("-dict", new File(assetDir, dictName).getPath());
							config.sphinxConfig.setString("-rawlogdir", cacheDirectory.getPath());

							recognizer = new SpeechRecognizer(config.sphinxConfig);
							recognizer.listeners.add(BaseActivityPro.this);
							Decoder decoder = recognizer.decoder;
							// The grammar is registered under the search name "menu" and then made
							// the active search, so both calls must use the same name.
							decoder.setJsgfString("menu", grammar);
							decoder = recognizer.decoder;
							decoder.setSearch("menu");

						} catch (Exception e) {
							// A recognizer built before the failure is stopped and its recorder
							// released; the field is then nulled so later code sees no recognizer.
							if (recognizer != null) {
								recognizer.stopRecording();
								try {
									AudioRecord recorder = recognizer.recorder;
									if (recorder != null) recorder.release();
								} catch (Exception ignore) {
								}
							}
							recognizer = null;

							String error = e.toString();
							if (lesson != null) error = lesson.getName() + "\n" + error;
							error = error + "\n" + grammar;

							AppUtils.logError("BaseActivityPro", error, BaseActivityPro.this);
							message = e.toString() + "\n" + grammar;
						}
					} else {
						message = "Lib not found";
					}
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isFinishing()) return;
						if (message != null) {
							// ENOSPC is the system's no-space-left error, for example from
							// installing assets; it gets its own dialog, and any other message is
							// shown raw.
							if (message.contains("ENOSPC"))
								AppUtils.showResourceDialog(R.string.not_enough_space, BaseActivityPro.this);
							else AppUtils.showTextDialog(message, BaseActivityPro.this);
						}

						onSetupDone();
						refreshAdapter();
						dismissProgress();
					}
				});
			}
		}).start();

	}

	public void refreshAdapter() {
		if (listAdapter != null) listAdapter.notifyDataSetChanged();
	}


	public void dismissProgress() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception ignore) {
			}
			progressDialog = null;
		}
	}

	public void showProgress(String str) {
		if (isFinishing()) return;
		// Only one dialog at a time: a dialog already showing is kept, with its message unchanged.
		if (progressDialog != null && progressDialog.isShowing()) return;

		try {
			progressDialog = new ProgressDialog(this);
		} catch (Exception e) {
			return;
		}

		progressDialog.setMessage(str);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * Reads my_audio/<name>.raw from the external cache, with the name mapped by
	 * SpeechRecognizer.fileNameFor, as 16-bit little-endian samples. Returns null when the cache
	 * is unavailable, the file is missing, reading fails, or the file has 200 bytes or fewer.
	 */
	public final short[] loadRecordedAudio(String soundName) throws IOException {
		soundName = SpeechRecognizer.fileNameFor(soundName);

		File file;
		File cacheDirectory = getExternalCacheDir();
		if (cacheDirectory == null) return null;

		file = new File(cacheDirectory, "my_audio" + File.separator + soundName + ".raw");
		if (!file.exists()) return null;

		FileInputStream in = new FileInputStream(file);

		byte[] dataBytes = null;
		try { // Read from the stream
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			IOUtils.copy(in, out);
			dataBytes = out.toByteArray();
		} catch (Exception ex) {

		}
		try {
			in.close();
		} catch (Exception ignore) {
		}
		if (dataBytes == null || dataBytes.length <= 200) return null;

		// the last 200 bytes are left out
		byte[] newData = new byte[dataBytes.length - 200];
		System.arraycopy(dataBytes, 0, newData, 0, dataBytes.length - 200);
		// An odd remaining byte count drops the final byte: 1001 bytes leave 801, which are read
		// as 400 samples.
		ShortBuffer buffer = ByteBuffer.wrap(newData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
		short[] shortArray = new short[buffer.limit()];
		buffer.get(shortArray);
		return shortArray;
	}

	/**
	 * Plays a stored recording with the music volume raised and restores the volume afterward;
	 * with no recording, the listener is told at once that playback finished.
	 */
	public void playRecording(String soundName, final PlayListener listener) {
		short[] dataShort = null;
		try {
			dataShort = loadRecordedAudio(soundName);
		} catch (IOException ex) {
			 // A read error is ignored and treated like a missing recording.
			 ex.toString();
		}
		if (dataShort == null) {
			listener.onFinished();
			return;
		}
		if (player != null) player.stop();

		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// The volume is raised to at least half of max, then by 1.6. For example, with max 15 and
		// current 4, the base becomes 7 and playback runs at 11.
		int baseVolume = savedVolume;
		if (baseVolume < maxVolume / 2) baseVolume = maxVolume / 2;
		int boostedVolume = ((Float) (baseVolume * 1.6f)).intValue();
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, boostedVolume, 0);

		player = new RawAudioPlayer(dataShort, new PlayListener() {
			@Override
			public void onFinished() {
				// Restores savedVolume, the volume from before playback.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
				if (listener != null) listener.onFinished();
			}
		});
		// play on a new thread, interrupting any earlier one
		if (player.playThread != null) {
			try {
				player.playThread.interrupt();
			} catch (Exception ignore) {
			}
		}
		// playing is set before start, so it is already true when PlayTask runs on the new thread.
		player.playing = true;
		player.playThread = new Thread(new PlayTask(player));
		player.playThread.start();
	}


}
