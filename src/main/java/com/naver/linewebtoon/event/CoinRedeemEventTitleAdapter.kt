/*
 * Binds event title items to thumbnail cards inside a fixed grid, with list updates diffed through
 * CoinEventTitleDiffCallback. Each bound card sends a throttled click to the constructor's
 * callback together with its item. getItemCount caps the number of shown items at rowCount times
 * colCount.
 */
package com.naver.linewebtoon.event

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ListAdapter
import com.naver.linewebtoon.databinding.CoinRedeemEventTitleItemBinding
import com.naver.linewebtoon.event.model.CoinEventIssuePageTitle
import com.naver.linewebtoon.util.ImageBindingUtils
import com.naver.linewebtoon.util.setThrottleClickListener
import com.tidee.ironservice.R
import kotlin.math.min

class CoinRedeemEventTitleAdapter(
    rowCount: Int,
    colCount: Int,
    private val itemClickListener: (CoinEventIssuePageTitle) -> Unit
) : ListAdapter<CoinEventIssuePageTitle, CoinRedeemEventTitleViewHolder>(CoinEventTitleDiffCallback) {

    /**
     * For example, 2 rows by 3 columns shows at most 6 items even when the list holds 10.
     */
    private val maxItemCount = rowCount * colCount

    override fun onBindViewHolder(holder: CoinRedeemEventTitleViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            this.item = item

            // The listener is set again on each bind, so a reused view reports its current item.
            // Repeat taps within one second are dropped.
            this.root.setThrottleClickListener(1000L) {
                itemClickListener.invoke(item)
            }

            ImageBindingUtils.loadImage(thumbnail, item.thumbnailMobile, R.drawable.thumbnail_default)
        }
        // Applies the binding now rather than on the next frame, so the card is up to date before
        // it is drawn.
        holder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoinRedeemEventTitleViewHolder {
        val binding = DataBindingUtil.inflate<CoinRedeemEventTitleItemBinding>(
            LayoutInflater.from(parent.context),
            R.layout.coin_redeem_event_title_item,
            parent,
            false
        )

        return CoinRedeemEventTitleViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return min(super.getItemCount(), maxItemCount)
    }
}
