package com.naver.linewebtoon.common.widget;

/**
 * A genre picked from the genre shortcut, by its code.
 */
public class GenreSelectEvent {
    private final String code;

    public GenreSelectEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
