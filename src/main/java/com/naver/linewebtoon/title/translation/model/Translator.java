/*
 * One translator credited on a translated episode, with a member number, nickname, sentence count
 * and two profile URLs. TranslatedEpisodeViewInfo parcels a list of these through writeTypedList
 * and rebuilds it with this class's CREATOR. That CREATOR fills a new instance field by field, in
 * the order writeToParcel writes them.
 */
package com.naver.linewebtoon.title.translation.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Translator implements Parcelable {

    private int memberNo;
    private String nickName;
    private int sentenceCount;
    private String profileLinkUrl;
    private String profileImageUrl;

    public Translator() {
    }

    public int getMemberNo() {
        return memberNo;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getProfileLinkUrl() {
        return profileLinkUrl;
    }

    public int getSentenceCount() {
        return sentenceCount;
    }

    public void setMemberNo(int memberNo) {
        this.memberNo = memberNo;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public void setProfileLinkUrl(String profileLinkUrl) {
        this.profileLinkUrl = profileLinkUrl;
    }

    public void setSentenceCount(int sentenceCount) {
        this.sentenceCount = sentenceCount;
    }

    /**
     * Reads int, string, int, string, string. If the two profile URLs were swapped in only one of
     * the two methods, the parcel would still parse but each URL would end up in the other field.
     */
    public static final Creator<Translator> CREATOR = new Creator<Translator>() {
        @Override
        public Translator createFromParcel(Parcel in) {
            Translator translator = new Translator();
            translator.memberNo = in.readInt();
            translator.nickName = in.readString();
            translator.sentenceCount = in.readInt();
            translator.profileLinkUrl = in.readString();
            translator.profileImageUrl = in.readString();
            return translator;
        }

        @Override
        public Translator[] newArray(int size) {
            return new Translator[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(memberNo);
        dest.writeString(nickName);
        dest.writeInt(sentenceCount);
        dest.writeString(profileLinkUrl);
        dest.writeString(profileImageUrl);
    }

    /**
     * Returns 0 because only ints and strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
