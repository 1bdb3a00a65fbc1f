package com.naver.linewebtoon.comment.model;

/**
 * Answer to a new comment. For a top-level comment it is the first page in the order sort names;
 * for a reply it is the parent's reply page, with the updated parent.
 */
public class NewCommentResult extends CommentList {
	private Comment parent;
	private String sort;

	public Comment getParent() {
		return parent;
	}

	public void setParent(Comment parent) {
		this.parent = parent;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
