/*
 * Holds a new-title entry with genre, genre color, image, synopsis, theme and title number. Only
 * titleName carries a JSON key annotation ("title"); the other fields use their own names.
 * setImageUrl converts through ImageUrlHelper.toImageUrl and setTitleName decodes HTML, so values
 * set through them come back transformed.
 */
package com.naver.linewebtoon.main.model;

import android.text.Html;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.naver.linewebtoon.common.util.ImageUrlHelper;

public class NewTitle {

    private String genre;
    private String genreColor;
    private String imageUrl;
    private String synopsis;
    private String theme;

    @JsonProperty("title")
    private String titleName;
    private int titleNo;

    public String getGenre() {
        return genre;
    }

    public String getGenreColor() {
        return genreColor;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getTheme() {
        return theme;
    }

    public String getTitleName() {
        return titleName;
    }

    public int getTitleNo() {
        return titleNo;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setGenreColor(String genreColor) {
        this.genreColor = genreColor;
    }

    /**
     * Stores the URL returned by ImageUrlHelper.toImageUrl, not the raw argument.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = ImageUrlHelper.toImageUrl(imageUrl);
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * Markup is stripped and entities are decoded before storing. For example, "A &lt;B&gt;"
     * becomes "A <B>".
     */
    public void setTitleName(String titleName) {
        this.titleName = Html.fromHtml(titleName).toString();
    }

    public void setTitleNo(int titleNo) {
        this.titleNo = titleNo;
    }
}
