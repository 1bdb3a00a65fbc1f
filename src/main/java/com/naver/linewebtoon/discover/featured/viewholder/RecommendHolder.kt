/*
 * Shows a horizontal strip of banner images and sends a tap either to a title's episode list or to
 * an external link. The holder keeps its own copy of the banners, which the inline adapter reads
 * by position. bindTitles replaces that copy and redraws the whole strip, and each bound image
 * gets a click listener that passes its banner to open.
 */
package com.naver.linewebtoon.discover.featured.viewholder

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.episode.list.ChallengeEpisodeListActivity
import com.naver.linewebtoon.title.challenge.model.ChallengeHomeBanner
import com.naver.linewebtoon.util.ImageBindingUtils
import com.tidee.ironservice.R

/**
 * Recommendation banners of the canvas home. A banner opens its linked title, or else its link.
 */
class RecommendHolder(view: View) : GenreHolder(view) {
    /**
     * Only bindTitles rewrites this list, and it copies the elements in, so the adapter never
     * reads the caller's list.
     */
    private val banners = ArrayList<ChallengeHomeBanner>()

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val imageView = ImageView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    parent.resources.getDimensionPixelSize(R.dimen.discover_recommend_banner_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // The width is fixed by a dimension and the height wraps; adjustViewBounds lets
                // the height follow the loaded image's aspect ratio.
                adjustViewBounds = true
            }
            return object : RecyclerView.ViewHolder(imageView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val banner = banners[position]
            ImageBindingUtils.loadImage(
                holder.itemView as ImageView,
                banner.recommendImageUrl,
                R.drawable.thumbnail_default
            )
            holder.itemView.setOnClickListener { view -> open(view, banner) }
        }

        override fun getItemCount(): Int = banners.size
    }

    init {
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@RecommendHolder.adapter
        }
    }

    fun bindTitles(titles: List<ChallengeHomeBanner>?) {
        // A null list leaves the strip empty.
        banners.clear()
        titles?.let { banners.addAll(it) }
        adapter.notifyDataSetChanged()
    }

    private fun open(view: View, banner: ChallengeHomeBanner) {
        // Takes the first positive title number: linkTitleNo, then the embedded title's number.
        // For example, linkTitleNo 0 with an embedded title 812 opens 812; with neither number
        // positive, the link is tried instead.
        val titleNo = banner.linkTitleNo.takeIf { it > 0 } ?: banner.challengeTitle?.titleNo ?: 0
        if (titleNo > 0) {
            ChallengeEpisodeListActivity.start(view.context, titleNo)
            return
        }
        val link = banner.linkUrl
        if (!link.isNullOrEmpty()) {
            // runCatching keeps a failing startActivity, such as no app able to handle the URI,
            // from crashing the tap.
            runCatching { view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
        }
    }
}
