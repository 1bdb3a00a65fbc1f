/*
 * Shows a home section of "best cut" images in a swipeable pager with a dot indicator. bind stores
 * the cut list on the holder, and the inner adapter reads that list for its page count and
 * content, then bind forces the pager to rebuild. Each page has two tap targets. The whole card
 * opens the viewer at the cut's episode, and the thumbnail opens the title's episode list. Each
 * target chooses its screen by the cut's title type.
 */
package com.naver.linewebtoon.main.home.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.widget.WrapHeightViewPager
import com.naver.linewebtoon.databinding.BestCutItemBinding
import com.naver.linewebtoon.databinding.HomeSectionBestCutBinding
import com.naver.linewebtoon.episode.list.ChallengeEpisodeListActivity
import com.naver.linewebtoon.episode.list.EpisodeListActivity
import com.naver.linewebtoon.episode.viewer.ChallengeViewerActivity
import com.naver.linewebtoon.episode.viewer.WebtoonViewerActivity
import com.naver.linewebtoon.main.home.model.BestCut
import com.naver.linewebtoon.main.home.model.BestCutList
import com.naver.linewebtoon.util.setOnIntervalClickListener
import com.tidee.ironservice.R
import com.viewpagerindicator.IconPageIndicator
import com.viewpagerindicator.IconPagerAdapter
import com.naver.linewebtoon.common.logger.AppLogger

class BestCutViewHolder constructor(homeSectionBestCutBinding: HomeSectionBestCutBinding) :
    RecyclerView.ViewHolder(homeSectionBestCutBinding.root) {

    private val viewPager: WrapHeightViewPager = homeSectionBestCutBinding.viewPager
    private val pagerIndicator: IconPageIndicator = homeSectionBestCutBinding.pagerIndicator
    private val titleView: TextView = homeSectionBestCutBinding.collectionTitle
    /**
     * Shared with the inner adapter, which reads it directly; it stays null until bind receives a
     * non-null list.
     */
    private var cutList: List<BestCut>? = null

    init {
        // The adapter is an inner class, so it sees later assignments to cutList without being
        // handed the data.
        viewPager.adapter = CustomPagerAdapter()
    }

    fun bind(bestCutList: BestCutList?) {
        // A null section or a null cut list leaves the previous header and pages unchanged.
        if (bestCutList == null) {
            return
        }
        val cutList = bestCutList.cutList ?: return
        titleView.text = bestCutList.bestCutHeader
        this.cutList = cutList
        val adapter = viewPager.adapter
        // Called after cutList is assigned, so getCount and instantiateItem see the new cuts.
        adapter?.notifyDataSetChanged()
        // The indicator appears only for two or more cuts; setViewPager is called again on each
        // bind so it picks up the current page count.
        if (cutList.size <= 1) {
            pagerIndicator.visibility = View.GONE
        } else {
            pagerIndicator.visibility = View.VISIBLE
            pagerIndicator.setViewPager(viewPager)
        }
    }

    inner class CustomPagerAdapter constructor() : PagerAdapter(), IconPagerAdapter {

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        /**
         * Returns 0 before the first successful bind, so the pager shows no pages.
         */
        override fun getCount(): Int {
            return cutList?.size ?: 0
        }

        override fun getItemPosition(obj: Any): Int {
            // Returning POSITION_NONE makes the pager destroy and recreate every page on
            // notifyDataSetChanged, so new cuts replace the old views.
            return PagerAdapter.POSITION_NONE
        }

        /**
         * When there is no cut at this position, the inflated root is returned without being added
         * to the container.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val cutItemBinding = DataBindingUtil.inflate<BestCutItemBinding>(
                LayoutInflater.from(container.context),
                R.layout.home_section_best_cut_item, container, false
            )
            val cut = getCut(position)
            if (cut != null) {
                cutItemBinding.cut = cut
                // The GA event is sent before the type checks, so it is logged even when the cut
                // has no webtoonType and nothing opens.
                cutItemBinding.root.setOnClickListener { v ->
                    /** 베스트컷 */
                    GaTracker.trackEvent(
                        GaTracker.category,
                        "BestCut"
                    )
                    val webtoonType = cut.webtoonType ?: return@setOnClickListener
                    // A null result, or any type other than WEBTOON or CHALLENGE, is only logged
                    // and does not navigate.
                    val titleType = TitleType.findTitleType(webtoonType)
                    if (titleType == null) {
                        AppLogger.logMessage("Not Exist Title Type")
                    } else {
                        when (titleType) {
                            TitleType.WEBTOON -> {
                                WebtoonViewerActivity.launcher.launch(
                                    v.context,
                                    cut.titleNo, cut.episodeNo, false
                                )
                            }

                            TitleType.CHALLENGE -> {
                                /** 도전만화 */
                                ChallengeViewerActivity.launch(
                                    v.context,
                                    cut.titleNo, cut.episodeNo
                                )
                            }

                            else -> {
                                AppLogger.logMessage("Not Exist Title Type")
                                return@setOnClickListener
                            }
                        }
                    }
                }

                // The clickable thumbnail consumes its own taps, so touches on it open the episode
                // list rather than triggering the card's viewer listener.
                cutItemBinding.thumbnail.setOnIntervalClickListener(
                    1000L,
                    block = { v ->
                        v?.let {
                            /** 베스트컷 */
                            GaTracker.trackEvent(
                                GaTracker.category,
                                "BestCutTitle"
                            )
                            // return@let leaves only the let block, skipping navigation when the
                            // cut has no webtoonType.
                            val webtoonType = cut.webtoonType ?: return@let
                            val titleType = TitleType.findTitleType(webtoonType)
                            if (titleType == null) {
                                AppLogger.logMessage("Not Exist Title Type")
                            } else {
                                when (titleType) {
                                    TitleType.WEBTOON -> {
                                        EpisodeListActivity.start(
                                            it.context,
                                            cut.titleNo
                                        )
                                    }

                                    TitleType.CHALLENGE -> {
                                        /** 도전만화 */
                                        ChallengeEpisodeListActivity.start(
                                            it.context,
                                            cut.titleNo
                                        )
                                    }

                                    else -> {
                                        AppLogger.logMessage("Not Exist Title Type")
                                    }
                                }
                            }
                        }
                    }
                )
                cutItemBinding.executePendingBindings()
                // Index 0 puts the page first among the container's children; the pager matches
                // pages to positions through the returned object, not through child order.
                container.addView(cutItemBinding.root, 0)
            }
            return cutItemBinding.root
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the page's root view as its key, so an identity check is
            // enough here, and destroyItem relies on the same fact when it casts obj to View.
            return view === obj
        }

        /**
         * Every dot uses the same drawable, whatever its index.
         */
        override fun getIconResId(index: Int): Int {
            return R.drawable.circle_indicator_green
        }

        private fun getCut(position: Int): BestCut? {
            // Returns null only when no list has been stored yet.
            return cutList?.get(position)
        }

    }

}
