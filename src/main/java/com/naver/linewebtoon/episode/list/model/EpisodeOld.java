/*
 * Models one episode both as a JSON-mapped object and as an ORMLite row in the "episode" table,
 * and can copy itself into the Episode model. The row id is not a stored value: getEpisodeId
 * rebuilds it from title number, episode number and title type, plus language code and team
 * version when a language code is set. It uses the same generateKey helpers that callers can use
 * to build a key. Read time is kept as a string and converted through DateParser on each get and
 * set. isUpdated compares the exposure time with the current clock.
 */
package com.naver.linewebtoon.episode.list.model;

import android.text.Html;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.naver.linewebtoon.common.util.DateParser;
import com.naver.linewebtoon.common.util.ImageUrlHelper;

import java.util.Date;

/**
 * 에피소드 VO
 */

@DatabaseTable(tableName = "episode")
public class EpisodeOld {

    /**
     * Each constant matches the columnName of one annotated field below, so queries can name
     * columns without repeating string literals.
     */
    public static final String COLUMN_TITLE_NO = "titleNo";
    public static final String COLUMN_EPISODE_NO = "episodeNo";
    public static final String COLUMN_TITLE_TYPE = "titleType";
    public static final String COLUMN_LANGUAGE = "language";
    public static final String COLUMN_LANGUAGE_CODE = "languageCode";
    public static final String COLUMN_READ = "read";
    public static final String COLUMN_READ_TIME = "readTime";
    public static final String COLUMN_TEAM_VERSION = "teamVersion";

    private static final String EPISODE_SEQ = "episodeSeq";
    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 milliseconds, computed in long arithmetic.
     */
    public static final long ONE_DAY = 1000L * 60L * 60L * 24L;

    /**
     * Three-part key: titleNo 12, episodeNo 3, titleType "T" gives "12/3/T". This matches the
     * five-part form only when languageCode is null.
     */
    public static String generateKey(int titleNo, int episodeNo, String titleType) {
        return titleNo + "/" + episodeNo + "/" + titleType;
    }

    /**
     * The language part is added only for a non-null languageCode. (12, 3, "T", "en", 2) gives
     * "12/3/T/en/2", while (12, 3, "T", null, 2) gives "12/3/T" and teamVersion is dropped. An
     * empty languageCode still yields "12/3/T//2".
     */
    public static String generateKey(int titleNo, int episodeNo, String titleType,
                                     String languageCode, int teamVersion) {
        String key = titleNo + "/" + episodeNo + "/" + titleType;
        if (languageCode != null) {
            key += "/" + languageCode + "/" + teamVersion;
        }
        return key;
    }

    /* 에피소드 번호 */
    @DatabaseField(columnName = COLUMN_EPISODE_NO)
    private int episodeNo;

    /* 에피소드 회차 */
    @DatabaseField(columnName = EPISODE_SEQ)
    private int episodeSeq;

    /* 에피소드 타이틀 */
    @DatabaseField
    private String episodeTitle;

    /* 에피소드 대표 이미지 */
    @DatabaseField
    private String thumbnailImageUrl;

    /* 좋아요 수 */
    @DatabaseField
    private int likeitCount;

    /* 조회수 */
    @DatabaseField
    private int readCount;

    /* 공개일시 */
    @JsonProperty("exposureYmdt")
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSSSSS")
    private java.util.Date exposureDate;

    /* 열람 여부 */
    @JsonIgnore
    @DatabaseField(columnName = COLUMN_READ)
    private boolean read;

    /**
     * Together with episodeNo, titleType, languageCode and teamVersion, this forms the row id
     * through getEpisodeId. Changing any of them changes the id the row is saved under.
     */
    @DatabaseField(columnName = COLUMN_TITLE_NO)
    private int titleNo;

    /* 타이틀 타입 */
    @DatabaseField(columnName = COLUMN_TITLE_TYPE)
    private String titleType;

    /* 에피소드 아이디 */
    @DatabaseField(id = true, useGetSet = true)
    private String episodeId;

    @DatabaseField
    private String bgmDownloadUrl;

    @DatabaseField(columnName = COLUMN_LANGUAGE)
    private String language;

    @DatabaseField(columnName = COLUMN_LANGUAGE_CODE)
    private String languageCode;

    @DatabaseField(columnName = COLUMN_TEAM_VERSION)
    private int teamVersion;

    /**
     * bgmYn and creatorNote have no DatabaseField annotation, so they are not columns. A row
     * loaded from the table has them null until they are set.
     */
    private String bgmYn;

    /**
     * Holds the string produced by DateParser.format. setReadTime and getReadTime are the only
     * conversions, so the stored format is whatever DateParser uses.
     */
    @DatabaseField(columnName = COLUMN_READ_TIME)
    private String readTime;

    @DatabaseField
    private int userReadCount;

    private String creatorNote;

