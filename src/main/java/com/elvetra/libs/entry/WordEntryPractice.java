/*
 * Holds one practice word entry (word, meaning, note, pronunciation and a semicolon-separated info
 * record) and derives display text, speech text and an image path from it. The image lookup tries
 * the explicit img path first, then a cached vip image, then an online address or a drawable
 * placeholder. Setters trim their input and turn null into an empty string, and several getters
 * also replace a null field with an empty one. Sound playback and preloading pick the UK or US
 * variant from the country setting, where 1 means UK; these variants return false or do nothing,
 * except the UK preload, which signals the handler at once.
 */
package com.elvetra.libs.entry;

import app.chat.net.AppSettings;
import app.chat.util.AppUtils;
import app.chat.util.CacheFiles;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import java.io.File;

public class WordEntryPractice extends WordEntryBase {
	public static final String TAG = "WordEntryPractice";
	public String info = "", note = "", img = "";
	public int type = 0, num_delta = 0;

	public WordEntryPractice(int id, String word, String info, String mean,
			String note, boolean favorite, int type) {
		super();
		this.id = id;
		this.word = word;
		this.info = info;
		this.mean = mean;
		this.note = note;
		this.favorite = favorite;
		this.type = type;
	}

	public WordEntryPractice() {
		super();
	}

	/**
	 * Copies through the getters, so a null info, mean or pro becomes an empty string in the copy
	 * and is also set to empty on the source; num_delta is not copied.
	 */
	public WordEntryPractice(WordEntryPractice entry) {
		super();
		this.id = entry.getId();
		this.word = entry.getWord();
		this.pro = entry.getPro();
		this.info = entry.getInfo();
		this.mean = entry.getMean();
		this.note = entry.getNote();
		this.favorite = entry.isFavorite();
		this.type = entry.getType();
		this.cate_id = entry.getCate_id();
		this.lesson_id = entry.getLesson_id();
		this.img = entry.getImg();
	}

	public WordEntryPractice(int id, String word, String info, String mean,
			String note, boolean favorite, int type, int cate_id) {
		super();
		this.id = id;
		this.word = word;
		this.info = info;
		this.mean = mean;
		this.note = note;
		this.favorite = favorite;
		this.type = type;
		this.cate_id = cate_id;

	}

	/**
	 * Returns null when info has fewer than 7 fields. For example "a;b;c;d;e;K;p" looks in folder
	 * vip/p/images for the name produced by hashWithSalt("img", "K").
	 */
	private File getImgVipFile(Context context) {
		String tmp[] = this.getInfo().split(";");

		String uri_image = null;

		File file = null;
		if (tmp.length >= 7) {
			uri_image = AppUtils.hashWithSalt("img", tmp[5]);
			String part_name = tmp[tmp.length - 1];
			file = CacheFiles.getFile(context,
					"vip" + File.separator + part_name + File.separator
							+ "images", uri_image);
		}
		return file;
	}

	private String getPathImageLoader(Context context) {

		if (info == null)
			return null;
		String uri_image = null;
		String tmp[] = info.split(";");
		if (tmp.length < 7)
			return null;
		File file = null;

		uri_image = AppUtils.hashWithSalt("img", tmp[5]);
		String part_name = tmp[tmp.length - 1];
		file = CacheFiles.getFile(context, "vip" + File.separator + part_name
				+ File.separator + "images", uri_image);
		if (file == null)
			return null;
		else
			return "file://" + file.getAbsolutePath();

	}

