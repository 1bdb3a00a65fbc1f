/*
 * Downloads episode music and images into local files, saves downloaded episode metadata with its
 * image and music rows, and rewrites motion toon episodes to use locally stored documents.
 * downloadBgm and downloadImage skip any file that already has content; otherwise they stream the
 * URL into the file through downloadToFile, which logs and rethrows failures. saveDownloadInfo
 * saves the episode first, then stamps the saved id on each image and music entry before saving
 * those. setupMotionToonList replaces a motion toon episode's image list, so image lists read
 * afterwards hold the document's asset URLs.
 */
package com.naver.linewebtoon.download

import androidx.annotation.WorkerThread
import com.google.gson.Gson
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper
import com.naver.linewebtoon.common.db.room.migration.DatabaseDualRWHelper.BgmInfoDao
import com.naver.linewebtoon.common.db.room.migration.DatabaseDualRWHelper.DownloadEpisodeDao
import com.naver.linewebtoon.common.db.room.migration.DatabaseDualRWHelper.ImageInfoDao
import com.naver.linewebtoon.common.network.UrlHelper
import com.naver.linewebtoon.common.network.request.StreamDownloadRequest
import com.naver.linewebtoon.common.network.service.ExternalApi
import com.naver.linewebtoon.common.util.ImageUrlHelper
import com.naver.linewebtoon.common.util.PhotoInfraImageType
import com.naver.linewebtoon.common.util.SafeFileOutputStream
import com.naver.linewebtoon.download.model.DownloadEpisode
import com.naver.linewebtoon.download.model.DownloadInfo
import com.naver.linewebtoon.download.model.TitleDownload
import com.naver.linewebtoon.episode.viewer.model.BgmInfo
import com.naver.linewebtoon.episode.viewer.model.ImageInfo
import com.naver.linewebtoon.title.model.WebtoonTitle
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.webtoon.toonviewer.items.effect.model.EffectParser
import com.naver.webtoon.toonviewer.resource.ResourceInfo
import java.io.BufferedOutputStream
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

@WorkerThread
fun downloadBgm(bgmInfo: BgmInfo, directory: File): File? {
    val url = bgmInfo.bgmPath
    // A null or empty path means there is no music to fetch, so the caller gets null instead of a
    // file.
    if (url.isNullOrEmpty()) {
        return null
    }

    val fileName = UrlHelper.getFileName(url)
    val file = File(directory, fileName)
    // File.length() is 0 for a missing file, so a missing or empty file is downloaded and any file
    // with content is reused as it is.
    if (file.length() != 0L) {
        AppLogger.debug("iks exist file!! " + file.path)
        return file
    }
    // Five minutes becomes 300 seconds here and 300000 ms inside downloadToFile.
    downloadToFile(url, file, TimeUnit.MINUTES.toSeconds(5L))
    return file
}

@WorkerThread
fun downloadImage(imageServerHost: String, imageInfo: ImageInfo, directory: File, alwaysUrlMode: Boolean): File {
    val url: String
    // In URL mode the stored url is already complete and the file name comes from it. Otherwise
    // the url is a path appended to imageServerHost, and the name comes from
    // imageInfo.toFileName().
    val file = if (alwaysUrlMode) {
        url = imageInfo.url.orEmpty()
        val fileName = UrlHelper.getFileName(url)
        File(directory, fileName)
    } else {
        url = imageServerHost + imageInfo.url.orEmpty()
        File(directory, imageInfo.toFileName())
    }
    if (file.length() != 0L) {
        AppLogger.debug("exist file!! " + file.path)
        return file
    }
    // The download fetches the q70 URL from ImageUrlHelper rather than the plain url. If that call
    // returns null, an empty string is passed on.
    val imageUrl = ImageUrlHelper.getImageUrl(url, PhotoInfraImageType.q70)
    downloadToFile(imageUrl.orEmpty(), file, TimeUnit.MINUTES.toSeconds(2L))
    return file
}

private fun downloadToFile(url: String, file: File, timeoutSeconds: Long) {
    try {
        val request = StreamDownloadRequest(url)
        request.setOutputStream(BufferedOutputStream(SafeFileOutputStream(file)))
        // The timeout is given as int milliseconds, so 120 seconds becomes 120000.
        request.download(TimeUnit.SECONDS.toMillis(timeoutSeconds).toInt())
    } catch (e: Exception) {
        AppLogger.error(e, "Download Failed. $url")
        // The error is rethrown so the caller's download fails instead of returning the file, and
        // the log keeps the failing url.
        throw e
    }
}

