/*
 * Extends the title-level retention data with episode-level fields: a cut image and notice for a
 * share popup, and its own subscribe popup notice and image. isValidCutShare and
 * isValidSubscribeInduce report whether both strings of a pair are non-empty. Its parcel form is
 * the superclass's fields followed by this class's four strings.
 */
package com.naver.linewebtoon.episode.list.model;

import android.os.Parcel;
import android.text.TextUtils;

/**
 * 이탈방지 에피소드
 */
public class RetentionEpisodeInfo extends RetentionTitleInfo {
	/* 공유 팝업 컷 이미지 */
	private String sharePopupCutImage;

	/* 공유 팝업 컷 공지 */
	private String sharePopupCutNotice;

	/* 구독 유도 공지 */
	private String subscribePopupNotice;

	/* 구독 유도 이미지 */
	private String subscribePopupImage;

	public RetentionEpisodeInfo() {

	}

	/**
	 * super(in) must run first because writeToParcel writes the superclass part before these four
	 * strings. Reading them in any other order would assign every value to the wrong field.
	 */
	protected RetentionEpisodeInfo(Parcel in) {
		super(in);
		sharePopupCutImage = in.readString();
		sharePopupCutNotice = in.readString();
		subscribePopupNotice = in.readString();
		subscribePopupImage = in.readString();
	}

	public static final Creator<RetentionEpisodeInfo> CREATOR = new Creator<RetentionEpisodeInfo>() {
		@Override
		public RetentionEpisodeInfo createFromParcel(Parcel in) {
			return new RetentionEpisodeInfo(in);
		}

		@Override
		public RetentionEpisodeInfo[] newArray(int size) {
			return new RetentionEpisodeInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getSharePopupCutImage() {
		return sharePopupCutImage;
	}

	public String getSharePopupCutNotice() {
		return sharePopupCutNotice;
	}

	/**
	 * This getter and setSubscribePopupImage override the superclass pair and use this class's own
	 * subscribePopupImage field. The notice getter and setter do the same with
	 * subscribePopupNotice.
	 */
	@Override
	public String getSubscribePopupImage() {
		return subscribePopupImage;
	}

	@Override
	public String getSubscribePopupNotice() {
		return subscribePopupNotice;
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so both the cut image and the cut notice need at
	 * least one character for this to return true.
	 */
	public boolean isValidCutShare() {
		return !TextUtils.isEmpty(sharePopupCutImage) && !TextUtils.isEmpty(sharePopupCutNotice);
	}

	public boolean isValidSubscribeInduce() {
		return !TextUtils.isEmpty(subscribePopupNotice) && !TextUtils.isEmpty(subscribePopupImage);
	}

	public void setSharePopupCutImage(String sharePopupCutImage) {
		this.sharePopupCutImage = sharePopupCutImage;
	}

	public void setSharePopupCutNotice(String sharePopupCutNotice) {
		this.sharePopupCutNotice = sharePopupCutNotice;
	}

	@Override
	public void setSubscribePopupImage(String subscribePopupImage) {
		this.subscribePopupImage = subscribePopupImage;
	}

	@Override
	public void setSubscribePopupNotice(String subscribePopupNotice) {
		this.subscribePopupNotice = subscribePopupNotice;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		super.writeToParcel(parcel, i);
		parcel.writeString(sharePopupCutImage);
		parcel.writeString(sharePopupCutNotice);
		parcel.writeString(subscribePopupNotice);
		parcel.writeString(subscribePopupImage);
	}
}
