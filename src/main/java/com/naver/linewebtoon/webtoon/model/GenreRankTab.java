/*
 * Holds one genre ranking tab as an ORMLite-mapped row: display index, genre code, name, icon
 * image and an exposure flag. The activity queries these rows ordered by index, keeping those with
 * both a code and a name, and builds one tab and one pager page per row.
 */
package com.naver.linewebtoon.webtoon.model;

import com.j256.ormlite.field.DatabaseField;

public class GenreRankTab {
    public static final String COLUMN_INDEX = "index";
    private static final String COLUMN_CODE = "code";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_ICON_IMAGE = "iconImage";
    @DatabaseField(columnName = COLUMN_INDEX)
    private int index;          // 표시 순서
    /**
     * The code is the row's id, so it must be unique per tab, and it is the value a ranked title
     * row stores when it points at a tab.
     */
    @DatabaseField(columnName = COLUMN_CODE, id = true)
    private String code;
    @DatabaseField(columnName = COLUMN_NAME)
    private String name;
    @DatabaseField(columnName = COLUMN_ICON_IMAGE)
    private String iconImage;
    /**
     * No column name is given, so the column takes the field's name.
     */
    @DatabaseField
    private boolean exposure;   // 노출 여부

    public GenreRankTab() {
    }

    public GenreRankTab(int index, String code, String name, String iconImage, boolean exposure) {
        this.index = index;
        this.code = code;
        this.name = name;
        this.iconImage = iconImage;
        this.exposure = exposure;
    }

    public String getCode() {
        return code;
    }

    public String getIconImage() {
        return iconImage;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public boolean isExposure() {
        return exposure;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExposure(boolean exposure) {
        this.exposure = exposure;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }
}
