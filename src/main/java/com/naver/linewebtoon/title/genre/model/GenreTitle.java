/*
 * OrmLite row pairing a genre code with a titleNo; the generated id lets one genre hold many
 * titles. TitleUpdateManager rewrites the whole table, adding one row for each fetched title that
 * has a representGenre.
 */
package com.naver.linewebtoon.title.genre.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row linking a title to a genre code of the genre list.
 */
@DatabaseTable(tableName = "GenreTitle")
public class GenreTitle {

    public static final String COLUMN_GENRE = "genre";
    public static final String COLUMN_TITLE_NO = "titleNo";

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = COLUMN_GENRE)
    private String genre;

    @DatabaseField(columnName = COLUMN_TITLE_NO)
    private int titleNo;

    public GenreTitle() {
    }

    public GenreTitle(String genre, int titleNo) {
        this.genre = genre;
        this.titleNo = titleNo;
    }

    public String getGenre() {
        return genre;
    }

    public int getTitleNo() {
        return titleNo;
    }
}
