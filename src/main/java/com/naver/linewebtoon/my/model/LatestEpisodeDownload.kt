/*
 * Holds the episode number and sequence of a title's latest download as a Parcelable value. The
 * parcel constructor reads the two ints in the same order that writeToParcel writes them. CREATOR
 * rebuilds instances from that layout.
 */
package com.naver.linewebtoon.my.model

import android.os.Parcel
import android.os.Parcelable

data class LatestEpisodeDownload(
    val episodeNo: Int = 0,
    val episodeSeq: Int = 0
) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(episodeNo)
        parcel.writeInt(episodeSeq)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LatestEpisodeDownload> {
        override fun createFromParcel(parcel: Parcel): LatestEpisodeDownload {
            return LatestEpisodeDownload(parcel)
        }

        override fun newArray(size: Int): Array<LatestEpisodeDownload?> {
            return arrayOfNulls(size)
        }
    }
}
