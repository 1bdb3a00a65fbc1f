/*
 * Holds a coin balance that Android can pass between components as a Parcelable. writeToParcel
 * writes the coin type, the amount and the detail breakdown in that order, and the Parcel
 * constructor reads them back in the same order.
 */
package com.naver.linewebtoon.billing.model

import android.os.Parcel
import android.os.Parcelable

data class CoinBalance(
    var coinType: String? = null,
    /** 전체 코인 금액 */
    var amount: Long = -1,
    var detailBalanceInfo: DetailBalanceInfo = DetailBalanceInfo()
) : Parcelable {
    /**
     * The read order must match writeToParcel. A missing detail falls back to a fresh
     * DetailBalanceInfo, whose amounts are -1.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readLong(),
        parcel.readParcelable<DetailBalanceInfo>(DetailBalanceInfo::class.java.classLoader)
            ?: DetailBalanceInfo()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(coinType)
        parcel.writeLong(amount)
        parcel.writeParcelable(detailBalanceInfo, 0)
    }

    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR so that the Android framework finds it when it unparcels the
     * object.
     */
    companion object CREATOR : Parcelable.Creator<CoinBalance> {
        override fun createFromParcel(parcel: Parcel): CoinBalance =
            CoinBalance(parcel)

        override fun newArray(size: Int): Array<CoinBalance?> =
            arrayOfNulls(size)
    }
}
