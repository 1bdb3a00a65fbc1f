/*
 * A plain data holder: package-private fields set by code in the same package, read through
 * getters, and carried between components as a Parcelable. writeToParcel and the Parcel
 * constructor walk one shared field list. Ints and strings use their own Parcel calls, booleans
 * travel as 1 or 0, and the weekdays use a string array. Enums, lists and nested objects go
 * through writeValue and readValue with this class's loader. The few derived checks combine the
 * exposure types with the product flag.
 */
package com.naver.linewebtoon.episode.viewer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.naver.linewebtoon.ad.model.PplInfo;
import com.naver.linewebtoon.download.model.EpisodeAsset;
import com.naver.linewebtoon.episode.list.model.ExposureType;
import com.naver.linewebtoon.episode.purchase.model.EpisodeProductType;
import com.naver.linewebtoon.episode.viewer.ViewerType;
import com.naver.linewebtoon.title.TitleStatus;
import com.naver.linewebtoon.title.challenge.model.PatreonAuthorInfo;
import com.naver.linewebtoon.title.translation.model.Translator;

import java.util.List;

/**
 * Everything a viewer shows for one episode: title data, episode data, the neighbouring episodes
 * and the extras of each title kind. {@link ViewerDataFactory} fills the fields directly. The
 * Parcel layout is positional, so the constructor reads fields in the order writeToParcel writes
 * them.
 */
public class EpisodeViewerData implements Parcelable {
    int titleNo;
    String titleName;
    String titleThumbnail;
    String pictureAuthorName;
    String writingAuthorName;
    String synopsis;
    String genreCode;
    int challengeTitleNo;
    int webtoonTitleNo;
    ViewerType viewerType;
    String genreColor;
    String language;
    String[] weekday;
    String background;
    boolean downloadable;
    boolean ageGradeNotice;
    TitleStatus titleStatus;
    String restTerminationStatus;
    boolean isServiceStatus;
    String instagramShareImageUrl;
    int rewardAdExposureDays;
    String translateLanguageCode;
    int translateTeamVersion;
    String translateLanguageName;
    /**
     * Key of the episode: PreviewFragment passes it to the cut viewer's scrollToCut, and
     * CommentHandler sends it with titleNo when opening comments.
     */
    int episodeNo;
    String episodeTitle;
    boolean product;
    EpisodeProductType episodeProductType;
    ExposureType exposureType;
    /**
     * May be null; PreviewFragment then treats the episode as having no cuts.
     */
    List<ImageInfo> imageInfoList;
    /**
     * CommentCutFragment offers a next-episode button only when this is above 0.
     */
    int nextEpisodeNo;
    String nextEpisodeTitle;
    boolean nextEpisodeProduct;
    String nextEpisodeThumbnailUrl;
    ExposureType nextEpisodeExposureType;
    int previousEpisodeNo;
    String previousEpisodeTitle;
    boolean previousEpisodeProduct;
    String previousEpisodeThumbnailUrl;
    ExposureType previousEpisodeExposureType;
    int episodeSeq;
    String linkUrl;
    String episodeThumbnail;
    String creatorNote;
    MotionToon motionToon;
    String translatorSnapshotId;
    PromotionFeartoonInfo feartoonInfo;
    String updateWeekday;
    List<BgmInfo> bgmInfo;
    String bgmEffectType;
    boolean likeIt;
    int likeItCount;
    EpisodeAsset episodeAsset;
    AdExposure adExposure;
    String productPolicy;
    /**
     * Null when the episode has no PPL; LoadingCutFragment then shows an empty image with no link.
     */
    PplInfo pplInfo;
    boolean translateCompleted;
    /**
     * May be null; CommentHandler then builds an object id from the title type prefix, titleNo and
     * episodeNo.
     */
    String cboxObjectId;
    List<Translator> translators;
    String translateLikeItContentId;
    String translateTeamName;
    PatreonAuthorInfo patreonAuthorInfo;

    /**
     * Leaves every field at its default (0, false or null) until the package's code fills them.
     */
    public EpisodeViewerData() {
    }

