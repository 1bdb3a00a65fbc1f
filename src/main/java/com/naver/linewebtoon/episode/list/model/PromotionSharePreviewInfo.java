/*
 * Describes one promotion share preview: the title and episode it points to, whether it was
 * shared, how many days remain until it opens, and its start and end times. It is stored as a row
 * of the "promotion_share_preview" table keyed by sharePreviewNo, with both dates kept as long
 * values. It is passed between components as a Parcelable.
 */
package com.naver.linewebtoon.episode.list.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 작품 공유하기 프리뷰 정보
 */

@DatabaseTable(tableName = "promotion_share_preview")
public class PromotionSharePreviewInfo implements Parcelable {
	/* 프리뷰 번호 */
	@DatabaseField(canBeNull = true, id = true)
	private int sharePreviewNo;

	/* 타이틀 번호 */
	@DatabaseField
	private int titleNo;

	/* 에피소드 번호 */
	@DatabaseField
	private int episodeNo;

	/* 공유 여부 */
	@DatabaseField
	private boolean shared;

	/* N일 후 열람 가능 */
	@DatabaseField
	private int remainDatesUntilOpen;

	/* 프리뷰 시작 일시 */
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date startYmdt;

	/* 프리뷰 종료 일시 */
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date endYmdt;

	/**
	 * ORMLite needs a no-argument constructor to create instances when it loads rows.
	 */
	public PromotionSharePreviewInfo() {

	}

	/**
	 * The parcel holds only the four ints and the shared flag, read in writeToParcel's order.
	 * startYmdt and endYmdt are not part of it.
	 */
	protected PromotionSharePreviewInfo(Parcel in) {
		sharePreviewNo = in.readInt();
		titleNo = in.readInt();
		episodeNo = in.readInt();
		remainDatesUntilOpen = in.readInt();
		shared = in.readByte() != 0;
	}

	public static final Creator<PromotionSharePreviewInfo> CREATOR = new Creator<PromotionSharePreviewInfo>() {
		@Override
		public PromotionSharePreviewInfo createFromParcel(Parcel in) {
			return new PromotionSharePreviewInfo(in);
		}

		@Override
		public PromotionSharePreviewInfo[] newArray(int size) {
			return new PromotionSharePreviewInfo[size];
		}
	};

	public Date getEndYmdt() {
		return endYmdt;
	}

	public int getEpisodeNo() {
		return episodeNo;
	}

	public int getRemainDatesUntilOpen() {
		return remainDatesUntilOpen;
	}

	public int getSharePreviewNo() {
		return sharePreviewNo;
	}

	public Date getStartYmdt() {
		return startYmdt;
	}

	public int getTitleNo() {
		return titleNo;
	}

	public boolean isShared() {
		return shared;
	}

	public void setEndYmdt(Date endYmdt) {
		this.endYmdt = endYmdt;
	}

	public void setEpisodeNo(int episodeNo) {
		this.episodeNo = episodeNo;
	}

	public void setRemainDatesUntilOpen(int remainDatesUntilOpen) {
		this.remainDatesUntilOpen = remainDatesUntilOpen;
	}

	public void setSharePreviewNo(int sharePreviewNo) {
		this.sharePreviewNo = sharePreviewNo;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public void setStartYmdt(Date startYmdt) {
		this.startYmdt = startYmdt;
	}

	public void setTitleNo(int titleNo) {
		this.titleNo = titleNo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(sharePreviewNo);
		parcel.writeInt(titleNo);
		parcel.writeInt(episodeNo);
		parcel.writeInt(remainDatesUntilOpen);
		// The boolean is written as one byte, 1 for true and 0 for false; the constructor treats
		// any nonzero byte as true.
		parcel.writeByte((byte) (shared ? 1 : 0));
	}
}
