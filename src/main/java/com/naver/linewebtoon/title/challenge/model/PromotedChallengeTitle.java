/*
 * Reuses ChallengeTitle's data and parcel layout unchanged but swaps which number counts as the
 * title number. getTitleNo reports the challenge title number, and getWebtoonTitleNo reports the
 * number that ServiceTitle holds as the title number.
 */
package com.naver.linewebtoon.title.challenge.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PromotedChallengeTitle extends ChallengeTitle
{
	public static final Parcelable.Creator<PromotedChallengeTitle> CREATOR = new Parcelable.Creator<PromotedChallengeTitle>()
	{
		public PromotedChallengeTitle createFromParcel(Parcel in)
		{
			return new PromotedChallengeTitle(in);
		}

		public PromotedChallengeTitle[] newArray(int size)
		{
			return new PromotedChallengeTitle[size];
		}
	};

	public PromotedChallengeTitle()
	{

	}

	public PromotedChallengeTitle(Parcel in)
	{
		super(in);
	}

	@Override
	public int getTitleNo()
	{
		return getChallengeTitleNo();
	}

	@Override
	public int getWebtoonTitleNo()
	{
		// super.getTitleNo() skips this class's override and reads the inherited number, which
		// would otherwise be hidden by the swap.
		return super.getTitleNo();
	}
}
