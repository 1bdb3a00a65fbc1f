package com.naver.linewebtoon.auth;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.naver.linewebtoon.common.logger.AppLogger;
import com.naver.linewebtoon.login.IDPWFragment;
import com.naver.linewebtoon.login.IDPWLoginActivity;
import com.naver.linewebtoon.login.IDPWLoginType;
import com.nhn.android.neoid.NeoIdHandler;
import com.nhn.android.neoid.data.NeoIdApiResponse;
import com.nhn.android.neoid.data.NeoIdErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import io.reactivex.disposables.Disposable;

/**
 * Takes NeoId's answer to an ID/password login made from an IDPWFragment. Success records the
 * login and hands IDPWLoginActivity result 0, or 3 when the terms still need agreeing to. A
 * refusal shows the login status read from the answer's rtn_cd on the fragment.
 */
public class NeoIdLoginCallback extends NeoIdHandler {

	private IDPWFragment fragment;
	private final IDPWLoginType loginType;
	private Disposable disposable;

	public NeoIdLoginCallback(IDPWFragment fragment, IDPWLoginType loginType) {
		this.fragment = fragment;
		this.loginType = loginType;
	}

	@Override
	public void a(NeoIdApiResponse response) {
		// Released or detached: the answer has no screen left to go to.
		if (fragment == null || !fragment.isAdded()) {
			return;
		}
		if (response.getErrorCode() != NeoIdErrorCode.NONE) {
			fragment.showLoginError(IDPWFragment.LoginStatus.findByCode(readStatusCode(response)));
			return;
		}
		AuthType authType = AuthType.valueOf(loginType.name().toLowerCase(Locale.US));
		disposable = NeoIdLoginHandler.recordLogin(authType).subscribe(
				agreed -> deliverResult(agreed ? 0 : 3),
				error -> {
					AppLogger.error(error);
					if (fragment != null && fragment.isAdded()) {
						fragment.showLoginError(IDPWFragment.LoginStatus.SYSTEM_ERROR);
					}
				});
	}

	/**
	 * Drops the fragment and stops a pending login record, so that nothing reaches a destroyed
	 * view.
	 */
	public void release() {
		fragment = null;
		if (disposable != null) {
			disposable.dispose();
			disposable = null;
		}
	}

	private void deliverResult(int resultCode) {
		FragmentActivity activity = fragment == null ? null : fragment.getActivity();
		if (activity instanceof IDPWLoginActivity) {
			((IDPWLoginActivity) activity).onLoginResult(resultCode);
		}
	}

	/**
	 * The login server's own code, such as 210 for a wrong password; -1 when the answer has none,
	 * which reads as a system error.
	 */
	private static int readStatusCode(NeoIdApiResponse response) {
		String content = response.getContent();
		if (TextUtils.isEmpty(content)) {
			return -1;
		}
		try {
			return Integer.parseInt(new JSONObject(content).optString("rtn_cd"));
		} catch (JSONException | NumberFormatException e) {
			return -1;
		}
	}
}
