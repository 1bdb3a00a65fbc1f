/*
 * Lists the title sort orders, each carrying a field name string. It also parses a stored name
 * back into a constant and maps each order onto WebtoonSortOrder.
 */
package com.naver.linewebtoon.title;

import com.naver.linewebtoon.webtoon.model.WebtoonSortOrder;

public enum WebtoonTitleSortOrder {
    LAST_EP_REGISTER_DATE("lastEpisodeRegisterYmdt"),
    LIKE_IT_COUNT("likeitCount"),
    MANA("mana");

    String tableFieldName;

    WebtoonTitleSortOrder(String tableFieldName) {
        this.tableFieldName = tableFieldName;
    }

    /**
     * Catching Exception covers both a null name and an unknown name; either one falls back to
     * LAST_EP_REGISTER_DATE.
     */
    public static WebtoonTitleSortOrder findByName(String name) {
        try {
            return WebtoonTitleSortOrder.valueOf(name);
        } catch (Exception e) {
            return LAST_EP_REGISTER_DATE;
        }
    }

    public static WebtoonSortOrder mappingGenreNewSortOrder(WebtoonTitleSortOrder titleSortOrder) {
        if (titleSortOrder == null) {
            return WebtoonSortOrder.POPULARITY;
        }

        // MANA has no case of its own, so like null it maps to POPULARITY.
        switch (titleSortOrder) {
            case LAST_EP_REGISTER_DATE:
                return WebtoonSortOrder.UPDATE;
            case LIKE_IT_COUNT:
                return WebtoonSortOrder.LIKEIT;
            default:
                return WebtoonSortOrder.POPULARITY;
        }
    }
}
