package app.recognizer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import app.speech.SpeechListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import edu.cmu.pocketsphinx.Config;
import edu.cmu.pocketsphinx.Decoder;
import edu.cmu.pocketsphinx.Hypothesis;

/**
 * Speech recognizer of the pronunciation screens, on the PocketSphinx decoder, with the helpers
 * that build its grammar words and score what it heard.
 * <p>
 * startListening records the microphone on a thread of its own and feeds the decoder, keeping the
 * recording in my_audio/&lt;fileNameFor(word)&gt;.raw next to the decoder's raw log folder so the
 * screen can play it back. The listeners hear, on the main thread: beginSpeech and endSpeech as
 * speech starts and ends, partialResult for each new partial hypothesis, timeout once the time
 * given for the word has run out, error when the microphone fails, and result with the final
 * hypothesis when stop() ends the listening.
 */
public class SpeechRecognizer {
	public static final int SAMPLE_RATE = 16000;

	/** Name of the grammar search the screens register. */
	public static String grammarName = "menu";
	/** Characters a grammar word has turned into spaces, and characters it drops. */
	public static String[] replaceSpace = new String[0];
	public static String[] replaceEmpty = new String[0];

	public final Config config;
	public final Decoder decoder;
	public final Collection<SpeechListener> listeners = new CopyOnWriteArrayList<>();
	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	public final int bufferSize = SAMPLE_RATE / 5;
	public AudioRecord recorder;
	public Thread recognizerThread;
	public volatile boolean deliverResult;

