/*
 * Carries a promotion type string, a camera-effect flag, a link URL and a share message, and
 * passes them through a Parcel; beyond that it has only accessors.
 */
package com.naver.linewebtoon.episode.viewer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PromotionFeartoonInfo implements Parcelable {

    private String feartoonType;

    private boolean cameraEffect;

    private String linkUrl;

    private String shareMessage;

    public PromotionFeartoonInfo() { }

    /**
     * Reads in the order writeToParcel writes, which differs from the field declaration order:
     * type, link, message, then the flag.
     */
    protected PromotionFeartoonInfo(Parcel in) {
        feartoonType = in.readString();
        linkUrl = in.readString();
        shareMessage = in.readString();
        // The flag travels as an int, and only 1 reads back as true.
        cameraEffect = in.readInt() == 1;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(feartoonType);
        dest.writeString(linkUrl);
        dest.writeString(shareMessage);
        dest.writeInt(cameraEffect ? 1 : 0);
    }

    /**
     * Parcelable contract hook; each created object comes from the protected Parcel constructor.
     */
    public static final Creator<PromotionFeartoonInfo> CREATOR = new Creator<PromotionFeartoonInfo>() {
        @Override
        public PromotionFeartoonInfo createFromParcel(Parcel in) {
            return new PromotionFeartoonInfo(in);
        }

        @Override
        public PromotionFeartoonInfo[] newArray(int size) {
            return new PromotionFeartoonInfo[size];
        }
    };

    public String getFeartoonType() {
        return feartoonType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public boolean isCameraEffect() {
        return cameraEffect;
    }

    public void setCameraEffect(boolean cameraEffect) {
        this.cameraEffect = cameraEffect;
    }

    public void setFeartoonType(String feartoonType) {
        this.feartoonType = feartoonType;
    }

    public void setLinkUrl(String deepLink) {
        this.linkUrl = deepLink;

    }

    public void setShareMessage(String deepLink) {
        this.shareMessage = deepLink;
    }
}
