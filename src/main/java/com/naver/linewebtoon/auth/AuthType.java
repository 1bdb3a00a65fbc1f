/*
 * Enumerates the sign-in providers, each with an icon drawable resource, a display-name string
 * resource and a like-sharing flag. The constant names are what findByName and valueOf resolve, so
 * renaming a constant breaks lookups of stored names.
 */
package com.naver.linewebtoon.auth;

import com.tidee.ironservice.R;

public enum AuthType {
	line(R.drawable.ic_sns_line, R.string.login_type_line, true),
	facebook(R.drawable.ic_sns_facebook, R.string.login_type_facebook, false),
	twitter(R.drawable.ic_sns_twitter, R.string.login_type_twitter, false),
	google(R.drawable.ic_google_logo, R.string.login_type_google, false),
	email(R.drawable.ic_email, R.string.login_type_email, false),
	phone(R.drawable.ic_phone, R.string.login_type_phone, false);

	private final int iconDrawable;
	private final int displayName;
	private final boolean likeSharingSupport;

	AuthType(int iconDrawable, int displayName, boolean likeSharingSupport) {
		this.iconDrawable = iconDrawable;
		this.displayName = displayName;
		this.likeSharingSupport = likeSharingSupport;
	}

	/**
	 * Returns null instead of throwing for a null or unknown name, because every exception from
	 * valueOf is caught.
	 */
	public static AuthType findByName(String value) {
		try {
			return AuthType.valueOf(value);
		} catch (Exception e) {
			return null;
		}
	}

	public int getDisplayName() {
		return displayName;
	}

	public int getIconDrawable() {
		return iconDrawable;
	}

	public boolean isLikeSharingSupport() {
		return likeSharingSupport;
	}
}
