package com.naver.linewebtoon.comment.model;

import java.util.List;

/**
 * A page of comments with the best comments, the page position and the count. When the list was
 * asked for around a reply, reply holds that reply's page.
 */
public class CommentList {
	private Pagination pageModel;
	private List<Comment> commentList;
	private List<Comment> bestList;
	private CountOfComments count;
	private CommentList reply;

	public Pagination getPageModel() {
		return pageModel;
	}

	public void setPageModel(Pagination pageModel) {
		this.pageModel = pageModel;
	}

	public List<Comment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<Comment> commentList) {
		this.commentList = commentList;
	}

	public List<Comment> getBestList() {
		return bestList;
	}

	public void setBestList(List<Comment> bestList) {
		this.bestList = bestList;
	}

	public CountOfComments getCount() {
		return count;
	}

	public void setCount(CountOfComments count) {
		this.count = count;
	}

	public CommentList getReply() {
		return reply;
	}

	public void setReply(CommentList reply) {
		this.reply = reply;
	}

	/**
	 * Rows of the whole list and where this page lies in it. A next or previous page of 0 means there
	 * is none.
	 */
	public static class Pagination {
		private int page;
		private int totalRows;
		private int startRow;
		private int endRow;
		private int nextPage;
		private int prevPage;

		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public int getTotalRows() {
			return totalRows;
		}

		public void setTotalRows(int totalRows) {
			this.totalRows = totalRows;
		}

		public int getStartRow() {
			return startRow;
		}

		public void setStartRow(int startRow) {
			this.startRow = startRow;
		}

		public int getEndRow() {
			return endRow;
		}

		public void setEndRow(int endRow) {
			this.endRow = endRow;
		}

		public int getNextPage() {
			return nextPage;
		}

		public void setNextPage(int nextPage) {
			this.nextPage = nextPage;
		}

		public int getPrevPage() {
			return prevPage;
		}

		public void setPrevPage(int prevPage) {
			this.prevPage = prevPage;
		}
	}

	public static class CountOfComments {
		private int total;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}
	}
}
