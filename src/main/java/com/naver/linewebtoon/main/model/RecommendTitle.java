/*
 * Describes one recommended title that is read from JSON, with its number under the key "no", and
 * passed between Android components as a Parcelable. The private Parcel constructor reads fields
 * in the order writeToParcel writes them: titleNo, name, imagePath, synopsis, favoriteCount,
 * representGenre, webtoonType, thumbnail. The public no-argument constructor serves Jackson and
 * other callers, while the Parcel constructor is reached only through CREATOR.
 */
package com.naver.linewebtoon.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 추천된 타이틀 정보
 */

public class RecommendTitle implements Parcelable {

    /**
     * Also used by RecommendTitleCollection to rebuild whole lists of this type from a parcel.
     */
    public static final Creator<RecommendTitle> CREATOR = new Creator<RecommendTitle>() {
        @Override
        public RecommendTitle createFromParcel(Parcel in) {
            return new RecommendTitle(in);
        }

        @Override
        public RecommendTitle[] newArray(int size) {
            return new RecommendTitle[size];
        }
    };
    @JsonProperty( "no" )
    private int titleNo;
    private String name;
    private String imagePath;
    private String synopsis;
    private int favoriteCount;
    private String representGenre;
    /**
     * Kept as a raw string; WebtoonType.fromValue can turn it into an enum, falling back to
     * WEBTOON on a name it does not know.
     */
    private String webtoonType;
    private String thumbnail;


    public RecommendTitle() {

    }

    /**
     * Order must mirror writeToParcel exactly, since a single mismatch shifts every later read
     * onto the wrong field.
     */
    private RecommendTitle(Parcel in) {
        titleNo = in.readInt();
        name = in.readString();
        imagePath = in.readString();
        synopsis = in.readString();
        favoriteCount = in.readInt();
        representGenre = in.readString();
        webtoonType = in.readString();
        thumbnail = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getName() {
        return name;
    }

    public String getRepresentGenre() {
        return representGenre;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getTitleNo() {
        return titleNo;
    }

    public String getWebtoonType() {
        return webtoonType;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRepresentGenre(String representGenre) {
        this.representGenre = representGenre;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitleNo(int titleNo) {
        this.titleNo = titleNo;
    }

    public void setWebtoonType(String webtoonType) {
        this.webtoonType = webtoonType;
    }

    /**
     * flags is unused. A field added here must be read at the same position in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(titleNo);
        dest.writeString(name);
        dest.writeString(imagePath);
        dest.writeString(synopsis);
        dest.writeInt(favoriteCount);
        dest.writeString(representGenre);
        dest.writeString(webtoonType);
        dest.writeString(thumbnail);
    }

}