	public SpeechRecognizer(Config config) throws IOException {
		this.config = config;
		decoder = new Decoder(config);
		recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 4);
		if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
			recorder.release();
			recorder = null;
			throw new IOException("The microphone could not be opened.");
		}
	}

	/**
	 * The form a word or sentence takes in the grammar: lower case, replaceSpace characters made
	 * spaces, replaceEmpty characters dropped, single spaces. "Well-known, isn't it?" gives
	 * "well known isn't it".
	 */
	public static String toGrammarWord(String text) {
		String word = text == null ? "" : text.toLowerCase(Locale.ENGLISH);
		for (String s : replaceSpace) word = word.replace(s, " ");
		for (String s : replaceEmpty) word = word.replace(s, "");
		return word.replaceAll("\\s+", " ").trim();
	}

	/**
	 * Name of the recording of a word, without folder or extension: its grammar form with
	 * anything but letters and digits as "_".
	 */
	public static String fileNameFor(String word) {
		return toGrammarWord(word).replaceAll("[^a-z0-9]+", "_");
	}

	/**
	 * Stars for what was heard against the target: 3 when every word of the target was heard, 2
	 * when at least half were, 1 for fewer, 0 for none or nothing heard. Words are compared in
	 * their grammar form, each heard word counting once. The try count, package and starred
	 * count the screens pass do not change the score.
	 */
	public static int score(String target, String heard, int trying, String packageName, int starred) {
		String expected = toGrammarWord(target);
		String said = toGrammarWord(heard);
		if (expected.equals("") || said.equals("")) return 0;
		String[] expectedWords = expected.split(" ");
		List<String> heardWords = new ArrayList<>();
		for (String w : said.split(" ")) heardWords.add(w);
		int matched = 0;
		for (String w : expectedWords) {
			if (heardWords.remove(w)) matched++;
		}
		if (matched == expectedWords.length) return 3;
		if (matched * 2 >= expectedWords.length) return 2;
		return matched > 0 ? 1 : 0;
	}

	/**
	 * Starts listening for word, giving the user timeoutMs before timeout is reported. False when
	 * it is already listening.
	 */
	public boolean startListening(final int timeoutMs, String word) {
		if (recognizerThread != null) return false;
		final File recording = new File(new File(config.getString("-rawlogdir")).getParentFile(),
				"my_audio" + File.separator + fileNameFor(word) + ".raw");
		deliverResult = true;
		recognizerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				listen(timeoutMs, recording);
			}
		}, "SpeechRecognizer");
		recognizerThread.start();
		return true;
	}

	/**
	 * Ends the listening; the listeners then get the final result.
	 */
	public void stop() {
		endListening(true);
	}

	/**
	 * Ends the listening without a result.
	 */
	public void stopRecording() {
		endListening(false);
	}

	/**
	 * Ends the listening without a result and forgets the listeners. The recorder stays for the
	 * caller to release.
	 */
	public void shutdown() {
		stopRecording();
		listeners.clear();
	}

	public void endListening(boolean withResult) {
		Thread thread = recognizerThread;
		if (thread == null) return;
		deliverResult = withResult;
		thread.interrupt();
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		recognizerThread = null;
	}

	public void listen(int timeoutMs, File recording) {
		OutputStream out = null;
		try {
			recording.getParentFile().mkdirs();
			out = new BufferedOutputStream(new FileOutputStream(recording));
		} catch (IOException e) {
			out = null;
		}
		recorder.startRecording();
		if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			recorder.stop();
			dispatch(EVENT_ERROR, null, new IOException("The microphone is in use."));
			closeQuietly(out);
			return;
		}
		decoder.startUtt();
		short[] buffer = new short[bufferSize];
		byte[] bytes = new byte[bufferSize * 2];
		boolean inSpeech = false;
		String partial = null;
		long deadline = System.currentTimeMillis() + timeoutMs;
		while (!Thread.currentThread().isInterrupted()) {
			int read = recorder.read(buffer, 0, buffer.length);
			if (read < 0) {
				dispatch(EVENT_ERROR, null, new IOException("Reading the microphone failed: " + read));
				break;
			}
			if (read == 0) continue;
			decoder.processRaw(buffer, read, false, false);
			if (out != null) {
				for (int i = 0; i < read; i++) {
					bytes[2 * i] = (byte) buffer[i];
					bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
				}
				try {
					out.write(bytes, 0, read * 2);
				} catch (IOException e) {
					closeQuietly(out);
					out = null;
				}
			}
			if (decoder.getInSpeech() != inSpeech) {
				inSpeech = !inSpeech;
				dispatch(inSpeech ? EVENT_BEGIN : EVENT_END, null, null);
			}
			Hypothesis hypothesis = decoder.hyp();
			String text = hypothesis == null ? null : hypothesis.getHypstr();
			if (text != null && !text.equals(partial)) {
				partial = text;
				dispatch(EVENT_PARTIAL, hypothesis, null);
			}
			if (System.currentTimeMillis() > deadline) {
				deadline = Long.MAX_VALUE;
				dispatch(EVENT_TIMEOUT, null, null);
			}
		}
		recorder.stop();
		decoder.endUtt();
		closeQuietly(out);
		if (deliverResult) dispatch(EVENT_RESULT, decoder.hyp(), null);
	}

	public static final int EVENT_BEGIN = 1, EVENT_END = 2, EVENT_PARTIAL = 3, EVENT_RESULT = 4,
			EVENT_TIMEOUT = 5, EVENT_ERROR = 6;

	/**
	 * Passes one event to every listener on the main thread.
	 */
	public void dispatch(final int event, final Hypothesis hypothesis, final Exception error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (SpeechListener listener : listeners) {
					switch (event) {
						case EVENT_BEGIN:
							listener.beginSpeech();
							break;
						case EVENT_END:
							listener.endSpeech();
							break;
						case EVENT_PARTIAL:
							listener.partialResult(hypothesis);
							break;
						case EVENT_RESULT:
							listener.result(hypothesis);
							break;
						case EVENT_TIMEOUT:
							listener.timeout();
							break;
						default:
							listener.error(error);
							break;
					}
				}
			}
		});
	}

	public static void closeQuietly(OutputStream out) {
		if (out == null) return;
		try {
			out.close();
		} catch (IOException ignore) {
		}
	}
}
