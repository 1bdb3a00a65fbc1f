package com.naver.linewebtoon.auth.zone;

import com.naver.linewebtoon.common.config.ApiConfig;

/**
 * Gives the service zone sent with every NeoId login request: the name of the service country the
 * app runs for, so "USA" for the USA build and "UNKNOWN" when no country is set.
 */
public final class ServiceZoneProvider {

	private ServiceZoneProvider() {
	}

	public static String getServiceZone() {
		return ApiConfig.ApiEnvironment.getServiceCountry().name();
	}
}
