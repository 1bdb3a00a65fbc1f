package com.naver.linewebtoon.main.model;

import java.util.List;

/**
 * One ranking of the home screen (for example by genre), with its ranked titles in order.
 */
public class HomeRankingList {
	private String rankingName;
	private List<HomeTitleItem> titleList;

	public String getRankingName() {
		return rankingName;
	}

	public List<HomeTitleItem> getTitleList() {
		return titleList;
	}

	public void setRankingName(String rankingName) {
		this.rankingName = rankingName;
	}

	public void setTitleList(List<HomeTitleItem> titleList) {
		this.titleList = titleList;
	}
}
