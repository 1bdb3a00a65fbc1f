/*
 * Holds one episode's download record (title and episode numbers, download URL, file size and a
 * modify timestamp) as a Room table row that can also travel through an Android Parcel. The parcel
 * constructor and writeToParcel must read and write fields in the same order, and CREATOR rebuilds
 * instances from a parcel. Equality and hashing cover every field except the generated id.
 */
package com.naver.linewebtoon.download.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class EpisodeAsset() : Parcelable {
    /**
     * With autoGenerate, the default 0 leaves it to Room to assign a key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var titleNo: Int = 0
    var episodeNo: Int = 0
    var downloadUrl: String? = null
    var fileSize: Long = 0
    var modifyYmdt: Long = 0

    /**
     * Reads Int, Int, Int, String, Long, Long, the same order writeToParcel writes them; any
     * mismatch shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        titleNo = parcel.readInt()
        episodeNo = parcel.readInt()
        downloadUrl = parcel.readString()
        fileSize = parcel.readLong()
        modifyYmdt = parcel.readLong()
    }

    /**
     * Copies every field except id, so the EpisodeAssetOld copy carries no database key from this
     * entity.
     */
    fun convertToOrmModel(): EpisodeAssetOld {
        return EpisodeAssetOld().apply {
            titleNo = this@EpisodeAsset.titleNo
            episodeNo = this@EpisodeAsset.episodeNo
            downloadUrl = this@EpisodeAsset.downloadUrl
            fileSize = this@EpisodeAsset.fileSize
            modifyYmdt = this@EpisodeAsset.modifyYmdt
        }
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(titleNo)
        parcel.writeInt(episodeNo)
        parcel.writeString(downloadUrl)
        parcel.writeLong(fileSize)
        parcel.writeLong(modifyYmdt)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Ignores id, so a row loaded with an assigned key still equals an unsaved copy with the same
     * contents.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is EpisodeAsset) return false
        if (titleNo != other.titleNo) return false
        if (episodeNo != other.episodeNo) return false
        if (downloadUrl != other.downloadUrl) return false
        if (fileSize != other.fileSize) return false
        if (modifyYmdt != other.modifyYmdt) return false
        return true
    }

    /**
     * Uses the same fields as equals, keeping equal objects on equal hashes; a null URL
     * contributes 0.
     */
    override fun hashCode(): Int {
        var result = titleNo
        result = 31 * result + episodeNo
        result = 31 * result + (downloadUrl?.hashCode() ?: 0)
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + modifyYmdt.hashCode()
        return result
    }

    companion object CREATOR : Parcelable.Creator<EpisodeAsset> {
        override fun createFromParcel(parcel: Parcel): EpisodeAsset {
            return EpisodeAsset(parcel)
        }

        override fun newArray(size: Int): Array<EpisodeAsset?> {
            return arrayOfNulls(size)
        }
    }
}
