/*
 * Builds the EpisodeViewerData the episode viewer reads, from a downloaded episode on the device
 * or from webtoon, challenge or translated titles fetched online. Each public entry point makes a
 * fresh data object and passes it through private fill helpers. fillTitleData copies the fields
 * every Title shares, a source-specific helper adds its own title fields, and fillEpisodeInfoData
 * copies the per-episode payload when one is given. The webtoon and challenge episode paths then
 * flag which images need a secure token. That step must come last because it reads the image list
 * and flags that the episode fill sets.
 */
package com.naver.linewebtoon.episode.viewer.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.naver.linewebtoon.ad.model.PplInfo;
import com.naver.linewebtoon.download.model.DownloadEpisode;
import com.naver.linewebtoon.episode.list.model.ExposureType;
import com.naver.linewebtoon.episode.purchase.model.EpisodeProductType;
import com.naver.linewebtoon.episode.viewer.ViewerType;
import com.naver.linewebtoon.title.TitleStatus;
import com.naver.linewebtoon.title.challenge.model.ChallengeTitle;
import com.naver.linewebtoon.title.model.Title;
import com.naver.linewebtoon.title.model.WebtoonTitle;
import com.naver.linewebtoon.title.translation.model.TranslatedEpisodeViewInfo;
import com.naver.linewebtoon.title.translation.model.TranslatedTitle;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Handles construction of {@link EpisodeViewerData} for various sources.
 */
public class ViewerDataFactory {

    /**
     * Builds offline data from a stored DownloadEpisode. The image list, BGM list and neighbour
     * episode numbers come from the caller, not from the record. No product, PPL or secure-token
     * step runs on this path.
     */
    public static EpisodeViewerData createLocalViewerData(DownloadEpisode downloadEpisode, List<ImageInfo> imageInfoList, List episodeBgmList, int nextEpisodeNo, int previousEpisodeNo) {
        EpisodeViewerData data = new EpisodeViewerData();

        data.titleNo = downloadEpisode.getTitleNo();
        data.titleName = downloadEpisode.getTitleName();
        data.titleThumbnail = downloadEpisode.getTitleThumbnailUrl();
        data.episodeNo = downloadEpisode.getEpisodeNo();
        data.episodeTitle = downloadEpisode.getEpisodeTitle();
        data.imageInfoList = imageInfoList;
        data.nextEpisodeNo = nextEpisodeNo;
        data.previousEpisodeNo = previousEpisodeNo;
        data.episodeSeq = downloadEpisode.getEpisodeSeq();
        data.pictureAuthorName = downloadEpisode.getPictureAuthorName();
        data.writingAuthorName = downloadEpisode.getWritingAuthorName();
        data.episodeThumbnail = downloadEpisode.getEpisodeThumbnailUrl();
        data.creatorNote = downloadEpisode.getCreatorNote();
        data.genreCode = downloadEpisode.getGenreCode();
        // The motion toon is rebuilt here from the stored document URL and two stored JSON
        // strings; fillEpisodeInfoData instead receives it as a ready object.
        MotionToon motionToon = new MotionToon();
        motionToon.setDocumentUrl(downloadEpisode.getDocumentUrl());
        data.motionToon = motionToon;
        data.bgmInfo = episodeBgmList;
        data.bgmEffectType = downloadEpisode.getBgmEffectType();

        // The anonymous TypeToken subclass keeps the generic Map<String, String> type at runtime
        // so Gson can deserialize into it, and both JSON fields share it. Gson returns null for a
        // null JSON string, so a download without motion data leaves that map null.
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> soundInfoMap = new Gson().fromJson(downloadEpisode.getMotionSoundJson(), type);
        motionToon.setSound(soundInfoMap);

        Map<String, String> imageRuleMap = new Gson().fromJson(downloadEpisode.getMotionImageRuleJson(), type);
        motionToon.setImage(imageRuleMap);


        data.viewerType = ViewerType.findByName(downloadEpisode.getViewer());

        return data;
    }

    public static EpisodeViewerData createViewerData(ChallengeTitle challengeTitle) {
        EpisodeViewerData data = new EpisodeViewerData();
        fillChallengeTitleData(data, challengeTitle);
        return data;
    }

    public static EpisodeViewerData createViewerData(WebtoonTitle webtoonTitle) {
        EpisodeViewerData data = new EpisodeViewerData();
        fillWebtoonTitleData(data, webtoonTitle);
        return data;
    }

