/*
 * Describes a title as offered in a fan translation. It adds a language, team, translator count,
 * last update time and an age-grade notice flag to Title. Jackson maps several inherited
 * properties to this feed's names through the annotated overrides, and maps "updateYmdt" to
 * updateTime. writeToParcel appends the new fields after Title's, and the Parcel constructor,
 * reached through CREATOR, reads them in the same order. isUpdated turns updateTime into a one-day
 * "recently updated" check.
 */
package com.naver.linewebtoon.title.translation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.naver.linewebtoon.common.util.ElapsedTimeUtils;
import com.naver.linewebtoon.title.model.Title;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TranslatedTitle extends Title {

    public static final String PROPERTY_REPRESENT_TITLE = "representTitle";
    public static final String PROPERTY_THUMBNAIL = "thumbnailMobileUrl";
    public static final String PROPERTY_WRITING_AUTHOR = "writeAuthorName";

    public static final String UPDATE_TIME = "updateYmdt";

    private String languageCode;
    private String languageName;
    private String teamName;
    private int teamVersion;
    private int translatorCount;
    /**
     * Filled from the "updateYmdt" JSON key. It must be non-null before isUpdated or writeToParcel
     * runs, because both call getTime() on it.
     */
    @JsonProperty("updateYmdt")
    private Date updateTime;
    private boolean ageGradeNotice;

    public TranslatedTitle() {
        super();
    }

    /**
     * Reads in the same order writeToParcel writes, after Title's own data has been read by
     * super(source).
     */
    public TranslatedTitle(final Parcel source) {
        super(source);
        languageCode = source.readString();
        languageName = source.readString();
        teamName = source.readString();
        teamVersion = source.readInt();
        translatorCount = source.readInt();
        // The date travels as epoch milliseconds; for example, a written 1000 reads back as a Date
        // one second after the epoch.
        updateTime = new Date(source.readLong());
        // Only 1 gives true; the 0 that writeToParcel writes for false, or any other int, gives
        // false.
        ageGradeNotice = source.readInt() == 1;
    }

    public static final Parcelable.Creator<TranslatedTitle> CREATOR = new Parcelable.Creator<TranslatedTitle>() {
        @Override
        public TranslatedTitle createFromParcel(final Parcel source) {
            return new TranslatedTitle(source);
        }

        @Override
        public TranslatedTitle[] newArray(final int size) {
            return new TranslatedTitle[size];
        }
    };

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getTeamName() {
        return teamName;
    }

    public int getTeamVersion() {
        return teamVersion;
    }

    @JsonSetter(PROPERTY_THUMBNAIL)
    @Override
    public String getThumbnail() {
        return super.getThumbnail();
    }

    /**
     * Only this getter is bound to "representTitle" for output; setTitleName binds the same key
     * when reading JSON.
     */
    @JsonGetter(PROPERTY_REPRESENT_TITLE)
    @Override
    public String getTitleName() {
        return super.getTitleName();
    }

    public int getTranslatorCount() {
        return translatorCount;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    @JsonSetter(PROPERTY_WRITING_AUTHOR)
    @Override
    public String getWritingAuthorName() {
        return super.getWritingAuthorName();
    }

    public boolean isAgeGradeNotice() {
        return ageGradeNotice;
    }

    /**
     * Passes updateTime in milliseconds with a one-day window and negates
     * ElapsedTimeUtils.isElapsed, so the title counts as updated while that check says the day has
     * not yet passed.
     */
    public boolean isUpdated() {
        return !ElapsedTimeUtils.isElapsed(updateTime.getTime(), 1, TimeUnit.DAYS);
    }

    public void setAgeGradeNotice(boolean ageGradeNotice) {
        this.ageGradeNotice = ageGradeNotice;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setTeamVersion(int teamVersion) {
        this.teamVersion = teamVersion;
    }

    @JsonSetter(PROPERTY_THUMBNAIL)
    @Override
    public void setThumbnail(String thumbnail) {
        super.setThumbnail(thumbnail);
    }

    @JsonSetter(PROPERTY_REPRESENT_TITLE)
    @Override
    public void setTitleName(String titleName) {
        super.setTitleName(titleName);
    }

    public void setTranslatorCount(int translatorCount) {
        this.translatorCount = translatorCount;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    @JsonSetter(PROPERTY_WRITING_AUTHOR)
    @Override
    public void setWritingAuthorName(String writingAuthorName) {
        super.setWritingAuthorName(writingAuthorName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Title's data goes first to match super(source) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(languageCode);
        dest.writeString(languageName);
        dest.writeString(teamName);
        dest.writeInt(teamVersion);
        dest.writeInt(translatorCount);
        // Stored as milliseconds since the epoch and rebuilt with new Date(long) when read.
        dest.writeLong(updateTime.getTime());
        dest.writeInt(ageGradeNotice ? 1 : 0);
    }
}
