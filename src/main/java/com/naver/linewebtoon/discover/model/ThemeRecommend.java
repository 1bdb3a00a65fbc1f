/*
 * Describes one recommendation theme: its number, background color, whether it is shown, a mask
 * image, a name and the challenge titles it recommends. Jackson maps the annotated fields from
 * JSON. The Parcelable methods copy every field, including the unannotated name, so a theme keeps
 * all its values when passed between Android components, as long as the write and read orders stay
 * matched.
 */
package com.naver.linewebtoon.discover.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.naver.linewebtoon.title.challenge.model.ChallengeTitle;

import java.util.List;

public class ThemeRecommend implements Parcelable {

    @JsonProperty("themeRecommendNo")
    private int themeRecommendNo; // 테마NO
    @JsonProperty("backgroundColor")
    private String backgroundColor; // 컬러코드
    @JsonProperty("exposure")
    private boolean exposure; // 노출여부
    @JsonProperty("recommendTitleList")
    private List<ChallengeTitle> recommendTitleList; // 추천 원작
    @JsonProperty("maskImage")
    private String maskImage; // mask 적용 이미지
    /**
     * Unlike the other fields, this one carries no JsonProperty annotation, so any JSON binding
     * depends on the getter and setter below.
     */
    private String name; // 테마 이름


    public int getThemeRecommendNo() {
        return themeRecommendNo;
    }

    public void setThemeRecommendNo(int themeRecommendNo) {
        this.themeRecommendNo = themeRecommendNo;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean isExposure() {
        return exposure;
    }

    public void setExposure(boolean exposure) {
        this.exposure = exposure;
    }

    public List<ChallengeTitle> getRecommendTitleList() {
        return recommendTitleList;
    }

    public void setRecommendTitleList(List<ChallengeTitle> recommendTitleList) {
        this.recommendTitleList = recommendTitleList;
    }

    public String getMaskImage() {
        return maskImage;
    }

    public void setMaskImage(String maskImage) {
        this.maskImage = maskImage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with the protected constructor below; any field added
     * here must be read at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.themeRecommendNo);
        dest.writeString(this.backgroundColor);
        // Parcel has no boolean write here, so the flag is stored as a byte, 1 for true and 0 for
        // false.
        dest.writeByte(this.exposure ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.recommendTitleList);
        dest.writeString(this.maskImage);
        dest.writeString(this.name);
    }

    public ThemeRecommend() {
    }

    /**
     * This constructor is protected and reached through CREATOR; it consumes the values in exactly
     * the order writeToParcel produced them.
     */
    protected ThemeRecommend(Parcel in) {
        this.themeRecommendNo = in.readInt();
        this.backgroundColor = in.readString();
        // Any nonzero byte reads back as true, matching the 1 written for an exposed theme.
        this.exposure = in.readByte() != 0;
        this.recommendTitleList = in.createTypedArrayList(ChallengeTitle.CREATOR);
        this.maskImage = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<ThemeRecommend> CREATOR = new Parcelable.Creator<ThemeRecommend>() {
        @Override
        public ThemeRecommend createFromParcel(Parcel source) {
            return new ThemeRecommend(source);
        }

        @Override
        public ThemeRecommend[] newArray(int size) {
            return new ThemeRecommend[size];
        }
    };

    public static class RecommendTitleList {
    }
}
