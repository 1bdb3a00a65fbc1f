/*
 * Groups recommended titles under a heading. From JSON, relationTitleType, title, highlightTitle
 * and webtoon map to the type, subject, highlighted subject and title list, and ResultWrapper
 * holds the list under the "recommend" key. As a Parcelable it writes the subject, the type's enum
 * name and the title list, and CREATOR reads them back in that order.
 */
package com.naver.linewebtoon.episode.viewer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.naver.linewebtoon.title.model.WebtoonTitle;

import java.util.ArrayList;
import java.util.List;

public class RecommendTitles implements Parcelable {

    @JsonProperty("relationTitleType")
    private RecommendType recommendType;

    @JsonProperty("title")
    private String subject;

    @JsonProperty("highlightTitle")
    private String subjectHighlight;

    @JsonProperty("webtoon")
    private List<WebtoonTitle> titleList;

    public RecommendTitles() {}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * recommendType must be non-null because its name is written; the list is written in
     * WebtoonTitle's own parcel format.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subject);
        dest.writeString(recommendType.name());
        dest.writeTypedList(titleList);
    }

    public static final Creator<RecommendTitles> CREATOR = new Creator<RecommendTitles>() {
        @Override
        public RecommendTitles createFromParcel(Parcel in) {
            RecommendTitles recommendTitles = new RecommendTitles();
            recommendTitles.subject = in.readString();
            // The written enum name is turned back into a RecommendType through resolve.
            recommendTitles.recommendType = RecommendType.resolve(in.readString());
            recommendTitles.titleList = new ArrayList<WebtoonTitle>();
            // The list is a new ArrayList filled by WebtoonTitle.CREATOR.
            in.readTypedList(recommendTitles.titleList, WebtoonTitle.CREATOR);
            return recommendTitles;
        }

        @Override
        public RecommendTitles[] newArray(int size) {
            return new RecommendTitles[size];
        }
    };

    /**
     * Copies a Parcelable[] into a RecommendTitles[] of equal length by casting each element. An
     * element of any other type throws ClassCastException, and an empty input gives an empty
     * result.
     */
    public static RecommendTitles[] toTypedArray(Parcelable[] from) {
        RecommendTitles[] to = new RecommendTitles[from.length];
        for (int i = 0; i < from.length; i++) {
            to[i] = (RecommendTitles) from[i];
        }
        return to;
    }

    public RecommendType getRecommendType() {
        return recommendType;
    }

    public String getSubject() {
        return subject;
    }

    public String getSubjectHighlight() {
        return subjectHighlight;
    }

    public List<WebtoonTitle> getTitleList() {
        return titleList;
    }

    public void setRecommendType(RecommendType recommendType) {
        this.recommendType = recommendType;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSubjectHighlight(String subjectHighlight) {
        this.subjectHighlight = subjectHighlight;
    }

    public void setTitleList(List<WebtoonTitle> titleList) {
        this.titleList = titleList;
    }

    /**
     * Jackson target for a response whose "recommend" field is a list of RecommendTitles.
     */
    public static class ResultWrapper {

        private List<RecommendTitles> recommend;

        public ResultWrapper() {}

        public List<RecommendTitles> getRecommend() {
            return recommend;
        }

        public void setRecommend(List<RecommendTitles> recommendTitles) {
            this.recommend = recommendTitles;
        }
    }
}
