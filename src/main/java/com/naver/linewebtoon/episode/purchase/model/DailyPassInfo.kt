/*
 * Describes a title's daily pass state: whether it applies, how many uses remain, a feed count, a
 * feed timestamp and a background colour. It is parcelled in a fixed field order, and each call to
 * the display helper reads the app's locale preference.
 */
package com.naver.linewebtoon.episode.purchase.model

import android.os.Parcel
import android.os.Parcelable
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import java.text.SimpleDateFormat

data class DailyPassInfo(
    val dailyPassTitle: Boolean = false,
    val remainedCount: Int = 0,
    val feedCount: Int = 0,
    val feedTime: Long = 0,
    val backgroundColor: String = DEFAULT_COLOR
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString() ?: DEFAULT_COLOR
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (dailyPassTitle) 1 else 0)
        parcel.writeInt(remainedCount)
        parcel.writeInt(feedCount)
        parcel.writeLong(feedTime)
        parcel.writeString(backgroundColor)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A pass counts as available only while at least one use remains, so a count of 0 or below
     * means it is unavailable.
     */
    fun isAvailable(): Boolean = remainedCount > 0

    fun feedTimeDisplay(): String {
        val localeInfo = ApplicationPreferences.getInstance().localeInfo
        val format = SimpleDateFormat("HH:mm", localeInfo.getLocale())
        // feedTime is treated as epoch milliseconds and the date part is dropped, so any day at
        // 14:05 local time formats as "14:05".
        return format.format(feedTime)
    }

    companion object CREATOR : Parcelable.Creator<DailyPassInfo> {
        const val DEFAULT_COLOR = "000000"

        override fun createFromParcel(parcel: Parcel): DailyPassInfo {
            return DailyPassInfo(parcel)
        }

        override fun newArray(size: Int): Array<DailyPassInfo?> {
            return arrayOfNulls(size)
        }
    }
}
