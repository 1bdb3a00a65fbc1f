package com.naver.linewebtoon.title.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The OrmLite row of an age-graded title, kept for the move of old databases to Room (see
 * AgeGradeTitle, which calls exposure warningExposure).
 */
@DatabaseTable(tableName = "AgeGradeTitle")
public class AgeGradeTitleOld {

    @DatabaseField(id = true)
    private int titleNo;

    @DatabaseField
    private String titleType;

    @DatabaseField
    private boolean exposure;

    public int getTitleNo() {
        return titleNo;
    }

    public void setTitleNo(int titleNo) {
        this.titleNo = titleNo;
    }

    public String getTitleType() {
        return titleType;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    public boolean getExposure() {
        return exposure;
    }

    public void setExposure(boolean exposure) {
        this.exposure = exposure;
    }

    public AgeGradeTitle convertToRoomModel() {
        AgeGradeTitle title = new AgeGradeTitle(titleNo, titleType);
        title.setWarningExposure(exposure);
        return title;
    }
}
