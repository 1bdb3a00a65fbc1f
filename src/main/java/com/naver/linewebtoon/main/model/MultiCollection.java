/*
 * Groups two sets of collection pages, one under the JSON key "newItem" and one under
 * "revisitItem". Each set is a titled list of pages carrying a collection number, an image URL and
 * a title count. Jackson fills the nested types through their no-argument constructors and field
 * annotations, and every setter stores its value unchanged, so image URLs here stay as received.
 */
package com.naver.linewebtoon.main.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 리비지트 , 신작수비드랍 데이터
 */

public class MultiCollection {
    /**
     * Static nested, so Jackson can create it without an enclosing MultiCollection instance.
     */
    public static class CollectionPages{
        public static class CollectionPage{
            int collectionNo;
            @JsonProperty("multiCollectionImage")
            String thumbnailUrl;
            int titleCount;

            CollectionPage(){}

            public int getCollectionNo() {
                return collectionNo;
            }

            public String getThumbnailUrl() {
                return thumbnailUrl;
            }

            public int getTitleCount() {
                return titleCount;
            }

            public void setCollectionNo(int collectionNo) {
                this.collectionNo = collectionNo;
            }

            public void setThumbnailUrl(String thumbnailUrl) {
                this.thumbnailUrl = thumbnailUrl;
            }

            public void setTitleCount(int titleCount) {
                this.titleCount = titleCount;
            }
        }

        /**
         * Filled from the JSON array "multiCollectionItems" in array order; stays null when the
         * key is absent.
         */
        @JsonProperty("multiCollectionItems")
        List<CollectionPage> pageList;
        String title;

        CollectionPages(){}

        public List<CollectionPage> getPageList() {
            return pageList;
        }

        public String getTitle() {
            return title;
        }

        public void setPageList(List<CollectionPage> pageList) {
            this.pageList = pageList;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Both fields stay null if the response omits their key, so check them before reading pages.
     */
    @JsonProperty("newItem")
    CollectionPages infoForNew;

    @JsonProperty("revisitItem")
    CollectionPages infoForRevisit;

    public CollectionPages getInfoForNew() {
        return infoForNew;
    }

    public CollectionPages getInfoForRevisit() {
        return infoForRevisit;
    }

    public void setInfoForNew(CollectionPages infoForNew) {
        this.infoForNew = infoForNew;
    }

    public void setInfoForRevisit(CollectionPages infoForRevisit) {
        this.infoForRevisit = infoForRevisit;
    }
}
