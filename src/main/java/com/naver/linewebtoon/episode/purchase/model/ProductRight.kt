/*
 * Carries a product right flag, product id, expiry time and unlimited flag through an Android
 * Parcel; the Parcel constructor must read the fields in the same order writeToParcel writes them.
 */
package com.naver.linewebtoon.episode.purchase.model

import android.os.Parcel
import android.os.Parcelable

data class ProductRight(
    val hasRight: Boolean = false,
    val productId: String = "",
    val expireTime: Long = 0L,
    val infinite: Boolean = false,
) : Parcelable {
    /**
     * Any nonzero byte reads back as true, and a null string becomes an empty product id.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (hasRight) 1 else 0)
        parcel.writeString(productId)
        parcel.writeLong(expireTime)
        parcel.writeByte(if (infinite) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductRight> {
        override fun createFromParcel(parcel: Parcel): ProductRight {
            return ProductRight(parcel)
        }

        override fun newArray(size: Int): Array<ProductRight?> {
            return arrayOfNulls(size)
        }
    }
}
