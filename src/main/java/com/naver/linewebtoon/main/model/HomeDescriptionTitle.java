/*
 * Describes one featured title for the home screen: its description, favorite, like and star
 * figures, thumbnail, name, number and type, as package-private fields with plain accessors.
 */
package com.naver.linewebtoon.main.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Home Description Title
 */
public class HomeDescriptionTitle {
	String description;    // 설명 제목
	int favoriteCount;    // 설명 제목 - 구독하기
	int likeitCount;    // 설명 제목 - 좋아요 수
	/**
	 * Average star score as a float; the counts and the title number stay 0 when the data leaves
	 * them out.
	 */
	float starScoreAverage;    // 설명 제목 - 평점
	/**
	 * The JSON keys thumbnail, title and webtoonType map to thumbnailUrl, titleName and titleType.
	 */
	@JsonProperty("thumbnail")
	String thumbnailUrl;    // 설명 제목 - 썸네일
	@JsonProperty("title")
	String titleName;    // 설명 제목 - 작품명
	int titleNo;    // 설명 제목 - 작품번호
	@JsonProperty("webtoonType")
	String titleType;    // 설명 제목 - 작품타입

	/**
	 * Package-private, so outside this package instances come only from reflection-based creation
	 * such as JSON mapping.
	 */
	HomeDescriptionTitle() {
	}

	public String getDescription() {
		return description;
	}

	public int getFavoriteCount() {
		return favoriteCount;
	}

	public int getLikeitCount() {
		return likeitCount;
	}

	public float getStarScoreAverage() {
		return starScoreAverage;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getTitleName() {
		return titleName;
	}

	public int getTitleNo() {
		return titleNo;
	}

	public String getTitleType() {
		return titleType;
	}

	/**
	 * Setters store values unchanged and do no range checks, so a negative count or score passes
	 * through as given.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public void setLikeitCount(int likeitCount) {
		this.likeitCount = likeitCount;
	}

	public void setStarScoreAverage(float starScoreAverage) {
		this.starScoreAverage = starScoreAverage;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public void setTitleNo(int titleNo) {
		this.titleNo = titleNo;
	}

	public void setTitleType(String titleType) {
		this.titleType = titleType;
	}
}
