/*
 * Copies the fixed fields of an Episode at construction and keeps two marks, read and recent, that
 * the list sets later; each setter calls notifyChange so bound views redraw the row.
 */
package com.naver.linewebtoon.episode.list.viewmodel.challenge

import com.naver.linewebtoon.episode.list.model.Episode
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * An episode row of the challenge list with its read and last-read marks.
 */
abstract class BaseEpisodeItem(episode: Episode) : ChallengeListItem() {

    val titleNo: Int = episode.titleNo
    val episodeNo: Int = episode.episodeNo
    val episodeSeq: Int = episode.episodeSeq
    val episodeTitle: String? = episode.episodeTitle
    val thumbnail: String? = episode.thumbnailImageUrl
    val exposureDate: Date? = episode.exposureDate

    /**
     * Exposed less than a day ago.
     */
    val isUpdated: Boolean = exposureDate?.let {
        // Worked out once at construction: exposure 23 hours ago gives true, and it stays true
        // while the row lives; a future date gives a negative gap, which also counts as true.
        System.currentTimeMillis() - it.time < TimeUnit.DAYS.toMillis(1)
    } ?: false

    var read: Boolean = false
        private set
    var recent: Boolean = false
        private set

    fun episodeNo() = episodeNo

    fun setRead(read: Boolean) {
        this.read = read
        notifyChange()
    }

    fun setRecent(recent: Boolean) {
        this.recent = recent
        notifyChange()
    }
}
