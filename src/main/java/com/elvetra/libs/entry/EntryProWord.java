package com.elvetra.libs.entry;

import app.chat.util.AppUtils;
import app.chat2.LibDatabase;
import app.chat.util.TextToSpeechHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A word or a conversation line of a pronunciation lesson. The name is the word itself, so
 * getName and getWord read the same text. Conversation lines also carry the speaking person and
 * the start and end of the line in the lesson audio, in milliseconds.
 */
public class EntryProWord extends WordEntryBase {
	public String wordType = "", person = "", displayName = "";
	public String example_en = "", example_vi = "";
	public int startTime = 0, endTime = 0, trying = 0;
	/**
	 * 1 marks a line the user speaks, 2 a line the app plays.
	 */
	public int character = 0;
	public boolean recording = false;

	public EntryProWord() {
		super();
	}

	public String getName() {
		return getWord();
	}

	public void setName(String name) {
		setWord(name);
	}

	/**
	 * The name as the recognizer hears it: lower case, without punctuation. "Hello, Tom!" gives
	 * "hello tom".
	 */
	public String getNameId() {
		String name = getName() == null ? "" : getName();
		return name.toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9' ]", " ").replaceAll(" +", " ").trim();
	}

	public String getWordType() {
		return wordType;
	}

	public void setWordType(String wordType) {
		this.wordType = wordType;
	}

	public void setExample_en(String example_en) {
		this.example_en = example_en;
	}

	public void setExample_vi(String example_vi) {
		this.example_vi = example_vi;
	}

	public String getPerson() {
		return person;
	}

	public int getStartTime() {
		return startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public int getTrying() {
		return trying;
	}

	public void setTrying(int trying) {
		this.trying = trying;
	}

	public int getCharacter() {
		return character;
	}

	public void setCharacter(int character) {
		this.character = character;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	/**
	 * Sets displayName for the conversation list. Lines the app plays, and every line at
	 * difficulty 0, show in full. At difficulty 1 the user's lines keep the first letter of each
	 * word ("good morning" gives "g___ m______"), and at a higher difficulty they are hidden as
	 * "...".
	 */
	public void buildDisplayName(int difficulty) {
		String name = getName() == null ? "" : getName();
		if (character != 1 || difficulty <= 0) {
			displayName = name;
		} else if (difficulty == 1) {
			StringBuilder sb = new StringBuilder();
			for (String part : name.split(" ")) {
				if (part.length() == 0)
					continue;
				if (sb.length() > 0)
					sb.append(' ');
				sb.append(part.charAt(0));
				for (int i = 1; i < part.length(); i++)
					sb.append('_');
			}
			displayName = sb.toString();
		} else {
			displayName = "...";
		}
	}

	/**
	 * Plays the word's recording from the sound host; when it has none or cannot be played, the
	 * name is spoken through tts instead.
	 */
	public void playAudio(Context context, final TextToSpeechHelper tts) {
		AppUtils.playAudio(context, getMp3(), getName(), new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1 && tts != null)
					tts.speak(getName());
				return false;
			}
		}));
	}

	/**
	 * Plays this word on the player the review pages share, stopping what it was playing. mp3 is a
	 * local path or URL, or else a name on the sound host as AppUtils.playAudio builds it ("hello"
	 * is audio/h/e/hello.mp3). Nothing plays without an mp3.
	 */
	public void playAudio(ArrayList<EntryProWord> entries, MediaPlayer player) {
		String mp3 = getMp3();
		if (player == null || mp3 == null || mp3.length() <= 2)
			return;
		String source = mp3.startsWith("/") || mp3.contains("://") ? mp3
				: "http://audio.wordsound.example/audio/" + mp3.charAt(0) + "/" + mp3.charAt(1) + "/" + mp3 + ".mp3";
		try {
			player.reset();
			player.setDataSource(source);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.prepareAsync();
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Writes the favorite flag to fav_word_tbl of the library database at the path dbName: a
	 * favorite is inserted or replaced, otherwise its row is deleted. Errors leave the table as it
	 * was.
	 */
	public void updateItSelfToFavDB(String dbName) {
		synchronized ("LibDB") {
			SQLiteDatabase database = null;
			try {
				database = SQLiteDatabase.openDatabase(dbName, null, SQLiteDatabase.OPEN_READWRITE);
				if (isFavorite()) {
					ContentValues cv = new ContentValues();
					cv.put("time_stamp", LibDatabase.timeStamp());
					cv.put("lesson_id", getLesson_id());
					cv.put("cate_id", getCate_id());
					cv.put("name", getName());
					cv.put("local", getMean());
					cv.put("pro", getPro());
					cv.put("type", getWordType());
					cv.put("mp3", getMp3());
					database.insertWithOnConflict("fav_word_tbl", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
				} else {
					database.delete("fav_word_tbl", "name = ?", new String[]{getName()});
				}
			} catch (Exception e) {
				e.toString();
			}
			if (database != null) {
				try {
					database.close();
				} catch (Exception e) {
					e.toString();
				}
			}
		}
	}
}
