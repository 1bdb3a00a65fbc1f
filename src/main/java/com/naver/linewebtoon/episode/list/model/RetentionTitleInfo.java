/*
 * Holds title-level retention data: an image and notice for a share popup, a notice and image for
 * a subscribe popup, and a set of SNS share messages. isValidShare and isValidSubscribe each
 * require both strings of their pair to be non-empty. The object travels as a Parcelable. Because
 * RetentionEpisodeInfo extends it, this parcel layout is also the first part of every
 * episode-level parcel.
 */
package com.naver.linewebtoon.episode.list.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 이탈방지 작품
 */
public class RetentionTitleInfo implements Parcelable {

    /* 공유 팝업 이미지 */
    private String sharePopupImage;
    /* 공유 팝업 공지 */
    private String sharePopupNotice;
    /* 구독 유도 공지 */
    private String subscribePopupNotice;
    /* 구독 유도 이미지 */
    private String subscribePopupImage;
    /* 공유 */
    private SnsShareMessage snsShareMessage;

    public RetentionTitleInfo() {

    }

    /**
     * The read order is subscribePopupImage, sharePopupImage, sharePopupNotice,
     * subscribePopupNotice, then the message, matching writeToParcel rather than the field
     * declarations. readParcelable needs SnsShareMessage's class loader to find the class by the
     * name writeParcelable stored.
     */
    protected RetentionTitleInfo(Parcel in) {
        subscribePopupImage = in.readString();
        sharePopupImage = in.readString();
        sharePopupNotice = in.readString();
        subscribePopupNotice = in.readString();
        snsShareMessage = in.readParcelable(SnsShareMessage.class.getClassLoader());
    }

    public static final Creator<RetentionTitleInfo> CREATOR = new Creator<RetentionTitleInfo>() {
        @Override
        public RetentionTitleInfo createFromParcel(Parcel in) {
            return new RetentionTitleInfo(in);
        }

        @Override
        public RetentionTitleInfo[] newArray(int size) {
            return new RetentionTitleInfo[size];
        }
    };

    public String getSharePopupImage() {
        return sharePopupImage;
    }

    public String getSharePopupNotice() {
        return sharePopupNotice;
    }

    public SnsShareMessage getSnsShareMessage() {
        return snsShareMessage;
    }

    public String getSubscribePopupImage() {
        return subscribePopupImage;
    }

    public String getSubscribePopupNotice() {
        return subscribePopupNotice;
    }

    /**
     * Null and empty strings both fail TextUtils.isEmpty, so an image without a notice, or a
     * notice without an image, gives false.
     */
    public boolean isValidShare() {
        return !TextUtils.isEmpty(sharePopupImage) && !TextUtils.isEmpty(sharePopupNotice);
    }

    public boolean isValidSubscribe() {
        return !TextUtils.isEmpty(subscribePopupImage) && !TextUtils.isEmpty(subscribePopupNotice);
    }

    public void setSharePopupImage(String sharePopupImage) {
        this.sharePopupImage = sharePopupImage;
    }

    public void setSharePopupNotice(String sharePopupNotice) {
        this.sharePopupNotice = sharePopupNotice;
    }

    public void setSnsShareMessage(SnsShareMessage snsShareMessage) {
        this.snsShareMessage = snsShareMessage;
    }

    public void setSubscribePopupImage(String subscribePopupImage) {
        this.subscribePopupImage = subscribePopupImage;
    }

    public void setSubscribePopupNotice(String subscribePopupNotice) {
        this.subscribePopupNotice = subscribePopupNotice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(subscribePopupImage);
        parcel.writeString(sharePopupImage);
        parcel.writeString(sharePopupNotice);
        parcel.writeString(subscribePopupNotice);
        // writeParcelable records the class name before the content and also accepts null, which
        // readParcelable then returns as null.
        parcel.writeParcelable(snsShareMessage, 0);
    }
}
