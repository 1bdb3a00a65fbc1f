/*
 * Holds one translated episode's viewer data. It adds fan-translation details to EpisodeViewInfo,
 * whose images are TranslatedImageInfo: the language, team, translator list, comment-box ids and a
 * completion flag. Jackson fills it through the setters and reads and writes the inherited image
 * count under the "imageCount" JSON key. For passing between Android components, writeToParcel
 * appends these fields after the superclass's, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order. Any new field must go into both methods at the same
 * position.
 */
package com.naver.linewebtoon.title.translation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewInfo;

import java.util.ArrayList;
import java.util.List;

public class TranslatedEpisodeViewInfo extends EpisodeViewInfo<TranslatedImageInfo> {

    /**
     * JSON key that getCount and setCount are bound to, so the inherited image count appears under
     * this name in JSON.
     */
    public static final String IMAGE_COUNT = "imageCount";

    private String languageCode;
    private int teamVersion;
    private int webtoonNo;
    private String teamName;
    private String teamProfileLinkUrl;

    private String translateLinkUrl;
    private String likeItContentId;

    private String cboxTicketId;
    private String cboxObjectId;
    /**
     * Kept as its own value, apart from the translators list; nothing here keeps it equal to that
     * list's size.
     */
    private int translatorCount;
    private boolean translateCompleted;

    private List<Translator> translators;

    public TranslatedEpisodeViewInfo() {
        super();
    }

    /**
     * Superclass fields are read first because writeToParcel writes them first. Each read below
     * must match the type and position of its write, or every later field would be read from the
     * wrong bytes.
     */
    public TranslatedEpisodeViewInfo(Parcel source) {
        super(source);
        languageCode = source.readString();
        teamVersion = source.readInt();
        webtoonNo = source.readInt();
        teamName = source.readString();
        teamProfileLinkUrl = source.readString();

        translateLinkUrl = source.readString();
        likeItContentId = source.readString();

        translatorCount = source.readInt();

        cboxTicketId = source.readString();
        cboxObjectId = source.readString();

        // The boolean travels as an int: writeToParcel writes 1 for true and 0 for false, and only
        // 1 reads back as true.
        translateCompleted = source.readInt() == 1;

        // readTypedList fills a list it is handed, so a fresh list is made first; each element is
        // rebuilt by Translator.CREATOR.
        translators = new ArrayList<>();
        source.readTypedList(translators, Translator.CREATOR);
    }

    public static final Parcelable.Creator<TranslatedEpisodeViewInfo> CREATOR = new Parcelable.Creator<TranslatedEpisodeViewInfo>() {
        @Override
        public TranslatedEpisodeViewInfo createFromParcel(Parcel source) {
            return new TranslatedEpisodeViewInfo(source);
        }

        @Override
        public TranslatedEpisodeViewInfo[] newArray(int size) {
            return new TranslatedEpisodeViewInfo[size];
        }
    };

    /**
     * Returns the JSON key name "imageCount" itself, not a number of images; the count comes from
     * getCount.
     */
    public static String getImageCount() {
        return IMAGE_COUNT;
    }

    public String getCboxObjectId() {
        return cboxObjectId;
    }

    public String getCboxTicketId() {
        return cboxTicketId;
    }

    /**
     * Overridden only to attach the "imageCount" key; the value still comes from EpisodeViewInfo.
     */
    @JsonGetter(IMAGE_COUNT)
    @Override
    public int getCount() {
        return super.getCount();
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLikeItContentId() {
        return likeItContentId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamProfileLinkUrl() {
        return teamProfileLinkUrl;
    }

    public int getTeamVersion() {
        return teamVersion;
    }

    public String getTranslateLinkUrl() {
        return translateLinkUrl;
    }

    public int getTranslatorCount() {
        return translatorCount;
    }

    public List<Translator> getTranslators() {
        return translators;
    }

    public int getWebtoonNo() {
        return webtoonNo;
    }

    public boolean isTranslateCompleted() {
        return translateCompleted;
    }

    public void setCboxObjectId(String cboxObjectId) {
        this.cboxObjectId = cboxObjectId;
    }

    public void setCboxTicketId(String cboxTicketId) {
        this.cboxTicketId = cboxTicketId;
    }

    @JsonSetter(IMAGE_COUNT)
    @Override
    public void setCount(int count) {
        super.setCount(count);
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLikeItContentId(String likeItContentId) {
        this.likeItContentId = likeItContentId;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setTeamProfileLinkUrl(String teamProfileLinkUrl) {
        this.teamProfileLinkUrl = teamProfileLinkUrl;
    }

    public void setTeamVersion(int teamVersion) {
        this.teamVersion = teamVersion;
    }

    public void setTranslateCompleted(boolean translateCompleted) {
        this.translateCompleted = translateCompleted;
    }

    public void setTranslateLinkUrl(String translateLinkUrl) {
        this.translateLinkUrl = translateLinkUrl;
    }

    public void setTranslatorCount(int translatorCount) {
        this.translatorCount = translatorCount;
    }

    public void setTranslators(List<Translator> translators) {
        this.translators = translators;
    }

    public void setWebtoonNo(int webtoonNo) {
        this.webtoonNo = webtoonNo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass's data goes first so the Parcel constructor can pass the same stream to
        // super(source) before reading the fields below.
        super.writeToParcel(dest, flags);
        dest.writeString(languageCode);
        dest.writeInt(teamVersion);
        dest.writeInt(webtoonNo);
        dest.writeString(teamName);
        dest.writeString(teamProfileLinkUrl);

        dest.writeString(translateLinkUrl);
        dest.writeString(likeItContentId);

        dest.writeInt(translatorCount);

        dest.writeString(cboxTicketId);
        dest.writeString(cboxObjectId);

        dest.writeInt(translateCompleted ? 1 : 0);

        // Each Translator writes its own fields through its writeToParcel; the list stays last so
        // the constructor reads it last.
        dest.writeTypedList(translators);
    }
}
