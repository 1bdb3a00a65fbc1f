/*
 * Events that report a title download's progress, each wrapping the TitleDownload it concerns so a
 * receiver can read title, episodes and state from one object.
 */
package com.naver.linewebtoon.download.model

import com.naver.linewebtoon.title.model.WebtoonTitle

sealed class ServiceProgress(val titleDownload: TitleDownload) {

    /**
     * Builds a placeholder TitleDownload with only titleNo set, no episodes, an empty language and
     * create's WAIT state.
     */
    class Idle(titleNo: Int) : ServiceProgress(TitleDownload.create(WebtoonTitle().apply { this.titleNo = titleNo }, emptyList(), ""))
    class Pending(titleDownload: TitleDownload) : ServiceProgress(titleDownload)
    class Start(titleDownload: TitleDownload) : ServiceProgress(titleDownload)
    class Pause(titleDownload: TitleDownload) : ServiceProgress(titleDownload)
    class Resume(titleDownload: TitleDownload) : ServiceProgress(titleDownload)
    class EpisodeStart(titleDownload: TitleDownload) : ServiceProgress(titleDownload)
    /**
     * Adds an episode count and whether the file was saved after a pause, alongside the title
     * snapshot.
     */
    class FileComplete(titleDownload: TitleDownload, val episodeDownloadCount: Int, val savedAfterPause: Boolean) : ServiceProgress(titleDownload)
    class EpisodeComplete(titleDownload: TitleDownload) : ServiceProgress(titleDownload)
    class Update(titleDownload: TitleDownload) : ServiceProgress(titleDownload)
    class Complete(titleDownload: TitleDownload) : ServiceProgress(titleDownload)
    /**
     * Carries the exception that ended the download.
     */
    class Fail(titleDownload: TitleDownload, val exception: Exception) : ServiceProgress(titleDownload)
    class Cancel(titleDownload: TitleDownload) : ServiceProgress(titleDownload)
}
