/*
 * Holds one challenge home banner: image URLs, a link URL, a linked title number and an embedded
 * ChallengeTitle. It crosses process or component boundaries through Parcelable. Only CREATOR can
 * call the private Parcel constructor, which reads the five fields in exactly the order
 * writeToParcel writes them. Jackson fills the title from the JSON key "titleInfo".
 */
package com.naver.linewebtoon.title.challenge.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonSetter;

public class ChallengeHomeBanner implements Parcelable
{
	private String mobileImageUrl;
	private String recommendImageUrl;
	private String linkUrl;
	private int linkTitleNo;
	/**
	 * Written as a nested Parcelable, so ChallengeTitle's own field order is part of this banner's
	 * parcel layout.
	 */
	private ChallengeTitle challengeTitle;

	public static final Parcelable.Creator<ChallengeHomeBanner> CREATOR
		= new Parcelable.Creator<ChallengeHomeBanner>()
	{
		public ChallengeHomeBanner createFromParcel(Parcel in)
		{
			return new ChallengeHomeBanner(in);
		}

		public ChallengeHomeBanner[] newArray(int size)
		{
			return new ChallengeHomeBanner[size];
		}
	};

	public ChallengeHomeBanner()
	{

	}

	/**
	 * mobileImageUrl has no setter, but it still takes the first slot, and the reads must keep the
	 * same order as writeToParcel.
	 */
	private ChallengeHomeBanner(Parcel in)
	{
		mobileImageUrl = in.readString();
		recommendImageUrl = in.readString();
		linkUrl = in.readString();
		linkTitleNo = in.readInt();
		// The ChallengeTitle class loader lets the nested object be rebuilt when the default
		// loader cannot find the class.
		challengeTitle = in.readParcelable(ChallengeTitle.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	public ChallengeTitle getChallengeTitle()
	{
		return challengeTitle;
	}

	public int getLinkTitleNo()
	{
		return linkTitleNo;
	}

	public String getLinkUrl()
	{
		return linkUrl;
	}

	public String getRecommendImageUrl()
	{
		return recommendImageUrl;
	}

	/**
	 * Maps the JSON key "titleInfo" onto this field, since the JSON and Java names differ.
	 */
	@JsonSetter("titleInfo")
	public void setChallengeTitle(ChallengeTitle challengeTitle)
	{
		this.challengeTitle = challengeTitle;
	}

	public void setLinkTitleNo(int linkTitleNo)
	{
		this.linkTitleNo = linkTitleNo;
	}

	public void setLinkUrl(String linkUrl)
	{
		this.linkUrl = linkUrl;
	}

	public void setRecommendImageUrl(String recommendImageUrl)
	{
		this.recommendImageUrl = recommendImageUrl;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mobileImageUrl);
		dest.writeString(recommendImageUrl);
		dest.writeString(linkUrl);
		dest.writeInt(linkTitleNo);
		dest.writeParcelable(challengeTitle, flags);
	}
}
