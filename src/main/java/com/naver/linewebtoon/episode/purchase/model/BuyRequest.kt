/*
 * Carries one product purchase line (product id, sale-unit id and price) as a Parcelable, so that
 * lists of it can be nested inside BundleOption parcels.
 */
package com.naver.linewebtoon.episode.purchase.model

import android.os.Parcel
import android.os.Parcelable

data class BuyRequest(
    val productId: String = "",
    val productSaleUnitId: String = "",
    val price: Int = 0
) : Parcelable {
    constructor(parcel: Parcel) : this(
        productId = parcel.readString() ?: "",
        productSaleUnitId = parcel.readString() ?: "",
        price = parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeString(productSaleUnitId)
        parcel.writeInt(price)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BuyRequest> {
        override fun createFromParcel(parcel: Parcel): BuyRequest {
            return BuyRequest(parcel)
        }

        override fun newArray(size: Int): Array<BuyRequest?> {
            return arrayOfNulls(size)
        }
    }
}