    /**
     * EpisodeOld -> Episode 데이터 전환
     */
    public Episode convertToRoomModel() {
        // Only the five key fields go through the Episode constructor; the rest are copied with
        // setters. readTime goes through getReadTime, so Episode receives a parsed Date, not the
        // stored string. episodeId is not copied.
        Episode episode = new Episode(titleNo, episodeNo, titleType, languageCode, teamVersion);
        episode.setEpisodeTitle(episodeTitle);
        episode.setThumbnailImageUrl(thumbnailImageUrl);
        episode.setLikeitCount(likeitCount);
        episode.setReadCount(readCount);
        episode.setExposureDate(exposureDate);
        episode.setRead(read);
        episode.setEpisodeSeq(episodeSeq);
        episode.setBgmDownloadUrl(bgmDownloadUrl);
        episode.setBgmYn(bgmYn);
        episode.setLanguage(language);
        episode.setReadTime(getReadTime());
        episode.setUserReadCount(userReadCount);
        episode.setCreatorNote(creatorNote);
        return episode;
    }

    public String getBgmDownloadUrl() {
        return bgmDownloadUrl;
    }

    public String getBgmYn() {
        return bgmYn;
    }

    public String getCreatorNote() {
        return creatorNote;
    }

    /* 에피소드 아이디 (titleNo/episodeNo/titleType[/languageCode/teamVersion]) */
    public String getEpisodeId() {
        // Because of useGetSet on episodeId, ORMLite reads the id column through this getter, so
        // the stored id is always derived from the five fields. Whatever setEpisodeId stores in
        // the field is never returned here.
        return generateKey(this.titleNo, this.episodeNo, this.titleType, this.languageCode,
                this.teamVersion);
    }

    public int getEpisodeNo() {
        return episodeNo;
    }

    /* 에피소드 회차 */
    public int getEpisodeSeq() {
        return episodeSeq;
    }

    /* 에피소드 타이틀 */
    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public Date getExposureDate() {
        return exposureDate;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    /* 좋아요 수 */
    public int getLikeitCount() {
        return likeitCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public Date getReadTime() {
        return DateParser.parse(readTime);
    }

    public int getTeamVersion() {
        return teamVersion;
    }

    /* 에피소드 대표 이미지 */
    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }

    public int getTitleNo() {
        return titleNo;
    }

    public String getTitleType() {
        return titleType;
    }

    public int getUserReadCount() {
        return userReadCount;
    }

    public boolean isBgmYn() {
        // Matches "Y" in either case. Null, "N" or any other value gives false, since
        // equalsIgnoreCase returns false for a null argument.
        return "Y".equalsIgnoreCase(getBgmYn());
    }

    /* 열람 여부 */
    public boolean isRead() {
        return read;
    }

    /* 공개일로부터 하루가 안지난 경우 true */
    public boolean isUpdated() {
        if (exposureDate == null) {
            return false;
        }
        long currentInMilliseconds = System.currentTimeMillis();
        long exposureTimeInMilliseconds = exposureDate.getTime();
        // Exposure 23 hours ago gives 82,800,000, under ONE_DAY, so true; 25 hours ago gives
        // 90,000,000, so false. An exposure time in the future makes the difference negative and
        // also returns true.
        long differenceInMilliseconds = currentInMilliseconds - exposureTimeInMilliseconds;
        return (differenceInMilliseconds < ONE_DAY);
    }

    public void setBgmDownloadUrl(String bgmDownloadUrl) {
        this.bgmDownloadUrl = bgmDownloadUrl;
    }

    public void setBgmYn(String bgmYn) {
        this.bgmYn = bgmYn;
    }

    public void setCreatorNote(String creatorNote) {
        this.creatorNote = creatorNote;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public void setEpisodeNo(int episodeNo) {
        this.episodeNo = episodeNo;
    }

    public void setEpisodeSeq(int episodeSeq) {
        this.episodeSeq = episodeSeq;
    }

    public void setEpisodeTitle(String episodeTitle) {
        if (episodeTitle != null) {
            // Html.fromHtml removes tags and decodes entities, so "A &amp; B" is stored as "A &
            // B". Null is kept as null and never passed to it.
            this.episodeTitle = Html.fromHtml(episodeTitle).toString();
        } else {
            this.episodeTitle = null;
        }
    }

    public void setExposureDate(Date exposureDate) {
        this.exposureDate = exposureDate;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLikeitCount(int likeitCount) {
        this.likeitCount = likeitCount;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setReadTime(Date readTime) {
        this.readTime = DateParser.format(readTime);
    }

    public void setTeamVersion(int teamVersion) {
        this.teamVersion = teamVersion;
    }

    public void setThumbnailImageUrl(String thumbnailImageUrl) {
        // Stores the result of ImageUrlHelper.normalize, so the getter returns the normalized form
        // rather than the raw input.
        this.thumbnailImageUrl = ImageUrlHelper.normalize(thumbnailImageUrl);
    }

    public void setTitleNo(int titleNo) {
        this.titleNo = titleNo;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    public void setUserReadCount(int userReadCount) {
        this.userReadCount = userReadCount;
    }
}
