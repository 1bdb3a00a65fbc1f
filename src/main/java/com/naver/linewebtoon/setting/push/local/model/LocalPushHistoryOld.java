/*
 * Maps one row of the ORMLite table "localpushhistory", holding a title number as its id and a
 * register date, and turns a loaded row into a LocalPushHistory that carries the same two values.
 */
package com.naver.linewebtoon.setting.push.local.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "localpushhistory")
public class LocalPushHistoryOld {
    /**
     * Shared by the field annotations below, so the column names used elsewhere match the mapped
     * columns exactly.
     */
    public static final String TITLE_NO_FIELD = "titleNo";
    public static final String REGISTER_DATE_FIELD = "registerDate";
    /**
     * As the id column, titleNo allows at most one row per title number, so saving the same number
     * again targets the existing row.
     */
    @DatabaseField(columnName = TITLE_NO_FIELD, id = true)
    private int titleNo;
    @DatabaseField(columnName = REGISTER_DATE_FIELD)
    private Date registerDate;

    /**
     * ORMLite needs a no-argument constructor to create instances when it reads rows.
     */
    public LocalPushHistoryOld() {
    }

    public LocalPushHistoryOld(int titleNo) {
        this.titleNo = titleNo;
    }

    /**
     * registerDate is passed on as it is, so a row with no date gives a LocalPushHistory whose
     * date is null.
     */
    public LocalPushHistory convertToRoomModel() {
        LocalPushHistory localPushHistory = new LocalPushHistory(titleNo);
        localPushHistory.setRegisterDate(registerDate);
        return localPushHistory;
    }

    public Date getRegisterDate() {
        return registerDate;
    }

    public int getTitleNo() {
        return titleNo;
    }

    public void setRegisterDate(Date registerDate) {
        this.registerDate = registerDate;
    }

    public void setTitleNo(int titleNo) {
        this.titleNo = titleNo;
    }
}
