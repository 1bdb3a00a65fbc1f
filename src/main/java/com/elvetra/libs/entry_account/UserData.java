package com.elvetra.libs.entry_account;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The signed-in user's profile, kept as JSON in the default preferences under
 * "__PREFS_OBJECT_USER__"; "__PREFS_BOOLEAN_LOG_IN__" says whether someone is signed in.
 * providerType is 1 Facebook, 2 Google, 3 user name and password. userStatus is 1 once the
 * account server accepted the login and 2 otherwise. token is the sign-in provider's token,
 * accessToken the account server's.
 */
public class UserData {
	public String userId = "";
	public String fullname = "";
	public String email = "";
	public String token = "";
	public String accessToken = "";
	public int providerType = 0;
	public int userStatus = 2;
	public String avatarLink = "";
	public int star = 0;
	public int gender = 0;
	public String birthday = "";
	public String location = "";
	public String mobile = "";

	public UserData(String userId, String fullname, String email, String token, int providerType,
			int userStatus, String avatarLink, int star) {
		this.userId = userId;
		this.fullname = fullname;
		this.email = email;
		this.token = token;
		this.providerType = providerType;
		this.userStatus = userStatus;
		this.avatarLink = avatarLink;
		this.star = star;
	}

	public static boolean isLogin(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("__PREFS_BOOLEAN_LOG_IN__", false);
	}

	/**
	 * The stored user, or null when none is stored or it cannot be read.
	 */
	public static UserData getUserData(Context context) {
		return (UserData) app.chat.AppUtils.loadJsonPref(context, "__PREFS_OBJECT_USER__", UserData.class);
	}
}
