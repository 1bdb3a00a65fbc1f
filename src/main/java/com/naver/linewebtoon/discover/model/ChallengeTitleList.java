/*
 * Holds one genre tab of challenge titles: a tab key, a color code, a display name and the list of
 * titles shown in it. Jackson fills the fields by their JSON property names. Android passes the
 * object between components through the Parcelable methods, where writeToParcel and the Parcel
 * constructor must handle the fields in the same order.
 */
package com.naver.linewebtoon.discover.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.naver.linewebtoon.title.challenge.model.ChallengeTitle;

import java.util.List;

public class ChallengeTitleList implements Parcelable {

	@JsonProperty("challengeGenreTab")
	private String challengeGenreTab;

	@JsonProperty("colorCode")
	private String colorCode;

	@JsonProperty("titleList")
	private List<ChallengeTitle> titleList;

	@JsonProperty("genreTabName")
	private String genreTabName;

	public String getChallengeGenreTab() {
		return this.challengeGenreTab;
	}

	public void setChallengeGenreTab(String challengeGenreTab) {
		this.challengeGenreTab = challengeGenreTab;
	}

	public String getColorCode() {
		return this.colorCode;
	}

	public void setColorCode(String colorCode) {
		this.colorCode = colorCode;
	}

	public List<ChallengeTitle> getTitleList() {
		return this.titleList;
	}

	public void setTitleList(List<ChallengeTitle> titleList) {
		this.titleList = titleList;
	}

	public String getGenreTabName() {
		return this.genreTabName;
	}

	public void setGenreTabName(String genreTabName) {
		this.genreTabName = genreTabName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are written in a fixed order that the Parcel constructor reads back one for one;
	 * reordering either side shifts every later value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.challengeGenreTab);
		dest.writeString(this.colorCode);
		// writeTypedList handles a null list with a marker, so createTypedArrayList gives back
		// null rather than an empty list.
		dest.writeTypedList(this.titleList);
		dest.writeString(this.genreTabName);
	}

	public ChallengeTitleList() {
	}

	public ChallengeTitleList(Parcel in) {
		this.challengeGenreTab = in.readString();
		this.colorCode = in.readString();
		// Each element is rebuilt through ChallengeTitle.CREATOR, so ChallengeTitle must itself be
		// Parcelable.
		this.titleList = in.createTypedArrayList(ChallengeTitle.CREATOR);
		this.genreTabName = in.readString();
	}

	/**
	 * Android uses this static field to rebuild instances from a Parcel and to allocate typed
	 * arrays.
	 */
	public static final Parcelable.Creator<ChallengeTitleList> CREATOR = new Parcelable.Creator<ChallengeTitleList>() {
		@Override
		public ChallengeTitleList createFromParcel(Parcel source) {
			return new ChallengeTitleList(source);
		}

		@Override
		public ChallengeTitleList[] newArray(int size) {
			return new ChallengeTitleList[size];
		}
	};

	public static class TitleList {
	}
}
