/*
 * Wraps a SalesProducts response and its bundle options, and turns one sale unit into a flat
 * Product. Lookups scan product.saleUnitList for the first unit whose saleUnitType string equals
 * the SaleUnitType constant's name. hasSaleUnitType only checks for such a unit.
 * getSaleUnitTypeProduct copies the episode fields from the product and the price fields from that
 * unit.
 */
package com.naver.linewebtoon.episode.purchase.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class ProductResult @JvmOverloads constructor(
    var product: SalesProducts = SalesProducts(),
    val bundleOptions: List<BundleOption> = emptyList()
) : Parcelable {

    /**
     * If either read gives null, it falls back to an empty SalesProducts or an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<SalesProducts>(SalesProducts::class.java.classLoader) ?: SalesProducts(),
        parcel.createTypedArrayList(BundleOption.CREATOR) ?: emptyList()
    )

    fun hasBundles() = bundleOptions.isNotEmpty()

    fun hasSaleUnitType(saleUnit: SaleUnitType): Boolean {
        for (it in product.saleUnitList) {
            if (it.saleUnitType == saleUnit.name) {
                return true
            }
        }
        return false
    }

    /**
     * With no match this returns a default Product whose policyPrice is 0, so isForFree() on it is
     * true. Check hasSaleUnitType first to tell this apart from a real free unit.
     */
    fun getSaleUnitTypeProduct(saleUnit: SaleUnitType): Product {
        for (it in product.saleUnitList) {
            if (it.saleUnitType == saleUnit.name) {
                return Product(
                    titleNo = product.titleNo,
                    episodeNo = product.episodeNo,
                    episodeTitle = product.episodeTitle ?: "",
                    thumbnailImageUrl = product.thumbnailImageUrl ?: "",
                    bgmYn = product.bgmYn,
                    productId = product.productId,

                    productSaleUnitId = it.productSaleUnitId,
                    policyPriceCurrency = it.policyPriceCurrency,
                    endSaleDate = Date(it.endSaleDate),
                    policyPrice = it.policyPrice,
                    policyCostPrice = it.policyCost,
                    discountPercentage = it.discountPercentage,
                    discounted = it.discounted,
                    rentalDays = it.rentalDays
                )
            }
        }

        return Product()
    }

    override fun describeContents(): Int = 0

    /**
     * The product is written before the bundle list, the same order that the parcel constructor
     * reads them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(product, flags)
        parcel.writeTypedList(bundleOptions)
    }

    companion object CREATOR : Parcelable.Creator<ProductResult> {
        override fun createFromParcel(parcel: Parcel): ProductResult {
            return ProductResult(parcel)
        }

        override fun newArray(size: Int): Array<ProductResult?> {
            return arrayOfNulls(size)
        }
    }
}
