/*
 * Streams one file over HTTP into its target path on the IO scheduler and delivers progress on the
 * main thread. The same FileDownload object is updated in place with sizes and emitted again, so
 * observers see its current state rather than snapshots.
 */
package com.naver.linewebtoon.download

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads an episode asset to filePath/fileName, emitting the FileDownload each time its
 * percentage grows, then completing.
 */
object EpisodeAssetDownloader {

    /**
     * One client, created on first use and shared by every download.
     */
    private val client by lazy { OkHttpClient() }

    @JvmStatic
    fun download(download: FileDownload): Observable<FileDownload> =
        Observable.create<FileDownload> { emitter ->
            val call = client.newCall(Request.Builder().url(download.downloadUrl).build())
            // Disposing the subscription cancels the call, which interrupts a blocking execute or
            // read.
            emitter.setCancellable { call.cancel() }
            call.execute().use { response ->
                val body = response.body()
                // A failed status or a missing body ends the Observable with an IOException before
                // any file is written.
                if (!response.isSuccessful || body == null) {
                    throw IOException("Download failed with HTTP ${response.code()}: ${download.downloadUrl}")
                }
                // An unknown length arrives as -1, so the file size is set only from a positive
                // Content-Length.
                body.contentLength().takeIf { it > 0 }?.let { download.setFileSize(it) }
                val file = File(download.filePath, download.fileName)
                file.parentFile?.mkdirs()
                body.byteStream().use { input ->
                    FileOutputStream(file).use { output ->
                        val buffer = ByteArray(8 * 1024)
                        var downloaded = 0L
                        var lastProgress = -1
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            downloaded += read
                            download.setDownloadedSize(downloaded)
                            // Emits only when progress changes: several 8 KiB chunks that leave it
                            // at 42 produce one emission.
                            if (download.progress != lastProgress) {
                                lastProgress = download.progress
                                emitter.onNext(download)
                            }
                        }
                    }
                }
            }
            emitter.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
