package com.naver.linewebtoon.common.widget;

/**
 * Hears which genre was picked from the genre shortcut.
 */
public interface GenreSelectListener {
    void onGenreSelected(GenreSelectEvent event);
}
