/*
 * Holds title-level and episode-level details about the webtoon a comment refers to. Jackson fills
 * it inside CommentTitleEpisodeInfoResult, or callers fill it through setters, and it is passed
 * between Android components as a Parcelable. isAvailable decides from the app locale, the
 * exposure type and the two service statuses whether an entry counts as available. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order, so a new field has to
 * be added at the same position in both.
 */
package com.naver.linewebtoon.comment.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.episode.list.model.ExposureType;

import java.util.HashMap;

public class CommentWebtoonInfo implements Parcelable {

	/**
	 * Both status constants hold the same text. isAvailable compares the title status against the
	 * first and the episode status against the second.
	 */
	public static final String TITLE_SERVICE_ON = "SERVICE";
	public static final String EPISODE_SERVICE_ON = "SERVICE";
	
	/**
	 * Jackson wrapper for a response whose "commentTitleEpisodeInfo" object becomes a map from
	 * string keys to entries of the outer type.
	 */
	public static class CommentTitleEpisodeInfoResult {
		@JsonProperty("commentTitleEpisodeInfo")
		HashMap<String, CommentWebtoonInfo> commentTitleEpisodeInfo;

		public HashMap<String, CommentWebtoonInfo> getCommentTitleEpisodeInfo() {
			return this.commentTitleEpisodeInfo;
		}

		public void setCommentTitleEpisodeInfo(HashMap<String, CommentWebtoonInfo> commentTitleEpisodeInfo) {
			this.commentTitleEpisodeInfo = commentTitleEpisodeInfo;
		}
	}

	private int titleNo;
	private String language;
	private String languageCode;
	private String writingAuthorName;
	private String pictureAuthorName;
	private String representGenre;
	private String title;
	private String titleGroupName;
	private String thumbnailMobile;
	private String thumbnailIpad;
	private boolean newTitle;
	private boolean hotTitle;
	private long lastEpisodeRegisterYmdt;
	private String restTerminationStatus;
	private String webtoonType;

	private int  episodeNo;
	private int  episodeSeq;
	private String episodeTitle;
	private int likeitCount;
	private boolean bChallenge;
	private int teamVersion;
	private String episodeTitleForSeo;
	private String representGenreSeoCode;
	private String titleForSeo;
	private String viewer;
	private String titleServiceStatus;
	private String episodeServiceStatus;
	private boolean sale;
	/**
	 * Optional. When it is non-null, isAvailable skips the service status checks, and it travels
	 * through the parcel as its enum name.
	 */
	private ExposureType exposureType;

	/**
	 * Checks run in this order: null info, a language match with the app locale, the exposure
	 * type, then both service statuses. Example: languageCode "en" with locale "en", no exposure
	 * type, title status "SERVICE" and episode status null gives false, because only both statuses
	 * equal to "SERVICE" pass.
	 */
	public static boolean isAvailable(CommentWebtoonInfo info) {
		if (info == null) {
			return false;
		}

		String languageCode = info.getLanguageCode();
		// The locale is read from ApplicationPreferences and only its language part is compared,
		// so any region in it plays no role.
		String locale = ApplicationPreferences.getInstance().getLocale().getLanguage();

		// Only titles and episodes in the current display language are available.
		if(!TextUtils.equals(languageCode, locale)){
			return false;
		}

		// A set exposure type makes the entry available even when either service status is not
		// "SERVICE".
		if(info.getExposureType() != null){
			return true;
		}

		// TextUtils.equals treats two nulls as equal and treats null against a string as
		// different, so a missing status fails here.
		if (!TextUtils.equals(info.getTitleServiceStatus(), TITLE_SERVICE_ON)
				|| !TextUtils.equals(info.getEpisodeServiceStatus(), EPISODE_SERVICE_ON)) {
			return false;
		}

		return true;
	}

