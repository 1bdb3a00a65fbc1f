/*
 * Groups a genre tab (tab code, color code, display name) with the challenge titles listed under
 * it, for Parcelable transfer. writeToParcel writes three strings and then a typed list of titles.
 * CREATOR rebuilds the object directly with the no-arg constructor and direct field access, with
 * no Parcel constructor. The string read order must match the write order. The titles are parsed
 * back through ChallengeTitle.CREATOR.
 */
package com.naver.linewebtoon.title.challenge.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PopularGenre implements Parcelable
{
	private String challengeGenreTab;
	private String colorCode;
	private String genreTabName;
	/**
	 * Null until a setter or CREATOR assigns it.
	 */
	private List<ChallengeTitle> titleList;

	public PopularGenre()
	{
	}

	public String getChallengeGenreTab()
	{
		return challengeGenreTab;
	}

	public String getColorCode()
	{
		return colorCode;
	}

	public String getGenreTabName()
	{
		return genreTabName;
	}

	public List<ChallengeTitle> getTitleList()
	{
		return titleList;
	}

	public void setChallengeGenreTab(String challengeGenreTab)
	{
		this.challengeGenreTab = challengeGenreTab;
	}

	public void setColorCode(String colorCode)
	{
		this.colorCode = colorCode;
	}

	public void setGenreTabName(String genreTabName)
	{
		this.genreTabName = genreTabName;
	}

	public void setTitleList(List<ChallengeTitle> titleList)
	{
		this.titleList = titleList;
	}

	/**
	 * Parcelable
	 */

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(challengeGenreTab);
		dest.writeString(colorCode);
		dest.writeString(genreTabName);
		// Each title is written with its own writeToParcel, which carries ServiceTitle's and
		// ChallengeTitle's fields in turn.
		dest.writeTypedList(titleList);
	}

	public static final Creator<PopularGenre> CREATOR = new Creator<PopularGenre>()
	{
		@Override
		public PopularGenre createFromParcel(Parcel in)
		{
			PopularGenre popularItem = new PopularGenre();
			// readTypedList fills an existing list and does not create one, so the list must exist
			// first. As a result titleList is a list, not null, after unparcelling, even when null
			// was written.
			popularItem.titleList = new ArrayList<>();

			popularItem.challengeGenreTab = in.readString();
			popularItem.colorCode = in.readString();
			popularItem.genreTabName = in.readString();
			// Elements come back as plain ChallengeTitle instances, whatever subclass was written.
			in.readTypedList(popularItem.titleList, ChallengeTitle.CREATOR);

			return popularItem;
		}

		@Override
		public PopularGenre[] newArray(int size)
		{
			return new PopularGenre[size];
		}
	};
}
