/*
 * Plain bean with one setter per genre tab field. Nothing is checked, so code, name and icon may
 * stay null, and index may stay 0, when the answer leaves them out.
 */
package com.naver.linewebtoon.title.genre.model;

/**
 * One genre tab of the discover (challenge) ranking screen.
 */
public class DiscoverGenreTab {

    private int index;
    private String code;
    private String name;
    private String iconImage;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconImage() {
        return iconImage;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }
}
