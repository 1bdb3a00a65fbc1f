/*
 * Holds one header string and one list of pick items behind plain getters and setters with no
 * checks, so either field may be null until it is set.
 */
package com.naver.linewebtoon.main.model;

import java.util.List;

/**
 * Canvas picks of the home screen: a header and the pick rows under it.
 */
public class HomeChallengePick {
	private String homeChallengePickHeader;
	/**
	 * Unlike the title list in HomeChallengePickItem, this list gets no default and no null check.
	 */
	private List<HomeChallengePickItem> homeChallengePickItemList;

	public String getHomeChallengePickHeader() {
		return homeChallengePickHeader;
	}

	public List<HomeChallengePickItem> getHomeChallengePickItemList() {
		return homeChallengePickItemList;
	}

	public void setHomeChallengePickHeader(String homeChallengePickHeader) {
		this.homeChallengePickHeader = homeChallengePickHeader;
	}

	public void setHomeChallengePickItemList(List<HomeChallengePickItem> homeChallengePickItemList) {
		this.homeChallengePickItemList = homeChallengePickItemList;
	}
}
