/*
 * Plain getter and setter holders for the discover genre tab answer: ResultWrapper holds a
 * GenreTabList, which holds the DiscoverGenreTab list. The outer class has no fields of its own,
 * so callers work only with the nested types, whose fields stay null until set.
 */
package com.naver.linewebtoon.title.challenge.model;

import com.naver.linewebtoon.title.genre.model.DiscoverGenreTab;

import java.util.List;

/**
 * Answer of the discover genre tab request: result.genreTabList.genreTabs.
 */
public class DiscoverGenreTabResult {

    public static class ResultWrapper {
        private GenreTabList genreTabList;

        public GenreTabList getGenreTabList() {
            return genreTabList;
        }

        public void setGenreTabList(GenreTabList genreTabList) {
            this.genreTabList = genreTabList;
        }
    }

    public static class GenreTabList {
        private List<DiscoverGenreTab> genreTabs;

        public List<DiscoverGenreTab> getGenreTabs() {
            return genreTabs;
        }

        public void setGenreTabs(List<DiscoverGenreTab> genreTabs) {
            this.genreTabs = genreTabs;
        }
    }
}
