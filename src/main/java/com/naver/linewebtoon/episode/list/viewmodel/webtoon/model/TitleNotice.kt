/*
 * Holds a title notice's type, text and optional link, and writes them to and reads them from an
 * Android Parcel in the same order.
 */
package com.naver.linewebtoon.episode.list.viewmodel.webtoon.model

import android.os.Parcel
import android.os.Parcelable

data class TitleNotice(
    val type: Type = Type.NOTE,
    val text: String = "",
    val linkUrl: String? = null
) : Parcelable {
    /**
     * A null type string falls back to NOTE, but a name that is not in Type makes valueOf throw.
     * linkUrl stays null when it was written as null.
     */
    constructor(parcel: Parcel) : this(
        Type.valueOf(parcel.readString() ?: Type.NOTE.name),
        parcel.readString() ?: "",
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeString(text)
        parcel.writeString(linkUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TitleNotice> {
        override fun createFromParcel(parcel: Parcel): TitleNotice {
            return TitleNotice(parcel)
        }

        override fun newArray(size: Int): Array<TitleNotice?> {
            return arrayOfNulls(size)
        }
    }
}
