package com.naver.linewebtoon.common.widget;


import java.util.List;

/**
 * Joins a screen's genre tabs and its genre shortcut: it keeps the tabs, the selected tab and the category the
 * shortcut reports its clicks under, and hands a genre picked from the shortcut on to the screen's listener.
 */
public class GenreTabHelper implements GenreSelectListener {
    private String category;
    private List<?> genreTabs;
    private int selectedPosition;
    private GenreSelectListener genreSelectListener;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<?> getGenreTabs() {
        return genreTabs;
    }

    public void setGenreTabs(List<?> genreTabs) {
        this.genreTabs = genreTabs;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setGenreSelectListener(GenreSelectListener genreSelectListener) {
        this.genreSelectListener = genreSelectListener;
    }

    @Override
    public void onGenreSelected(GenreSelectEvent event) {
        if (genreSelectListener != null) {
            genreSelectListener.onGenreSelected(event);
        }
    }
}
