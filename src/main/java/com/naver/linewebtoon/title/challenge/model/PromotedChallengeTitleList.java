/*
 * Wraps an in-app URL and a list of promoted challenge titles for Parcelable transfer. The
 * protected constructor, reached through CREATOR, reads the URL and then the list, in the same
 * order writeToParcel writes them. The list elements are rebuilt through
 * PromotedChallengeTitle.CREATOR, so their swapped title-number accessors survive the round trip.
 */
package com.naver.linewebtoon.title.challenge.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PromotedChallengeTitleList implements Parcelable
{
	String inAppUrl;
	private List<PromotedChallengeTitle> titleList;

	public PromotedChallengeTitleList()
	{

	}

	protected PromotedChallengeTitleList(Parcel in)
	{
		inAppUrl = in.readString();
		// Because createTypedArrayList is used here, a list written as null reads back as null
		// rather than empty.
		titleList = in.createTypedArrayList(PromotedChallengeTitle.CREATOR);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(inAppUrl);
		dest.writeTypedList(titleList);
	}

	public static final Creator<PromotedChallengeTitleList> CREATOR = new Creator<PromotedChallengeTitleList>()
	{
		@Override
		public PromotedChallengeTitleList createFromParcel(Parcel in)
		{
			return new PromotedChallengeTitleList(in);
		}

		@Override
		public PromotedChallengeTitleList[] newArray(int size)
		{
			return new PromotedChallengeTitleList[size];
		}
	};

	public String getInAppUrl()
	{
		return inAppUrl;
	}

	public List<PromotedChallengeTitle> getTitleList()
	{
		return titleList;
	}

	public void setInAppUrl(String inAppUrl)
	{
		this.inAppUrl = inAppUrl;
	}

	public void setTitleList(List<PromotedChallengeTitle> titleList)
	{
		this.titleList = titleList;
	}
}
