/*
 * Wraps an optional episode and its download state as an observable item for data binding. Every
 * setter calls notifyChange, which marks all bindable properties as changed. As a result, the
 * derived isComplete and isProgress refresh together with whichever field was set. setPauseState
 * moves the matching item into Pausing, leaves Completed items as they are, and resets all others
 * to None.
 */
package com.naver.linewebtoon.download.model

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.naver.linewebtoon.episode.list.model.Episode

class DownloadItem(
    item: Episode? = null,
    downloadState: EpisodeDownloadState = EpisodeDownloadState.None,
    lastReadState: Boolean = false,
    selectableState: Boolean = true
) : BaseObservable() {

    @get:Bindable
    var data: Episode? = item
        set(value) {
            field = value
            notifyChange()
        }

    @get:Bindable
    var episodeDownloadState: EpisodeDownloadState = downloadState
        set(value) {
            field = value
            notifyChange()
        }

    @get:Bindable
    var lastRead = lastReadState
        set(value) {
            field = value
            notifyChange()
        }

    @get:Bindable
    var listSelectable = selectableState
        set(value) {
            field = value
            notifyChange()
        }

    /**
     * Returns -1 when data is null.
     */
    fun episodeNo() = data?.episodeNo ?: -1

    @get:Bindable
    val isComplete get() = episodeDownloadState == EpisodeDownloadState.Completed

    /**
     * True for any state other than None and Completed, for example Pausing.
     */
    @get:Bindable
    val isProgress
        get() = (episodeDownloadState in listOf(
            EpisodeDownloadState.None,
            EpisodeDownloadState.Completed
        )).not()

    fun isSelectableState() = episodeDownloadState == EpisodeDownloadState.None

    fun setPauseState(pauseEpisodeNo: Int) {
        episodeDownloadState = when {
            episodeNo() == pauseEpisodeNo -> {
                // The paused episode keeps its current progress raised by 200.
                EpisodeDownloadState.Pausing(episodeDownloadState.progress + 200)
            }
            episodeDownloadState is EpisodeDownloadState.Completed -> {
                EpisodeDownloadState.Completed
            }
            else -> {
                EpisodeDownloadState.None
            }
        }
    }
}