	/**
	 * Leaves every field at its Java default (0, false or null) until setters or deserialization
	 * fill it.
	 */
	public CommentWebtoonInfo() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here is the format the Parcel constructor reads back. Each boolean goes out
	 * as one byte, 1 for true and 0 for false.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(titleNo);
		dest.writeString(language);
		dest.writeString(languageCode);
		dest.writeString(writingAuthorName);
		dest.writeString(pictureAuthorName);
		dest.writeString(representGenre);
		dest.writeString(title);
		dest.writeString(titleGroupName);
		dest.writeString(thumbnailMobile);
		dest.writeString(thumbnailIpad);
		dest.writeByte((byte)(newTitle? 1 : 0));
		dest.writeByte((byte)(hotTitle? 1 : 0));
		dest.writeLong(lastEpisodeRegisterYmdt);
		dest.writeString(restTerminationStatus);
		dest.writeString(webtoonType);
		dest.writeInt(episodeNo);
		dest.writeInt(episodeSeq);
		dest.writeString(episodeTitle);
		dest.writeInt(likeitCount);
		dest.writeByte((byte)(bChallenge? 1 : 0));
		dest.writeInt(teamVersion);
		dest.writeString(episodeTitleForSeo);
		dest.writeString(representGenreSeoCode);
		dest.writeString(titleForSeo);
		dest.writeString(viewer);
		dest.writeString(titleServiceStatus);
		dest.writeString(episodeServiceStatus);
		dest.writeByte((byte)(sale? 1 : 0));
		// The enum is written by its name, or as null when absent, so the reader can tell the two
		// cases apart.
		dest.writeString(exposureType == null ? null : exposureType.name());
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them. A mismatch in order would shift
	 * every later value into the wrong field.
	 */
	protected CommentWebtoonInfo(Parcel in) {
		titleNo = in.readInt();
		language = in.readString();
		languageCode = in.readString();
		writingAuthorName = in.readString();
		pictureAuthorName = in.readString();
		representGenre = in.readString();
		title = in.readString();
		titleGroupName = in.readString();
		thumbnailMobile = in.readString();
		thumbnailIpad = in.readString();
		// Any non-zero byte reads back as true.
		newTitle = in.readByte() != 0;
		hotTitle = in.readByte() != 0;
		lastEpisodeRegisterYmdt = in.readLong();
		restTerminationStatus = in.readString();
		webtoonType = in.readString();
		episodeNo = in.readInt();
		episodeSeq = in.readInt();
		episodeTitle = in.readString();
		likeitCount = in.readInt();
		bChallenge = in.readByte() != 0;
		teamVersion = in.readInt();
		episodeTitleForSeo = in.readString();
		representGenreSeoCode = in.readString();
		titleForSeo = in.readString();
		viewer = in.readString();
		titleServiceStatus = in.readString();
		episodeServiceStatus = in.readString();
		sale = in.readByte() != 0;
		String exposureTypeName = in.readString();
		// valueOf throws IllegalArgumentException if the stored name matches no ExposureType
		// constant.
		exposureType = exposureTypeName == null ? null : ExposureType.valueOf(exposureTypeName);
	}

	/**
	 * Android uses this to rebuild entries from a Parcel and to create typed arrays of them.
	 */
	public static final Creator<CommentWebtoonInfo> CREATOR = new Creator<CommentWebtoonInfo>() {
		@Override
		public CommentWebtoonInfo createFromParcel(Parcel in) {
			return new CommentWebtoonInfo(in);
		}

		@Override
		public CommentWebtoonInfo[] newArray(int size) {
			return new CommentWebtoonInfo[size];
		}
	};

