/*
 * Describes one way a product is sold, with price, cost price, currency, sale end, discount and
 * rental length, and moves it through an Android Parcel; policyCost gives the effective cost, for
 * example cost price -1 and price 300 give 300, and the Parcel constructor reads nine values in
 * the order writeToParcel writes them.
 */
package com.naver.linewebtoon.episode.purchase.model

import android.os.Parcel
import android.os.Parcelable

data class SaleUnit(
    val productSaleUnitId: String = "",
    val policyPriceCurrency: String = "",
    val endSaleDate: Long = 0,
    val policyPrice: Int = -1,
    val policyCostPrice: Int = -1,
    val saleUnitType: String = "",
    val discounted: Boolean = false,
    val discountPercentage: Int = 0,
    val rentalDays: Int? = 0,
) : Parcelable {
    // A cost price of -1 means unset; fall back to the policy price.
    val policyCost: Int
        get() = policyCostPrice.takeIf { it != -1 } ?: policyPrice

    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productSaleUnitId)
        parcel.writeString(policyPriceCurrency)
        parcel.writeLong(endSaleDate)
        parcel.writeInt(policyPrice)
        parcel.writeInt(policyCostPrice)
        parcel.writeString(saleUnitType)
        // Stored as one byte: 1 for true, 0 for false.
        parcel.writeByte(if (discounted) 1 else 0)
        parcel.writeInt(discountPercentage)
        // A null rentalDays is written as 0, so after a round trip it comes back as 0, not null.
        parcel.writeInt(rentalDays ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SaleUnit> {
        override fun createFromParcel(parcel: Parcel): SaleUnit {
            return SaleUnit(parcel)
        }

        override fun newArray(size: Int): Array<SaleUnit?> {
            return arrayOfNulls(size)
        }
    }
}
