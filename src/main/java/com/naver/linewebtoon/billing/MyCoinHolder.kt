package com.naver.linewebtoon.billing

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.billing.model.CoinBalance
import com.naver.linewebtoon.common.util.NumberFormatUtils
import com.naver.linewebtoon.event.CoinshopMyCoinBinding
import com.tidee.ironservice.R

/**
 * The coin shop's balance row. The adapter writes the balance itself; this row adds the coins a
 * screen said are still missing for its purchase (the price less the balance there).
 */
class MyCoinHolder(val binding: CoinshopMyCoinBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(balance: CoinBalance?, needAmount: Int?) {
        val need = needAmount ?: 0
        val shortOfCoins = need > 0
        binding.needCoinAmount.isVisible = shortOfCoins
        if (shortOfCoins) {
            binding.needCoinAmount.text = itemView.context.getString(
                R.string.coin_shop_need_amount, NumberFormatUtils.format(need.toLong())
            )
        }
    }
}
