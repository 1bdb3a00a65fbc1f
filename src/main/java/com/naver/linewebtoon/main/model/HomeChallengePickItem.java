package com.naver.linewebtoon.main.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.naver.linewebtoon.title.challenge.model.ChallengeTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * One pick row: a name, the pool it was drawn from and its titles. The scroll position of the row
 * is kept here so a rebound row shows where the user left it.
 */
public class HomeChallengePickItem {
	private String pickName;
	private String poolType;
	private List<ChallengeTitle> challengeTitles = new ArrayList<>();
	@JsonIgnore
	private int firstVisiblePosition;
	@JsonIgnore
	private int firstVisibleOffset;

	/**
	 * A row needs a name and at least one title to be shown.
	 */
	public boolean isValid() {
		return pickName != null && !pickName.isEmpty() && challengeTitles != null && !challengeTitles.isEmpty();
	}

	public String getPickName() {
		return pickName;
	}

	public String getPoolType() {
		return poolType;
	}

	public List<ChallengeTitle> getChallengeTitles() {
		return challengeTitles;
	}

	public int getFirstVisiblePosition() {
		return firstVisiblePosition;
	}

	public int getFirstVisibleOffset() {
		return firstVisibleOffset;
	}

	public void setPickName(String pickName) {
		this.pickName = pickName;
	}

	public void setPoolType(String poolType) {
		this.poolType = poolType;
	}

	public void setChallengeTitles(List<ChallengeTitle> challengeTitles) {
		this.challengeTitles = challengeTitles == null ? new ArrayList<>() : challengeTitles;
	}

	public void setFirstVisiblePosition(int firstVisiblePosition) {
		this.firstVisiblePosition = firstVisiblePosition;
	}

	public void setFirstVisibleOffset(int firstVisibleOffset) {
		this.firstVisibleOffset = firstVisibleOffset;
	}
}
