package com.naver.linewebtoon.title.model

import android.os.Parcel
import com.j256.ormlite.field.DatabaseField
import java.util.concurrent.TimeUnit

/**
 * A title as the service lists it (webtoon or challenge): counts, score and serial state on top
 * of the common title fields. Its fields follow Title's in the parcel.
 */
open class ServiceTitle : Title {

    @DatabaseField
    var starScoreAverage: Double = 0.0

    @DatabaseField
    var readCount: Long = 0

    @DatabaseField
    var favoriteCount: Long = 0

    @DatabaseField
    var likeitCount: Int = 0

    var totalServiceEpisodeCount: Int = 0

    var firstEpisodeNo: Int = 0

    var restNotice: String? = null

    var linkUrl: String? = null

    var isNewTitle: Boolean = false

    constructor() : super()

    /**
     * Reads in the order writeToParcel writes, after Title's fields.
     */
    constructor(parcel: Parcel) : super(parcel) {
        starScoreAverage = parcel.readDouble()
        readCount = parcel.readLong()
        favoriteCount = parcel.readLong()
        likeitCount = parcel.readInt()
        totalServiceEpisodeCount = parcel.readInt()
        firstEpisodeNo = parcel.readInt()
        restNotice = parcel.readString()
        linkUrl = parcel.readString()
        isNewTitle = parcel.readInt() != 0
    }

    /**
     * True while less than a day has passed since the last episode was registered. A title
     * without that date is never updated.
     */
    open val isUpdated: Boolean
        get() {
            val registerYmdt = lastEpisodeRegisterYmdt ?: return false
            return System.currentTimeMillis() - registerYmdt.time < TimeUnit.DAYS.toMillis(1)
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeDouble(starScoreAverage)
        dest.writeLong(readCount)
        dest.writeLong(favoriteCount)
        dest.writeInt(likeitCount)
        dest.writeInt(totalServiceEpisodeCount)
        dest.writeInt(firstEpisodeNo)
        dest.writeString(restNotice)
        dest.writeString(linkUrl)
        dest.writeInt(if (isNewTitle) 1 else 0)
    }
}
