package com.naver.linewebtoon.login;

/**
 * Kinds of ID/password account. The constant name is sent as the loginType parameter of login,
 * sign-up and password-safety requests.
 */
public enum IDPWLoginType {
	EMAIL
}