    @SuppressWarnings("unchecked")
    protected EpisodeViewerData(Parcel in) {
        // Passed to every readValue, so values that writeValue stored as Parcelable or
        // Serializable can be rebuilt with this app's classes.
        ClassLoader loader = EpisodeViewerData.class.getClassLoader();
        titleNo = in.readInt();
        titleName = in.readString();
        titleThumbnail = in.readString();
        pictureAuthorName = in.readString();
        writingAuthorName = in.readString();
        synopsis = in.readString();
        genreCode = in.readString();
        challengeTitleNo = in.readInt();
        webtoonTitleNo = in.readInt();
        // readValue returns Object, so the cast must match what writeValue wrote at the same
        // position; a null that was written reads back as null.
        viewerType = (ViewerType) in.readValue(loader);
        genreColor = in.readString();
        language = in.readString();
        // Pairs with writeStringArray; a null array that was written comes back as null.
        weekday = in.createStringArray();
        background = in.readString();
        // Booleans travel as ints: 1 reads back as true and any other value as false.
        downloadable = in.readInt() == 1;
        ageGradeNotice = in.readInt() == 1;
        titleStatus = (TitleStatus) in.readValue(loader);
        restTerminationStatus = in.readString();
        isServiceStatus = in.readInt() == 1;
        instagramShareImageUrl = in.readString();
        rewardAdExposureDays = in.readInt();
        translateLanguageCode = in.readString();
        translateTeamVersion = in.readInt();
        translateLanguageName = in.readString();
        episodeNo = in.readInt();
        episodeTitle = in.readString();
        product = in.readInt() == 1;
        episodeProductType = (EpisodeProductType) in.readValue(loader);
        exposureType = (ExposureType) in.readValue(loader);
        // The cast is unchecked: the element type is not verified here, so a list holding the
        // wrong class fails only when an element is used.
        imageInfoList = (List<ImageInfo>) in.readValue(loader);
        nextEpisodeNo = in.readInt();
        nextEpisodeTitle = in.readString();
        nextEpisodeProduct = in.readInt() == 1;
        nextEpisodeThumbnailUrl = in.readString();
        nextEpisodeExposureType = (ExposureType) in.readValue(loader);
        previousEpisodeNo = in.readInt();
        previousEpisodeTitle = in.readString();
        previousEpisodeProduct = in.readInt() == 1;
        previousEpisodeThumbnailUrl = in.readString();
        previousEpisodeExposureType = (ExposureType) in.readValue(loader);
        episodeSeq = in.readInt();
        linkUrl = in.readString();
        episodeThumbnail = in.readString();
        creatorNote = in.readString();
        motionToon = (MotionToon) in.readValue(loader);
        translatorSnapshotId = in.readString();
        feartoonInfo = (PromotionFeartoonInfo) in.readValue(loader);
        updateWeekday = in.readString();
        bgmInfo = (List<BgmInfo>) in.readValue(loader);
        bgmEffectType = in.readString();
        likeIt = in.readInt() == 1;
        likeItCount = in.readInt();
        episodeAsset = (EpisodeAsset) in.readValue(loader);
        adExposure = (AdExposure) in.readValue(loader);
        productPolicy = in.readString();
        pplInfo = (PplInfo) in.readValue(loader);
        translateCompleted = in.readInt() == 1;
        cboxObjectId = in.readString();
        translators = (List<Translator>) in.readValue(loader);
        translateLikeItContentId = in.readString();
        translateTeamName = in.readString();
        // Adding a field means adding a read here and a write of the same kind at the same
        // position in writeToParcel; otherwise every later field is read from the wrong bytes.
        patreonAuthorInfo = (PatreonAuthorInfo) in.readValue(loader);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write must have a constructor read of the same kind at the same position.
        dest.writeInt(titleNo);
        dest.writeString(titleName);
        dest.writeString(titleThumbnail);
        dest.writeString(pictureAuthorName);
        dest.writeString(writingAuthorName);
        dest.writeString(synopsis);
        dest.writeString(genreCode);
        dest.writeInt(challengeTitleNo);
        dest.writeInt(webtoonTitleNo);
        dest.writeValue(viewerType);
        dest.writeString(genreColor);
        dest.writeString(language);
        dest.writeStringArray(weekday);
        dest.writeString(background);
        // Written as 1 or 0 to match the readInt() == 1 test in the constructor.
        dest.writeInt(downloadable ? 1 : 0);
        dest.writeInt(ageGradeNotice ? 1 : 0);
        dest.writeValue(titleStatus);
        dest.writeString(restTerminationStatus);
        dest.writeInt(isServiceStatus ? 1 : 0);
        dest.writeString(instagramShareImageUrl);
        dest.writeInt(rewardAdExposureDays);
        dest.writeString(translateLanguageCode);
        dest.writeInt(translateTeamVersion);
        dest.writeString(translateLanguageName);
        dest.writeInt(episodeNo);
        dest.writeString(episodeTitle);
        dest.writeInt(product ? 1 : 0);
        dest.writeValue(episodeProductType);
        dest.writeValue(exposureType);
        // writeValue writes a list element by element, so each element must itself be a type
        // Parcel can write, or the call throws.
        dest.writeValue(imageInfoList);
        dest.writeInt(nextEpisodeNo);
        dest.writeString(nextEpisodeTitle);
        dest.writeInt(nextEpisodeProduct ? 1 : 0);
        dest.writeString(nextEpisodeThumbnailUrl);
        dest.writeValue(nextEpisodeExposureType);
        dest.writeInt(previousEpisodeNo);
        dest.writeString(previousEpisodeTitle);
        dest.writeInt(previousEpisodeProduct ? 1 : 0);
        dest.writeString(previousEpisodeThumbnailUrl);
        dest.writeValue(previousEpisodeExposureType);
        dest.writeInt(episodeSeq);
        dest.writeString(linkUrl);
        dest.writeString(episodeThumbnail);
        dest.writeString(creatorNote);
        dest.writeValue(motionToon);
        dest.writeString(translatorSnapshotId);
        dest.writeValue(feartoonInfo);
        dest.writeString(updateWeekday);
        dest.writeValue(bgmInfo);
        dest.writeString(bgmEffectType);
        dest.writeInt(likeIt ? 1 : 0);
        dest.writeInt(likeItCount);
        dest.writeValue(episodeAsset);
        dest.writeValue(adExposure);
        dest.writeString(productPolicy);
        dest.writeValue(pplInfo);
        dest.writeInt(translateCompleted ? 1 : 0);
        dest.writeString(cboxObjectId);
        dest.writeValue(translators);
        dest.writeString(translateLikeItContentId);
        dest.writeString(translateTeamName);
        dest.writeValue(patreonAuthorInfo);
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled contents hold no file descriptors.
        return 0;
    }

