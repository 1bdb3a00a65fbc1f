/*
 * Models one episode both as a Room entity, whose columns leave out the @Ignore fields, and as a
 * Jackson target, where the exposureYmdt key fills exposureDate and read is skipped. Both
 * constructors build the primary key episodeId once through generateKey. Setters normalize the
 * title and thumbnail URL as they are assigned. convertToOrmModel copies the fields into an
 * EpisodeOld. equals and hashCode agree on one shared field set.
 */
package com.naver.linewebtoon.episode.list.model

import androidx.core.text.HtmlCompat
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import com.naver.linewebtoon.common.util.ImageUrlHelper
import com.naver.linewebtoon.episode.purchase.model.ProductInfo
import java.util.Date

@Entity
class Episode {

    var titleNo: Int = 0
    var episodeNo: Int = 0
    var titleType: String = ""

    @Ignore
    var creatorNote: String? = null
    /**
     * bgmYn is not a column while bgmDownloadUrl below is, so Room keeps only the URL.
     */
    @Ignore
    var bgmYn: String? = null
    var bgmDownloadUrl: String? = null
    @Ignore
    var productInfo: ProductInfo? = null
    /**
     * Only code inside this class can assign it, yet it still counts in equals and hashCode.
     */
    @Ignore
    var exposureType: ExposureType? = null
        private set

    /**
     * 에피소드 제목
     */
    var episodeTitle: String? = null
        @Suppress("DEPRECATION")
        set(episodeTitle) {
            // Null or empty input stores "" rather than null, so once set the title is never null.
            // Otherwise HTML entities are decoded and markup dropped, e.g. "A &amp; B" becomes "A
            // & B".
            field = if (!episodeTitle.isNullOrEmpty()) {
                HtmlCompat.fromHtml(episodeTitle, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null).toString()
            } else {
                ""
            }
        }

    /**
     * Title Thumbnail 이미지 URL
     */
    var thumbnailImageUrl: String? = null
        set(thumbnailImageUrl) {
            // The stored value is whatever ImageUrlHelper.sanitize returns, not the raw argument.
            field = ImageUrlHelper.sanitize(thumbnailImageUrl)
        }

    /**
     * 좋아요 개수
     */
    var likeitCount: Int = 0
    var readCount: Int = 0
    /**
     * 에피소드 노출 시간
     */
    @JsonProperty("exposureYmdt")
    var exposureDate: Date? = null
    /**
     * 에피소드를 읽은 여부
     */
    @JsonIgnore
    var read = false

    /**
     * Computed in the constructors only, so assigning titleNo, episodeNo, titleType, languageCode
     * or teamVersion later leaves the key unchanged.
     */
    @PrimaryKey
    var episodeId: String
    var episodeSeq: Int = 0
    var languageCode: String? = null
    var teamVersion: Int = 0
    var language: String? = null
    var readTime: Date? = null
    var userReadCount: Int = 0

    /**
     * Starts as false and, being a val, has no setter; it is not a column and is left out of
     * equals, hashCode and convertToOrmModel.
     */
    @Ignore
    val dailyPassEpisode: Boolean? = false

    /**
     * Example: Episode(12, 3, "X") gets episodeId "12/3/X", and Episode(12, 3, "X", "en", 2) gets
     * "12/3/X/en/2".
     */
    constructor(titleNo: Int, episodeNo: Int, titleType: String, languageCode: String? = null, teamVersion: Int = 0) {
        this.titleNo = titleNo
        this.episodeNo = episodeNo
        this.titleType = titleType
        this.languageCode = languageCode
        this.teamVersion = teamVersion
        episodeId = generateKey(titleNo, episodeNo, titleType, languageCode, teamVersion)
    }

    /**
     * With every argument at its default the key is generateKey(0, 0, ""), which is "0/0/".
     */
    constructor() : this(0, 0, "")

    /**
     * [EpisodeOld]로 변환한다.
     */
    fun convertToOrmModel(): EpisodeOld = EpisodeOld().also { episodeOld ->
        episodeOld.titleNo = titleNo
        // Copies field by field, including the non-column creatorNote and bgmYn; productInfo,
        // exposureType and dailyPassEpisode are not carried over.
        episodeOld.episodeNo = episodeNo
        episodeOld.titleType = titleType
        episodeOld.episodeTitle = episodeTitle
        episodeOld.thumbnailImageUrl = thumbnailImageUrl
        episodeOld.likeitCount = likeitCount
        episodeOld.readCount = readCount
        episodeOld.exposureDate = exposureDate
        episodeOld.isRead = read
        episodeOld.episodeSeq = episodeSeq
        episodeOld.bgmDownloadUrl = bgmDownloadUrl
        episodeOld.languageCode = languageCode
        episodeOld.teamVersion = teamVersion
        episodeOld.language = language
        episodeOld.readTime = readTime
        episodeOld.userReadCount = userReadCount
        // The key is copied as it stands rather than rebuilt from the fields above.
        episodeOld.episodeId = episodeId
        episodeOld.creatorNote = creatorNote
        episodeOld.setBgmYn(bgmYn)
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || javaClass != other.javaClass) {
            return false
        }

