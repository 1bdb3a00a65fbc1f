/*
 * Checked exception that can only be built with a message string.
 */
package com.naver.linewebtoon.common.network;

public class StorageException extends Exception {

	public StorageException(String s) {
		super(s);
	}
}
