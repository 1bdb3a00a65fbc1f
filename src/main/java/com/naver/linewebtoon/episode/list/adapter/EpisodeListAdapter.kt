package com.naver.linewebtoon.episode.list.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.episode.list.ChallengeEpisodeListActivity
import com.naver.linewebtoon.episode.list.EpisodeListActivity
import com.naver.linewebtoon.episode.list.viewmodel.challenge.ChallengeListItem
import com.naver.linewebtoon.episode.list.viewmodel.challenge.ChallengeTitleHeaderItem
import com.naver.linewebtoon.episode.list.viewmodel.challenge.EmptyEpisodeItem
import com.naver.linewebtoon.episode.list.viewmodel.challenge.EpisodeItem
import com.naver.linewebtoon.episode.list.viewmodel.challenge.RewardEpisodeItem
import com.naver.linewebtoon.episode.list.viewmodel.webtoon.model.ListItem
import com.naver.linewebtoon.episode.purchase.model.DailyPassInfo
import com.tidee.ironservice.R

/**
 * Rows of the webtoon episode list (ListItem) and of the challenge episode list
 * (ChallengeListItem). Each row type has its layout; taps go to the screen's click handler.
 */
class EpisodeListAdapter private constructor(
    private val webtoonHandler: EpisodeListActivity.EpisodeListClickHandler?,
    private val challengeHandler: ChallengeEpisodeListActivity.ChallengeListClickHandler?
) : RecyclerView.Adapter<EpisodeListAdapter.RowViewHolder>() {

    constructor(handler: EpisodeListActivity.EpisodeListClickHandler) : this(handler, null)

    constructor(activity: Activity, handler: ChallengeEpisodeListActivity.ChallengeListClickHandler) : this(null, handler)

    private var items: List<Any> = emptyList()

    private var dailyPassInfo: DailyPassInfo? = null

    private var dailyPassVisible = false

    fun setItems(items: List<ListItem>) {
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    fun updateItems(items: List<ChallengeListItem>) {
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    fun setDailyPassInfo(info: DailyPassInfo) {
        dailyPassInfo = info
    }

    /**
     * True when this daily pass is the one the list shows and it still has rentals left.
     */
    fun isDailyPassShown(info: DailyPassInfo): Boolean = dailyPassInfo == info && info.isAvailable()

    fun setDailyPassVisible(visible: Boolean) {
        dailyPassVisible = visible
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int = when (val item = items[position]) {
        is ListItem.EpisodeTitle, is ChallengeTitleHeaderItem -> TYPE_TITLE
        is ListItem.FloatingNotice -> TYPE_NOTICE
        is ListItem.ProductHeader -> TYPE_PRODUCT_HEADER
        is ListItem.EpisodeItem -> if (item.isPlaceHolder()) TYPE_EMPTY else TYPE_EPISODE
        is EpisodeItem, is RewardEpisodeItem -> TYPE_EPISODE
        is EmptyEpisodeItem -> TYPE_EMPTY
        else -> TYPE_EMPTY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val layout = when (viewType) {
            TYPE_TITLE -> R.layout.episode_list_title_item
            TYPE_NOTICE -> R.layout.episode_list_notice_item
            TYPE_PRODUCT_HEADER -> R.layout.episode_list_product_header_item
            TYPE_EPISODE -> R.layout.episode_list_item
            else -> R.layout.episode_list_empty_item
        }
        return RowViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val view = holder.itemView
        when (val item = items[position]) {
            is ListItem.EpisodeTitle -> {
                holder.title?.text = item.titleName
                holder.subText?.text = item.titleAuthorName
                view.setOnClickListener { webtoonHandler?.onTitleInfoClick(item) }
                view.findViewById<View>(R.id.first_episode)?.setOnClickListener { webtoonHandler?.openFirstEpisode(item) }
                view.findViewById<View>(R.id.rate)?.setOnClickListener { webtoonHandler?.onRateClick(item) }
            }
            is ListItem.FloatingNotice -> {
                holder.title?.text = item.titleNotice?.text
                view.setOnClickListener { webtoonHandler?.onNoticeClick(item) }
            }
            is ListItem.ProductHeader -> {
                holder.title?.text = item.discountNotice
                view.setOnClickListener { webtoonHandler?.onProductHeaderClick(item) }
            }
            is ListItem.EpisodeItem -> {
                holder.title?.text = item.episodeTitle
                holder.subText?.text = item.likeItCount
                view.isActivated = item.read
                view.setOnClickListener { webtoonHandler?.onEpisodeItemClick(item, holder.adapterPosition) }
            }
            is ChallengeTitleHeaderItem -> {
                holder.title?.text = item.titleName
                holder.subText?.text = item.titleAuthorName
                view.setOnClickListener { challengeHandler?.onTitleInfoClick(item) }
                view.findViewById<View>(R.id.first_episode)?.setOnClickListener { challengeHandler?.onClickFirstEpisode(item) }
                view.findViewById<View>(R.id.rate)?.setOnClickListener { challengeHandler?.onClickRate(item) }
                view.findViewById<View>(R.id.patreon)?.setOnClickListener { challengeHandler?.onPatreonClick(item.patreonAuthorInfo) }
            }
            is EpisodeItem -> {
                holder.title?.text = item.episodeTitle
                holder.subText?.text = item.likeItCount.toString()
                view.isActivated = item.read
                view.setOnClickListener { challengeHandler?.onClickNormalItem(item, holder.adapterPosition) }
            }
            is RewardEpisodeItem -> {
                holder.title?.text = item.episodeTitle
                view.isActivated = item.read
                view.setOnClickListener { challengeHandler?.onClickRewardItem(item, holder.adapterPosition) }
            }
            else -> view.setOnClickListener(null)
        }
    }

    class RowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView? = view.findViewById(R.id.title)
        val subText: TextView? = view.findViewById(R.id.sub_text)
    }

    companion object {
        private const val TYPE_TITLE = 0
        private const val TYPE_NOTICE = 1
        private const val TYPE_PRODUCT_HEADER = 2
        private const val TYPE_EPISODE = 3
        private const val TYPE_EMPTY = 4
    }
}
