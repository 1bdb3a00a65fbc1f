/*
 * Holds one related title's number, name, thumbnail, and writing and picture author names.
 * RelatedTitleSet wraps a list of them under the JSON key "webtoon", and ResultWrapper holds one
 * such set as related. AuthorInfo.AuthorInfoResultWrapper reuses the same set type.
 */
package com.naver.linewebtoon.episode.list.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 관련 작품 정보
 */
public class RelatedTitle {

	/* 그림작가 명 */
	private String pictureAuthorName;

	/* 썸네일 */
	private String thumbnail;

	/* 작품명 */
	private String title;

	/* 작품 번호 */
	private int titleNo;

	/* 글작가 명 */
	private String writingAuthorName;

	public String getPictureAuthorName() {
		return pictureAuthorName;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getTitle() {
		return title;
	}

	public int getTitleNo() {
		return titleNo;
	}

	public String getWritingAuthorName() {
		return writingAuthorName;
	}

	public void setPictureAuthorName(String pictureAuthorName) {
		this.pictureAuthorName = pictureAuthorName;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleNo(int titleNo) {
		this.titleNo = titleNo;
	}

	public void setWritingAuthorName(String writingAuthorName) {
		this.writingAuthorName = writingAuthorName;
	}

	/**
	 * relatedTitleList stays null until it is set, since nothing here creates an empty list.
	 */
	public static class RelatedTitleSet {

		/* 관련 작품 목록 */
		@JsonProperty("webtoon")
		private List<RelatedTitle> relatedTitleList;

		public List<RelatedTitle> getRelatedTitleList() {
			return relatedTitleList;
		}

		public void setRelatedTitleList(List<RelatedTitle> relatedTitleList) {
			this.relatedTitleList = relatedTitleList;
		}
	}

	/**
	 * Same shape as the related part of AuthorInfo.AuthorInfoResultWrapper, without the author
	 * list.
	 */
	public static class ResultWrapper {
		/* 관련 작품 정보 */
		private RelatedTitleSet related;

		public RelatedTitleSet getRelated() {
			return related;
		}

		public void setRelated(RelatedTitleSet relatedTitleListSet) {
			this.related = relatedTitleListSet;
		}
	}
}
