/*
 * Carries one purchasable sale unit of an episode: its episode fields, its price, currency and
 * sale end, and its discount and rental terms. It travels between Android components through
 * Parcelable, where the parcel constructor must read fields in exactly the order writeToParcel
 * writes them.
 */
package com.naver.linewebtoon.episode.purchase.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class Product @JvmOverloads constructor(
    val titleNo: Int = 0,
    val episodeNo: Int = 0,
    val episodeTitle: String = "",
    val thumbnailImageUrl: String = "",
    val bgmYn: String? = null,

    val productId: String = "",
    val productSaleUnitId: String = "",
    val policyPriceCurrency: String? = null,
    val endSaleDate: Date? = null,

    val policyPrice: Int = 0,
    val policyCostPrice: Int = 0,
    val discountPercentage: Int? = 0,
    val discounted: Boolean = false,

    val rentalDays: Int? = 0
) : Parcelable {

    /**
     * Reads fields in the same order and types that writeToParcel writes them, so reordering
     * either side shifts every later value. Null strings for non-null fields become empty, and the
     * sale end is rebuilt from its millisecond value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString(),
        Date(parcel.readLong()),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt()
    )

    /**
     * Free means a policy price of exactly 0, so an empty Product() also counts as free.
     */
    fun isForFree(): Boolean = policyPrice == 0

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(titleNo)
        parcel.writeInt(episodeNo)
        parcel.writeString(episodeTitle)
        parcel.writeString(thumbnailImageUrl)
        parcel.writeString(bgmYn)
        parcel.writeString(productId)

        parcel.writeString(productSaleUnitId)
        parcel.writeString(policyPriceCurrency)
        parcel.writeLong(endSaleDate!!.time)
        parcel.writeInt(policyPrice)
        parcel.writeInt(policyCostPrice)

        // Null discount and rental values are written as 0, so they come back as 0 after a round
        // trip, not as null.
        parcel.writeInt(discountPercentage ?: 0)
        parcel.writeByte(if (discounted) 1 else 0)
        parcel.writeInt(rentalDays ?: 0)
    }

    companion object CREATOR : Parcelable.Creator<Product> {
        override fun createFromParcel(parcel: Parcel): Product {
            return Product(parcel)
        }

        override fun newArray(size: Int): Array<Product?> {
            return arrayOfNulls(size)
        }
    }
}
