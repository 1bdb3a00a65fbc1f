/*
 * Image entry of a translated episode that keeps all of ImageInfo's data and parcel format but
 * binds the URL to the "imageUrl" JSON key. It adds no fields, so the Parcel constructor only
 * defers to ImageInfo, while CREATOR makes unparcelled entries come back as this subtype.
 */
package com.naver.linewebtoon.title.translation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.naver.linewebtoon.episode.viewer.model.ImageInfo;

public class TranslatedImageInfo extends ImageInfo {

    public static final String IMAGE_URL = "imageUrl";

    public TranslatedImageInfo() {
        super();
    }

    public TranslatedImageInfo(Parcel source) {
        super(source);
    }

    public static final Parcelable.Creator<TranslatedImageInfo> CREATOR = new Parcelable.Creator<TranslatedImageInfo>() {
        @Override
        public TranslatedImageInfo createFromParcel(Parcel in) {
            return new TranslatedImageInfo(in);
        }

        @Override
        public TranslatedImageInfo[] newArray(int size) {
            return new TranslatedImageInfo[size];
        }
    };

    /**
     * Overridden only to carry the JSON key; the value is still ImageInfo's.
     */
    @JsonGetter(IMAGE_URL)
    @Override
    public String getUrl() {
        return super.getUrl();
    }

    @JsonSetter(IMAGE_URL)
    @Override
    public void setUrl(String url) {
        super.setUrl(url);
    }
}
