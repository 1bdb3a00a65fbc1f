/*
 * Carries what the viewer needs for one episode: its images, titles, author names, sale and like
 * state, neighbouring episode links, motion toon, BGM and ad data. It is filled through setters,
 * for example from JSON through ResultWrapper, and passed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must read and write the fields in exactly
 * the same order and types, with booleans as 1 or 0 ints and ExposureType values as their enum
 * names. The title setters store HTML-decoded plain text.
 */
package com.naver.linewebtoon.episode.viewer.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.naver.linewebtoon.download.model.EpisodeAsset;
import com.naver.linewebtoon.episode.list.model.ExposureType;
import com.naver.linewebtoon.title.challenge.model.PatreonAuthorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the ImageInfo subtype held in imageInfo; unparcelling casts each element to T without a
 * runtime check.
 */
public class EpisodeViewInfo<T extends ImageInfo> implements Parcelable {

    /**
     * JSON wrapper with the episode under episodeInfo and the author's Patreon details alongside
     * it.
     */
    public static class ResultWrapper {
        /**
         * Raw EpisodeViewInfo, so image elements come out with no specific T.
         */
        EpisodeViewInfo episodeInfo;

        /**
         * Maps the JSON key challengeAuthorPatreon onto this field, so the field name itself is
         * not used as the key.
         */
        @JsonProperty("challengeAuthorPatreon")
        PatreonAuthorInfo patreonAuthorInfo;

        public EpisodeViewInfo getEpisodeInfo() {
            return episodeInfo;
        }

        public void setEpisodeInfo(EpisodeViewInfo episodeInfo) {
            this.episodeInfo = episodeInfo;
        }

        public PatreonAuthorInfo getPatreonAuthorInfo() {
            return patreonAuthorInfo;
        }

        public void setPatreonAuthorInfo(PatreonAuthorInfo patreonAuthorInfo) {
            this.patreonAuthorInfo = patreonAuthorInfo;
        }
    }

    private String thumbnailImageUrl;

    /**
     * Ordered image list; it must be non-null when the object is written to a parcel, since
     * writeToParcel calls toArray and size on it.
     */
    private List<T> imageInfo;

    private String episodeTitle;

    private String creatorNote;

    private boolean product;

    private boolean previewProduct;

    private boolean completeProduct;

    private boolean dailyPass;

    private String linkUrl;

    private boolean likeIt;

    private int likeItCount;

    /**
     * A REWARD_AD value makes isReward true; null is allowed and survives parcelling.
     */
    private ExposureType exposureType;

    private int episodeNo;

    private int nextEpisodeNo;

    private String nextEpisodeTitle;

    private boolean nextEpisodeProduct;

    private int previousEpisodeNo;

    private String previousEpisodeTitle;

    private boolean previousEpisodeProduct;

    private int count;

    private int episodeSeq;

    private String writingAuthorName;

    private String pictureAuthorName;

    private String nextEpisodeThumbnailUrl;

    private String previousEpisodeThumbnailUrl;

    private String translatorSnapshotId;

    private ExposureType previousEpisodeExposureType;

    private ExposureType nextEpisodeExposureType;

    private MotionToon motionToon;

    private PromotionFeartoonInfo promotionFeartoonInfo;

    private String nextEpisodeFirstImage;

    private String weekday;

    private EpisodeAsset episodeAsset;

    private AdExposure adExposure;

    /**
     * Written with writeList and read with readArrayList, so the unparcelled list is an ArrayList,
     * or null if null was written.
     */
    private List<BgmInfo> bgmInfo;

    private String bgmEffectType;

    private String productPolicy;

    /**
     * Used when the object is filled field by field through setters, such as when JSON is mapped
     * into it.
     */
    public EpisodeViewInfo() {

    }

