/*
 * Tracks one title's download job: the queued episodes, the numbers already finished, the episode
 * in progress and a State. create starts a job in WAIT with the current time, an empty completed
 * set and a copy of the given episode list. The list is a CopyOnWriteArrayList, so iterating it
 * while it is changed throws no concurrent-modification error.
 */
package com.naver.linewebtoon.download.model

import com.naver.linewebtoon.title.model.WebtoonTitle
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

class TitleDownload(
    val title: WebtoonTitle,
    val registerDate: Date,
    var completeEpisodeNoList: MutableSet<Int>,
    var downloadEpisodeInfoList: CopyOnWriteArrayList<DownloadInfo>,
    val contentLanguage: String,
    var state: State
) {
    var currentDownloadEpisode: DownloadInfo? = null
    val titleNo: Int = title.titleNo

    /**
     * Sets the state before invoking the callback, so the callback sees the new state.
     */
    fun changeState(newState: State, callback: ((TitleDownload) -> Unit)? = null) {
        this.state = newState
        callback?.invoke(this)
    }

    /**
     * False when no episode is in progress, since null never equals an Int.
     */
    fun currentEpisode(episodeNo: Int) = currentDownloadEpisode?.episodeNo == episodeNo

    fun getDownloadFirstEpisodeNo(): Int {
        // Returns 0 when the queue is empty.
        return downloadEpisodeInfoList.firstOrNull()?.episodeNo ?: 0
    }

    /**
     * A paused job still counts as running.
     */
    val isRunning get() = (state == State.RUNNING || state == State.PAUSE)

    enum class State {
        WAIT, // after register first
        RUNNING,
        PAUSE,
        COMPLETE,
        FAIL;
    }

    companion object {
        fun create(title: WebtoonTitle, downloadInfoList: List<DownloadInfo>, contentLanguage: String): TitleDownload {
            return TitleDownload(
                title,
                Date(),
                mutableSetOf(),
                CopyOnWriteArrayList<DownloadInfo>().apply { addAll(downloadInfoList) },
                contentLanguage,
                State.WAIT
            )
        }
    }
}
