/*
 * Turns a webtoon title into one of four status badges, each pairing an icon level with a
 * drawable. resolveStatus picks the badge from the title's rest or termination status string and
 * its updated flag.
 */
package com.naver.linewebtoon.title;

import com.naver.linewebtoon.title.model.WebtoonTitle;
import com.tidee.ironservice.R;

/**
 * 상태 레벨
 * 0 : 없음
 * 2 : Up (Updated)
 * 3 : 휴재중
 * 4 : 완결
 */
public enum TitleStatus {
    NORMAL(0, R.drawable.transparent),
    UPDATE(2, R.drawable.ic_status_up),
    REST(3, R.drawable.ic_status_hiatus),
    COMPLETED(4, R.drawable.ic_status_completed);

    public static final String REST_STATUS = "REST"; // 휴재
    public static final String TERMINATION_STATUS = "TERMINATION"; // 종료
    public static final String NORMAL_STATUS = "SERIES"; // 연재
    private final int iconLevel;
    private final int drawable;

    TitleStatus(int iconLevel, int drawable) {
        this.iconLevel = iconLevel;
        this.drawable = drawable;
    }

    /**
     * Checks run in priority order: a null title gives NORMAL, then TERMINATION gives COMPLETED,
     * then REST gives REST. Only after those does isUpdated choose between UPDATE and NORMAL. So a
     * resting title that was updated still shows REST.
     */
    public static TitleStatus resolveStatus(WebtoonTitle title) {
        if (title == null) {
            return NORMAL;
        }

        // equals is called on the constant, so a null status string simply fails both tests.
        if (TERMINATION_STATUS.equals(title.getRestTerminationStatus())) {
            return COMPLETED;
        }

        if (REST_STATUS.equals(title.getRestTerminationStatus())) {
            return REST;
        }

        if (title.isUpdated()) {
            return UPDATE;
        } else {
            return NORMAL;
        }
    }

    public int getDrawable() {
        return drawable;
    }

    public int getIconLevel() {
        return iconLevel;
    }
}
