/*
 * Links a webtoon title to its rank within one genre tab, stored as an ORMLite table with a
 * generated id. Both links are foreign fields with auto-refresh, so reading a row also loads the
 * referenced title and tab.
 */
package com.naver.linewebtoon.webtoon.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.naver.linewebtoon.title.model.WebtoonTitle;

@DatabaseTable
public class GenreRankTitle {
    public static final String COLUMN_RANK = "rank";
    public static final String COLUMN_GENRE_CODE = "genreCode";
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(foreign = true, foreignAutoRefresh = true, index = true)
    private WebtoonTitle title;         // 장르 타이틀
    @DatabaseField(columnName = COLUMN_RANK)
    private int rank;                   // 순위
    /**
     * The foreign key sits in the genreCode column and holds the linked tab's id, which is its
     * code.
     */
    @DatabaseField(columnName = COLUMN_GENRE_CODE, foreign = true, foreignAutoRefresh = true)
    private GenreRankTab genreRankTab;

    public GenreRankTitle() {
    }

    /**
     * Builds placeholder title and tab objects that carry only their keys, which is enough for
     * ORMLite to write the foreign ids; their other fields stay at defaults until refreshed.
     */
    public GenreRankTitle(int titleNo, int rank, String genreCode) {
        WebtoonTitle webtoonTitle = new WebtoonTitle();
        webtoonTitle.setTitleNo(titleNo);
        this.title = webtoonTitle;
        this.rank = rank;

        GenreRankTab genreRankTab = new GenreRankTab();
        genreRankTab.setCode(genreCode);
        this.genreRankTab = genreRankTab;
    }

    public static String getColumnGenreCode() {
        return COLUMN_GENRE_CODE;
    }

    public GenreRankTab getGenreRankTab() {
        return genreRankTab;
    }

    public int getRank() {
        return rank;
    }

    public WebtoonTitle getTitle() {
        return title;
    }

    public void setGenreRankTab(GenreRankTab genreRankTab) {
        this.genreRankTab = genreRankTab;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTitle(WebtoonTitle title) {
        this.title = title;
    }
}
