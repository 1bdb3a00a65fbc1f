package com.naver.linewebtoon.download.model

/**
 * Only Wait and InProgress count as downloading. Idle, Pause and Complete leave the downloader
 * editable.
 */
sealed class DownloaderProgressUiModel {

    // whether a download is waiting or running
    val isDownloading: Boolean
        get() = this is Wait || this is InProgress

    // the downloader UI is editable only while nothing is downloading
    val isEditable: Boolean
        get() = isDownloading.not()

    // Downloader is in its default state, with the episodes that failed
    class Idle(val failOverEpisodeNoList: List<Int> = listOf()) : DownloaderProgressUiModel()

    // Downloader is Wait state
    class Wait(val downloadList: List<DownloadInfo>) : DownloaderProgressUiModel()

    // Downloader is download in progress
    class InProgress(val completeEpisodeCount: Int, val totalEpisodeSize: Int) : DownloaderProgressUiModel()

    // Downloader is pause state
    class Pause(val titleDownload: TitleDownload) : DownloaderProgressUiModel()

    // Downloader is completed, with the episodes that failed
    class Complete(val failOverEpisodeNoList: List<Int> = listOf()) : DownloaderProgressUiModel()
}
