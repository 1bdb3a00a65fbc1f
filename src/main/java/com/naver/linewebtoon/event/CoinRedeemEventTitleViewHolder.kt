package com.naver.linewebtoon.event

import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.databinding.CoinRedeemEventTitleItemBinding

/**
 * One title of the coin redeem event page; the adapter binds it.
 */
class CoinRedeemEventTitleViewHolder(val binding: CoinRedeemEventTitleItemBinding) :
    RecyclerView.ViewHolder(binding.root)
