/*
 * Binds each PurchasedProduct into an inflated data-binding row; ListAdapter uses
 * PurchasedProductDiffCallback to work out row updates when a new list is submitted. The activity
 * supplies its lifecycle owner for the bindings and a click handler that each row calls with its
 * own item.
 */
package com.naver.linewebtoon.my.purchased

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import com.naver.linewebtoon.event.PurchasedProductItemBinding
import com.naver.linewebtoon.my.model.PurchasedProduct
import com.naver.linewebtoon.util.ImageBindingUtils
import com.naver.linewebtoon.util.ViewClickUtils
import com.tidee.ironservice.R

class PurchasedProductAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val itemClickListener: (PurchasedProduct) -> Unit
): androidx.recyclerview.widget.ListAdapter<PurchasedProduct,
        com.naver.linewebtoon.my.purchased.PurchasedProductViewHolder>(
    PurchasedProductDiffCallback) {

    override fun onBindViewHolder(holder: PurchasedProductViewHolder, position: Int) {
        val item: PurchasedProduct = getItem(position)

        holder.binding.run {
            lifecycleOwner = this@PurchasedProductAdapter.lifecycleOwner
            setItem(item)

            // Set again on every bind, so a recycled row always reports the item now at its
            // position; 1000 is passed as the throttle interval.
            ViewClickUtils.setOnThrottledClickListener(root, 1000) {
                itemClickListener(item)
            }

            ImageBindingUtils.loadImage(thumbnail, item.thumbnailImageUrl, R.drawable.thumbnail_default)

            // Applies the binding now rather than on the next frame, so a recycled row never shows
            // its previous item.
            executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchasedProductViewHolder {
        return PurchasedProductViewHolder(
            DataBindingUtil.inflate<PurchasedProductItemBinding> (
                LayoutInflater.from(parent.context),
                R.layout.purchased_product_list_item,
                parent,
                false
            )
        )
    }

}
