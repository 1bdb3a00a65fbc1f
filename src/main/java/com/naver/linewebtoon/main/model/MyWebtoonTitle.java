/*
 * Carries one entry of the user's title list between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must write and read the same fields in the same order,
 * because Parcel data carries no field names; two booleans travel as single bytes. CREATOR is the
 * hook the platform uses to rebuild instances. There are no JSON annotations; instances are filled
 * through the setters.
 */
package com.naver.linewebtoon.main.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * My 웹툰 아이템
 */
public class MyWebtoonTitle implements Parcelable {

    /**
     * Must stay a public static field named CREATOR, because Android looks it up by that name to
     * unparcel this type; renaming or removing it breaks unmarshalling.
     */
    public static final Creator<MyWebtoonTitle> CREATOR = new Creator<MyWebtoonTitle>() {
        @Override
        public MyWebtoonTitle createFromParcel(Parcel parcel) {
            return new MyWebtoonTitle(parcel);
        }

        @Override
        public MyWebtoonTitle[] newArray(int size) {
            return new MyWebtoonTitle[size];
        }
    };
    private String titleName;
    private String languageCode;
    private int titleNo;
    private int teamVersion;
    private int lastReadEpisodeNo;
    private int lastReadEpisodeSeq;
    private String titleType;
    private String thumbnail;
    private boolean isFavorited;
    private boolean isUpdated;
    private String representGenre;

    public MyWebtoonTitle() {

    }

    /**
     * Reads in exactly writeToParcel's order, where lastReadEpisodeSeq comes before
     * lastReadEpisodeNo and thumbnail before titleType, unlike the field declaration order. A new
     * field must be added at the same position in both methods, or every later read shifts.
     */
    protected MyWebtoonTitle(Parcel parcel) {
        this.titleName = parcel.readString();
        this.languageCode = parcel.readString();
        this.titleNo = parcel.readInt();
        this.teamVersion = parcel.readInt();
        this.lastReadEpisodeSeq = parcel.readInt();
        this.lastReadEpisodeNo = parcel.readInt();
        this.thumbnail = parcel.readString();
        this.titleType = parcel.readString();
        // The booleans are stored as a byte, 1 for true, and any nonzero byte reads back as true.
        this.isFavorited = parcel.readByte() != 0;
        this.isUpdated = parcel.readByte() != 0;
        this.representGenre = parcel.readString();
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public int getLastReadEpisodeNo() {
        return lastReadEpisodeNo;
    }

    public int getLastReadEpisodeSeq() {
        return lastReadEpisodeSeq;
    }

    public String getRepresentGenre() {
        return representGenre;
    }

    public int getTeamVersion() {
        return teamVersion;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitleName() {
        return titleName;
    }

    public int getTitleNo() {
        return titleNo;
    }

    public String getTitleType() {
        return titleType;
    }

    public boolean isFavorited() {
        return isFavorited;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setFavorited(boolean favorited) {
        isFavorited = favorited;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLastReadEpisodeNo(int lastReadEpisodeNo) {
        this.lastReadEpisodeNo = lastReadEpisodeNo;
    }

    public void setLastReadEpisodeSeq(int lastReadEpisodeSeq) {
        this.lastReadEpisodeSeq = lastReadEpisodeSeq;
    }

    public void setRepresentGenre(String representGenre) {
        this.representGenre = representGenre;
    }

    public void setTeamVersion(int teamVersion) {
        this.teamVersion = teamVersion;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setTitleNo(int titleNo) {
        this.titleNo = titleNo;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    /**
     * flags is ignored and every field is always written; String fields may be null, which
     * writeString records and readString returns as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.titleName);
        parcel.writeString(this.languageCode);
        parcel.writeInt(this.titleNo);
        parcel.writeInt(this.teamVersion);
        parcel.writeInt(this.lastReadEpisodeSeq);
        parcel.writeInt(this.lastReadEpisodeNo);
        parcel.writeString(this.thumbnail);
        parcel.writeString(this.titleType);
        parcel.writeByte((byte) (this.isFavorited ? 1 : 0));
        parcel.writeByte((byte) (this.isUpdated ? 1 : 0));
        parcel.writeString(this.representGenre);
    }
}
