/*
 * ORMLite entity holding one reading-statistics row per genre code, with a language, a running
 * read count and the time of the last read. The class only holds values: it opens no database
 * connection itself, so loading a row, calling addCount, setting the date and writing it back are
 * all up to whoever holds its DAO.
 */
package com.naver.linewebtoon.common.preference.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class GenreStat {

    /**
     * Public so that queries can name columns by constant; the annotations below use the same
     * constants, keeping query names and column names identical.
     */
    public static final String COLUMN_GENRE_CODE = "genreCode";
    public static final String COLUMN_LANGUAGE = "language";
    public static final String COLUMN_READ_COUNT = "readCount";
    public static final String COLUMN_READ_DATE = "readDate";

    /**
     * id = true makes the genre code the primary key, so there is at most one row per genre code
     * whatever its language.
     */
    @DatabaseField(columnName = COLUMN_GENRE_CODE, id = true)
    private String genreCode;

    @DatabaseField(columnName = COLUMN_LANGUAGE)
    private String language;

    @DatabaseField(columnName = COLUMN_READ_COUNT)
    private long readCount;

    /**
     * The date is stored as text in this pattern, not as a number, so changing the pattern can
     * leave existing rows that no longer parse.
     */
    @DatabaseField(columnName = COLUMN_READ_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSSSSS")
    private Date lastReadDate;

    /**
     * Changes only the in-memory value; the row keeps its old count until it is written back.
     */
    public void addCount() {
        this.readCount++;
    }

    public String getGenreCode() {
        return genreCode;
    }

    public String getLanguage() {
        return language;
    }

    public Date getLastReadDate() {
        return lastReadDate;
    }

    public long getReadCount() {
        return readCount;
    }

    public void setGenreCode(String genreCode) {
        this.genreCode = genreCode;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLastReadDate(Date lastReadDate) {
        this.lastReadDate = lastReadDate;
    }

    public void setReadCount(long readCount) {
        this.readCount = readCount;
    }
}
