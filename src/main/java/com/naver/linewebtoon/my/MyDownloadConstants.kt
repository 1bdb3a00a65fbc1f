package com.naver.linewebtoon.my

import java.util.concurrent.TimeUnit

/**
 * A downloaded episode may be read offline for this long after its download; MarkTargetWorker
 * marks older ones for deletion.
 */
object MyDownloadConstants {
    val DOWNLOAD_EXPIRE_MILLIS: Long = TimeUnit.DAYS.toMillis(7)
}
