/*
 * Holds one purchasable episode bundle (an episode range, its prices and discount, and the
 * per-product buy requests) and moves it between Android components as a Parcelable. A Parcel
 * carries no field names, so the parcel constructor must read the fields in exactly the order
 * writeToParcel writes them.
 */
package com.naver.linewebtoon.episode.purchase.model

import android.os.Parcel
import android.os.Parcelable

data class BundleOption(
    val bundleId: Int = 0,
    val startEpisodeNo: Int = 0,
    val endEpisodeNo: Int = 0,
    val bundlePolicyCostPrice: Int = 0,
    val discountPercentage: Int = 0,
    val bundlePolicyPrice: Int = 0,
    val buyRequestList: List<BuyRequest> = listOf()
) : Parcelable {
    constructor(parcel: Parcel) : this(
        bundleId = parcel.readInt(),
        startEpisodeNo = parcel.readInt(),
        endEpisodeNo = parcel.readInt(),
        bundlePolicyCostPrice = parcel.readInt(),
        discountPercentage = parcel.readInt(),
        bundlePolicyPrice = parcel.readInt(),
        buyRequestList = parcel.createTypedArrayList(BuyRequest) ?: listOf()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(bundleId)
        parcel.writeInt(startEpisodeNo)
        parcel.writeInt(endEpisodeNo)
        parcel.writeInt(bundlePolicyCostPrice)
        parcel.writeInt(discountPercentage)
        parcel.writeInt(bundlePolicyPrice)
        // The list is written last to match the read order above, and each element is flattened by
        // BuyRequest's own writeToParcel.
        parcel.writeTypedList(buyRequestList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BundleOption> {
        override fun createFromParcel(parcel: Parcel): BundleOption {
            return BundleOption(parcel)
        }

        override fun newArray(size: Int): Array<BundleOption?> {
            return arrayOfNulls(size)
        }
    }
}
