/*
 * Holds a Patreon pledge summary as a Parcelable value, written field by field and read back by
 * the parcel constructor in the same order.
 */
package com.naver.linewebtoon.title.challenge.model

import android.os.Parcel
import android.os.Parcelable

data class PatreonPledgeInfo(val patreonId: String? = null, val pledgeSum: Int = 0, val currencySymbol: String = "$", val patronCount: Int = 0, val payPerName: String? = null) : Parcelable {

    /**
     * The read order must match writeToParcel. currencySymbol is non-null, so it is always
     * written, and the non-null assertion holds when the parcel came from writeToParcel.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readInt(), parcel.readString()!!, parcel.readInt(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(patreonId)
        parcel.writeInt(pledgeSum)
        parcel.writeString(currencySymbol)
        parcel.writeInt(patronCount)
        parcel.writeString(payPerName)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PatreonPledgeInfo> {
            override fun createFromParcel(p: Parcel) = PatreonPledgeInfo(p)

            override fun newArray(size: Int): Array<PatreonPledgeInfo?> = arrayOfNulls(size)
        }
    }
}
