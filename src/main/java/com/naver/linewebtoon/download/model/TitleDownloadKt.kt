/*
 * remainDownloadEpisodeNoList keeps queued numbers minus completed ones; isThis gives false on
 * null.
 */
@file:JvmName("TitleDownloadKt")

package com.naver.linewebtoon.download.model

inline val TitleDownload.remainDownloadEpisodeNoList : List<Int>
    get() = downloadEpisodeInfoList.map { it.episodeNo }.minus(completeEpisodeNoList)

fun TitleDownload?.isThis(titleNo: Int): Boolean = this?.title?.titleNo == titleNo
