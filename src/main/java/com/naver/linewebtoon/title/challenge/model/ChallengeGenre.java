/*
 * Models a challenge genre as a Genre plus a background and a thumbnail mask, parcelled after the
 * fields written by Genre. The Parcel constructor reads the inherited fields and then the two
 * extra strings, in the order writeToParcel writes them. getGenreHome builds a local "home" entry
 * that the server does not send.
 */
package com.naver.linewebtoon.title.challenge.model;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.naver.linewebtoon.title.genre.model.Genre;
import com.tidee.ironservice.R;

public class ChallengeGenre
	extends Genre
{
	/**
	 * Differs in case from GENRE_CODE_HOME, so a case-sensitive String.equals against one will not
	 * match the other.
	 */
	public static final String DEFAULT_GENRE_CODE = "HOME";
	private static final String GENRE_CODE_HOME = "home";

	/**
	 * Jackson fills this field from the JSON key "mask".
	 */
	@JsonProperty("mask")
	private String thumbnailMask;
	private String background;

	public static final Parcelable.Creator<ChallengeGenre> CREATOR = new Parcelable.Creator<ChallengeGenre>()
	{
		@Override
		public ChallengeGenre createFromParcel(Parcel source)
		{
			return new ChallengeGenre(source);
		}

		@Override
		public ChallengeGenre[] newArray(int size)
		{
			return new ChallengeGenre[size];
		}
	};

	public ChallengeGenre()
	{

	}

	/**
	 * Genre's fields must be read first, then background, then thumbnailMask, matching
	 * writeToParcel; any other order shifts every later value.
	 */
	public ChallengeGenre(Parcel in)
	{
		super(in);
		background = in.readString();
		thumbnailMask = in.readString();
	}

	/**
	 * Builds a synthetic genre at index 0 with a localized name from the activity's resources and
	 * the lowercase home code; background and thumbnailMask stay null.
	 */
	public static final ChallengeGenre getGenreHome(Activity activity)
	{
		ChallengeGenre home = new ChallengeGenre();
		home.setIndex(0);
		home.setName(activity.getString(R.string.home));
		home.setCode(GENRE_CODE_HOME);
		home.setColor("f5a622");
		return home;
	}

	public String getBackground()
	{
		return background;
	}

	public String getThumbnailMask()
	{
		return thumbnailMask;
	}

	public void setBackground(String background)
	{
		this.background = background;
	}

	public void setThumbnailMask(String thumbnailMask)
	{
		this.thumbnailMask = thumbnailMask;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeString(background);
		dest.writeString(thumbnailMask);
	}
}
