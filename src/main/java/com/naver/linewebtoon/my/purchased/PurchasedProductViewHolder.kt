/*
 * Wraps a purchased-episode row's binding so the row's views can be filled at bind time.
 */
package com.naver.linewebtoon.my.purchased

import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.event.PurchasedProductItemBinding

class PurchasedProductViewHolder(val binding: PurchasedProductItemBinding) : RecyclerView.ViewHolder(binding.root)
