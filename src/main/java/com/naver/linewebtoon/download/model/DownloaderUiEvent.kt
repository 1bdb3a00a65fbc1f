/*
 * Lists the events the downloader screen reacts to. Singleton objects cover the content, network,
 * tutorial, success, cancel and unknown-error cases. Classes carry data: the DownloadInfo list
 * that is ready, or the failed TitleDownload together with its error.
 */
package com.naver.linewebtoon.download.model

/**
 * Downloader Ui Event Model
 */
sealed class DownloaderUiEvent {

    object ContentsNotLoadedByNetwork : DownloaderUiEvent()

    object ContentsNotFound : DownloaderUiEvent()

    object ContentsNotAvailable : DownloaderUiEvent()

    object ContentsAgeGradeNotice : DownloaderUiEvent()

    object ContentsLanguageNotMatched : DownloaderUiEvent()

    object ContentsNotDownloadable : DownloaderUiEvent()

    object TutorialAvailable : DownloaderUiEvent()

    object UnknownError : DownloaderUiEvent()

    class DownloadReady(val downloadList: List<DownloadInfo>) : DownloaderUiEvent()

    object DownloadSuccess : DownloaderUiEvent()

    object DownloadCancel : DownloaderUiEvent()

    /**
     * Both fields may be null. titleDownload defaults to null, so a caller can pass only the
     * error.
     */
    class DownloadFailed(val titleDownload: TitleDownload? = null, val error: Throwable?) : DownloaderUiEvent()

}
