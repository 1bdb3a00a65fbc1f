package com.naver.linewebtoon.title.translation.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the translated title list request: one page of titles.
 */
public class TranslatedTitleListResult {

    private List<TranslatedTitle> titleList = new ArrayList<>();

    public List<TranslatedTitle> getTitleList() {
        return titleList;
    }

    public void setTitleList(List<TranslatedTitle> titleList) {
        this.titleList = titleList;
    }
}