    /**
     * Mirrors writeToParcel step for step; changing one side without the other shifts every later
     * field.
     */
    public EpisodeViewInfo(Parcel in) {
        episodeNo = in.readInt();
        episodeSeq = in.readInt();
        nextEpisodeNo = in.readInt();
        nextEpisodeTitle = in.readString();
        // Booleans arrive as ints, so only 1 means true and any other value reads as false.
        nextEpisodeProduct = in.readInt() == 1;
        nextEpisodeThumbnailUrl = in.readString();
        // A null string means no exposure type; otherwise valueOf restores the enum and throws for
        // an unknown name.
        String nextEpisodeExposureTypeValue = in.readString();
        nextEpisodeExposureType = nextEpisodeExposureTypeValue == null ? null : ExposureType.valueOf(nextEpisodeExposureTypeValue);
        previousEpisodeNo = in.readInt();
        previousEpisodeTitle = in.readString();
        previousEpisodeProduct = in.readInt() == 1;
        previousEpisodeThumbnailUrl = in.readString();
        String previousEpisodeExposureTypeValue = in.readString();
        previousEpisodeExposureType = previousEpisodeExposureTypeValue == null ? null : ExposureType.valueOf(previousEpisodeExposureTypeValue);
        episodeTitle = in.readString();
        // product, previewProduct, completeProduct and dailyPass follow one another in this order,
        // matching writeToParcel.
        product = in.readInt() == 1;
        previewProduct = in.readInt() == 1;
        completeProduct = in.readInt() == 1;
        dailyPass = in.readInt() == 1;
        linkUrl = in.readString();
        likeIt = in.readInt() == 1;
        likeItCount = in.readInt();
        String exposureTypeValue = in.readString();
        exposureType = exposureTypeValue != null ? ExposureType.valueOf(exposureTypeValue) : null;
        // This class's loader is used to recreate the image objects; the loop expects a non-null
        // array, which writeToParcel always writes.
        Parcelable[] parcelables = in.readParcelableArray(EpisodeViewInfo.class.getClassLoader());
        // A fresh list is built even for an empty array, so getImageInfo does not return null
        // after unparcelling.
        imageInfo = new ArrayList<>();
        for (Parcelable parcelable : parcelables) {
            imageInfo.add((T) parcelable);
        }
        // The strings after the images follow writeToParcel's order: thumbnail, creator note,
        // writing author, picture author.
        thumbnailImageUrl = in.readString();
        creatorNote = in.readString();
        writingAuthorName = in.readString();
        pictureAuthorName = in.readString();
        // Optional objects are read with their own class loaders and come back null when null was
        // written.
        motionToon = in.readParcelable(MotionToon.class.getClassLoader());
        translatorSnapshotId = in.readString();
        promotionFeartoonInfo = in.readParcelable(PromotionFeartoonInfo.class.getClassLoader());
        weekday = in.readString();
        episodeAsset = in.readParcelable(EpisodeAsset.class.getClassLoader());
        adExposure = in.readParcelable(AdExposure.class.getClassLoader());
        // Assigned from a raw ArrayList without a type check; null if the writer wrote a null
        // list.
        bgmInfo = in.readArrayList(BgmInfo.class.getClassLoader());
        bgmEffectType = in.readString();
        productPolicy = in.readString();
    }

    public int getEpisodeNo() {
        return episodeNo;
    }

    public void setEpisodeNo(int episodeNo) {
        this.episodeNo = episodeNo;
    }

    public int getNextEpisodeNo() {
        return nextEpisodeNo;
    }

    public void setNextEpisodeNo(int nextEpisodeNo) {
        this.nextEpisodeNo = nextEpisodeNo;
    }

    public String getNextEpisodeTitle() {
        return nextEpisodeTitle;
    }

    public void setNextEpisodeTitle(String nextEpisodeTitle) {
        // Html.fromHtml strips markup and decodes entities. For example, "A &amp; B" is stored as
        // "A & B", so the stored title is plain text.
        this.nextEpisodeTitle = Html.fromHtml(nextEpisodeTitle).toString();
    }

    public int getPreviousEpisodeNo() {
        return previousEpisodeNo;
    }

    public void setPreviousEpisodeNo(int previousEpisodeNo) {
        this.previousEpisodeNo = previousEpisodeNo;
    }

    public String getPreviousEpisodeTitle() {
        return previousEpisodeTitle;
    }

