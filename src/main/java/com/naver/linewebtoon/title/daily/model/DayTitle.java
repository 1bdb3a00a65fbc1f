/*
 * OrmLite row with a generated id, so one title can have several weekday rows and repeated inserts
 * never clash on a key. TitleUpdateManager clears the table and then adds one row for each weekday
 * of each title. The no-argument constructor lets OrmLite build rows when reading.
 */
package com.naver.linewebtoon.title.daily.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row linking a title to a weekday of the daily list.
 */
@DatabaseTable(tableName = "DayTitle")
public class DayTitle {

    /**
     * Column names for queries by weekday or by title.
     */
    public static final String COLUMN_WEEKDAY = "weekday";
    public static final String COLUMN_TITLE_NO = "titleNo";

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = COLUMN_WEEKDAY)
    private String weekday;

    @DatabaseField(columnName = COLUMN_TITLE_NO)
    private int titleNo;

    public DayTitle() {
    }

    public DayTitle(String weekday, int titleNo) {
        this.weekday = weekday;
        this.titleNo = titleNo;
    }

    public String getWeekday() {
        return weekday;
    }

    public int getTitleNo() {
        return titleNo;
    }
}
