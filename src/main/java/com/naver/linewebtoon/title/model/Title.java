/*
 * Shared title data that is both an OrmLite row and a Parcelable. Fields marked DatabaseField are
 * stored, with titleNo as the primary key. genreColor, webtoonTitleNo and lastEpisodeRegisterYmdt
 * exist only in memory and in the parcel, so a row read from the table leaves them null or 0.
 * writeToParcel and the Parcel constructor share one field order, and subclasses extend it by
 * writing after the super call.
 */
package com.naver.linewebtoon.title.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * Fields every kind of title shares (webtoon, challenge, fan translation). Subclasses write their
 * own data after these in the parcel, so the order here is read back by every subclass.
 */
public class Title implements Parcelable {

    /**
     * Name of the primary key column, for building queries on it.
     */
    public static final String TITLE_NO_FIELD_NAME = "titleNo";

    /**
     * Primary key, so TitleUpdateManager's createOrUpdate replaces a title with the same number
     * instead of adding a second row.
     */
    @DatabaseField(id = true, columnName = TITLE_NO_FIELD_NAME)
    private int titleNo;

    @DatabaseField
    private String titleName;

    @DatabaseField
    private String thumbnail;

    /**
     * Genre code; TitleUpdateManager turns it into the title's GenreTitle row.
     */
    @DatabaseField
    private String representGenre;

    @DatabaseField
    private String writingAuthorName;

    @DatabaseField
    private String pictureAuthorName;

    @DatabaseField
    private String synopsis;

    @DatabaseField
    private String viewer;

    private String genreColor;

    @DatabaseField
    private int challengeTitleNo;

    private int webtoonTitleNo;

    private Date lastEpisodeRegisterYmdt;

    public Title() {
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    protected Title(Parcel in) {
        titleNo = in.readInt();
        titleName = in.readString();
        thumbnail = in.readString();
        representGenre = in.readString();
        writingAuthorName = in.readString();
        pictureAuthorName = in.readString();
        synopsis = in.readString();
        viewer = in.readString();
        genreColor = in.readString();
        challengeTitleNo = in.readInt();
        // Travels as a plain int, so a title without a webtoon number carries 0.
        webtoonTitleNo = in.readInt();
        // 0 is written for a missing date and read back as null.
        long registerYmdt = in.readLong();
        lastEpisodeRegisterYmdt = registerYmdt == 0 ? null : new Date(registerYmdt);
    }

    public int getTitleNo() {
        return titleNo;
    }

    public void setTitleNo(int titleNo) {
        this.titleNo = titleNo;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getRepresentGenre() {
        return representGenre;
    }

    public void setRepresentGenre(String representGenre) {
        this.representGenre = representGenre;
    }

    public String getWritingAuthorName() {
        return writingAuthorName;
    }

    public void setWritingAuthorName(String writingAuthorName) {
        this.writingAuthorName = writingAuthorName;
    }

    public String getPictureAuthorName() {
        return pictureAuthorName;
    }

    public void setPictureAuthorName(String pictureAuthorName) {
        this.pictureAuthorName = pictureAuthorName;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getViewer() {
        return viewer;
    }

    public void setViewer(String viewer) {
        this.viewer = viewer;
    }

    public String getGenreColor() {
        return genreColor;
    }

    public void setGenreColor(String genreColor) {
        this.genreColor = genreColor;
    }

    public int getChallengeTitleNo() {
        return challengeTitleNo;
    }

    public void setChallengeTitleNo(int challengeTitleNo) {
        this.challengeTitleNo = challengeTitleNo;
    }

    public int getWebtoonTitleNo() {
        return webtoonTitleNo;
    }

    public void setWebtoonTitleNo(int webtoonTitleNo) {
        this.webtoonTitleNo = webtoonTitleNo;
    }

    public Date getLastEpisodeRegisterYmdt() {
        return lastEpisodeRegisterYmdt;
    }

    public void setLastEpisodeRegisterYmdt(Date lastEpisodeRegisterYmdt) {
        this.lastEpisodeRegisterYmdt = lastEpisodeRegisterYmdt;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(titleNo);
        dest.writeString(titleName);
        dest.writeString(thumbnail);
        dest.writeString(representGenre);
        dest.writeString(writingAuthorName);
        dest.writeString(pictureAuthorName);
        dest.writeString(synopsis);
        dest.writeString(viewer);
        dest.writeString(genreColor);
        dest.writeInt(challengeTitleNo);
        dest.writeInt(webtoonTitleNo);
        // Writes 0 for null, which the constructor maps back to null; a date of exactly the epoch
        // start would therefore also come back as null.
        dest.writeLong(lastEpisodeRegisterYmdt != null ? lastEpisodeRegisterYmdt.getTime() : 0);
    }

    /**
     * Always builds a plain Title, so a subclass needs its own CREATOR to come back as the
     * subclass after unparcelling.
     */
    public static final Parcelable.Creator<Title> CREATOR = new Parcelable.Creator<Title>() {
        @Override
        public Title createFromParcel(Parcel source) {
            return new Title(source);
        }

        @Override
        public Title[] newArray(int size) {
            return new Title[size];
        }
    };
}
