/*
 * Shows the home screen from a list of HomeItem values that submit() replaces as a whole.
 * getItemViewType() maps each kind of item to a type constant, onCreateViewHolder() builds a
 * holder for the type, and onBindViewHolder() casts the holder back to the kind it expects, so the
 * mapping in these three methods must agree. Banners, my webtoons, title rows and challenge league
 * rows share RowHolder, which puts a horizontal list under a header. Pick rows save their scroll
 * position into their item when recycled, and outside links go through openLink().
 */
package com.naver.linewebtoon.main.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.ad.GfpADUnit
import com.naver.linewebtoon.ad.GfpBannerAd
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.databinding.HomeSectionBestCompleteBinding
import com.naver.linewebtoon.databinding.HomeSectionBestCutBinding
import com.naver.linewebtoon.discover.featured.viewholder.ChallengeTitleListAdapter
import com.naver.linewebtoon.episode.list.ChallengeEpisodeListActivity
import com.naver.linewebtoon.episode.list.EpisodeListActivity
import com.naver.linewebtoon.event.HomeSectionTitleListItemBinding
import com.naver.linewebtoon.main.MainActivity
import com.naver.linewebtoon.main.MainTab
import com.naver.linewebtoon.main.home.viewholder.BestCompleteTitlesViewHolder
import com.naver.linewebtoon.main.home.viewholder.BestCutViewHolder
import com.naver.linewebtoon.main.home.viewholder.BrandNewCollectionViewHolder
import com.naver.linewebtoon.main.home.viewholder.DiscoverSpecialsTitleListViewHolder
import com.naver.linewebtoon.main.home.viewholder.HomeTitleListPagerViewHolder
import com.naver.linewebtoon.setting.SettingActivity
import com.naver.linewebtoon.title.translation.FanTranslatedTitlesActivity
import com.naver.linewebtoon.util.ImageBindingUtils
import com.naver.linewebtoon.webtoon.rank.WebtoonRankingActivity
import com.tidee.ironservice.R

/**
 * Shows the home sections. The canvas pick rows keep their scroll position in their item when
 * they are recycled.
 */
class HomeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<HomeItem>()

    /**
     * There is no diffing, so every row is rebound, and any scroll state saved in the old items is
     * kept only if the same item objects are passed again.
     */
    fun submit(newItems: List<HomeItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Login, ShortCuts and MidAd are single objects, matched by equality rather than by type.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is HomeItem.Banners -> TYPE_BANNERS
        is HomeItem.MyWebtoons -> TYPE_MY_WEBTOONS
        is HomeItem.TitleRow -> TYPE_TITLE_ROW
        is HomeItem.BrandNew -> TYPE_BRAND_NEW
        is HomeItem.TitleCollection -> TYPE_TITLE_COLLECTION
        is HomeItem.BestComplete -> TYPE_BEST_COMPLETE
        is HomeItem.BestCut -> TYPE_BEST_CUT
        is HomeItem.PickHeader -> TYPE_PICK_HEADER
        is HomeItem.Pick -> TYPE_PICK
        is HomeItem.ChallengeLeague -> TYPE_CHALLENGE_LEAGUE
        is HomeItem.Comment -> TYPE_COMMENT
        is HomeItem.Footer -> TYPE_FOOTER
        HomeItem.Login -> TYPE_LOGIN
        HomeItem.ShortCuts -> TYPE_SHORT_CUTS
        HomeItem.MidAd -> TYPE_MID_AD
    }

    /**
     * The else branch covers the banner, my webtoons, title row and challenge league types, all
     * bound as RowHolder. A new type added to getItemViewType() must also get a branch here, or it
     * gets a RowHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_BRAND_NEW -> BrandNewCollectionViewHolder(inflater.inflate(R.layout.home_section_brand_new, parent, false))
            TYPE_TITLE_COLLECTION -> HomeTitleListPagerViewHolder(
                inflater.inflate(R.layout.home_section_title_list_collection, parent, false)
            )
            TYPE_BEST_COMPLETE -> BestCompleteTitlesViewHolder(HomeSectionBestCompleteBinding.inflate(inflater, parent, false))
            TYPE_BEST_CUT -> BestCutViewHolder(HomeSectionBestCutBinding.inflate(inflater, parent, false))
            TYPE_PICK -> DiscoverSpecialsTitleListViewHolder(
                inflater.inflate(R.layout.home_section_discover_specials, parent, false)
            )
            TYPE_COMMENT -> SimpleHolder(inflater.inflate(R.layout.home_section_best_comment, parent, false))
            TYPE_LOGIN -> SimpleHolder(inflater.inflate(R.layout.home_section_login, parent, false))
            // The padding values are in pixels.
            TYPE_PICK_HEADER -> SimpleHolder(TextView(parent.context).apply { setPadding(32, 32, 32, 8) })
            // Short cuts and the footer both start as an empty horizontal row. Their children are
            // added at bind time.
            TYPE_SHORT_CUTS, TYPE_FOOTER -> SimpleHolder(LinearLayout(parent.context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
            // Nothing is bound for the mid ad. Its holder starts loading the ad as soon as it is
            // created.
            TYPE_MID_AD -> MidAdHolder(FrameLayout(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
            else -> RowHolder(inflater.inflate(R.layout.home_section_title_row, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is HomeItem.Banners -> (holder as RowHolder).bindBanners(item.banners)
            is HomeItem.MyWebtoons -> (holder as RowHolder).bindMyWebtoons(item)
            is HomeItem.TitleRow -> (holder as RowHolder).bindTitles(item)
            is HomeItem.BrandNew -> (holder as BrandNewCollectionViewHolder).bind(item.newTitles)
            is HomeItem.TitleCollection -> (holder as HomeTitleListPagerViewHolder).bindCollection(item.isNewVisit, item.collection)
            is HomeItem.BestComplete -> (holder as BestCompleteTitlesViewHolder).bindTitles(item.isNewVisit, item.titles)
            is HomeItem.BestCut -> (holder as BestCutViewHolder).bind(item.bestCutList)
            is HomeItem.PickHeader -> (holder.itemView as TextView).text = item.header
            is HomeItem.Pick -> (holder as DiscoverSpecialsTitleListViewHolder).bind(item.item)
            is HomeItem.ChallengeLeague -> (holder as RowHolder).bindChallengeLeague(item.titleList)
            is HomeItem.Comment -> bindComment(holder.itemView, item)
            is HomeItem.Footer -> bindFooter(holder.itemView as LinearLayout, item)
            // Login is requested only when the view's context is an Activity. Otherwise the tap
            // does nothing.
            HomeItem.Login -> holder.itemView.findViewById<View>(R.id.login_button).setOnClickListener { view ->
                (view.context as? Activity)?.let { LoginManager.requestLogin(it) }
            }
            HomeItem.ShortCuts -> bindShortCuts(holder.itemView as LinearLayout)
            HomeItem.MidAd -> {
            }
        }
    }

    /**
     * If the holder no longer has a valid adapter position, getOrNull returns null and nothing is
     * saved.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Remember where the pick row was scrolled to, so a rebind restores it.
        if (holder is DiscoverSpecialsTitleListViewHolder) {
            (items.getOrNull(holder.adapterPosition) as? HomeItem.Pick)?.item?.apply {
                firstVisiblePosition = holder.getFirstVisiblePosition()
                firstVisibleOffset = holder.getScrollOffset()
            }
        }
    }

    private fun bindComment(view: View, item: HomeItem.Comment) {
        val comment = item.bestComment
        view.findViewById<TextView>(R.id.comment_title).text = comment.commentTitle
        view.findViewById<TextView>(R.id.comment_content).text = comment.commentContent
        view.findViewById<TextView>(R.id.comment_author).text = comment.commentAuthor
        ImageBindingUtils.loadImage(view.findViewById(R.id.thumbnail), comment.thumbnailUrl, R.drawable.thumbnail_default)
        // A tap opens the episode list of the title the comment links to.
        view.setOnClickListener { EpisodeListActivity.start(it.context, comment.linkTitleNo) }
    }

    private fun bindShortCuts(layout: LinearLayout) {
        // Views are removed first because the same row is rebound many times.
        layout.removeAllViews()
        ShortCut.values().forEach { shortCut ->
            layout.addView(TextView(layout.context).apply {
                setText(shortCut.displayName)
                gravity = Gravity.CENTER
                // Width 0 with weight 1 splits the row evenly. Example: with n short cuts, each
                // gets 1/n of the width.
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                setOnClickListener { openShortCut(it.context, shortCut) }
            })
        }
    }

    private fun openShortCut(context: Context, shortCut: ShortCut) {
        when (shortCut) {
            // Daily and genre go through MainActivity with the matching webtoon sub tab, which
            // WebtoonFragment reads from its arguments.
            ShortCut.Daily -> MainActivity.startWithTab(context, MainTab.SubTab.WEBTOON_DAILY)
            // Null is the same value WebtoonFragment passes to the ranking in daily mode.
            ShortCut.Ranking -> WebtoonRankingActivity.launch(context, null)
            ShortCut.FanTranslation -> FanTranslatedTitlesActivity.start(context)
            ShortCut.Genre -> MainActivity.startWithTab(context, MainTab.SubTab.WEBTOON_GENRE)
            ShortCut.Settings -> SettingActivity.startSettings(context)
        }
    }

    private fun bindFooter(layout: LinearLayout, item: HomeItem.Footer) {
        layout.removeAllViews()
        // Each icon is a square of this dimension, and the transparent placeholder keeps the space
        // empty until the image loads.
        val size = layout.resources.getDimensionPixelSize(R.dimen.home_footer_sns_icon_size)
        item.officialSnsList.forEach { sns ->
            layout.addView(ImageView(layout.context).apply {
                layoutParams = LinearLayout.LayoutParams(size, size)
                ImageBindingUtils.loadImage(this, sns.imageUrl, R.drawable.transparent)
                setOnClickListener { openLink(it.context, sns.snsUrl) }
            })
        }
    }

    private class SimpleHolder(view: View) : RecyclerView.ViewHolder(view)

    /** The home mid banner: its unit is asked once, when the row is made; on no fill the row stays empty. */
    private class MidAdHolder(view: View) : RecyclerView.ViewHolder(view) {
        val bannerAd = GfpBannerAd(view, view.context, GfpADUnit.homeMidBannerUnit, R.layout.ad_home_mid_gfp_template).also { it.load() }
    }

    /**
     * A header over a horizontal row of thumbnails.
     */
    private class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val header: TextView = view.findViewById(R.id.section_title)
        private val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)

        /**
         * The layout manager is set once per holder. Each bind only swaps the adapter.
         */
        init {
            recyclerView.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        }

        fun bindTitles(item: HomeItem.TitleRow) {
            showHeader(item.header)
            // A new adapter on each bind: the closure reads the item's titles by position, and a
            // tap opens that title's episode list.
            recyclerView.adapter = ThumbnailAdapter(item.titles.size) { binding, position ->
                val title = item.titles[position]
                binding.title = title.titleName
                binding.genre = title.genre
                ImageBindingUtils.loadImage(binding.titleThumbnail, title.thumbnailUrl, R.drawable.thumbnail_default)
                binding.root.setOnClickListener { EpisodeListActivity.start(it.context, title.titleNo) }
            }
        }

        fun bindMyWebtoons(item: HomeItem.MyWebtoons) {
            header.setText(R.string.home_section_my_webtoons)
            header.visibility = View.VISIBLE
            recyclerView.adapter = ThumbnailAdapter(item.titles.size) { binding, position ->
                val title = item.titles[position]
                binding.title = title.titleName
                binding.genre = title.representGenre
                ImageBindingUtils.loadImage(binding.titleThumbnail, title.thumbnail, R.drawable.thumbnail_default)
                binding.root.setOnClickListener {
                    // Challenge titles open the challenge episode list. Any other title type opens
                    // the regular episode list.
                    if (TitleType.findTitleType(title.titleType) == TitleType.CHALLENGE) {
                        ChallengeEpisodeListActivity.start(it.context, title.titleNo)
                    } else {
                        EpisodeListActivity.start(it.context, title.titleNo)
                    }
                }
            }
        }

        fun bindBanners(banners: List<com.naver.linewebtoon.canvas.spotlight.model.Banner>) {
            header.visibility = View.GONE
            // A RecyclerView accepts only one fling listener, and attaching a snap helper where
            // one is set throws an IllegalStateException. The check attaches the pager snap only
            // the first time this holder shows banners.
            if (recyclerView.onFlingListener == null) {
                PagerSnapHelper().attachToRecyclerView(recyclerView)
            }
            recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                    SimpleHolder(ImageView(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        // Each banner fills the width, and adjustViewBounds sets its height from
                        // the image's aspect ratio.
                        adjustViewBounds = true
                    })

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val banner = banners[position]
                    ImageBindingUtils.loadImage(holder.itemView as ImageView, banner.imageUrl, R.drawable.thumbnail_default)
                    holder.itemView.setOnClickListener { openLink(it.context, banner.linkUrl) }
                }

                override fun getItemCount(): Int = banners.size
            }
        }

        fun bindChallengeLeague(titleList: com.naver.linewebtoon.discover.model.ChallengeTitleList) {
            showHeader(titleList.genreTabName)
            recyclerView.adapter = ChallengeTitleListAdapter { it }.apply { submit(titleList.titleList) }
        }

        private fun showHeader(text: String?) {
            header.text = text
            // Null or empty header text hides the header.
            header.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * The count is fixed when the adapter is made, so it must match the list that the binder
     * reads.
     */
    private class ThumbnailAdapter(
        private val count: Int,
        private val binder: (HomeSectionTitleListItemBinding, Int) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            SimpleHolder(HomeSectionTitleListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val binding = HomeSectionTitleListItemBinding.bind(holder.itemView)
            binder(binding, position)
            // Applying the pending data-binding values now puts them on the row before it is
            // drawn, instead of on a later frame.
            binding.executePendingBindings()
        }

        override fun getItemCount(): Int = count
    }

    companion object {
        /**
         * The values only need to be distinct from one another, since they are used just as view
         * types.
         */
        private const val TYPE_BANNERS = 1
        private const val TYPE_MY_WEBTOONS = 2
        private const val TYPE_TITLE_ROW = 3
        private const val TYPE_BRAND_NEW = 4
        private const val TYPE_TITLE_COLLECTION = 5
        private const val TYPE_BEST_COMPLETE = 6
        private const val TYPE_BEST_CUT = 7
        private const val TYPE_PICK_HEADER = 8
        private const val TYPE_PICK = 9
        private const val TYPE_CHALLENGE_LEAGUE = 10
        private const val TYPE_COMMENT = 11
        private const val TYPE_FOOTER = 12
        private const val TYPE_LOGIN = 13
        private const val TYPE_SHORT_CUTS = 14
        private const val TYPE_MID_AD = 15

        private fun openLink(context: Context, link: String?) {
            if (link.isNullOrEmpty()) return
            // A link that no app can open, or that fails to start, is dropped silently.
            runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
        }
    }
}
