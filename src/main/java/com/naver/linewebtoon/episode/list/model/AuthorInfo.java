/*
 * Holds one author's number, name, introduction, social links and other titles. The "sns" and
 * "webtoon" JSON keys fill the two lists, and the object moves between Android components as a
 * Parcelable. writeToParcel and CREATOR must handle the fields in the same order: number, name,
 * introduction, social list, title list. AuthorSns is the nested Parcelable for each social entry,
 * and AuthorInfoResultWrapper pairs a list of authors with a RelatedTitle.RelatedTitleSet.
 */
package com.naver.linewebtoon.episode.list.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.naver.linewebtoon.title.model.WebtoonTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 작가 정보
 */
public class AuthorInfo implements Parcelable {

	/* 작가 번호 */
	private int authorNo;

	/* 작가명 */
	private String authorName;

	/* 작가 소개 */
	private String introduction;

	/* 작가 SNS 정보 */
	@JsonProperty("sns")
	private List<AuthorSns> authorSnsList;

	/* 작가의 다른 작품 */
	@JsonProperty("webtoon")
	private List<WebtoonTitle> titlesOfAuthor;

	/**
	 * Rebuilds an instance by reading the fields in exactly the order writeToParcel writes them.
	 * Reordering only one side would shift every later value into the wrong field.
	 */
	public static final Parcelable.Creator<AuthorInfo> CREATOR = new Parcelable.Creator<AuthorInfo>() {

		public AuthorInfo createFromParcel(Parcel source) {
			AuthorInfo authorInfo = new AuthorInfo();
			authorInfo.authorNo = source.readInt();
			authorInfo.authorName = source.readString();
			authorInfo.introduction = source.readString();

			// readTypedList fills the list it is given rather than returning one, so a fresh
			// ArrayList is assigned first. As a result, both list fields are non-null on any
			// instance this creator builds.
			authorInfo.authorSnsList = new ArrayList<>();
			source.readTypedList(authorInfo.authorSnsList, AuthorSns.CREATOR);

			authorInfo.titlesOfAuthor = new ArrayList<>();
			source.readTypedList(authorInfo.titlesOfAuthor, WebtoonTitle.CREATOR);

			return authorInfo;
		}

		public AuthorInfo[] newArray(int size) {
			return new AuthorInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAuthorName() {
		return authorName;
	}

	public int getAuthorNo() {
		return authorNo;
	}

	public List<AuthorSns> getAuthorSnsList() {
		return authorSnsList;
	}

	public String getIntroduction() {
		return introduction;
	}

	public List<WebtoonTitle> getTitlesOfAuthor() {
		return titlesOfAuthor;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setAuthorNo(int authorNo) {
		this.authorNo = authorNo;
	}

	public void setAuthorSnsList(List<AuthorSns> authorSnsList) {
		this.authorSnsList = authorSnsList;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setTitlesOfAuthor(List<WebtoonTitle> titlesOfAuthor) {
		this.titlesOfAuthor = titlesOfAuthor;
	}

	/**
	 * writeTypedList writes each element's own writeToParcel output without a class name. That is
	 * why the reader must pass AuthorSns.CREATOR and WebtoonTitle.CREATOR explicitly, in the same
	 * order as these two lists.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(authorNo);
		dest.writeString(authorName);
		dest.writeString(introduction);
		dest.writeTypedList(authorSnsList);
		dest.writeTypedList(titlesOfAuthor);
	}

	/**
	 * Thumbnail and link URL for one of the author's social entries. The parcel order is linkUrl
	 * then thumbnailUrl, the reverse of the field declarations, and the creator reads it the same
	 * way.
	 */
	public static class AuthorSns implements Parcelable {

		/* 작가 SNS thumbnail URL */
		private String thumbnailUrl;

		/* 작가 SNS 링크 URL */
		private String linkUrl;

		public static final Parcelable.Creator<AuthorSns> CREATOR = new Parcelable.Creator<AuthorSns>() {
			public AuthorSns createFromParcel(Parcel source) {
				AuthorSns authorSns = new AuthorSns();
				authorSns.linkUrl = source.readString();
				authorSns.thumbnailUrl = source.readString();
				return authorSns;
			}

			public AuthorSns[] newArray(int size) {
				return new AuthorSns[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		public String getLinkUrl() {
			return linkUrl;
		}

		public String getThumbnailUrl() {
			return thumbnailUrl;
		}

		public void setLinkUrl(String linkUrl) {
			this.linkUrl = linkUrl;
		}

		public void setThumbnailUrl(String thumbnailUrl) {
			this.thumbnailUrl = thumbnailUrl;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(linkUrl);
			dest.writeString(thumbnailUrl);
		}
	}

	/**
	 * Pairs a list of authors with a set of related titles. Unlike the two classes above, it is
	 * not Parcelable.
	 */
	public static class AuthorInfoResultWrapper {

		/* 작가 정보 */
		private List<AuthorInfo> authorInfo;

		/* 관련 작품 정보 */
		private RelatedTitle.RelatedTitleSet related;

		public List<AuthorInfo> getAuthorInfo() {
			return authorInfo;
		}

		public RelatedTitle.RelatedTitleSet getRelated() {
			return related;
		}

		public void setAuthorInfo(List<AuthorInfo> authorInfo) {
			this.authorInfo = authorInfo;
		}

		public void setRelated(RelatedTitle.RelatedTitleSet related) {
			this.related = related;
		}
	}
}
