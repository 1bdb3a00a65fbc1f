/*
 * Stores a downloaded episode as a Room table row. Its primary key is a string built from the
 * title and episode numbers by generateKey. Beside the key it holds title, author, thumbnail,
 * viewer, motion and sound fields. convertToOrmModel copies those same fields into a
 * DownloadEpisodeOld. equals and hashCode cover every property, so two instances match only when
 * all their values do.
 */
package com.naver.linewebtoon.download.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity
class DownloadEpisode(var titleNo: Int, var episodeNo: Int) {

    /**
     * Computed once, when the object is created, from the constructor's titleNo and episodeNo. For
     * title 95, episode 3 it is "95/3".
     */
    @PrimaryKey
    var id = generateKey(titleNo, episodeNo)
    var titleName: String? = null
    var titleThumbnailUrl: String? = null
    var writingAuthorName: String? = null
    var pictureAuthorName: String? = null
    var episodeThumbnailUrl: String? = null
    var episodeTitle: String? = null
    var imageCount = 0
    var downloadDate: Date? = null
    var contentLanguage: String? = null
    var deleted = false
    var episodeSeq = 0
    var viewer: String? = null
    var genreCode: String? = null
    var creatorNote: String? = null
    var documentUrl: String? = null
    var motionSoundJson: String? = null
    var motionImageRuleJson: String? = null
    var fileStatus = 0
    var bgmEffectType: String? = null
    var hasDownloadedBgm = false

    /**
     * Builds a new DownloadEpisodeOld and calls one setter per property to copy each value into
     * it. The id is passed as titleNo and episodeNo rather than as this object's id string.
     */
    fun convertToOrmModel() = DownloadEpisodeOld().also { old ->
        old.setTitleNo(titleNo)
        old.setEpisodeNo(episodeNo)
        old.setId(titleNo, episodeNo)
        old.setTitleName(titleName)
        old.setTitleThumbnailUrl(titleThumbnailUrl)
        old.setWritingAuthorName(writingAuthorName)
        old.setPictureAuthorName(pictureAuthorName)
        old.setEpisodeThumbnailUrl(episodeThumbnailUrl)
        old.setEpisodeTitle(episodeTitle)
        old.setImageCount(imageCount)
        old.setDownloadDate(downloadDate)
        old.setContentLanguage(contentLanguage)
        old.setDeleted(deleted)
        old.setEpisodeSeq(episodeSeq)
        old.setViewer(viewer)
        old.setGenreCode(genreCode)
        old.setCreatorNote(creatorNote)
        old.setDocumentUrl(documentUrl)
        old.setMotionSoundJson(motionSoundJson)
        old.setMotionImageRuleJson(motionImageRuleJson)
        old.setFileStatus(fileStatus)
        old.setBgmEffectType(bgmEffectType)
        old.setHasDownloadedBgm(hasDownloadedBgm)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so an instance of a subclass never equals a
        // DownloadEpisode, even with identical fields.
        if (javaClass != other?.javaClass) return false

        other as DownloadEpisode

        // Every stored property, id included, must match. Nullable properties compare with ==, so
        // two nulls count as equal.
        if (titleNo != other.titleNo) return false
        if (episodeNo != other.episodeNo) return false
        if (id != other.id) return false
        if (titleName != other.titleName) return false
        if (titleThumbnailUrl != other.titleThumbnailUrl) return false
        if (writingAuthorName != other.writingAuthorName) return false
        if (pictureAuthorName != other.pictureAuthorName) return false
        if (episodeThumbnailUrl != other.episodeThumbnailUrl) return false
        if (episodeTitle != other.episodeTitle) return false
        if (imageCount != other.imageCount) return false
        // Date equality compares the millisecond time value, not object identity.
        if (downloadDate != other.downloadDate) return false
        if (contentLanguage != other.contentLanguage) return false
        if (deleted != other.deleted) return false
        if (episodeSeq != other.episodeSeq) return false
        if (viewer != other.viewer) return false
        if (genreCode != other.genreCode) return false
        if (creatorNote != other.creatorNote) return false
        if (documentUrl != other.documentUrl) return false
        if (motionSoundJson != other.motionSoundJson) return false
        if (motionImageRuleJson != other.motionImageRuleJson) return false
        if (fileStatus != other.fileStatus) return false
        if (bgmEffectType != other.bgmEffectType) return false
        if (hasDownloadedBgm != other.hasDownloadedBgm) return false

        return true
    }

    /**
     * Folds the same properties that equals compares, in the same order, multiplying the running
     * value by 31 at each step. Null fields add 0, and Int overflow simply wraps, so objects that
     * are equal under equals always get the same hash.
     */
    override fun hashCode(): Int {
        var result = titleNo
        result = 31 * result + episodeNo
        result = 31 * result + id.hashCode()
        result = 31 * result + (titleName?.hashCode() ?: 0)
        result = 31 * result + (titleThumbnailUrl?.hashCode() ?: 0)
        result = 31 * result + (writingAuthorName?.hashCode() ?: 0)
        result = 31 * result + (pictureAuthorName?.hashCode() ?: 0)
        result = 31 * result + (episodeThumbnailUrl?.hashCode() ?: 0)
        result = 31 * result + (episodeTitle?.hashCode() ?: 0)
        result = 31 * result + imageCount
        result = 31 * result + (downloadDate?.hashCode() ?: 0)
        result = 31 * result + (contentLanguage?.hashCode() ?: 0)
        result = 31 * result + deleted.hashCode()
        result = 31 * result + episodeSeq
        result = 31 * result + (viewer?.hashCode() ?: 0)
        result = 31 * result + (genreCode?.hashCode() ?: 0)
        result = 31 * result + (creatorNote?.hashCode() ?: 0)
        result = 31 * result + (documentUrl?.hashCode() ?: 0)
        result = 31 * result + (motionSoundJson?.hashCode() ?: 0)
        result = 31 * result + (motionImageRuleJson?.hashCode() ?: 0)
        result = 31 * result + fileStatus
        result = 31 * result + (bgmEffectType?.hashCode() ?: 0)
        result = 31 * result + hasDownloadedBgm.hashCode()
        return result
    }

    companion object {
        @JvmStatic
        fun generateKey(titleNo: Int, episodeNo: Int): String {
            return "$titleNo/$episodeNo"
        }
    }
}
