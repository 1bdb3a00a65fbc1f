package com.elvetra.libs.entry;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One video category of the video host's category list, built from an item of data.items. Missing
 * keys read as empty strings. Serializable because the video list gets it as its "entry" extra.
 */
public class VideoCategoryEntry implements Serializable {
	public String id = "", name = "";

	public VideoCategoryEntry(JSONObject json) {
		super();
		if (json != null) {
			this.id = json.optString("id", "");
			this.name = json.optString("name", "");
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
