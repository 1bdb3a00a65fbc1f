package com.naver.linewebtoon.billing

import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.event.CoinshopFooterBinding

/**
 * The coin shop's footer row.
 */
class FooterHolder(binding: CoinshopFooterBinding) : RecyclerView.ViewHolder(binding.root)
