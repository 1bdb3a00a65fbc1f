/*
 * Bundles one episode's identifiers, title, thumbnail, product id, bgmYn and its list of SaleUnit
 * entries for an Android Parcel; the Parcel constructor reads the seven values in the order
 * writeToParcel writes them, handing each list element to SaleUnit's own Parcel code.
 */
package com.naver.linewebtoon.episode.purchase.model

import android.os.Parcel
import android.os.Parcelable

data class SalesProducts(
    val titleNo: Int = 0,
    val episodeNo: Int = 0,
    val episodeTitle: String? = null,
    val thumbnailImageUrl: String? = null,
    val productId: String = "",
    val bgmYn: String? = null,
    val saleUnitList: List<SaleUnit> = emptyList()
) : Parcelable {
    /**
     * Nullable strings come back as null, but a null productId becomes an empty string and a
     * missing list becomes an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.createTypedArrayList(SaleUnit.CREATOR) ?: emptyList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(titleNo)
        parcel.writeInt(episodeNo)
        parcel.writeString(episodeTitle)
        parcel.writeString(thumbnailImageUrl)
        parcel.writeString(productId)
        parcel.writeString(bgmYn)
        parcel.writeTypedList(saleUnitList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SalesProducts> {
        override fun createFromParcel(parcel: Parcel): SalesProducts {
            return SalesProducts(parcel)
        }

        override fun newArray(size: Int): Array<SalesProducts?> {
            return arrayOfNulls(size)
        }
    }
}
