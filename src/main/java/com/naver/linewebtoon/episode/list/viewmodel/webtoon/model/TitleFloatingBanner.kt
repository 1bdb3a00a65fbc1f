/*
 * Holds a floating banner's content, link, image size, hex background colour and display flags,
 * and sends them through an Android Parcel. The Parcel constructor reads the fields in the same
 * order that writeToParcel writes them. CREATOR hands unparcelling to that constructor.
 * getBackgroundColorToInt turns the stored hex text into a colour int.
 */
package com.naver.linewebtoon.episode.list.viewmodel.webtoon.model

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.naver.linewebtoon.common.logger.AppLogger

data class TitleFloatingBanner(
    val bannerSeq: Int = 0,
    val bannerContent: String = "",
    val linkUrl: String = "",
    val imageUrl: String = "",
    val width: Int = 0,
    val height: Int = 0,
    val backgroundColor: String = "", // hex
    val showNavigationBar: Boolean = false,
    val fullScreen : Boolean = true
) : Parcelable {
    /**
     * A null string reads back as empty, so the non-null defaults hold. The nine reads must stay
     * in step with writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(bannerSeq)
        parcel.writeString(bannerContent)
        parcel.writeString(linkUrl)
        parcel.writeString(imageUrl)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(backgroundColor)
        // Each boolean is written as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        parcel.writeByte(if (showNavigationBar) 1 else 0)
        parcel.writeByte(if (fullScreen) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The hex is stored without '#', so "FF8800" is parsed as "#FF8800". An unparseable value is
     * logged and yields 0, which is fully transparent.
     */
    fun getBackgroundColorToInt(): Int{
        return try {
            Color.parseColor("#$backgroundColor")
        }catch (e: IllegalArgumentException) {
            AppLogger.logException(e)
            0
        }

    }

    companion object CREATOR : Parcelable.Creator<TitleFloatingBanner> {
        override fun createFromParcel(parcel: Parcel): TitleFloatingBanner {
            return TitleFloatingBanner(parcel)
        }

        override fun newArray(size: Int): Array<TitleFloatingBanner?> {
            return arrayOfNulls(size)
        }
    }
}
