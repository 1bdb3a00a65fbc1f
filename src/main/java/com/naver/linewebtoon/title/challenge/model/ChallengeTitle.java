/*
 * Extends the ServiceTitle model with challenge-specific data: a main genre, sub-genres, badge and
 * recommendation images, an award text, a language, an age notice flag and a count of reward ad
 * exposure days. Parcelling writes ServiceTitle's fields first, then these ten fields in a fixed
 * order. The Parcel constructor reads them back in the same sequence. Subclasses such as
 * PromotedChallengeTitle inherit this layout, so adding, removing or reordering a field changes
 * every parcel that embeds these types.
 */
package com.naver.linewebtoon.title.challenge.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.naver.linewebtoon.title.model.ServiceTitle;

import java.util.List;

public class ChallengeTitle extends ServiceTitle
{
	private ChallengeGenre genreInfo;
	private String tournamentRoundType;
	private String language;
	private String badgeType;
	private boolean ageGradeNotice;
	private List<ChallengeGenre> subGenreInfoList;
	private String recommendImageUrl;
	private String badgeImageUrl;
	private String awardDescription;
	/**
	 * Stored as a plain int count of days with no range check, so zero or negative values pass
	 * through unchanged.
	 */
	private int rewardAdExposureDays;

	public static final Parcelable.Creator<ChallengeTitle> CREATOR = new Parcelable.Creator<ChallengeTitle>()
	{
		public ChallengeTitle createFromParcel(Parcel in)
		{
			return new ChallengeTitle(in);
		}

		public ChallengeTitle[] newArray(int size)
		{
			return new ChallengeTitle[size];
		}
	};

	public ChallengeTitle()
	{

	}

	public ChallengeTitle(Parcel in)
	{
		super(in);
		// The genre is a nested Parcelable, so ChallengeGenre's layout sits inside this one.
		genreInfo = in.readParcelable(ChallengeTitle.class.getClassLoader());
		tournamentRoundType = in.readString();
		language = in.readString();
		badgeType = in.readString();
		// The flag is stored as 1 or 0 by writeToParcel; any positive int reads back as true.
		ageGradeNotice = in.readInt() > 0;
		// If a null list was written, createTypedArrayList returns null, so null survives the
		// round trip.
		subGenreInfoList = in.createTypedArrayList(ChallengeGenre.CREATOR);
		recommendImageUrl = in.readString();
		badgeImageUrl = in.readString();
		awardDescription = in.readString();
		rewardAdExposureDays = in.readInt();
	}

	public String getAwardDescription()
	{
		return awardDescription;
	}

	public String getBadgeImageUrl()
	{
		return badgeImageUrl;
	}

	public String getBadgeType()
	{
		return badgeType;
	}

	public ChallengeGenre getGenreInfo()
	{
		return genreInfo;
	}

	public String getLanguage()
	{
		return language;
	}

	public String getRecommendImageUrl()
	{
		return recommendImageUrl;
	}

	public int getRewardAdExposureDays()
	{
		return rewardAdExposureDays;
	}

	public List<ChallengeGenre> getSubGenreInfoList()
	{
		return subGenreInfoList;
	}

	public boolean isAgeGradeNotice()
	{
		return ageGradeNotice;
	}

	public void setAgeGradeNotice(boolean ageGradeNotice)
	{
		this.ageGradeNotice = ageGradeNotice;
	}

	public void setAwardDescription(String awardDescription)
	{
		this.awardDescription = awardDescription;
	}

	public void setBadgeImageUrl(String badgeImageUrl)
	{
		this.badgeImageUrl = badgeImageUrl;
	}

	public void setBadgeType(String badgeType)
	{
		this.badgeType = badgeType;
	}

	public void setGenreInfo(ChallengeGenre genreInfo)
	{
		this.genreInfo = genreInfo;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public void setRecommendImageUrl(String recommendImageUrl)
	{
		this.recommendImageUrl = recommendImageUrl;
	}

	public void setRewardAdExposureDays(int rewardAdExposureDays)
	{
		this.rewardAdExposureDays = rewardAdExposureDays;
	}

	public void setSubGenreInfoList(List<ChallengeGenre> subGenreInfoList)
	{
		this.subGenreInfoList = subGenreInfoList;
	}

	@Override
	public String toString()
	{
		return "ChellengeTitle. titleNo : " + getTitleNo() + ", titleName : " + getTitleName();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		// The genre is always written with flags 0, whatever flags the caller passed.
		dest.writeParcelable(genreInfo, 0);
		dest.writeString(tournamentRoundType);
		dest.writeString(language);
		dest.writeString(badgeType);
		// Parcel has no direct boolean write here, so the flag is encoded as an int and decoded
		// with > 0 in the constructor.
		dest.writeInt(ageGradeNotice ? 1 : 0);
		// Each element is written with ChallengeGenre's writeToParcel and is read back with
		// ChallengeGenre.CREATOR.
		dest.writeTypedList(subGenreInfoList);
		dest.writeString(recommendImageUrl);
		dest.writeString(badgeImageUrl);
		dest.writeString(awardDescription);
		dest.writeInt(rewardAdExposureDays);
	}
}
