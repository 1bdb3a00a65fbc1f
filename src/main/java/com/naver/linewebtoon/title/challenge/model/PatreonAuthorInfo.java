/*
 * Holds a creator's Patreon profile data: an id, a display name, a home URL and a patron URL, all
 * as strings. It is parcelled with a flat layout of four strings. The protected constructor,
 * reached through CREATOR, reads the strings in the same order writeToParcel writes them. Any
 * field may be null, because readString and writeString both carry nulls.
 */
package com.naver.linewebtoon.title.challenge.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PatreonAuthorInfo implements Parcelable
{
	/**
	 * Package-private rather than private, so code in this package can set these fields without
	 * the setters.
	 */
	String userId;
	String userName;
	String userHomeUrl;
	String patronUrl;

	public PatreonAuthorInfo()
	{

	}

	/**
	 * The read order userId, userName, userHomeUrl, patronUrl must match writeToParcel exactly.
	 */
	protected PatreonAuthorInfo(Parcel in)
	{
		userId = in.readString();
		userName = in.readString();
		userHomeUrl = in.readString();
		patronUrl = in.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(userId);
		dest.writeString(userName);
		dest.writeString(userHomeUrl);
		dest.writeString(patronUrl);
	}

	public static final Creator<PatreonAuthorInfo> CREATOR = new Creator<PatreonAuthorInfo>()
	{
		@Override
		public PatreonAuthorInfo createFromParcel(Parcel in)
		{
			return new PatreonAuthorInfo(in);
		}

		@Override
		public PatreonAuthorInfo[] newArray(int size)
		{
			return new PatreonAuthorInfo[size];
		}
	};

	public String getPatronUrl()
	{
		return patronUrl;
	}

	public String getUserHomeUrl()
	{
		return userHomeUrl;
	}

	public String getUserId()
	{
		return userId;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setPatronUrl(String patronUrl)
	{
		this.patronUrl = patronUrl;
	}

	public void setUserHomeUrl(String userHomeUrl)
	{
		this.userHomeUrl = userHomeUrl;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}
}
