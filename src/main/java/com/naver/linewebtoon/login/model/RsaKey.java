package com.naver.linewebtoon.login.model;

/**
 * Public key the server hands out for one ID/password request. keyName names the key back to the
 * server (encnm); sessionKey is encrypted together with the credentials; nvalue and evalue are the
 * RSA modulus and exponent in hexadecimal.
 */
public class RsaKey {

	private String keyName;
	private String sessionKey;
	private String nvalue;
	private String evalue;

	public String getKeyName() {
		return keyName;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public String getNvalue() {
		return nvalue;
	}

	public String getEvalue() {
		return evalue;
	}
}
