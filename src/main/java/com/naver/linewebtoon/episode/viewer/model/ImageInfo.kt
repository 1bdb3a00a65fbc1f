/*
 * Room entity and Parcelable describing one image cut of an episode: its URL, size, dimensions,
 * background colour and local download path. It is tied to a DownloadEpisode row whose deletion
 * cascades to it. Three @Ignore fields live only in memory and in parcels, so instances read from
 * the database carry their defaults. equals and hashCode cover every field except id. toFileName
 * derives the local file name from the sort order, and convertToOrmModel copies the data onto
 * ImageInfoOld.
 */
package com.naver.linewebtoon.episode.viewer.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.naver.linewebtoon.common.util.ImageUrlHelper
import com.naver.linewebtoon.download.model.DownloadEpisode
import com.naver.linewebtoon.download.model.DownloadEpisodeOld

@Entity(
    foreignKeys = [ForeignKey(
        entity = DownloadEpisode::class,
        parentColumns = ["id"],
        childColumns = ["episodeId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("episodeId")]
)
/**
 * Open, as is url, so subclasses can override it, but equals still demands identical runtime
 * classes.
 */
open class ImageInfo : Parcelable {

    constructor()

    @PrimaryKey(autoGenerate = true)
    var id = 0

    var episodeId: String? = null

    var sortOrder = 0

    open var url: String? = null

    var fileSize = 0

    var width = 0

    var height = 0

    var backgroundColor: String? = "ffffff"

    var downloadPath: String? = null

    /**
     * Not a database column, so a row loaded by Room has cutId 0 and the two flags below false.
     * All three still travel through parcels and count in equals and hashCode.
     */
    @Ignore
    var cutId = 0

    @Ignore
    var isExceptionOccured = false

    @Ignore
    var useSecureToken = false

    override fun equals(obj: Any?): Boolean {
        if (javaClass != obj?.javaClass) {
            return false
        }

        val imageInfo = obj as ImageInfo
        // Compares every field except the generated id, including the @Ignore fields. A copy
        // loaded from the database therefore differs from one that had cutId or a flag set.
        return (episodeId == imageInfo.episodeId && sortOrder == imageInfo.sortOrder
                && url == imageInfo.url && fileSize == imageInfo.fileSize && width == imageInfo.width
                && height == imageInfo.height && backgroundColor == imageInfo.backgroundColor
                && downloadPath == imageInfo.downloadPath && cutId == imageInfo.cutId
                && isExceptionOccured == imageInfo.isExceptionOccured
                && useSecureToken == imageInfo.useSecureToken)
    }

    override fun hashCode(): Int {
        var result = episodeId?.hashCode() ?: 0
        result = 31 * result + sortOrder
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + fileSize
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + (backgroundColor?.hashCode() ?: 0)
        result = 31 * result + (downloadPath?.hashCode() ?: 0)
        result = 31 * result + cutId
        result = 31 * result + isExceptionOccured.hashCode()
        result = 31 * result + useSecureToken.hashCode()
        return result
    }

    /**
     * With sortOrder 3 the name is "3.gif" when ImageUrlHelper.isGif accepts the URL, and "3.jpg"
     * otherwise. These suffixes match FILE_EXTENSION_GIF and FILE_EXTENSION_JPG.
     */
    fun toFileName(): String {
        return if (ImageUrlHelper.isGif(url)) {
            "${sortOrder}.gif"
        } else {
            "${sortOrder}.jpg"
        }
    }

    /**
     * Copies every field except id and episodeId; the link to the episode comes from
     * downloadEpisodeOld instead.
     */
    fun convertToOrmModel(downloadEpisodeOld: DownloadEpisodeOld): ImageInfoOld {
        return ImageInfoOld().apply {
            this.downloadEpisode = downloadEpisodeOld
            this.sortOrder = this@ImageInfo.sortOrder
            this.url = this@ImageInfo.url
            this.fileSize = this@ImageInfo.fileSize
            this.width = this@ImageInfo.width
            this.height = this@ImageInfo.height
            this.backgroundColor = this@ImageInfo.backgroundColor
            this.downloadPath = this@ImageInfo.downloadPath
            cutId = this@ImageInfo.cutId
            isExceptionOccured = this@ImageInfo.isExceptionOccured
            isUseSecureToken = this@ImageInfo.useSecureToken
        }
    }

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        episodeId = parcel.readString()
        sortOrder = parcel.readInt()
        url = parcel.readString()
        fileSize = parcel.readInt()
        width = parcel.readInt()
        height = parcel.readInt()
        backgroundColor = parcel.readString()
        downloadPath = parcel.readString()
        cutId = parcel.readInt()
        // Booleans travel as one byte each, written as 1 or 0, and any non-zero byte reads back as
        // true. The read order here must mirror writeToParcel.
        isExceptionOccured = parcel.readByte().toInt() != 0
        useSecureToken = parcel.readByte().toInt() != 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(episodeId)
        dest.writeInt(sortOrder)
        dest.writeString(url)
        dest.writeInt(fileSize)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeString(backgroundColor)
        dest.writeString(downloadPath)
        dest.writeInt(cutId)
        dest.writeByte((if (isExceptionOccured) 1 else 0).toByte())
        dest.writeByte((if (useSecureToken) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageInfo> {
        const val FILE_EXTENSION_GIF = ".gif"
        const val FILE_EXTENSION_JPG = ".jpg"

        override fun createFromParcel(parcel: Parcel): ImageInfo {
            return ImageInfo(parcel)
        }

        override fun newArray(size: Int): Array<ImageInfo?> {
            return arrayOfNulls(size)
        }
    }
}
