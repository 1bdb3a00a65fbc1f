package com.elvetra.libs.entry;

import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

/**
 * One video of a category, built from an item of data.items of the video host: ids, title, the
 * stream URL and the file size in bytes. file_path is where the downloaded copy is kept.
 * Serializable because the player gets it as its "entry" extra.
 */
public class VideoEntry implements Serializable {
	public String id = "", category_id = "", name = "", url_low = "";
	public long size_file = 0;
	public String file_path = "";

	public VideoEntry(JSONObject json) {
		super();
		if (json != null) {
			this.id = json.optString("id", "");
			this.category_id = json.optString("category_id", "");
			this.name = json.optString("name", "");
			this.url_low = json.optString("url_low", "");
			this.size_file = json.optLong("size_file", 0);
		}
	}

	public String getId() {
		return id;
	}

	public String getCategory_id() {
		return category_id;
	}

	public String getName() {
		return name;
	}

	public String getUrl_low() {
		return url_low;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	/**
	 * The size in megabytes with one decimal, for example 5452595 bytes gives "5.2 MB".
	 */
	public String getSize_file_string() {
		return String.format(Locale.ENGLISH, "%.1f MB", size_file / (1024.0 * 1024.0));
	}

	/**
	 * True when the downloaded copy is on disk and not empty.
	 */
	public boolean isFileExist() {
		if (file_path == null || file_path.equals(""))
			return false;
		File file = new File(file_path);
		return file.exists() && file.length() > 0;
	}
}