    /**
     * Parcel uses this to rebuild instances; newArray only allocates an array of nulls.
     */
    public static final Creator<EpisodeViewerData> CREATOR = new Creator<EpisodeViewerData>() {
        @Override
        public EpisodeViewerData createFromParcel(Parcel in) {
            return new EpisodeViewerData(in);
        }

        @Override
        public EpisodeViewerData[] newArray(int size) {
            return new EpisodeViewerData[size];
        }
    };

    public int getTitleNo() {
        return titleNo;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getTitleThumbnail() {
        return titleThumbnail;
    }

    public String getPictureAuthorName() {
        return pictureAuthorName;
    }

    public String getWritingAuthorName() {
        return writingAuthorName;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getGenreCode() {
        return genreCode;
    }

    public int getChallengeTitleNo() {
        return challengeTitleNo;
    }

    public int getWebtoonTitleNo() {
        return webtoonTitleNo;
    }

    public ViewerType getViewerType() {
        return viewerType;
    }

    public String getGenreColor() {
        return genreColor;
    }

    public String getLanguage() {
        return language;
    }

    public String[] getWeekday() {
        return weekday;
    }

    public String getBackground() {
        return background;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public boolean isAgeGradeNotice() {
        return ageGradeNotice;
    }

    public TitleStatus getTitleStatus() {
        return titleStatus;
    }

    public String getRestTerminationStatus() {
        return restTerminationStatus;
    }

    public boolean isServiceStatus() {
        return isServiceStatus;
    }

    public String getInstagramShareImageUrl() {
        return instagramShareImageUrl;
    }

    public int getRewardAdExposureDays() {
        return rewardAdExposureDays;
    }

    public String getTranslateLanguageCode() {
        return translateLanguageCode;
    }

    public int getTranslateTeamVersion() {
        return translateTeamVersion;
    }

    public String getTranslateLanguageName() {
        return translateLanguageName;
    }

    public int getEpisodeNo() {
        return episodeNo;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    /**
     * CommentHandler passes this to the comment screen as the "isProduct" extra.
     */
    public boolean isProduct() {
        return product;
    }

    public EpisodeProductType getEpisodeProductType() {
        return episodeProductType;
    }

    public ExposureType getExposureType() {
        return exposureType;
    }

    public List<ImageInfo> getImageInfoList() {
        return imageInfoList;
    }

    public int getNextEpisodeNo() {
        return nextEpisodeNo;
    }

    public String getNextEpisodeTitle() {
        return nextEpisodeTitle;
    }

    public boolean isNextEpisodeProduct() {
        return nextEpisodeProduct;
    }

    public String getNextEpisodeThumbnailUrl() {
        return nextEpisodeThumbnailUrl;
    }

    public ExposureType getNextEpisodeExposureType() {
        return nextEpisodeExposureType;
    }

    public int getPreviousEpisodeNo() {
        return previousEpisodeNo;
    }

    public String getPreviousEpisodeTitle() {
        return previousEpisodeTitle;
    }

    public boolean isPreviousEpisodeProduct() {
        return previousEpisodeProduct;
    }

    public String getPreviousEpisodeThumbnailUrl() {
        return previousEpisodeThumbnailUrl;
    }

    public ExposureType getPreviousEpisodeExposureType() {
        return previousEpisodeExposureType;
    }

    public int getEpisodeSeq() {
        return episodeSeq;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getEpisodeThumbnail() {
        return episodeThumbnail;
    }

    public String getCreatorNote() {
        return creatorNote;
    }

    public MotionToon getMotionToon() {
        return motionToon;
    }

    public String getTranslatorSnapshotId() {
        return translatorSnapshotId;
    }

    public PromotionFeartoonInfo getFeartoonInfo() {
        return feartoonInfo;
    }

    public String getUpdateWeekday() {
        return updateWeekday;
    }

    public List<BgmInfo> getBgmInfo() {
        return bgmInfo;
    }

    public String getBgmEffectType() {
        return bgmEffectType;
    }

    public boolean isLikeIt() {
        return likeIt;
    }

    public int getLikeItCount() {
        return likeItCount;
    }

    public EpisodeAsset getEpisodeAsset() {
        return episodeAsset;
    }

    public AdExposure getAdExposure() {
        return adExposure;
    }

    public String getProductPolicy() {
        return productPolicy;
    }

    public PplInfo getPplInfo() {
        return pplInfo;
    }

    public boolean isTranslateCompleted() {
        return translateCompleted;
    }

    /**
     * Null here makes CommentHandler derive the comment object id itself.
     */
    public String getCboxObjectId() {
        return cboxObjectId;
    }

    public List<Translator> getTranslators() {
        return translators;
    }

    public String getTranslateLikeItContentId() {
        return translateLikeItContentId;
    }

    public String getTranslateTeamName() {
        return translateTeamName;
    }

    public PatreonAuthorInfo getPatreonAuthorInfo() {
        return patreonAuthorInfo;
    }

    /**
     * The only setter in the class; every other field is assigned directly.
     */
    public void setPatreonAuthorInfo(PatreonAuthorInfo patreonAuthorInfo) {
        this.patreonAuthorInfo = patreonAuthorInfo;
    }

    /**
     * True only for REWARD_AD; a null exposure type gives false.
     */
    public boolean isRewardAd() {
        return exposureType == ExposureType.REWARD_AD;
    }

    /**
     * The same test as isRewardAd, applied to the next episode; a null type gives false.
     */
    public boolean isNextEpisodeRewardAd() {
        return nextEpisodeExposureType == ExposureType.REWARD_AD;
    }

    /**
     * The same test, applied to the previous episode.
     */
    public boolean isPreviousEpisodeRewardAd() {
        return previousEpisodeExposureType == ExposureType.REWARD_AD;
    }

    /**
     * Recommendations are shown below episodes that can be read freely: not sold and not behind a
     * reward ad.
     */
    public boolean supportRecommendExposureEpisode() {
        // For example, product false with exposure type REWARD_AD gives false; product false with
        // any other type, or null, gives true; product true always gives false.
        return !product && !isRewardAd();
    }
}
