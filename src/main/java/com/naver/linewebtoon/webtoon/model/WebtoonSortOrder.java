/*
 * Lists the ways a title list can be sorted, each pairing a sort key string with a menu item id, a
 * menu text resource and two tracking labels.
 */
package com.naver.linewebtoon.webtoon.model;

import com.tidee.ironservice.R;

public enum WebtoonSortOrder {
    UPDATE("lastEpisodeRegisterYmdt", R.id.sort_by_date, R.string.action_order_by_date, "SortUpdate", "Date"),
    LIKEIT("likeitCount", R.id.sort_by_like, R.string.action_order_by_like, "SortLike", "Likes"),
    POPULARITY("mana", R.id.sort_by_popularity, R.string.action_order_by_popularity, "SortView", "Popularity"),
    /**
     * POPULARITY and INTEREST share the same sort key, so they differ only in menu and tracking
     * values.
     */
    INTEREST("mana", R.id.sort_by_interest, R.string.action_order_by_interest, "SortInterest", "Interest");

    public final String table;
    public final int menuId;
    public final int menuText;
    public final String nclick;
    public final String gaDimensionSortLabel;

    WebtoonSortOrder(String table, int menuId, int menuText, String nClick, String gaDimensionSortLabel) {
        this.table = table;
        this.menuId = menuId;
        this.menuText = menuText;
        this.nclick = nClick;
        this.gaDimensionSortLabel = gaDimensionSortLabel;
    }

    /**
     * Any name valueOf rejects, such as null or an unknown name, falls back to UPDATE instead of
     * throwing; the match is case-sensitive, so "LIKEIT" gives LIKEIT while "likeit" gives UPDATE.
     */
    public static WebtoonSortOrder findByName(String name) {
        try {
            return WebtoonSortOrder.valueOf(name);
        } catch (Exception e) {
            return WebtoonSortOrder.UPDATE;
        }
    }

    public String getNclick() {
        return nclick;
    }
}
