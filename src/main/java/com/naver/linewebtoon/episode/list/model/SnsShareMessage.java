/*
 * Holds one share message per social service (weibo, line, twitter, reddit), plus a Tumblr name
 * and description. It is passed between components as a Parcelable and nested inside
 * RetentionTitleInfo.
 */
package com.naver.linewebtoon.episode.list.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SNS 양식 공유 메세지
 */
public class SnsShareMessage implements Parcelable {
	/* 웨이보 */
	private String weibo;

	/* 라인 */
	private String line;

	/* 트위터 */
	private String twitter;

	/* 레디트 */
	private String reddit;

	/* 텀블 이름 */
	private String tumblrName;

	/* 텀블 설명 */
	private String tumblrDescription;

	/**
	 * Leaves every message null until the setters fill it.
	 */
	public SnsShareMessage() {

	}

	/**
	 * Reads the six strings in writeToParcel's order, where tumblrDescription comes before
	 * tumblrName, the opposite of the field declarations. Changing the order on only one side
	 * would swap the two Tumblr values.
	 */
	protected SnsShareMessage(Parcel in) {
		weibo = in.readString();
		line = in.readString();
		twitter = in.readString();
		reddit = in.readString();
		tumblrDescription = in.readString();
		tumblrName = in.readString();
	}

	public static final Creator<SnsShareMessage> CREATOR = new Creator<SnsShareMessage>() {
		@Override
		public SnsShareMessage createFromParcel(Parcel in) {
			return new SnsShareMessage(in);
		}

		@Override
		public SnsShareMessage[] newArray(int size) {
			return new SnsShareMessage[size];
		}
	};

	public String getLine() {
		return line;
	}

	public String getReddit() {
		return reddit;
	}

	public String getTumblrDescription() {
		return tumblrDescription;
	}

	public String getTumblrName() {
		return tumblrName;
	}

	public String getTwitter() {
		return twitter;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public void setReddit(String reddit) {
		this.reddit = reddit;
	}

	public void setTumblrDescription(String tumblrDescription) {
		this.tumblrDescription = tumblrDescription;
	}

	public void setTumblrName(String tumblrName) {
		this.tumblrName = tumblrName;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(weibo);
		parcel.writeString(line);
		parcel.writeString(twitter);
		parcel.writeString(reddit);
		parcel.writeString(tumblrDescription);
		parcel.writeString(tumblrName);
	}
}
