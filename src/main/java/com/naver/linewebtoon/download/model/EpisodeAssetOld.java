/*
 * Maps rows of the OrmLite table "episodeasset", each tying a title and episode number to a
 * download URL, file size and modification value. convertToRoomModel copies those five fields into
 * a new EpisodeAsset, so old rows can be carried into that model. The Parcelable methods move the
 * same five fields in one fixed order.
 */
package com.naver.linewebtoon.download.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "episodeasset")
public class EpisodeAssetOld implements Parcelable {
	/**
	 * The column names are kept as constants so the annotations below and any query code use the
	 * same strings.
	 */
	public static final String COLUMN_TITLE_NO = "titleNo";
	public static final String COLUMN_EPISODE_NO = "episodeNo";

	@DatabaseField(columnName = COLUMN_TITLE_NO)
	private int titleNo;
	@DatabaseField(columnName = COLUMN_EPISODE_NO)
	private int episodeNo;
	/**
	 * With no columnName given, OrmLite uses the field name as the column name.
	 */
	@DatabaseField
	private String downloadUrl;
	@DatabaseField
	private long fileSize;
	@DatabaseField
	private long modifyYmdt;

	/**
	 * OrmLite needs a no-argument constructor to create objects when reading rows.
	 */
	public EpisodeAssetOld() {

	}

	/**
	 * Each call builds a new EpisodeAsset and copies every persisted field onto it; this object is
	 * left unchanged.
	 */
	public EpisodeAsset convertToRoomModel() {
		EpisodeAsset asset = new EpisodeAsset();
		asset.setTitleNo(titleNo);
		asset.setEpisodeNo(episodeNo);
		asset.setDownloadUrl(downloadUrl);
		asset.setFileSize(fileSize);
		asset.setModifyYmdt(modifyYmdt);
		return asset;
	}

	public int getTitleNo() {
		return titleNo;
	}

	public void setTitleNo(int titleNo) {
		this.titleNo = titleNo;
	}

	public int getEpisodeNo() {
		return episodeNo;
	}

	public void setEpisodeNo(int episodeNo) {
		this.episodeNo = episodeNo;
	}


	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getModifyYmdt() {
		return modifyYmdt;
	}

	public void setModifyYmdt(long modifyYmdt) {
		this.modifyYmdt = modifyYmdt;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here must stay identical to the read order in the protected constructor
	 * below.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.titleNo);
		dest.writeInt(this.episodeNo);
		dest.writeString(this.downloadUrl);
		dest.writeLong(this.fileSize);
		dest.writeLong(this.modifyYmdt);
	}

	protected EpisodeAssetOld(Parcel in) {
		this.titleNo = in.readInt();
		this.episodeNo = in.readInt();
		this.downloadUrl = in.readString();
		this.fileSize = in.readLong();
		this.modifyYmdt = in.readLong();
	}

	public static final Parcelable.Creator<EpisodeAssetOld> CREATOR = new Parcelable.Creator<EpisodeAssetOld>() {
		@Override
		public EpisodeAssetOld createFromParcel(Parcel source) {
			return new EpisodeAssetOld(source);
		}

		@Override
		public EpisodeAssetOld[] newArray(int size) {
			return new EpisodeAssetOld[size];
		}
	};
}
