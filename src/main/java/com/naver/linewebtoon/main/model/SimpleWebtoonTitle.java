/*
 * Holds a minimal title record: title number, name, thumbnail and two genre strings, with the JSON
 * key "genre" filling representGenre.
 */
package com.naver.linewebtoon.main.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 리비지트 , 신작수비드랍의 데이터구조
 */

public class SimpleWebtoonTitle {

    /**
     * JSON "genre" lands here, not in genreName, which is filled from its own key.
     */
    @JsonProperty("genre")
    String representGenre;

    String title;
    String thumbnail;
    String genreName;
    int titleNo;

    SimpleWebtoonTitle(){}

    public String getGenreName() {
        return genreName;
    }

    public String getRepresentGenre() {
        return representGenre;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleNo() {
        return titleNo;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    public void setRepresentGenre(String representGenre) {
        this.representGenre = representGenre;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleNo(int titleNo) {
        this.titleNo = titleNo;
    }
}
