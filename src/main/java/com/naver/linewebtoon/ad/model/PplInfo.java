/*
 * Holds one in-content ad entry: its number, image URL and size, landing link and link type, and
 * whether a title is shown over the image. It moves between Android components as a Parcelable.
 * writeToParcel and CREATOR must use the same field order: pplNo, imageUrl, linkUrl, linkType,
 * width, height, showPplTitle. ResultWrapper only holds a single PplInfo.
 */
package com.naver.linewebtoon.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PplInfo implements Parcelable {

    /**
     * 광고 ID
     */
    private int pplNo;
    /**
     * URL
     */
    private String imageUrl;
    /**
     * 랜딩 URL
     */
    private String linkUrl;

    private String linkType;

    /**
     * 이미지 너비
     */
    private int width;

    /**
     * 이미지 높이
     */
    private int height;

    /**
     * 광고 이미지 내 타이틀 노출 여부
     */
    private boolean showPplTitle;

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getPplNo() {
        return pplNo;
    }

    public int getWidth() {
        return width;
    }

    public boolean isShowPplTitle() {
        return showPplTitle;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setPplNo(int pplNo) {
        this.pplNo = pplNo;
    }

    public void setShowPplTitle(boolean showPplTitle) {
        this.showPplTitle = showPplTitle;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * No file descriptors are written, so 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reordering or adding a write here without the same change in createFromParcel would shift
     * every later field. The boolean is stored as an int, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pplNo);
        dest.writeString(this.imageUrl);
        dest.writeString(this.linkUrl);
        dest.writeString(this.linkType);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.showPplTitle ? 1 : 0);
    }

    /**
     * Builds an instance through the default constructor and reads fields back in write order. Any
     * int other than 1 becomes false for showPplTitle, and null strings come back as null.
     */
    public static final Creator<PplInfo> CREATOR = new Creator<PplInfo>() {
        @Override
        public PplInfo createFromParcel(Parcel source) {
            PplInfo pplInfo = new PplInfo();
            pplInfo.pplNo = source.readInt();
            pplInfo.imageUrl = source.readString();
            pplInfo.linkUrl = source.readString();
            pplInfo.linkType = source.readString();
            pplInfo.width = source.readInt();
            pplInfo.height = source.readInt();
            pplInfo.showPplTitle = source.readInt() == 1;
            return pplInfo;
        }

        @Override
        public PplInfo[] newArray(int size) {
            return new PplInfo[size];
        }
    };

    /**
     * Has a single nullable PplInfo field with a getter and setter.
     */
    public static class ResultWrapper {
        private PplInfo pplInfo;

        public PplInfo getPplInfo() {
            return pplInfo;
        }

        public void setPplInfo(PplInfo pplInfo) {
            this.pplInfo = pplInfo;
        }
    }

}
