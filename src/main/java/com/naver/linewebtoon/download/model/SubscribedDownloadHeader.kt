package com.naver.linewebtoon.download.model

/**
 * The selection line above the subscribed titles: how many are picked and whether that is all.
 */
class SubscribedDownloadHeader(val selectionCount: Int, val isSelectedAll: Boolean)
