/*
 * Room entity and Parcelable holding one background-music entry of a downloaded episode: its
 * download URL, local path and two sort orders. Rows belong to a DownloadEpisode through
 * episodeId, and deleting that episode row deletes them too. equals and hashCode use episodeId,
 * the URL and both sort orders, ignoring id and bgmPath. convertToOrmModel maps the entry onto
 * BgmInfoOld.
 */
package com.naver.linewebtoon.episode.viewer.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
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
class BgmInfo : Parcelable {

    constructor()

    /**
     * Copies only the URL and the two sort orders; id, episodeId and bgmPath stay at their
     * defaults.
     */
    constructor(bgmInfo: BgmInfo) {
        this.bgmDownloadUrl = bgmInfo.bgmDownloadUrl
        this.bgmPlaySortOrder = bgmInfo.bgmPlaySortOrder
        this.bgmStopSortOrder = bgmInfo.bgmStopSortOrder
    }

    var bgmDownloadUrl: String? = null

    var bgmPlaySortOrder = 0

    var bgmStopSortOrder = 0

    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var episodeId: String? = null

    /**
     * Reading falls back to bgmDownloadUrl whenever the stored path is null or empty, so
     * getBgmDownloadedPath and convertToOrmModel receive the URL until a local path is set.
     */
    var bgmPath: String? = null
        get() = if (TextUtils.isEmpty(field)) bgmDownloadUrl else field

    fun getBgmDownloadedPath(): String? {
        return bgmPath
    }

    override fun equals(obj: Any?): Boolean {
        // Requires the exact same runtime class, so an instance of a subclass never equals a plain
        // BgmInfo.
        if (!(this::class.java == obj?.javaClass)) {
            return false
        }

        val bgmInfo = obj as BgmInfo
        return episodeId == bgmInfo.episodeId && bgmDownloadUrl == bgmInfo.bgmDownloadUrl
                && bgmPlaySortOrder == bgmInfo.bgmPlaySortOrder && bgmStopSortOrder == bgmInfo.bgmStopSortOrder
    }

    /**
     * Hashes the same four fields that equals compares. With a null episodeId and URL, play order
     * 2 and stop order 5, the result is 31 * 2 + 5 = 67.
     */
    override fun hashCode(): Int {
        var result = episodeId?.hashCode() ?: 0
        result = 31 * result + (bgmDownloadUrl?.hashCode() ?: 0)
        result = 31 * result + bgmPlaySortOrder
        result = 31 * result + bgmStopSortOrder
        return result
    }

    fun convertToOrmModel(downloadEpisodeOld: DownloadEpisodeOld): BgmInfoOld {
        return BgmInfoOld().apply {
            this.downloadEpisode = downloadEpisodeOld
            this.bgmDownloadUrl = this@BgmInfo.bgmDownloadUrl
            this.bgmPlaySortOrder = this@BgmInfo.bgmPlaySortOrder
            this.bgmStopSortOrder = this@BgmInfo.bgmStopSortOrder
            this.bgmPath = this@BgmInfo.bgmPath
        }
    }

    /**
     * Must read the fields in the same order and with the same types that writeToParcel writes
     * them.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        episodeId = parcel.readString()
        bgmDownloadUrl = parcel.readString()
        bgmPlaySortOrder = parcel.readInt()
        bgmStopSortOrder = parcel.readInt()
        bgmPath = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(episodeId)
        dest.writeString(bgmDownloadUrl)
        dest.writeInt(bgmPlaySortOrder)
        dest.writeInt(bgmStopSortOrder)
        dest.writeString(bgmPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BgmInfo> {
        override fun createFromParcel(parcel: Parcel): BgmInfo {
            return BgmInfo(parcel)
        }

        override fun newArray(size: Int): Array<BgmInfo?> {
            return arrayOfNulls(size)
        }
    }

}
