/*
 * Builds the block of recommended titles at the end of the vertical viewer. Each RecommendTitles
 * set becomes one pager page, and each page fills the title slots already laid out in its layout.
 * createViewHolder stores a Glide request manager that page building needs later, so it must run
 * before any page is made. onBind attaches a new RecommendPagerAdapter, whose instantiateItem
 * calls back into instantiateRecommendTitlePage for each position. A tap on a title opens that
 * title's episode list and sends an analytics event named after the set's recommend type.
 */
package com.naver.linewebtoon.episode.viewer.vertical.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.imbryk.viewPager.LoopViewPager
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.glide.GlideApp
import com.naver.linewebtoon.common.glide.GlideImageLoader
import com.naver.linewebtoon.common.glide.GlideRequests
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.util.NumberFormatUtils
import com.naver.linewebtoon.common.widget.HighlightTextView
import com.naver.linewebtoon.episode.list.EpisodeListActivity
import com.naver.linewebtoon.episode.viewer.model.RecommendTitles
import com.naver.linewebtoon.episode.viewer.model.RecommendType
import com.naver.linewebtoon.util.ViewClickUtils
import com.naver.webtoon.toonviewer.ToonPresenter
import com.naver.webtoon.toonviewer.ToonViewHolder
import com.naver.webtoon.toonviewer.model.ToonData
import com.tidee.ironservice.R
import com.viewpagerindicator.IconPageIndicator
import com.viewpagerindicator.IconPagerAdapter

/**
 * Recommended title list presenter
 */
class RecommendPresenter(
    private val recommendTitles: Array<RecommendTitles>
) : ToonPresenter<RecommendPresenter.RecommendTitleViewHolder, ToonData>() {

    /**
     * Assigned only in createViewHolder; if a page is instantiated before that, reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var glideRequests: GlideRequests

    override fun createViewHolder(parent: ViewGroup, toonView: RecyclerView?): RecommendTitleViewHolder {
        // Replaced on every call, so pages load through the request manager of the context seen
        // most recently.
        glideRequests = GlideApp.with(parent.context)
        return RecommendTitleViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.viewer_recommend_title_container,
                parent,
                false
            )
        )
    }

    override fun onBind(viewHolder: RecommendTitleViewHolder, data: ToonData, toonView: RecyclerView?) {
        // With no sets the holder is left as it is: no adapter is attached and bind is not called.
        if (recommendTitles.isEmpty()) {
            return
        }
        val viewPager = viewHolder.viewPager
        // A fresh adapter on each bind makes the pages rebuild from the current recommendTitles.
        viewPager.adapter = RecommendPagerAdapter()
        // One set hides the indicator, for example size 1 gives GONE. Two or more make it visible
        // and link it to the pager.
        if (recommendTitles.size <= 1) {
            viewHolder.pageIndicator.visibility = View.GONE
            viewPager.d(false)
        } else {
            viewHolder.pageIndicator.visibility = View.VISIBLE
            viewHolder.pageIndicator.setViewPager(viewPager)
        }
        // Runs after the pager is set up, in both indicator branches.
        viewHolder.bind(data, toonView)
    }

    private fun instantiateRecommendTitlePage(container: ViewGroup, index: Int): View {
        val context = container.context
        // The index comes from the adapter position, which runs from 0 until getCount, so it stays
        // within the array.
        val recommendTitleSet = recommendTitles[index]
        val titleList = recommendTitleSet.titleList
        val thumbnailUrlPrefix = ApplicationPreferences.getInstance().imageHost
        val page = LayoutInflater.from(context)
            .inflate(R.layout.viewer_recommend_title_page, container, false)
        val titleSubject = page.findViewById<View>(R.id.page_subject) as HighlightTextView
        titleSubject.text = recommendTitleSet.subject
        titleSubject.setHighlightWords(recommendTitleSet.subjectHighlight)
        val titleListContainer = page.findViewById<View>(R.id.title_list) as ViewGroup
        // The layout's slot count caps how many titles appear. With 5 titles and 3 slots, only the
        // first 3 are shown. With fewer titles than slots, the extra slots keep their layout
        // defaults.
        val containerChildCount = titleListContainer.childCount
        titleList.forEachIndexed { i, item ->
            if (i >= containerChildCount) {
                return@forEachIndexed
            }
            val titleLayout = titleListContainer.getChildAt(i) ?: return@forEachIndexed
            // The image URL is the preference image host joined directly to the item's thumbnail
            // path, with no separator added.
            GlideImageLoader.loadImage(
                glideRequests,
                thumbnailUrlPrefix + item.thumbnail
            )
                .into(
                    titleLayout.findViewById<View>(
                        R.id.title_thumb
                    ) as ImageView
                )
            titleLayout.findViewById<TextView>(R.id.title_name).text = item.titleName
            titleLayout.findViewById<TextView>(R.id.title_detail_summary).text = item.synopsis
            val likeView = titleLayout.findViewById<TextView>(R.id.like_count)
            // Below 1000 likes the generic title_like string is shown. For example, 999 shows the
            // label, while 1000 shows NumberFormatUtils.formatCount(1000).
            if (item.likeitCount < 1000) {
                likeView.setText(R.string.title_like)
            } else {
                likeView.text = NumberFormatUtils.formatCount(item.likeitCount)
            }
            // The activity starts only when the clicked view is non-null, but the analytics event
            // is sent in either case.
            ViewClickUtils.setThrottledClickListener(
                titleLayout,
                1000
            ) { v: View? ->
                if (v != null) {
                    EpisodeListActivity.startActivity(v.context, item.titleNo)
                }
                val viewerCategory = "WebtoonViewer"
                // Any recommend type not listed here, null included, falls to AlsoLikeContent.
                val trackCategory = when (recommendTitleSet.recommendType) {
                    RecommendType.READERS_ENJOY -> "ReaderContent"
                    RecommendType.CREATORS_PICK -> "AuthorContent"
                    RecommendType.SIMILAR_GENRE -> "SameGenreContent"
                    else -> "AlsoLikeContent"
                }
                GaTracker.sendEvent(viewerCategory, trackCategory)
            }
        }
        return page
    }

    inner class RecommendPagerAdapter : PagerAdapter(), IconPagerAdapter {
        
        override fun getCount(): Int = recommendTitles.size

        /**
         * Pages are keyed by the view itself, so an identity check matches the object that
         * instantiateItem returns.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = instantiateRecommendTitlePage(container, position)            
            // The returned view is the key that destroyItem later casts back to View and removes.
            container.addView(view, 0)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        /**
         * Every page shows the same gray circle in the indicator, whatever its index.
         */
        override fun getIconResId(index: Int): Int = R.drawable.circle_indicator_gray
        
    }

    class RecommendTitleViewHolder(itemView: View) : ToonViewHolder<ToonData>(itemView) {
        
        val viewPager: LoopViewPager = itemView.findViewById(R.id.recommend_titles_pager)
        val pageIndicator: IconPageIndicator = itemView.findViewById(R.id.page_indicator)
        
    }

}
