/*
 * Download states for one episode, each carrying a progress value: None and Waiting carry 0,
 * Completed carries 100, and Progressing and Pausing take theirs as given.
 */
package com.naver.linewebtoon.download.model

sealed class EpisodeDownloadState(val progress: Int = 0) {

    object None: EpisodeDownloadState()

    object Waiting: EpisodeDownloadState()

    class Progressing(progress: Int): EpisodeDownloadState(progress)

    class Pausing(progress: Int): EpisodeDownloadState(progress)

    object Completed: EpisodeDownloadState(100)

    companion object {
        const val PROGRESS_INTERVAL = 200
    }
}
