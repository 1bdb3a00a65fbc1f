package com.naver.linewebtoon.comment.model;

/**
 * Answer to an edit: the comment as changed.
 */
public class ModificationResult {
	private Comment comment;

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}
}
