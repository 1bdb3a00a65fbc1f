/*
 * Holds one recommended reader comment for the home screen, together with the title and episode it
 * links to, as package-private fields with plain getters and setters.
 */
package com.naver.linewebtoon.main.model;

/**
 * Home Best Comment
 */
public class BestComment {
	String adminComment;    // 추천의 글 - 관리자 의견
	String commentAuthor;    // 추천의 글 - 작성자
	String commentContent;    // 추천의 글 - 독자 댓글
	String commentTitle;    // 추천의 글 - 글제목
	/**
	 * The three int link fields stay 0 until set, and the String fields stay null.
	 */
	int linkEpisodeNo;    // 추천의 글 - 이동에피소드번호
	int linkEpisodeSeq;    // 추천의 글 - 이동회차
	String linkTitleName;    // 추천의 글 - 이동작품
	int linkTitleNo;    // 추천의 글 - 이동작품번호
	String thumbnailUrl;    // 추천의 글 - 썸네일

	/**
	 * Package-private, so code outside this package can create instances only by reflection, as
	 * JSON mapping does.
	 */
	BestComment() {
	}

	public String getAdminComment() {
		return adminComment;
	}

	public String getCommentAuthor() {
		return commentAuthor;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public String getCommentTitle() {
		return commentTitle;
	}

	public int getLinkEpisodeNo() {
		return linkEpisodeNo;
	}

	public int getLinkEpisodeSeq() {
		return linkEpisodeSeq;
	}

	public String getLinkTitleName() {
		return linkTitleName;
	}

	public int getLinkTitleNo() {
		return linkTitleNo;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	/**
	 * Setters store values as given, with no checks, and getters return them unchanged.
	 */
	public void setAdminComment(String adminComment) {
		this.adminComment = adminComment;
	}

	public void setCommentAuthor(String commentAuthor) {
		this.commentAuthor = commentAuthor;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public void setCommentTitle(String commentTitle) {
		this.commentTitle = commentTitle;
	}

	public void setLinkEpisodeNo(int linkEpisodeNo) {
		this.linkEpisodeNo = linkEpisodeNo;
	}

	public void setLinkEpisodeSeq(int linkEpisodeSeq) {
		this.linkEpisodeSeq = linkEpisodeSeq;
	}

	public void setLinkTitleName(String linkTitleName) {
		this.linkTitleName = linkTitleName;
	}

	public void setLinkTitleNo(int linkTitleNo) {
		this.linkTitleNo = linkTitleNo;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
}
