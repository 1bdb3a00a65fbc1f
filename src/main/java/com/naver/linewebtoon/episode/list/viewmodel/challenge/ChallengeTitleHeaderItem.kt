package com.naver.linewebtoon.episode.list.viewmodel.challenge

import android.graphics.Color
import com.naver.linewebtoon.common.util.ContentFormatUtils
import com.naver.linewebtoon.title.challenge.model.ChallengeTitle
import com.naver.linewebtoon.title.challenge.model.PatreonAuthorInfo

/**
 * Header row of a challenge episode list, built from the title info.
 */
class ChallengeTitleHeaderItem(titleInfo: ChallengeTitle) : ChallengeListItem() {

    val titleNo: Int = titleInfo.titleNo
    val titleName: String = titleInfo.titleName.orEmpty()
    val titleAuthorName: String? =
        ContentFormatUtils.formatArtistNames(titleInfo.pictureAuthorName, titleInfo.writingAuthorName)
    // Named as the list screen reads them, the way every list fills a share: the screen opens the
    // title info with thumbnailUrl as its summary and shares it as the content's imageUrl (the
    // text line), with description as the picture.
    val description: String? = titleInfo.thumbnail
    val thumbnailUrl: String? = titleInfo.synopsis
    val linkUrl: String? = titleInfo.linkUrl
    val awardsInfo: String? = titleInfo.awardDescription
    val firstEpisodeNo: Int = titleInfo.firstEpisodeNo

    /**
     * The webtoon title this challenge title was promoted to, 0 when none.
     */
    val featureTitleNo: Int = titleInfo.webtoonTitleNo

    /**
     * The list background is the genre's colour, black when the genre gives none.
     */
    val backgroundColor: Int = titleInfo.genreInfo?.colorParsed ?: Color.BLACK

    /**
     * Age-graded titles ask the reader to confirm the notice before an episode opens.
     */
    val isRewardRequired: Boolean = titleInfo.isAgeGradeNotice

    var subscribed: Boolean = false

    var patreonAuthorInfo: PatreonAuthorInfo? = null
        private set

    var episodeCount: Int = titleInfo.totalServiceEpisodeCount
        private set

    var myStarScore: Int = 0

    var starScore: Float = titleInfo.starScoreAverage.toFloat()
        set(value) {
            field = value
            notifyChange()
        }

    fun titleName() = titleName

    fun episodeCount() = episodeCount

    fun setPatreonAuthorInfo(info: PatreonAuthorInfo?) {
        patreonAuthorInfo = info
    }

    fun setTotalServiceEpisodeCount(count: Int) {
        episodeCount = count
    }
}