	public int getEpisodeNo() {
		return episodeNo;
	}
	public int getEpisodeSeq() {
		return episodeSeq;
	}
	public String getEpisodeServiceStatus() {
		return episodeServiceStatus;
	}
	public String getEpisodeTitle() {
		return episodeTitle;
	}
	public String getEpisodeTitleForSeo() {
		return episodeTitleForSeo;
	}
	public String getLanguage() {
		return language;
	}
	public String getLanguageCode() {
		return languageCode;
	}
	public long getLastEpisodeRegisterYmdt() {
		return lastEpisodeRegisterYmdt;
	}
	public int getLikeitCount() {
		return likeitCount;
	}
	public String getPictureAuthorName() {
		return pictureAuthorName;
	}
	public String getRepresentGenre() {
		return representGenre;
	}
	public String getRepresentGenreSeoCode() {
		return representGenreSeoCode;
	}
	public String getRestTerminationStatus() {
		return restTerminationStatus;
	}
	public int getTeamVersion() {
		return teamVersion;
	}
	public String getThumbnailIpad() {
		return thumbnailIpad;
	}
	public String getThumbnailMobile() {
		return thumbnailMobile;
	}
	public String getTitle() {
		return title;
	}
	public String getTitleForSeo() {
		return titleForSeo;
	}
	public String getTitleGroupName() {
		return titleGroupName;
	}
	public String getTitleServiceStatus() {
		return titleServiceStatus;
	}
	public String getViewer() {
		return viewer;
	}
	public String getWebtoonType() {
		return webtoonType;
	}
	public String getWritingAuthorName() {
		return writingAuthorName;
	}
	public boolean isHotTitle() {
		return this.hotTitle;
	}
	public boolean isNewTitle() {
		return this.newTitle;
	}
	public boolean isSale() {
		return this.sale;
	}
	public boolean isbChallenge() {
		return this.bChallenge;
	}
	/**
	 * Setters store values as given, without checks. isAvailable is where the language code and
	 * status values take effect.
	 */
	public void setEpisodeNo(int episodeNo) {
		this.episodeNo = episodeNo;
	}
	public void setEpisodeSeq(int episodeSeq) {
		this.episodeSeq = episodeSeq;
	}
	public void setEpisodeServiceStatus(String episodeServiceStatus) {
		this.episodeServiceStatus = episodeServiceStatus;
	}
	public void setEpisodeTitle(String episodeTitle) {
		this.episodeTitle = episodeTitle;
	}
	public void setEpisodeTitleForSeo(String episodeTitleForSeo) {
		this.episodeTitleForSeo = episodeTitleForSeo;
	}
	public void setHotTitle(boolean hotTitle) {
		this.hotTitle = hotTitle;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}
	public void setLastEpisodeRegisterYmdt(long lastEpisodeRegisterYmdt) {
		this.lastEpisodeRegisterYmdt = lastEpisodeRegisterYmdt;
	}
	public void setLikeitCount(int likeitCount) {
		this.likeitCount = likeitCount;
	}
	public void setNewTitle(boolean newTitle) {
		this.newTitle = newTitle;
	}

	public void setPictureAuthorName(String pictureAuthorName) {
		this.pictureAuthorName = pictureAuthorName;
	}
	public void setRepresentGenre(String representGenre) {
		this.representGenre = representGenre;
	}
	public void setRepresentGenreSeoCode(String representGenreSeoCode) {
		this.representGenreSeoCode = representGenreSeoCode;
	}
	public void setRestTerminationStatus(String restTerminationStatus) {
		this.restTerminationStatus = restTerminationStatus;
	}

	public void setSale(boolean sale) {
		this.sale = sale;
	}
	public void setTeamVersion(int teamVersion) {
		this.teamVersion = teamVersion;
	}
	public void setThumbnailIpad(String thumbnailIpad) {
		this.thumbnailIpad = thumbnailIpad;
	}
	public void setThumbnailMobile(String thumbnailMobile) {
		this.thumbnailMobile = thumbnailMobile;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTitleForSeo(String titleForSeo) {
		this.titleForSeo = titleForSeo;
	}
	public void setTitleGroupName(String titleGroupName) {
		this.titleGroupName = titleGroupName;
	}
	public void setTitleServiceStatus(String titleServiceStatus) {
		this.titleServiceStatus = titleServiceStatus;
	}
	public void setViewer(String viewer) {
		this.viewer = viewer;
	}
	public void setWebtoonType(String webtoonType) {
		this.webtoonType = webtoonType;
	}
	public void setWritingAuthorName(String writingAuthorName) {
		this.writingAuthorName = writingAuthorName;
	}
	public void setbChallenge(boolean bChallenge) {
		this.bChallenge = bChallenge;
	}

	public int getTitleNo() {
		return titleNo;
	}

	public void setTitleNo(int titleNo) {
		this.titleNo = titleNo;
	}

	public ExposureType getExposureType() {
		return exposureType;
	}

	/**
	 * Setting null here makes isAvailable depend on the two service statuses again.
	 */
	public void setExposureType(ExposureType exposureType) {
		this.exposureType = exposureType;
	}
}
