/*
 * Holds an episode's ad exposure state, a status string plus an exposure flag, and passes it
 * between Android components as a Parcelable; writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package com.naver.linewebtoon.episode.viewer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 에피소드 회차 광고 노출 여부
 */
public class AdExposure implements Parcelable {

    private String status;
    private boolean exposure;

    /**
     * Reads fields in the order writeToParcel wrote them; any nonzero byte counts as exposed.
     */
    protected AdExposure(Parcel in) {
        status = in.readString();
        exposure = in.readByte() != 0;
    }

    public AdExposure() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        // The flag travels as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (exposure ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdExposure> CREATOR = new Creator<AdExposure>() {
        @Override
        public AdExposure createFromParcel(Parcel in) {
            return new AdExposure(in);
        }

        @Override
        public AdExposure[] newArray(int size) {
            return new AdExposure[size];
        }
    };

    public String getStatus() {
        return status;
    }

    public boolean isExposure() {
        return exposure;
    }

    public void setExposure(boolean exposure) {
        this.exposure = exposure;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
