package com.naver.linewebtoon.comment.model;

/**
 * Answer to a like or dislike: the new status (see SympathyStatus) and the comment with its new
 * counts.
 */
public class CommentVoteResult {
	private String status;
	private Comment comment;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}
}
