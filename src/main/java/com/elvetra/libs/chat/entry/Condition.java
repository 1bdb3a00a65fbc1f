/*
 * Holds the criteria for matching a chat partner as public fields with defaults, and converts them
 * to and from JSON. The JSON constructor reads each key with org.json. toJsonString writes the
 * fields with Gson under their own names, which are the same keys, so a serialized Condition
 * parses back into the same values.
 */
package com.elvetra.libs.chat.entry;

import com.google.gson.Gson;

import org.json.JSONObject;

public class Condition {
	/**
	 * These defaults are what the no-argument constructor leaves, and what the JSON constructor
	 * keeps for any key it cannot read.
	 */
	public int condition_level = 0;
	public int condition_gender = 2;
	public int condition_age_min = 1;
	public int condition_age_max = 100;
	public int condition_type = 0;
	public int condition_member = 0;
	public int condition_country = 0;
	public String condition_language = "any";

	public Condition(int level, int conditionGender, int minAge, int maxAge,
			int type, String language, int member, int country) {
		this.condition_level = level;
		this.condition_gender = conditionGender;
		this.condition_age_min = minAge;
		this.condition_age_max = maxAge;
		this.condition_type = type;
		this.condition_language = language;
		this.condition_member = member;
		this.condition_country = country;
	}

	// Default constructor
	public Condition() {

	}

	/**
	 * Each key except condition_country has its own try, so a missing or non-numeric key leaves
	 * only that field at its default. For example, {"condition_level":2,"condition_gender":"x"}
	 * gives level 2 and gender 2. Text that is not a JSON object leaves every field at its
	 * default.
	 */
	public Condition(String jsonString) {
		try {
			JSONObject obj = new JSONObject(jsonString);
			try {
				condition_level = obj.getInt("condition_level");
			} catch (Exception e) {
			}
			try {
				condition_gender = obj.getInt("condition_gender");
			} catch (Exception e) {
			}
			try {
				condition_age_min = obj.getInt("condition_age_min");
			} catch (Exception e) {
			}
			try {
				condition_age_max = obj.getInt("condition_age_max");
			} catch (Exception e) {
			}
			try {
				condition_type = obj.getInt("condition_type");
			} catch (Exception e) {
			}
			try {
				condition_language = obj.getString("condition_language");
			} catch (Exception e) {
			}
			try {
				condition_member = obj.getInt("condition_member");
			} catch (Exception e) {
			}
			// Read last without its own try; a missing key falls to the outer catch after the
			// other fields are set, leaving country at 0.
			condition_country = obj.getInt("condition_country");
		} catch (Exception e) {

		}
	}

	public int getCondition_age_max() {
		return condition_age_max;
	}

	public int getCondition_age_min() {
		return condition_age_min;
	}

	public int getCondition_country() {
		return condition_country;
	}

	public int getCondition_gender() {
		return condition_gender;
	}

	public String getCondition_language() {
		return condition_language;
	}

	public int getCondition_level() {
		return condition_level;
	}

	public int getCondition_member() {
		return condition_member;
	}

	public int getCondition_type() {
		return condition_type;
	}

	public void setCondition_age_max(int conditionAgeMax) {
		condition_age_max = conditionAgeMax;
	}

	public void setCondition_age_min(int conditionAgeMin) {
		condition_age_min = conditionAgeMin;
	}

	public void setCondition_country(int conditionCountry) {
		condition_country = conditionCountry;
	}

	public void setCondition_gender(int conditionGender) {
		condition_gender = conditionGender;
	}

	public void setCondition_language(String conditionLanguage) {
		condition_language = conditionLanguage;
	}

	public void setCondition_level(int conditionLevel) {
		condition_level = conditionLevel;
	}

	public void setCondition_member(int conditionMember) {
		condition_member = conditionMember;
	}

	public void setCondition_type(int conditionType) {
		condition_type = conditionType;
	}

	/**
	 * Gson writes each non-transient field under its field name, matching the keys the JSON
	 * constructor reads.
	 */
	public String toJsonString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