    public void setPreviousEpisodeTitle(String previousEpisodeTitle) {
        // Stored as plain text in the same way as the next-episode title.
        this.previousEpisodeTitle = Html.fromHtml(previousEpisodeTitle).toString();
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the field itself, not a copy, so changes made by callers show up here.
     */
    public List<T> getImageInfo() {
        return imageInfo;
    }

    /**
     * The list is stored as given; keep it non-null if the object will be parcelled.
     */
    public void setImageInfo(List<T> imageInfo) {
        this.imageInfo = imageInfo;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public void setEpisodeTitle(String episodeTitle) {
        // Decoded the same way, so a title such as "Part 1 &lt;End&gt;" is stored as "Part 1
        // <End>".
        this.episodeTitle = Html.fromHtml(episodeTitle).toString();
    }

    public String getCreatorNote() {
        return creatorNote;
    }

    public void setCreatorNote(String creatorNote) {
        this.creatorNote = creatorNote;
    }

    public boolean isLikeIt() {
        return likeIt;
    }

    public void setLikeIt(boolean likeIt) {
        this.likeIt = likeIt;
    }

    public int getLikeItCount() {
        return likeItCount;
    }

    public void setLikeItCount(int likeItCount) {
        this.likeItCount = likeItCount;
    }

    public ExposureType getExposureType() {
        return exposureType;
    }

    public void setExposureType(ExposureType exposureType) {
        this.exposureType = exposureType;
    }

    /**
     * True only for REWARD_AD; a null exposure type gives false.
     */
    public boolean isReward() {
        return exposureType == ExposureType.REWARD_AD;
    }

    public boolean isFree() {
        return false;
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }

    public void setThumbnailImageUrl(String thumbnailImageUrl) {
        this.thumbnailImageUrl = thumbnailImageUrl;
    }

    public boolean isProduct() {
        return product;
    }

    public void setProduct(boolean product) {
        this.product = product;
    }

    public boolean isPreviewProduct() {
        return previewProduct;
    }

    public void setPreviewProduct(boolean previewProduct) {
        this.previewProduct = previewProduct;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public boolean isNextEpisodeProduct() {
        return nextEpisodeProduct;
    }

    public void setNextEpisodeProduct(boolean nextEpisodeProduct) {
        this.nextEpisodeProduct = nextEpisodeProduct;
    }

    public boolean isPreviousEpisodeProduct() {
        return previousEpisodeProduct;
    }

    public void setPreviousEpisodeProduct(boolean previousEpisodeProduct) {
        this.previousEpisodeProduct = previousEpisodeProduct;
    }

    public String getWritingAuthorName() {
        return writingAuthorName;
    }

    public void setWritingAuthorName(String writingAuthorName) {
        this.writingAuthorName = writingAuthorName;
    }

    public String getPictureAuthorName() {
        return pictureAuthorName;
    }

    public void setPictureAuthorName(String pictureAuthorName) {
        this.pictureAuthorName = pictureAuthorName;
    }

    public boolean isCompleteProduct() {
        return completeProduct;
    }

    public void setCompleteProduct(boolean completeProduct) {
        this.completeProduct = completeProduct;
    }

    public String getNextEpisodeThumbnailUrl() {
        return nextEpisodeThumbnailUrl;
    }

    public void setNextEpisodeThumbnailUrl(String nextEpisodeThumbnailUrl) {
        this.nextEpisodeThumbnailUrl = nextEpisodeThumbnailUrl;
    }

    public String getPreviousEpisodeThumbnailUrl() {
        return previousEpisodeThumbnailUrl;
    }

    public void setPreviousEpisodeThumbnailUrl(String previousEpisodeThumbnailUrl) {
        this.previousEpisodeThumbnailUrl = previousEpisodeThumbnailUrl;
    }

    public ExposureType getNextEpisodeExposureType() {
        return nextEpisodeExposureType;
    }

    public void setNextEpisodeExposureType(ExposureType nextEpisodeExposureType) {
        this.nextEpisodeExposureType = nextEpisodeExposureType;
    }

    public ExposureType getPreviousEpisodeExposureType() {
        return previousEpisodeExposureType;
    }

    public void setPreviousEpisodeExposureType(ExposureType previousEpisodeExposureType) {
        this.previousEpisodeExposureType = previousEpisodeExposureType;
    }

    public String getTranslatorSnapshotId() {
        return translatorSnapshotId;
    }

    public void setTranslatorSnapshotId(String translatorSnapshotId) {
        this.translatorSnapshotId = translatorSnapshotId;
    }

    public boolean isDailyPass() {
        return dailyPass;
    }

    public void setDailyPass(boolean dailyPass) {
        this.dailyPass = dailyPass;
    }

    public MotionToon getMotionToon() {
        return motionToon;
    }

    public void setMotionToon(MotionToon motionToon) {
        this.motionToon = motionToon;
    }

    public PromotionFeartoonInfo getPromotionFeartoonInfo() {
        return promotionFeartoonInfo;
    }

    public void setPromotionFeartoonInfo(PromotionFeartoonInfo promotionFeartoonInfo) {
        this.promotionFeartoonInfo = promotionFeartoonInfo;
    }

    public String getNextEpisodeFirstImage() {
        return nextEpisodeFirstImage;
    }

    public void setNextEpisodeFirstImage(String nextEpisodeFirstImage) {
        this.nextEpisodeFirstImage = nextEpisodeFirstImage;
    }

    public int getEpisodeSeq() {
        return episodeSeq;
    }

    public void setEpisodeSeq(int episodeSeq) {
        this.episodeSeq = episodeSeq;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public EpisodeAsset getEpisodeAsset() {
        return episodeAsset;
    }

    public void setEpisodeAsset(EpisodeAsset episodeAsset) {
        this.episodeAsset = episodeAsset;
    }

    public AdExposure getAdExposure() {
        return adExposure;
    }

    public void setAdExposure(AdExposure adExposure) {
        this.adExposure = adExposure;
    }

    public List<BgmInfo> getBgmInfo() {
        return bgmInfo;
    }

    public void setBgmInfo(List<BgmInfo> bgmInfo) {
        this.bgmInfo = bgmInfo;
    }

    public String getBgmEffectType() {
        return bgmEffectType;
    }

    public void setBgmEffectType(String bgmEffectType) {
        this.bgmEffectType = bgmEffectType;
    }

    public String getProductPolicy() {
        return productPolicy;
    }

    public void setProductPolicy(String productPolicy) {
        this.productPolicy = productPolicy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order defines the parcel layout: current episode numbers, then next and previous
     * episode data, the title and flags, images, and finally the optional objects and strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(episodeNo);
        dest.writeInt(episodeSeq);
        dest.writeInt(nextEpisodeNo);
        dest.writeString(nextEpisodeTitle);
        dest.writeInt(nextEpisodeProduct ? 1 : 0);
        dest.writeString(nextEpisodeThumbnailUrl);
        // A null enum is written as a null string so the reader can restore null.
        dest.writeString(nextEpisodeExposureType == null ? null : nextEpisodeExposureType.name());
        // Previous-episode fields repeat the next-episode layout: number, title, product flag,
        // thumbnail, exposure type.
        dest.writeInt(previousEpisodeNo);
        dest.writeString(previousEpisodeTitle);
        dest.writeInt(previousEpisodeProduct ? 1 : 0);
        dest.writeString(previousEpisodeThumbnailUrl);
        dest.writeString(previousEpisodeExposureType == null ? null : previousEpisodeExposureType.name());
        dest.writeString(episodeTitle);
        dest.writeInt(product ? 1 : 0);
        dest.writeInt(previewProduct ? 1 : 0);
        dest.writeInt(completeProduct ? 1 : 0);
        dest.writeInt(dailyPass ? 1 : 0);
        dest.writeString(linkUrl);
        dest.writeInt(likeIt ? 1 : 0);
        dest.writeInt(likeItCount);
        // Same null convention for the current episode's exposure type.
        dest.writeString(exposureType != null ? exposureType.name() : null);
        // Needs a non-null imageInfo; each element is written with its class name so the reader
        // can recreate it.
        dest.writeParcelableArray(imageInfo.toArray(new Parcelable[imageInfo.size()]), 0);
        dest.writeString(thumbnailImageUrl);
        dest.writeString(creatorNote);
        dest.writeString(writingAuthorName);
        dest.writeString(pictureAuthorName);
        // writeParcelable accepts null here, and the reader then gets null, so these objects may
        // be absent.
        dest.writeParcelable(motionToon, 0);
        dest.writeString(translatorSnapshotId);
        dest.writeParcelable(promotionFeartoonInfo, 0);
        dest.writeString(weekday);
        dest.writeParcelable(episodeAsset, 0);
        dest.writeParcelable(adExposure, 0);
        // A null list is allowed here; readArrayList gives null back for it.
        dest.writeList(bgmInfo);
        dest.writeString(bgmEffectType);
        // productPolicy is the last field in the layout; a new field must be added at the same
        // position on both sides.
        dest.writeString(productPolicy);
    }

    /**
     * Builds instances with the raw type, so T is not known when unparcelling.
     */
    public static final Creator<EpisodeViewInfo> CREATOR = new Creator<EpisodeViewInfo>() {
        @Override
        public EpisodeViewInfo createFromParcel(Parcel in) {
            return new EpisodeViewInfo(in);
        }

        @Override
        public EpisodeViewInfo[] newArray(int size) {
            return new EpisodeViewInfo[size];
        }
    };
}