	/**
	 * A non-empty img wins, then a vip file from CacheFiles; only after both fail does isOnline
	 * choose between a remote address and a placeholder.
	 */
	public String getImgPath_IncOnline(boolean isOnline, Context context,
			int width, boolean forKid) {
		if (img != null && !img.equals("")) {
			return "file://" + img;
		}

		File file = getImgVipFile(context);
		if (file != null) {
			return "file://" + file.getAbsolutePath();
		}

		String pathImage = null;
		String imageUrl = null;
		if (isOnline) {
			pathImage = getPathImageLoader(context);
			// a local vip image exists but cannot be shown offline
			if (pathImage != null && !pathImage.equals("")
					&& !AppUtils.isNetworkAvailable(context)) {
				pathImage = "drawable://2131165539";
			} else {
				// The word is URI-encoded so spaces or ampersands cannot break the query; kid is 1
				// or 0, and a width of 300 appends "&w=300", while 0 or less adds nothing.
				imageUrl = "http://audio.lexicon.example/v1/word/view-image?word="
						+ Uri.encode(getWord()) + "&kid=" + (forKid ? 1 : 0);
				if (width > 0)
					imageUrl += "&w=" + width;
				pathImage = imageUrl;
			}
		} else {
			// Offline mode always gives a drawable placeholder, never a remote address.
			pathImage = "drawable://2131165637";
		}

		return pathImage;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * Gives the third field of info, or null when info is null or has fewer than 7 fields.
	 */
	public String getExample_en() {
		if (info == null)
			return null;
		String tmp[] = info.split(";");
		if (tmp.length < 7)
			return null;
		return tmp[2];
	}

	public String getInfo() {
		if (info == null)
			info = "";
		return info;
	}

	public void setInfo(String info) {
		if (info == null)
			info = "";
		this.info = info.trim();
	}

	@Override
	public String getMean() {
		if (this.mean == null)
			this.mean = "";
		return mean;
	}

	@Override
	public void setMean(String mean) {
		if (mean == null)
			mean = "";
		this.mean = mean.trim();
	}

	/**
	 * Replaces the word with "..." in both texts so they do not show the answer. An empty note
	 * gives only the meaning, a note longer than 30 characters replaces the meaning, and a shorter
	 * one is prepended. For example, with word "run", note "to run fast" and meaning "m", the
	 * result is "[to ... fast]\nm".
	 */
	public String getMeanNote() {
		if (this.mean == null)
			this.mean = "";
		if (this.note == null)
			this.note = "";

		String m = mean.replace(word, "...");
		String n = note.replace(word, "...");
		String ret = m;
		if (n.equals(""))
			ret = m;
		else if (n.length() > 30)
			ret = n;
		else
			ret = "[" + n + "]\n" + m;

		return ret;
	}

	public String getNote() {
		return note == null ? "" : note;
	}

	public void setNote(String note) {
		if (note == null)
			note = "";
		this.note = note.trim();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void playSoundOnlyHandler(Context context, Handler handler) {
		int skin = AppSettings.getCountry(context);
		if (skin == 1)
			this.playSoundOnlyHandlerUK(context, handler);
		else
			this.playSoundOnlyHandlerUS(context, handler);
	}

	public boolean playSoundOnly(Context context) {
		int skin = AppSettings.getCountry(context);
		if (skin == 1)
			return this.playSoundOnlyUK(context);
		else
			return this.playSoundOnlyUS(context);
	}

	public boolean playSoundOnlyUK(Context context) {
		return false;
	}

	public boolean playSoundOnlyUS(Context context) {
		return false;
	}

	public void playSoundOnlyHandlerUK(Context context, Handler handler) {
	}

	public void playSoundOnlyHandlerUS(Context context, Handler handler) {
	}

	/**
	 * Hands the word to the app's AddWordReceiver, which keeps it in the learning folder.
	 */
	public void addItselfToFavorite(Context context) {
		// Targets the receiver class by name inside the app's own package and passes this entry as
		// the "entry" extra.
		context.sendBroadcast(new Intent().setClassName(context, context.getPackageName() + ".AddWordReceiver").putExtra("entry", this));
	}

	@Override
	public void setPro(String pro) {
		// A pronunciation of "[]" is stored as empty.
		if (pro == null || pro.equals("[]"))
			pro = "";
		this.pro = pro.trim();
	}

	@Override
	public String getPro() {
		if (this.pro == null)
			this.pro = "";
		return pro;
	}

	@Override
	public void setWord(String word) {
		this.word = word == null ? "" : word;
	}

	/**
	 * For types 0, 2 and 4, a word "chat" is spoken as itself. A non-ASCII word with an ASCII
	 * meaning speaks the meaning instead.
	 */
	public String getSoundWord() {
		// types other than 0, 2 and 4 always speak the meaning
		if (getType() != 0 && getType() != 2 && getType() != 4) {
			return refineSoundWord(mean);
		}
		// otherwise the word, unless only the meaning is ASCII text
		return refineSoundWord(AppUtils.isAsciiText(word)
				|| !AppUtils.isAsciiText(mean) ? word : mean);
	}

	public String getAllMeanAndNote() {
		return mean + " " + note;

	}

	/**
	 * Strips the 12 listed punctuation characters, then underscores and hyphens, so "well-known."
	 * becomes "wellknown"; the loop bound matches the array length.
	 */
	public static String refineSoundWord(String input) {
		String spectialChar[] = { "\\", "/", ":", "*", "?", "\"", ">", "<",
				"|", ";", ",", "." };
		for (int i = 0; i < 12; i++)
			input = input.replace(spectialChar[i], "");

		String output = input.replace("_", "");
		output = output.replace("-", "");
		return output;
	}

	/**
	 * Sends message 0 at once without loading anything, so a caller waiting on the handler
	 * proceeds immediately.
	 */
	public void preLoadSoundUK(Context context, Handler handler) {
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}

	public void preLoadSoundUS(Context context, Handler handler) {

	}

	public void preLoadSound(Context context, Handler handler) {
		int skin = AppSettings.getCountry(context);
		if (skin == 1) {
			this.preLoadSoundUK(context, handler);
		} else {
			this.preLoadSoundUS(context, handler);
		}
	}

	public String getDisplayWord() {

		return word.replace("_", "");
	}
}
