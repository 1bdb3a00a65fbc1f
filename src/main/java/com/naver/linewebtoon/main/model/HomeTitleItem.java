/*
 * Holds one title shown at the top of the home tab, filled from JSON through Jackson annotations
 * that map server keys such as "restTerminationStatus" or "lastEpisodeRegisterYmdt" onto fields
 * with other names. The three image setters pass their input through ImageUrlHelper.toImageUrl,
 * and the title-name setter decodes HTML, so values set that way are stored already transformed
 * and the getters return them as is. isUpdated works out freshness from lastEpisodeUpdate against
 * the device clock on every call rather than reading a stored flag.
 */
package com.naver.linewebtoon.main.model;

import android.text.Html;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.naver.linewebtoon.common.util.ImageUrlHelper;

import java.util.concurrent.TimeUnit;

/**
 * 홈 탭상단 웹툰과 도전만화 Title 아이템
 */
public class HomeTitleItem {

    /**
     * Sentinel held in challengeTitleNo until setChallengeTitleNo supplies a number; callers can
     * compare against it to tell whether a challenge number was ever set.
     */
    public static final int INVALID_CHALLENGE_TITLE_NO = -1;

    @JsonProperty("titleNo")
    private int titleNo;
    /**
     * Has no JSON annotation. It starts at the sentinel, so an unset value reads as -1 rather than
     * 0.
     */
    private int challengeTitleNo = INVALID_CHALLENGE_TITLE_NO;

    @JsonProperty("title")
    private String titleName;
    @JsonProperty("synopsis")
    private String synopsis;
    @JsonProperty("newTitle")
    private boolean newTitle;
    @JsonProperty("hotTitle")
    private boolean hotTitle;
    @JsonProperty("bestTitle")
    private boolean bestTitle;

    @JsonProperty("thumbnail")
    private String thumbnailUrl;
    @JsonProperty("thumbnailIpad")
    private String largeThumnailUrl;
    @JsonProperty("bgNewMobile")
    private String backgroundImageUrl;

    @JsonProperty("genre")
    private String genre;
    @JsonProperty("genreColor")
    private String genreColor;
    @JsonProperty("writingAuthorName")
    private String writingAuthorName;
    @JsonProperty("restTerminationStatus")
    private String status;

    @JsonProperty("starScoreAverage")
    private float starScoreAverage;
    /**
     * Has no JSON annotation; the setter takes an int and widens it into this long.
     */
    private long likeitCount;
    /**
     * Read by isUpdated as epoch milliseconds; it stays 0 when never set.
     */
    @JsonProperty("lastEpisodeRegisterYmdt")
    private long lastEpisodeUpdate;
    private String theme;
    private String viewer;

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public int getChallengeTitleNo() {
        return challengeTitleNo;
    }

    public String getGenre() {
        return genre;
    }

    public String getGenreColor() {
        return genreColor;
    }

    public String getLargeThumnailUrl() {
        return largeThumnailUrl;
    }

    public long getLastEpisodeUpdate() {
        return lastEpisodeUpdate;
    }

    public long getLikeitCount() {
        return likeitCount;
    }

    public float getStarScoreAverage() {
        return starScoreAverage;
    }

    public String getStatus() {
        return status;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getTheme() {
        return theme;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTitleName() {
        return titleName;
    }

    public int getTitleNo() {
        return titleNo;
    }

    public String getViewer() {
        return viewer;
    }

    public String getWritingAuthorName() {
        return writingAuthorName;
    }

    public boolean isBestTitle() {
        return bestTitle;
    }

    public boolean isHotTitle() {
        return hotTitle;
    }

    public boolean isNewTitle() {
        return newTitle;
    }

    /**
     * True when the gap between now and lastEpisodeUpdate is under one day (86,400,000 ms).
     * Example: with now = 100,000,000, a last update of 20,000,000 gives a gap of 80,000,000, so
     * true; 10,000,000 gives 90,000,000, so false. A timestamp ahead of the device clock gives a
     * negative gap and counts as updated, while the default 0 gives a huge gap and false. The
     * answer changes with the time of the call.
     */
    public boolean isUpdated() {
        return System.currentTimeMillis() - getLastEpisodeUpdate() < TimeUnit.DAYS.toMillis(1);
    }

    /**
     * Stores the URL returned by ImageUrlHelper.toImageUrl, not the raw argument, so
     * getBackgroundImageUrl returns the converted form; setLargeThumnailUrl and setThumbnailUrl
     * follow the same pattern.
     */
    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = ImageUrlHelper.toImageUrl(backgroundImageUrl);
    }

    public void setBestTitle(boolean bestTitle) {
        this.bestTitle = bestTitle;
    }

    public void setChallengeTitleNo(int challengeTitleNo) {
        this.challengeTitleNo = challengeTitleNo;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setGenreColor(String genreColor) {
        this.genreColor = genreColor;
    }

    public void setHotTitle(boolean hotTitle) {
        this.hotTitle = hotTitle;
    }

    public void setLargeThumnailUrl(String largeThumnailUrl) {
        this.largeThumnailUrl = ImageUrlHelper.toImageUrl(largeThumnailUrl);
    }

    public void setLastEpisodeUpdate(long lastEpisodeUpdate) {
        this.lastEpisodeUpdate = lastEpisodeUpdate;
    }

    /**
     * The int argument is widened into the long field, so values set here never exceed the int
     * range.
     */
    public void setLikeitCount(int likeitCount) {
        this.likeitCount = likeitCount;
    }

    public void setNewTitle(boolean newTitle) {
        this.newTitle = newTitle;
    }

    public void setStarScoreAverage(float starScoreAverage) {
        this.starScoreAverage = starScoreAverage;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = ImageUrlHelper.toImageUrl(thumbnailUrl);
    }

    /**
     * Strips markup and decodes entities before storing, so "Tom &amp; Jerry" is kept as "Tom &
     * Jerry".
     */
    public void setTitleName(String titleName) {
        this.titleName = Html.fromHtml(titleName).toString();
    }

    public void setTitleNo(int titleNo) {
        this.titleNo = titleNo;
    }

    public void setViewer(String viewer) {
        this.viewer = viewer;
    }

    public void setWritingAuthorName(String writingAuthorName) {
        this.writingAuthorName = writingAuthorName;
    }
}
