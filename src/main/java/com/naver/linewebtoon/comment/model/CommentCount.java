package com.naver.linewebtoon.comment.model;

/**
 * Number of comments on an object (an episode, or a cut of it: categoryId).
 */
public class CommentCount {
	private String objectId;
	private String categoryId;
	private int count;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
