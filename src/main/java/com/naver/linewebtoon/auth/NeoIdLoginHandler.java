package com.naver.linewebtoon.auth;

import com.naver.linewebtoon.common.logger.AppLogger;
import com.naver.linewebtoon.common.network.service.WebtoonAPI;
import com.naver.linewebtoon.common.preference.AppPreferences;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.setting.email.model.MemberInfo;
import com.nhn.android.neoid.NeoIdHandler;
import com.nhn.android.neoid.data.NeoIdApiResponse;
import com.nhn.android.neoid.data.NeoIdErrorCode;

import io.reactivex.Observable;

/**
 * Takes NeoId's answer to a social login. A successful answer records the login and then ends it:
 * as a success when the terms were already agreed to, otherwise through the terms dialog. Any
 * other answer goes to the activity's error handling.
 */
public class NeoIdLoginHandler extends NeoIdHandler {

	private final NeoIdLoginBaseActivity activity;

	public NeoIdLoginHandler(NeoIdLoginBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(NeoIdApiResponse response) {
		// The answer can arrive after the screen was left.
		if (activity.isFinishing()) {
			return;
		}
		if (response.getErrorCode() != NeoIdErrorCode.NONE) {
			activity.onNeoIdResponse(response);
			return;
		}
		recordLogin(activity.getAuthType()).subscribe(agreed -> {
			if (activity.isFinishing()) {
				return;
			}
			if (agreed) {
				activity.completeLogin();
			} else {
				activity.showTermsRequirement();
			}
		}, error -> {
			AppLogger.error(error);
			if (!activity.isFinishing()) {
				activity.showLoginError();
			}
		});
	}

	/**
	 * Stores the signed-in member (read from the server with the new NeoId session) and the login
	 * type, which makes the user logged in, then emits whether the terms were agreed to.
	 */
	static Observable<Boolean> recordLogin(AuthType authType) {
		return WebtoonAPI.getMemberInfo().flatMap((MemberInfo memberInfo) -> {
			ApplicationPreferences preferences = ApplicationPreferences.getInstance();
			preferences.saveUserInfo(memberInfo.getId(), memberInfo.getNickname(), memberInfo.getNickname(),
					memberInfo.getEmail());
			return WebtoonAPI.hasAgreedPolicy()
					.doOnNext((Boolean agreed) -> preferences.setAuthType(authType.name()));
		}).doOnNext((Boolean agreed) -> AppPreferences.INSTANCE.setHasAgreedPolicy(agreed));
	}
}
