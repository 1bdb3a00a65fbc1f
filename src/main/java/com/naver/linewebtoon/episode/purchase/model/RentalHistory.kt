/*
 * Wraps one Long rental start value so it can cross an Android Parcel; writeToParcel and the
 * Parcel constructor each move just that single Long.
 */
package com.naver.linewebtoon.episode.purchase.model

import android.os.Parcel
import android.os.Parcelable

data class RentalHistory(
    val lastRentalStartYmdt: Long = 0,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(lastRentalStartYmdt)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion named CREATOR is what Android looks up to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<RentalHistory> {
        override fun createFromParcel(parcel: Parcel): RentalHistory {
            return RentalHistory(parcel)
        }

        override fun newArray(size: Int): Array<RentalHistory?> {
            return arrayOfNulls(size)
        }
    }
}
