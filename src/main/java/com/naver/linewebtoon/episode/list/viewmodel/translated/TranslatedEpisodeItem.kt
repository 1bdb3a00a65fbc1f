/*
 * The row is created blank, filled by updateEpisode when its page arrives, and marked by
 * updateReadState and lastRead; every change calls notifyChange so bound views redraw, and
 * getViewType reads the filled state to pick the layout.
 */
package com.naver.linewebtoon.episode.list.viewmodel.translated

import com.naver.linewebtoon.episode.list.model.TranslatedEpisode
import com.naver.linewebtoon.episode.list.viewmodel.EpisodeListItemBaseViewModel
import java.util.Date

/**
 * Episode row of a fan-translation list. It starts empty (a placeholder) until its page arrives.
 */
class TranslatedEpisodeItem : EpisodeListItemBaseViewModel() {

    var titleNo = 0
        private set
    var episodeNo = 0
        private set
    var episodeSeq = 0
        private set
    var episodeTitle: String? = null
        private set
    var thumbnailImageUrl: String? = null
        private set
    var languageCode: String? = null
        private set
    var teamVersion = 0
        private set
    var updateYmdt: Date? = null
        private set
    var translated = false
        private set
    var read = false
        private set
    var lastRead = false
        set(value) {
            field = value
            notifyChange()
        }

    /**
     * Overwrites every episode field at once but leaves read and lastRead alone, so reloading a
     * page keeps those marks.
     */
    fun updateEpisode(episode: TranslatedEpisode) {
        titleNo = episode.titleNo
        episodeNo = episode.episodeNo
        episodeSeq = episode.episodeSeq
        episodeTitle = episode.episodeTitle
        thumbnailImageUrl = episode.thumbnailImageUrl
        languageCode = episode.languageCode
        teamVersion = episode.teamVersion
        updateYmdt = episode.updateYmdt
        translated = episode.translateCompleted
        notifyChange()
    }

    fun updateReadState(read: Boolean) {
        this.read = read
        notifyChange()
    }

    /**
     * episodeNo 0 is taken as not yet filled and is checked first, so a blank item shows EMPTY
     * even though its translated flag is also false.
     */
    override fun getViewType() = when {
        episodeNo == 0 -> ViewType.EMPTY
        translated -> ViewType.NORMAL
        else -> ViewType.NOT_TRANSLATED
    }
}