    /**
     * Title fields are filled first, then episode fields, then the PPL info. setUseSecureToken
     * runs last because it reads the image list and the product flag that fillEpisodeInfoData
     * sets.
     */
    public static EpisodeViewerData createViewerData(WebtoonTitle webtoonTitle, EpisodeViewInfo episodeViewInfo, PplInfo pplInfo) {
        EpisodeViewerData data = new EpisodeViewerData();
        fillWebtoonTitleData(data, webtoonTitle);
        fillEpisodeInfoData(data, episodeViewInfo);
        data.pplInfo = pplInfo;
        setUseSecureToken(data);

        return data;
    }

    /**
     * This overload instantiates the TranslatedViewerData subclass, while the two-argument
     * overload below builds a plain EpisodeViewerData. Both are returned as EpisodeViewerData.
     */
    public static EpisodeViewerData createViewerData(TranslatedTitle translatedTitle) {
        TranslatedViewerData data = new TranslatedViewerData();
        fillTranslatedTitleData(data, translatedTitle);
        return data;
    }

    /**
     * Translated episodes go through the shared fillEpisodeInfoData and then take their
     * translation-specific fields from the translated info. No secure-token pass is made here.
     */
    public static EpisodeViewerData createViewerData(TranslatedTitle translatedTitle,
                                                     TranslatedEpisodeViewInfo translatedEpisodeViewerInfo) {
        EpisodeViewerData data = new EpisodeViewerData();
        fillTranslatedTitleData(data, translatedTitle);
        fillEpisodeInfoData(data, translatedEpisodeViewerInfo);
        data.translateCompleted = translatedEpisodeViewerInfo.isTranslateCompleted();
        data.cboxObjectId = translatedEpisodeViewerInfo.getCboxObjectId();
        data.translators = translatedEpisodeViewerInfo.getTranslators();
        data.translateLikeItContentId = translatedEpisodeViewerInfo.getLikeItContentId();
        data.translateTeamName = translatedEpisodeViewerInfo.getTeamName();
        return data;
    }

    /**
     * After the title and episode fills, setUseSecureTokenForChallenge flags the images by
     * exposure type rather than by product status.
     */
    public static EpisodeViewerData createViewerDataForChallenge(
            ChallengeTitle challengeTitle, EpisodeViewInfo episodeViewInfo) {
        EpisodeViewerData data = new EpisodeViewerData();
        fillChallengeTitleData(data, challengeTitle);
        fillEpisodeInfoData(data, episodeViewInfo);
        setUseSecureTokenForChallenge(data);
        return data;
    }

    private static void fillChallengeTitleData(EpisodeViewerData data,
                                               ChallengeTitle challengeTitle) {
        fillTitleData(data, challengeTitle);
        data.language = challengeTitle.getLanguage();
        data.ageGradeNotice = challengeTitle.isAgeGradeNotice();
        data.rewardAdExposureDays = challengeTitle.getRewardAdExposureDays();
    }

    /**
     * Copies the per-episode fields, including number, title, product flag, thumbnail and exposure
     * type for both the next and the previous episode. It sets no field that the title helpers
     * set, so the order between them does not matter. EpisodeProductType.resolve derives the
     * product type from the whole info object.
     */
    private static void fillEpisodeInfoData(EpisodeViewerData data,
                                            EpisodeViewInfo episodeViewInfo) {
        data.episodeNo = episodeViewInfo.getEpisodeNo();
        data.episodeTitle = episodeViewInfo.getEpisodeTitle();
        data.product = episodeViewInfo.isProduct();
        data.episodeProductType = EpisodeProductType.resolve(episodeViewInfo);
        data.exposureType = episodeViewInfo.getExposureType();
        data.imageInfoList = episodeViewInfo.getImageInfo();

        data.nextEpisodeNo = episodeViewInfo.getNextEpisodeNo();
        data.nextEpisodeTitle = episodeViewInfo.getNextEpisodeTitle();
        data.nextEpisodeProduct = episodeViewInfo.isNextEpisodeProduct();
        data.nextEpisodeThumbnailUrl = episodeViewInfo.getNextEpisodeThumbnailUrl();
        data.nextEpisodeExposureType = episodeViewInfo.getNextEpisodeExposureType();

        data.previousEpisodeNo = episodeViewInfo.getPreviousEpisodeNo();
        data.previousEpisodeTitle = episodeViewInfo.getPreviousEpisodeTitle();
        data.previousEpisodeProduct = episodeViewInfo.isPreviousEpisodeProduct();
        data.previousEpisodeThumbnailUrl = episodeViewInfo.getPreviousEpisodeThumbnailUrl();
        data.previousEpisodeExposureType = episodeViewInfo
                .getPreviousEpisodeExposureType();

        data.episodeSeq = episodeViewInfo.getEpisodeSeq();
        data.linkUrl = episodeViewInfo.getLinkUrl();
        data.episodeThumbnail = episodeViewInfo.getThumbnailImageUrl();
        data.creatorNote = episodeViewInfo.getCreatorNote();
        data.motionToon = episodeViewInfo.getMotionToon();
        data.translatorSnapshotId = episodeViewInfo.getTranslatorSnapshotId();
        data.feartoonInfo = episodeViewInfo.getPromotionFeartoonInfo();
        data.updateWeekday = episodeViewInfo.getWeekday();

        data.bgmInfo = episodeViewInfo.getBgmInfo();
        data.bgmEffectType = episodeViewInfo.getBgmEffectType();

        data.likeIt = episodeViewInfo.isLikeIt();
        data.likeItCount = episodeViewInfo.getLikeItCount();

        data.episodeAsset = episodeViewInfo.getEpisodeAsset();

        data.adExposure = episodeViewInfo.getAdExposure();
        data.productPolicy = episodeViewInfo.getProductPolicy();
    }

