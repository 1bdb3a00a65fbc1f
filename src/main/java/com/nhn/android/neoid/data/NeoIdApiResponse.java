/*
 * Holds one API call's result: the header, raw content, error code and description, and extra
 * key/value data. Building a response also has a side effect. Both constructors end by calling
 * updatePreferences, which clears or writes the stored token, id, idNo and token type through
 * NeoIdPreferenceManager. Which values change depends on the API type and error code. The context
 * for that preference manager is read from NeoIdSdkManager each time a response is built.
 */
package com.nhn.android.neoid.data;

import android.content.Context;
import android.text.TextUtils;

import com.nhn.android.neoid.NeoIdSdkManager;

import java.util.HashMap;
import java.util.Map;

public class NeoIdApiResponse {

	private NeoIdErrorCode errorCode;
	private String errorDescription;
	private String responseHeader;
	private String content;
	/**
	 * Starts as an empty map. The first constructor keeps it. The second replaces it with the
	 * caller's map, which may be null.
	 */
	private Map<String, String> extras = new HashMap<String, String>();

	public NeoIdApiResponse(NeoIdApiType apitype, String responseHeader,
			String content, NeoIdErrorCode errorCode) {
		this.responseHeader = responseHeader;
		this.content = content;
		this.errorCode = errorCode;
		// The description always comes from the enum here, so errorCode must not be null.
		this.errorDescription = errorCode.getDesc();

		if (NeoIdDefine.DEBUG) {
			String logStr = "NeoIdApiResponse no returndata, " + "apitype:"
					+ apitype;
			logStr += "NeoIdApiResponse no returndata, " + "errorCode:"
					+ errorCode;
			logStr += "NeoIdApiResponse no returndata, " + "errorDescription:"
					+ this.errorDescription;
		}

		// Passes null extras, so only the clearing rules in updatePreferences can apply and no new
		// token or id is stored from this path.
		updatePreferences(apitype, errorCode, null);
	}

	public NeoIdApiResponse(NeoIdApiType apitype, String responseHeader,
			String content, String errorDescription, String errorCode, Map<String, String> extras) {
		super();
		this.responseHeader = responseHeader;
		this.content = content;
		// The server's code string is converted through fromString. The description is kept
		// exactly as the server sent it rather than taken from the enum.
		this.errorCode = NeoIdErrorCode.fromString(errorCode);
		this.errorDescription = errorDescription;
		this.extras = extras;
		if (NeoIdDefine.DEBUG) {
			String logStr = "NeoIdApiResponse " + "apitype:" + apitype;
			logStr += "NeoIdApiResponse " + "errorCode:" + this.errorCode;
			logStr += "NeoIdApiResponse " + "errorDescription:"
					+ this.errorDescription;
		}

		updatePreferences(apitype, this.errorCode, this.extras);
	}

	private void updatePreferences(NeoIdApiType apitype, NeoIdErrorCode errorCode,
			Map<String, String> extras) {
		Context appContext = NeoIdSdkManager.getContext();

		NeoIdPreferenceManager pref = new NeoIdPreferenceManager(appContext);

		// An unauthorized error clears the stored credentials for every API type. This runs before
		// the type-specific branches below, which may still write new values afterwards.
		if (NeoIdErrorCode.SERVER_ERROR_UNAUTHORIZED.equals(errorCode)) {
			pref.setToken("");
			pref.setId("");
			pref.setIdNo("");
			if (NeoIdDefine.DEBUG) {
				String logStr = "unauthorized / token deleted, "
						+ NeoIdSdkManager.getState();
			}
		}

		// Revoke clears the credentials whatever the error code is.
		if (NeoIdApiType.REVOKE_TOKEN.equals(apitype)) {
			pref.setToken("");
			pref.setId("");
			pref.setIdNo("");

			if (NeoIdDefine.DEBUG) {
				String logStr = "revoke token / token deleted, "
						+ NeoIdSdkManager.getState();
			}
		} else if (NeoIdApiType.MAP_TOKEN_TO_GUEST.equals(apitype)) {

			// An existing user clears everything. Success clears only id and idNo and keeps the
			// token, which the extras below may replace.
			if (NeoIdErrorCode.SERVER_ERROR_EXIST_USER.equals(errorCode)) {
				pref.setToken("");
				pref.setId("");
				pref.setIdNo("");
				if (NeoIdDefine.DEBUG) {
					String logStr = "map token api fail(exist user)! / idno, token deleted, "
							+ NeoIdSdkManager.getState();
				}
			} else if (NeoIdErrorCode.NONE.equals(errorCode)) {
				pref.setIdNo("");
				pref.setId("");

				if (NeoIdDefine.DEBUG) {
					String logStr = "map token api success! / idno deleted, "
							+ NeoIdSdkManager.getState();
				}
			}

			// Only non-empty values overwrite storage here. For example, extras {token: "abc"}
			// store "abc" as the token and leave the stored token type unchanged.
			if (extras != null) {
				String tokenType = extras.get("token_type");
				String accessToken = extras.get("access_token");
				if (TextUtils.isEmpty(accessToken)) {
					accessToken = extras.get("token");
				}
				if (!TextUtils.isEmpty(accessToken)) {
					pref.setToken(accessToken);
				}

				if (!TextUtils.isEmpty(tokenType)) {
					pref.setTokenType(tokenType);
				}
			}

		} else if (NeoIdApiType.TOKEN_LOGIN.equals(apitype)
				|| NeoIdApiType.ID_LOGIN.equals(apitype)
				|| NeoIdApiType.CALL_FINISH_URL.equals(apitype)
				|| NeoIdApiType.NATIVE_UI_ID_PASSWD_LOGIN.equals(apitype)) {

			// On success, the guest id and idNo are cleared, but the token is left for the extras
			// below.
			if (NeoIdErrorCode.NONE.equals(errorCode)) {
				pref.setIdNo("");
				pref.setId("");

				if (NeoIdDefine.DEBUG) {
					String logStr = "login success! / idno deleted, "
							+ NeoIdSdkManager.getState();
				}
			}

			// Unlike the map-token branch, these values are written even when empty. Extras with
			// neither access_token nor token pass null to setToken.
			if (extras != null) {
				String tokenType = extras.get("token_type");
				String accessToken = extras.get("access_token");
				accessToken = TextUtils.isEmpty(accessToken) ? extras
						.get("token") : accessToken;
				pref.setToken(accessToken);
				pref.setTokenType(tokenType);
			}
		} else if (NeoIdApiType.GUEST_LOGIN.equals(apitype)) {
			// All four values are written straight from extras under the keys "idNo", "id",
			// "token_type" and access_token/token. Any absent key is written as null.
			if (extras != null) {
				String idNo = extras.get("idNo");
				String id = extras.get("id");
				String tokenType = extras.get("token_type");
				String accessToken = extras.get("access_token");
				accessToken = TextUtils.isEmpty(accessToken) ? extras
						.get("token") : accessToken;
				pref.setIdNo(idNo);
				pref.setId(id);
				pref.setToken(accessToken);
				pref.setTokenType(tokenType);
			}
		}
	}

	public String getContent() {
		return content;
	}

	public NeoIdErrorCode getErrorCode() {
		return errorCode;
	}

	public Map<String, String> getExtras() {
		return extras;
	}

	public String getResponseHeader() {
		return responseHeader;
	}

	@Override
	public String toString() {
		// Shows only the content, not the error code or extras.
		return "content:" + content;
	}

}
