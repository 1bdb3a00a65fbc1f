/*
 * Reads the old genrecode table through OrmLite, and convertToRoomModel turns each row into a Room
 * Genre, copying index, name, color and icon as they are. The code column is the primary key of
 * the old table.
 */
package com.naver.linewebtoon.title.genre.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The OrmLite row of a genre, kept for the move of old databases to Room (see Genre).
 */
@DatabaseTable(tableName = "genrecode")
public class GenreOld {

    /**
     * Primary key of the old table; it becomes the code of the Room Genre.
     */
    @DatabaseField(id = true)
    private String code;

    @DatabaseField
    private int index;

    @DatabaseField
    private String name;

    @DatabaseField
    private String color;

    @DatabaseField
    private String iconImage;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIconImage() {
        return iconImage;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    /**
     * A null code becomes "" because Room's primary key is not null.
     */
    public Genre convertToRoomModel() {
        // Name, color and icon stay null when the old row had none; only the code is replaced.
        Genre genre = new Genre();
        genre.setCode(code == null ? "" : code);
        genre.setIndex(index);
        genre.setName(name);
        genre.setColor(color);
        genre.setIconImage(iconImage);
        return genre;
    }
}
