/*
 * Maps an integer flavor value to a country, and with GLOBAL as the only constant every lookup and
 * every per-country string resolves to the global defaults.
 */
package com.naver.linewebtoon.common.localization;

public enum FlavorCountry {
	GLOBAL(0);

	private int buildConfigValue;

	private FlavorCountry(int buildConfigValue) {
		this.buildConfigValue = buildConfigValue;
	}

	/**
	 * Scans values() in order, and any unmatched value, such as 5, falls back to GLOBAL rather
	 * than returning null.
	 */
	public static FlavorCountry find(int value) {
		for (FlavorCountry country : values()) {
			if (country.buildConfigValue == value) {
				return country;
			}
		}
		return GLOBAL;
	}

	public static FlavorCountry getCurrentFlavorCountry() {
		return find(0);
	}

	public static boolean isGlobal() {
		return find(0) == GLOBAL;
	}

	public static boolean isLTR() {
		return true;
	}

	public static String appName() {
		switch (FlavorCountry.getCurrentFlavorCountry()) {
			default:
				return "linewebtoon";
		}
	}

	public static String referer() {
		switch (FlavorCountry.getCurrentFlavorCountry()) {
			default:
				return "http://m.comics-app.example/";
		}
	}
}
