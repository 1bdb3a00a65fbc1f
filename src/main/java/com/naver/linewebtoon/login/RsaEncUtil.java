package com.naver.linewebtoon.login;

import com.naver.linewebtoon.common.logger.AppLogger;
import com.naver.linewebtoon.login.model.RsaKey;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts ID/password credentials with the RSA key fetched from the server, so the password never
 * leaves the device in plain text.
 */
public final class RsaEncUtil {

	private RsaEncUtil() {
	}

	/**
	 * The session key, the id and the password are joined, each led by its length as one char
	 * (so the server can split them again), then encrypted with RSA/PKCS#1 v1.5. Returns the cipher
	 * text as lower-case hex, or null when the key cannot be used.
	 */
	public static String getEncpw(String id, String password, RsaKey key) {
		String plain = withLength(key.getSessionKey()) + withLength(id) + withLength(password);
		try {
			RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(key.getNvalue(), 16),
					new BigInteger(key.getEvalue(), 16));
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(spec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			return toHex(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException | NumberFormatException | NullPointerException e) {
			AppLogger.error(e);
			return null;
		}
	}

	private static String withLength(String value) {
		String text = value == null ? "" : value;
		return (char) text.length() + text;
	}

	private static String toHex(byte[] bytes) {
		StringBuilder builder = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			builder.append(Character.forDigit((b >> 4) & 0xF, 16));
			builder.append(Character.forDigit(b & 0xF, 16));
		}
		return builder.toString();
	}
}
