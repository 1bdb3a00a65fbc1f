/*
 * Wraps two lists of RecommendTitle, filled from the JSON keys "titleRecommends" and
 * "challengeRecommends", and parcels them as typed lists. Each element is written through
 * RecommendTitle.writeToParcel and rebuilt through RecommendTitle.CREATOR, so both lists depend on
 * that class's field order.
 */
package com.naver.linewebtoon.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Recommend 정보
 */
public class RecommendTitleCollection implements Parcelable {
    public static final Creator<RecommendTitleCollection> CREATOR = new Creator<RecommendTitleCollection>() {
        @Override
        public RecommendTitleCollection createFromParcel(Parcel in) {
            return new RecommendTitleCollection(in);
        }

        @Override
        public RecommendTitleCollection[] newArray(int size) {
            return new RecommendTitleCollection[size];
        }
    };
    @JsonProperty( "titleRecommends" )
    private List<RecommendTitle> featureRecommendTitles;
    @JsonProperty( "challengeRecommends" )
    private List<RecommendTitle> discoverRecommendTitles;

    public RecommendTitleCollection() {

    }

    /**
     * Reads the feature list first, then the discover list, matching the write order.
     */
    private RecommendTitleCollection(Parcel in) {
        featureRecommendTitles = in.createTypedArrayList(RecommendTitle.CREATOR);
        discoverRecommendTitles = in.createTypedArrayList(RecommendTitle.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<RecommendTitle> getDiscoverRecommendTitles() {
        return discoverRecommendTitles;
    }

    public List<RecommendTitle> getFeatureRecommendTitles() {
        return featureRecommendTitles;
    }

    public void setDiscoverRecommendTitles(List<RecommendTitle> discoverRecommendTitles) {
        this.discoverRecommendTitles = discoverRecommendTitles;
    }

    public void setFeatureRecommendTitles(List<RecommendTitle> featureRecommendTitles) {
        this.featureRecommendTitles = featureRecommendTitles;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records a null list as null and createTypedArrayList gives null back, so
        // an absent list stays null after the round trip.
        dest.writeTypedList(featureRecommendTitles);
        dest.writeTypedList(discoverRecommendTitles);
    }
}
