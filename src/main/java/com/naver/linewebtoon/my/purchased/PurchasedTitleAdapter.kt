/*
 * Shows purchased titles from a paged list, one data-binding row per title, and opens
 * PurchasedProductActivity for a tapped title. The extras it sends, "title" and "titleNo", are the
 * keys that activity's restoreState reads, so renaming either side breaks the link. Each thumbnail
 * is loaded through the view holder after the row's binding has been applied.
 */
package com.naver.linewebtoon.my.purchased

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.paging.PagedListAdapter
import com.naver.linewebtoon.event.PurchasedTitleItemBinding
import com.naver.linewebtoon.my.model.PurchasedTitle
import com.naver.linewebtoon.util.IntentUtils
import com.naver.linewebtoon.util.ViewClickUtils
import com.tidee.ironservice.R

class PurchasedTitleAdapter: PagedListAdapter<PurchasedTitle, PurchasedTitleViewHolder>(PurchasedTitleDiffCallback) {

    override fun onBindViewHolder(holder: PurchasedTitleViewHolder, position: Int) {

        val item = getItem(position)
        // A PagedList yields null for placeholders not yet loaded; such rows are skipped and keep
        // whatever a recycled view last showed.
        if(item != null) {
            holder.binding.run {
                setItem(item)

                root.let {
                    ViewClickUtils.setOnThrottledClickListener(it, 1000) { v: View? ->
                        if (v != null) {
                            // The adapter holds no context, so the clicked view's context starts
                            // the activity, with no options bundle.
                            ContextCompat.startActivity(
                                v.context,
                                IntentUtils.createIntent(
                                    v.context,
                                    PurchasedProductActivity::class.java,
                                    "title" to item.titleName,
                                    "titleNo" to item.titleNo
                                ),
                                null
                            )
                        }
                    }
                }

                executePendingBindings()
            }

            holder.bindThumbnail(item.thumbnailImageUrl)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchasedTitleViewHolder {
        return PurchasedTitleViewHolder(
            DataBindingUtil.inflate<PurchasedTitleItemBinding> (
                LayoutInflater.from(parent.context),
                R.layout.purchased_title_list_item,
                parent,
                false
            )
        )
    }
}
