/*
 * For each broadcast it receives, it builds a TimeZoneRequest from the stored time zone ID, the
 * language code, and the sleep start and end texts from SettingFragment. It sends that request
 * through WebtoonAPI.updateTimeZone. Both the result and any error are ignored, so a failed update
 * is neither reported nor retried here.
 */
package com.naver.linewebtoon.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.naver.linewebtoon.common.network.service.ApiSubscriber;
import com.naver.linewebtoon.common.network.service.WebtoonAPI;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;

import com.naver.linewebtoon.common.logger.AppLogger;

public class TimeZoneBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		TimeZoneRequest timeZoneRequest = new TimeZoneRequest();
		timeZoneRequest.setTimeZoneId(ApplicationPreferences.getInstance().getTimeZoneId());
		timeZoneRequest.setLanguageCode(ApplicationPreferences.getInstance().getLanguageCode());
		timeZoneRequest.setSleepStartTime(SettingFragment.getSleepTimeText(true));
		timeZoneRequest.setSleepEndTime(SettingFragment.getSleepTimeText(false));

		AppLogger.debug("time zone changed");

		WebtoonAPI.updateTimeZone(timeZoneRequest.build())
				.subscribe(new ApiSubscriber<Boolean>() {
					@Override
					public void onNext(Boolean result) {
					}

					@Override
					public void onError(Throwable e) {
					}
				});
	}
}
