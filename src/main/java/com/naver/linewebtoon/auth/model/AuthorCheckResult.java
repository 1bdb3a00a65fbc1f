package com.naver.linewebtoon.auth.model;

/**
 * Answer of the author check for a title: whether the signed-in user manages it, in which case
 * their comments are posted as the author's.
 */
public class AuthorCheckResult {

	private boolean manager;

	public boolean isManager() {
		return manager;
	}
}
