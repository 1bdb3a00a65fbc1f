/*
 * Wraps an optional title notice, which is null when there is none.
 */
package com.naver.linewebtoon.episode.list.viewmodel.webtoon.model

data class NoticeResult(
    val notice: TitleNotice? = null
)