    /**
     * Holds the fields common to every Title subtype. Both challengeTitleNo and webtoonTitleNo are
     * copied whatever the concrete type is.
     */
    private static void fillTitleData(EpisodeViewerData data, Title title) {
        data.titleNo = title.getTitleNo();
        data.titleName = title.getTitleName();
        data.titleThumbnail = title.getThumbnail();
        data.pictureAuthorName = title.getPictureAuthorName();
        data.writingAuthorName = title.getWritingAuthorName();
        data.synopsis = title.getSynopsis();
        data.genreCode = title.getRepresentGenre();
        data.challengeTitleNo = title.getChallengeTitleNo();
        data.webtoonTitleNo = title.getWebtoonTitleNo();
        data.viewerType = ViewerType.findByName(title.getViewer());
        data.genreColor = title.getGenreColor();
    }

    /**
     * Adds the age-grade notice plus the language code, language name and team version.
     * data.language is not set on this path.
     */
    private static void fillTranslatedTitleData(
            EpisodeViewerData viewerData, TranslatedTitle translatedTitle) {
        fillTitleData(viewerData, translatedTitle);
        viewerData.ageGradeNotice = translatedTitle.isAgeGradeNotice();

        viewerData.translateLanguageCode = translatedTitle.getLanguageCode();
        viewerData.translateTeamVersion = translatedTitle.getTeamVersion();
        viewerData.translateLanguageName = translatedTitle.getLanguageName();
    }

    private static void fillWebtoonTitleData(EpisodeViewerData data, WebtoonTitle webtoonTitle) {
        fillTitleData(data, webtoonTitle);
        data.language = webtoonTitle.getLanguage();
        data.weekday = webtoonTitle.getWeekday();
        data.background = webtoonTitle.getBackground();
        data.downloadable = webtoonTitle.isDownloadable();
        data.ageGradeNotice = webtoonTitle.isAgeGradeNotice();
        // The status is computed by TitleStatus.resolveStatus from the whole title rather than
        // copied from one getter.
        data.titleStatus = TitleStatus.resolveStatus(webtoonTitle);
        data.restTerminationStatus = webtoonTitle.getRestTerminationStatus();
        data.isServiceStatus = webtoonTitle.isServiceStatus();
        data.instagramShareImageUrl = webtoonTitle.getInstagramShareImageUrl();
    }

    /**
     * Each non-null image gets the secure-token flag exactly when data.product is true. A null
     * list returns at once, so an episode without images is left as it was.
     */
    private static void setUseSecureToken(EpisodeViewerData data) {
        List<ImageInfo> imageInfoList = data.imageInfoList;
        if (imageInfoList == null) {
            return;
        }
        for (ImageInfo image : imageInfoList) {
            if (image == null) {
                continue;
            }
            image.setUseSecureToken(data.product);
        }
    }

    private static void setUseSecureTokenForChallenge(EpisodeViewerData data) {
        List<ImageInfo> imageInfoList = data.imageInfoList;
        if (imageInfoList == null) {
            return;
        }
        // The == comparison gives false for any other exposure type, including null, so only
        // REWARD_AD episodes get the flag.
        for (ImageInfo image : imageInfoList) {
            // 챌린지 보상형광고는 toon token 값이 필요함
            image.setUseSecureToken(data.exposureType == ExposureType.REWARD_AD);
        }
    }
}
