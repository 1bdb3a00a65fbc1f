package com.naver.linewebtoon.billing.viewholder

import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.event.CoinshopNoticeBinding

/**
 * The coin shop's notice row; the adapter sets the notice on the binding and handles its clicks.
 */
class NoticeHolder(val binding: CoinshopNoticeBinding) : RecyclerView.ViewHolder(binding.root)
