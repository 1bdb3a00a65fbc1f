/*
 * Describes a chat user's profile and converts it to and from JSON in the same way as Condition:
 * each key is read separately with defaults kept on failure, and output is written by Gson using
 * the field names.
 */
package com.elvetra.libs.chat.entry;

import com.google.gson.Gson;

import org.json.JSONObject;

public class Profile {
	public int profile_level = 0;
	public double profile_star = 0;
	public int profile_gender = 0;
	public int profile_age = 0;
	public int profile_type = 0;
	public String profile_avatar = "";
	public String profile_name = "";
	public int profile_userId = 0;
	public String profile_language = "";

	public Profile(double star, int level, int gender, int age, int type, String avatar, String name, int userId, String language) {

		this.profile_star = star;
		this.profile_level = level;
		this.profile_gender = gender;
		this.profile_age = age;
		this.profile_type = type;
		this.profile_avatar = avatar;
		this.profile_name = name;
		this.profile_userId = userId;
		// An empty language becomes "en", so profiles built here never store an empty language;
		// the JSON constructor does not do this and keeps "" when the key is absent.
		if (language.equals(""))
			this.profile_language = "en";
		else
			this.profile_language = language;

	}

	/**
	 * Missing or mistyped keys keep their defaults, and text that is not a JSON object leaves all
	 * of them.
	 */
	public Profile(String jsonString) {
		try {
			JSONObject obj = new JSONObject(jsonString);
			try {
				profile_level = obj.getInt("profile_level");
			} catch (Exception e) {
			}
			try {
				profile_star = obj.getDouble("profile_star");
			} catch (Exception e) {
			}
			try {
				profile_gender = obj.getInt("profile_gender");
			} catch (Exception e) {
			}
			try {
				profile_age = obj.getInt("profile_age");
			} catch (Exception e) {
			}
			try {
				profile_type = obj.getInt("profile_type");
			} catch (Exception e) {
			}
			try {
				profile_avatar = obj.getString("profile_avatar");
			} catch (Exception e) {
			}
			try {
				profile_name = obj.getString("profile_name");
			} catch (Exception e) {
			}
			try {
				profile_userId = obj.getInt("profile_userId");
			} catch (Exception e) {
			}

			// Has no guard of its own, but it is read last, so a missing key only leaves the
			// language empty.
			profile_language = obj.getString("profile_language");
		} catch (Exception e) {

		}
	}

	public String toJsonString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
