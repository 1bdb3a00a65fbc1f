/*
 * Maps each theme name to a style resource; lookup by name returns null for a null name and blue
 * for any name that matches no constant.
 */
package com.naver.linewebtoon.episode.list;

import com.tidee.ironservice.R;

public enum TitleTheme {
    white(R.style.episodeListWhiteStyle),
    blue(R.style.episodeListBlueStyle),
    black(R.style.episodeListBlackStyle);

    private final int theme;

    TitleTheme(int theme) {
        this.theme = theme;
    }

    public int getTheme() {
        return theme;
    }

    public static TitleTheme findThemeByName(String name) {
        if (name == null) {
            return null;
        }
        try {
            return TitleTheme.valueOf(name);
        } catch (Exception e) {
            // valueOf matches names exactly and case-sensitively, so "White" or "" throws and
            // falls back to blue.
            return blue;
        }
    }

}
