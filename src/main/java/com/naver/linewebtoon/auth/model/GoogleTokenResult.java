package com.naver.linewebtoon.auth.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of the server-side exchange of a Google auth code. A failed exchange can still arrive as
 * a normal answer, with error and error_description set and no access token.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GoogleTokenResult {

	@JsonProperty("access_token")
	private String accessToken;

	@JsonProperty("error")
	private String error;

	@JsonProperty("error_description")
	private String errorDescription;

	public String getAccessToken() {
		return accessToken;
	}

	public String getError() {
		return error;
	}

	public String getErrorDescription() {
		return errorDescription;
	}
}
