/*
 * Splits a balance into purchased and promotion amounts, plus the promotion due date and the days
 * left until it expires. The four fields are parceled in a fixed order.
 */
package com.naver.linewebtoon.billing.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class DetailBalanceInfo(
    var purchasedAmount: Long = -1,
    var promotionAmount: Long = -1,
    var promotionDueYmdt: Date? = null,
    var promotionDaysToExpire: Int = 0
) : Parcelable {
    /**
     * Reads two longs, then the due time, then the int, mirroring writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        Date(parcel.readLong()),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(purchasedAmount)
        parcel.writeLong(promotionAmount)
        // A null due date is written as 0, so it reads back as a non-null Date at epoch 0 instead
        // of null.
        parcel.writeLong(promotionDueYmdt?.time ?: 0L)
        parcel.writeInt(promotionDaysToExpire)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DetailBalanceInfo> {
        override fun createFromParcel(parcel: Parcel): DetailBalanceInfo =
            DetailBalanceInfo(parcel)

        override fun newArray(size: Int): Array<DetailBalanceInfo?> =
            arrayOfNulls(size)
    }
}
