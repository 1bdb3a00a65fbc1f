package com.naver.linewebtoon.setting;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters sent to the server when the device time zone changes: the zone, the language and the
 * sleep-mode bounds (as "HHmm" texts).
 */
public class TimeZoneRequest {

	private String timeZoneId;
	private String languageCode;
	private String sleepStartTime;
	private String sleepEndTime;

	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public void setSleepStartTime(String sleepStartTime) {
		this.sleepStartTime = sleepStartTime;
	}

	public void setSleepEndTime(String sleepEndTime) {
		this.sleepEndTime = sleepEndTime;
	}

	/**
	 * Unset values are left out of the parameters.
	 */
	public Map<String, String> build() {
		Map<String, String> params = new HashMap<>();
		putIfSet(params, "timeZoneId", timeZoneId);
		putIfSet(params, "language", languageCode);
		putIfSet(params, "sleepStartTime", sleepStartTime);
		putIfSet(params, "sleepEndTime", sleepEndTime);
		return params;
	}

	private static void putIfSet(Map<String, String> params, String key, String value) {
		if (value != null) {
			params.put(key, value);
		}
	}
}
