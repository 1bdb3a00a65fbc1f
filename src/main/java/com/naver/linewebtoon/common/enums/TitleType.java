/*
 * Names the kinds of title, each with a one-letter prefix, a path text and a display-name
 * resource. It offers lookups from a path or from a type name.
 */
package com.naver.linewebtoon.common.enums;

import android.text.TextUtils;

import com.tidee.ironservice.R;

import com.naver.linewebtoon.common.logger.AppLogger;

public enum TitleType {

	WEBTOON("w", "webtoon", R.string.title_type_webtoon),
	CHALLENGE("c", "challenge", R.string.tab_menu_challenge),
	TRANSLATE("f", "fan_translation", R.string.fan_translation);

	private final String prefix;
	private final String path;
	private final int displayNameId;

	private TitleType(String prefix, String path, int displayNameId) {
		this.prefix = prefix;
		this.path = path;
		this.displayNameId = displayNameId;
	}

	/**
	 * Compares against path exactly, case included. No match, or a null path, gives null.
	 */
	public static TitleType findByPath(String path) {
		for (TitleType titleType : TitleType.values()) {
			if (TextUtils.equals(titleType.path, path)) {
				return titleType;
			}
		}
		return null;
	}

	/**
	 * Upper-cases the input to match a constant name, so "challenge" gives CHALLENGE. Null or
	 * unknown input is logged and falls back to WEBTOON.
	 */
	public static TitleType findTitleType(String type) {
		try {
			return TitleType.valueOf(type.toUpperCase());
		} catch (Exception e) {
			AppLogger.logException(e);
			return WEBTOON;
		}
	}
	
	/**
	 * Matches only the constant name TRANSLATE, ignoring case, so the path "fan_translation" gives
	 * false. Empty or null input also gives false.
	 */
	public static boolean isTranslatedType(String titleType){
		if(TextUtils.isEmpty(titleType)){
			return false;
		}
		
		return TextUtils.equals(TRANSLATE.name(), titleType.toUpperCase());
	}

	public int getDisplayNameId() {
		return displayNameId;
	}
	
	public String getPrefix() {
		return prefix;
	}
 
}