        val episode = other as Episode

        // Each clause pair for a nullable field, (a != null || b == null) && (a == null || a ==
        // b), passes only when both are null or both are equal: a null a makes the first clause
        // demand b null, otherwise the second demands a == b. productInfo and dailyPassEpisode
        // take no part.
        return titleNo == episode.titleNo
                && episodeNo == episode.episodeNo
                && titleType == episode.titleType
                && (
                episodeTitle != null ||
                        episode.episodeTitle == null
                ) && (
                episodeTitle == null ||
                        episodeTitle == episode.episodeTitle
                ) && (
                thumbnailImageUrl != null ||
                        episode.thumbnailImageUrl == null
                ) && (
                thumbnailImageUrl == null ||
                        thumbnailImageUrl == episode.thumbnailImageUrl
                ) && likeitCount == episode.likeitCount
                && readCount == episode.readCount
                && (
                exposureDate != null ||
                        episode.exposureDate == null
                ) && (
                exposureDate == null ||
                        exposureDate == episode.exposureDate
                ) && read == episode.read
                && episodeSeq == episode.episodeSeq
                && (
                bgmDownloadUrl != null ||
                        episode.bgmDownloadUrl == null
                ) && (
                bgmDownloadUrl == null ||
                        bgmDownloadUrl == episode.bgmDownloadUrl
                ) && (
                languageCode != null ||
                        episode.languageCode == null
                ) && (
                languageCode == null ||
                        languageCode == episode.languageCode
                ) && teamVersion == episode.teamVersion
                && (
                language != null ||
                        episode.language == null
                ) && (
                language == null ||
                        language == episode.language
                ) && (
                readTime != null ||
                        episode.readTime == null
                ) && (
                readTime == null ||
                        readTime == episode.readTime
                ) && userReadCount == episode.userReadCount
                && episodeId == episode.episodeId
                && (
                creatorNote != null ||
                        episode.creatorNote == null
                ) && (
                creatorNote == null ||
                        creatorNote == episode.creatorNote
                ) && (
                bgmYn != null ||
                        episode.bgmYn == null
                ) && (
                bgmYn == null ||
                        bgmYn == episode.bgmYn
                ) && exposureType == episode.exposureType
    }

    /**
     * 해시코드
     */
    override fun hashCode(): Int {
        // Folds the fields equals compares with the multiply-by-31 step, null adding 0 and Int
        // overflow wrapping; e.g. titleNo 1 and episodeNo 2 give 31 * 1 + 2 = 33 after the next
        // line.
        var value = titleNo
        value = 31 * value + episodeNo
        value = 31 * value + titleType.hashCode()
        value = 31 * value + (episodeTitle?.hashCode() ?: 0)
        value = 31 * value + (thumbnailImageUrl?.hashCode() ?: 0)
        value = 31 * value + likeitCount
        value = 31 * value + readCount
        value = 31 * value + (exposureDate?.hashCode() ?: 0)
        value = 31 * value + read.hashCode()
        value = 31 * value + episodeSeq
        value = 31 * value + (bgmDownloadUrl?.hashCode() ?: 0)
        value = 31 * value + (languageCode?.hashCode() ?: 0)
        value = 31 * value + teamVersion
        value = 31 * value + (language?.hashCode() ?: 0)
        value = 31 * value + (readTime?.hashCode() ?: 0)
        value = 31 * value + userReadCount
        value = 31 * value + episodeId.hashCode()
        value = 31 * value + (creatorNote?.hashCode() ?: 0)
        value = 31 * value + (bgmYn?.hashCode() ?: 0)
        value = 31 * value + (exposureType?.hashCode() ?: 0)
        return value
    }

    companion object {

        /**
         * key 생성
         */
        @JvmStatic
        fun generateKey(titleNo: Int, episodeNo: Int, titleType: String, languageCode: String? = null, teamVersion: Int = 0): String = StringBuilder().apply {
            append(titleNo)
            append('/')
            append(episodeNo)
            append('/')
            append(titleType)

            // languageCode and teamVersion are appended only together and only for a non-empty
            // code: generateKey(5, 7, "X", null, 3) and generateKey(5, 7, "X", "", 3) both give
            // "5/7/X", the same key as with teamVersion 0.
            if (!languageCode.isNullOrEmpty()) {
                append("/")
                append(languageCode)
                append("/")
                append(teamVersion)
            }
        }.toString()
    }
}
