/*
 * Holds one home-tab section: a collection name and background color, a linked title with its
 * name, number, authors, description and thumbnail, and a list of episode images. Server keys
 * starting with "linkTitle" map onto plain field names, and "imageList" fills episodeList with
 * HomeEpisode entries. All setters store their arguments unchanged, so URLs are kept exactly as
 * received.
 */
package com.naver.linewebtoon.main.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 홈탭에서 오리지널, 단독공개 분야의 정보를 표시
 */

public class SingleCollectionInfo {

    /**
     * One entry of "imageList"; its thumbnail comes from the key "thumbnailImage", and the other
     * fields from keys that match their own names.
     */
    public static class HomeEpisode{
        int episodeNo;
        int episodeSeq;
        String imageDescription;
        String linkUrl;

        @JsonProperty("thumbnailImage")
        String thumbnailUrl;

        /**
         * No-argument constructor for Jackson; the class is static nested, so it needs no outer
         * instance.
         */
        HomeEpisode(){}

        public int getEpisodeNo() {
            return episodeNo;
        }

        public int getEpisodeSeq() {
            return episodeSeq;
        }

        public String getImageDescription() {
            return imageDescription;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setEpisodeNo(int episodeNo) {
            this.episodeNo = episodeNo;
        }

        public void setEpisodeSeq(int episodeSeq) {
            this.episodeSeq = episodeSeq;
        }

        public void setImageDescription(String imageDescription) {
            this.imageDescription = imageDescription;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }
    }
    /**
     * Kept as a raw string; no color parsing happens here.
     */
    String backgroundColor;
    @JsonProperty("title")
    String collectionName;
    @JsonProperty("linkTitleDescription")
    String description;
    /**
     * Filled in JSON array order; null when "imageList" is absent.
     */
    @JsonProperty("imageList")
    List<HomeEpisode> episodeList;
    @JsonProperty("linkTitlePictureAuthorName")
    String pictureAuthorName;
    @JsonProperty("linkTitleThumbnailUrl")
    String thumbnailUrl;
    @JsonProperty("linkTitleName")
    String titleName;
    /**
     * An int, so a missing "linkTitleNo" leaves 0 rather than null.
     */
    @JsonProperty("linkTitleNo")
    int titleNo;

    @JsonProperty("linkTitleWritingAuthorName")
    String writingAuthorName;

    SingleCollectionInfo(){}

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getDescription() {
        return description;
    }

    public List<HomeEpisode> getEpisodeList() {
        return episodeList;
    }

    public String getPictureAuthorName() {
        return pictureAuthorName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTitleName() {
        return titleName;
    }

    public int getTitleNo() {
        return titleNo;
    }

    public String getWritingAuthorName() {
        return writingAuthorName;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEpisodeList(List<HomeEpisode> episodeList) {
        this.episodeList = episodeList;
    }

    public void setPictureAuthorName(String pictureAuthorName) {
        this.pictureAuthorName = pictureAuthorName;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setTitleNo(int titleNo) {
        this.titleNo = titleNo;
    }

    public void setWritingAuthorName(String writingAuthorName) {
        this.writingAuthorName = writingAuthorName;
    }

}
