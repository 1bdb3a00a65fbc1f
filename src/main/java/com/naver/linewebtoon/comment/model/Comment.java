/*
 * Carries one comment's data with plain getters and setters that check no value. Identity rests on
 * commentNo alone: equals and hashCode ignore every other field. A copy with new counts, text or
 * flags therefore matches the old one in lists and hash sets, and can replace it there.
 */
package com.naver.linewebtoon.comment.model;

import java.util.Date;

/**
 * A comment or a reply on an episode (or on one cut of it). A reply's parentCommentNo is its
 * parent's number; a top-level comment's is its own. Two comments are equal when their numbers are.
 */
public class Comment {
	private int commentNo;
	private int parentCommentNo;
	private int replyCount;
	private String userName;
	private String contents;
	private Date modTimeGmt;
	private int sympathyCount;
	private int antipathyCount;
	private boolean sympathy;
	private boolean antipathy;
	private boolean mine;
	private boolean blind;
	/**
	 * Starts true, so a comment built without an expose value counts as shown. The other boolean
	 * fields start false.
	 */
	private boolean expose = true;
	private String categoryId;
	private String categoryImage;

	public int getCommentNo() {
		return commentNo;
	}

	public void setCommentNo(int commentNo) {
		this.commentNo = commentNo;
	}

	public int getParentCommentNo() {
		return parentCommentNo;
	}

	public void setParentCommentNo(int parentCommentNo) {
		this.parentCommentNo = parentCommentNo;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public Date getModTimeGmt() {
		return modTimeGmt;
	}

	public void setModTimeGmt(Date modTimeGmt) {
		this.modTimeGmt = modTimeGmt;
	}

	public int getSympathyCount() {
		return sympathyCount;
	}

	public void setSympathyCount(int sympathyCount) {
		this.sympathyCount = sympathyCount;
	}

	public int getAntipathyCount() {
		return antipathyCount;
	}

	public void setAntipathyCount(int antipathyCount) {
		this.antipathyCount = antipathyCount;
	}

	public boolean isSympathy() {
		return sympathy;
	}

	public void setSympathy(boolean sympathy) {
		this.sympathy = sympathy;
	}

	public boolean isAntipathy() {
		return antipathy;
	}

	public void setAntipathy(boolean antipathy) {
		this.antipathy = antipathy;
	}

	public boolean isMine() {
		return mine;
	}

	public void setMine(boolean mine) {
		this.mine = mine;
	}

	public boolean isBlind() {
		return blind;
	}

	public void setBlind(boolean blind) {
		this.blind = blind;
	}

	public boolean isExpose() {
		return expose;
	}

	public void setExpose(boolean expose) {
		this.expose = expose;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryImage() {
		return categoryImage;
	}

	public void setCategoryImage(String categoryImage) {
		this.categoryImage = categoryImage;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof also accepts subclasses such as a Comment subtype, and a null argument fails
		// instanceof and gives false. Two comments numbered 5 are equal even if only one of them
		// is blind.
		return o instanceof Comment && ((Comment) o).commentNo == commentNo;
	}

	@Override
	public int hashCode() {
		// Returns the number itself, which agrees with equals because equal comments share
		// commentNo. Unset numbers are 0, so all comments whose number was never set are equal to
		// one another.
		return commentNo;
	}
}