fun OrmLiteOpenHelper.saveDownloadInfo(
    title: WebtoonTitle,
    downloadInfo: DownloadInfo,
    contentLanguage: String
): DownloadEpisode {
    // run ends with `this`, so it returns the same object after all fields are filled.
    val downloadEpisode = DownloadEpisode(title.titleNo, downloadInfo.episodeNo).run {
        titleNo = title.titleNo
        titleName = title.titleName
        titleThumbnailUrl = title.thumbnail
        writingAuthorName = title.writingAuthorName
        pictureAuthorName = title.pictureAuthorName
        episodeNo = downloadInfo.episodeNo
        episodeSeq = downloadInfo.episodeSeq
        episodeThumbnailUrl = downloadInfo.thumbnailImageUrl
        episodeTitle = downloadInfo.episodeTitle
        downloadDate = Date()
        imageCount = downloadInfo.imageCount
        this.contentLanguage = contentLanguage
        viewer = title.viewer
        creatorNote = downloadInfo.creatorNote
        genreCode = title.representGenre
        bgmEffectType = downloadInfo.bgmEffectType
        this
    }
    //motiontoon
    downloadInfo.motiontoon?.let {
        downloadEpisode.documentUrl = it.documentUrl
        // The motion toon image and sound maps are stored as JSON strings on the episode.
        downloadEpisode.motionImageRuleJson = Gson().toJson(it.image)
        downloadEpisode.motionSoundJson = Gson().toJson(it.sound)
    }
    // This is true when at least one music entry has a downloaded path. A null list gives false.
    downloadEpisode.hasDownloadedBgm = (downloadInfo.bgmInfo?.any { it.getBgmDownloadedPath() != null }
        ?: false)
    // If the save returns null, the unsaved episode is returned and no image or music rows are
    // written.
    val dbDownloadEpisode = DownloadEpisodeDao.save(this, downloadEpisode) ?: return downloadEpisode

    downloadInfo.imageInfoList?.forEach {
        // The ids are set before saveAll so each row links to the saved episode.
        it.episodeId = dbDownloadEpisode.id
    }

    ImageInfoDao.saveAll(this, downloadInfo.imageInfoList, dbDownloadEpisode)

    downloadInfo.bgmInfo?.forEach {
        it.episodeId = dbDownloadEpisode.id
    }
    BgmInfoDao.saveAll(this, downloadInfo.bgmInfo, dbDownloadEpisode)

    return dbDownloadEpisode
}

// Stores each motion toon document locally and replaces the episode's image list with the document's assets.
fun setupMotionToonList(infoTitle: TitleDownload, directory: File): Boolean {
    var hasMotionToon = false
    infoTitle.downloadEpisodeInfoList.asSequence().filter { it.motiontoon != null }.forEach {
        try {
            val documentUrl = it.motiontoon.documentUrl
            val episodeDir = File(directory, it.episodeNo.toString()).apply { mkdirs() }
            // blockingFirst blocks the calling thread until the document arrives.
            val effectJson = ExternalApi.fetch(documentUrl).blockingFirst().string()
            // documentUrl now holds the absolute path of the local copy, written into a folder
            // named after the episode number.
            it.motiontoon.documentUrl = File(episodeDir, UrlHelper.getFileName(documentUrl)).apply {
                writeText(effectJson)
            }.absolutePath
            val resourceInfo = ResourceInfo().apply {
                setImageMap(it.motiontoon.image)
                setSoundMap(it.motiontoon.sound)
            }
            //effect parsing
            val assetInfo = EffectParser.parse(effectJson, resourceInfo).assetInfo
            // Image and sound URLs from the parsed assets both become ImageInfo entries. The music
            // list is then emptied.
            val imageInfoList = (assetInfo.imageMap.values + assetInfo.soundMap.values).map {
                ImageInfo().apply { url = it }
            }
            it.setImageInfoList(imageInfoList)
            it.setBgmInfo(emptyList())

        } catch (e: Exception) {
            // A failure is only logged. hasMotionToon is still set, because that line is outside
            // the try, so the result is true whenever any episode has a motion toon.
            AppLogger.warn(e)
        }
        hasMotionToon = true
    }
    return hasMotionToon
}
