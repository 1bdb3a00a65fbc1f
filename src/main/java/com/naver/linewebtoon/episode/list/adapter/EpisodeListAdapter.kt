/*
 * Two lists share this adapter, and the constructor chosen fixes which one. The webtoon
 * constructor passes ListItem rows through setItems, and the challenge constructor passes
 * ChallengeListItem rows through updateItems. Each row type maps to a view type and then to a
 * layout. onBindViewHolder fills a RowViewHolder and wires taps to whichever handler is non-null.
 * Each bind also moves the holder's change callback to the bound item, so a later property change
 * on that item rebinds its row.
 */
package com.naver.linewebtoon.episode.list.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.Observable
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.util.NumberFormatUtils
import com.naver.linewebtoon.episode.list.ChallengeEpisodeListActivity
import com.naver.linewebtoon.episode.list.EpisodeListActivity
import com.naver.linewebtoon.episode.list.viewmodel.challenge.BaseEpisodeItem
import com.naver.linewebtoon.episode.list.viewmodel.challenge.ChallengeListItem
import com.naver.linewebtoon.episode.list.viewmodel.challenge.ChallengeTitleHeaderItem
import com.naver.linewebtoon.episode.list.viewmodel.challenge.EmptyEpisodeItem
import com.naver.linewebtoon.episode.list.viewmodel.challenge.EpisodeItem
import com.naver.linewebtoon.episode.list.viewmodel.challenge.RewardEpisodeItem
import com.naver.linewebtoon.episode.list.viewmodel.webtoon.model.ListItem
import com.naver.linewebtoon.episode.purchase.model.DailyPassInfo
import com.naver.linewebtoon.util.ImageBindingUtils
import com.tidee.ironservice.R
import java.text.DateFormat
import java.util.Date

/**
 * Rows of the webtoon episode list (ListItem) and of the challenge episode list
 * (ChallengeListItem). Each row type has its layout; taps go to the screen's click handler, and a
 * row is bound again whenever its item reports a change.
 */
class EpisodeListAdapter private constructor(
    private val webtoonHandler: EpisodeListActivity.EpisodeListClickHandler?,
    private val challengeHandler: ChallengeEpisodeListActivity.ChallengeListClickHandler?
) : RecyclerView.Adapter<EpisodeListAdapter.RowViewHolder>() {

    /**
     * The webtoon list leaves challengeHandler null, so every challenge tap becomes a no-op
     * through ?. calls; the challenge constructor does the reverse.
     */
    constructor(handler: EpisodeListActivity.EpisodeListClickHandler) : this(handler, null)

    constructor(activity: Activity, handler: ChallengeEpisodeListActivity.ChallengeListClickHandler) : this(null, handler)

    /**
     * This holds either ListItem or ChallengeListItem rows, depending on which setter the screen
     * calls; the type checks in the adapter sort them out per row.
     */
    private var items: List<Any> = emptyList()

    private var dailyPassInfo: DailyPassInfo? = null

    private var dailyPassVisible = false

    fun setItems(items: List<ListItem>) {
        // Copies the caller's list, so later changes to that list do not reach the adapter behind
        // notifyDataSetChanged.
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    fun updateItems(items: List<ChallengeListItem>) {
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    fun setDailyPassInfo(info: DailyPassInfo) {
        // Stored without notifying, because it only feeds isDailyPassShown and no row binding
        // reads it.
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

    /**
     * An episode marked as a placeholder takes the empty layout, and any unmatched item falls back
     * to TYPE_EMPTY rather than failing.
     */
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
        if (viewType == TYPE_NOTICE) {
            // The floating notice above the list shows the notice; its row only keeps its place.
            return RowViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, 0) })
        }
        // TYPE_EMPTY, and any other type not listed, takes the empty layout.
        val layout = when (viewType) {
            TYPE_TITLE -> R.layout.episode_list_title_item
            TYPE_PRODUCT_HEADER -> R.layout.episode_list_product_header_item
            TYPE_EPISODE -> R.layout.episode_list_item
            else -> R.layout.episode_list_empty_item
        }
        return RowViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val view = holder.itemView
        val item = items[position]
        // Moves the change callback to this item before binding, so a recycled holder stops
        // following the item it showed before.
        holder.observe(item)
        when (item) {
            is ListItem.EpisodeTitle -> {
                holder.bindTitle(item.titleName, item.titleAuthorName)
                holder.bindGenre(item.genreName)
                holder.genre?.setTextColor(item.genreColorParsed)
                // Title score and subscriber count fill the two placeholders of
                // episode_list_score.
                holder.score?.text = view.context.getString(R.string.episode_list_score, item.titleScore, item.subscriber)
                view.setOnClickListener { webtoonHandler?.onTitleInfoClick(item) }
                holder.title?.setOnClickListener { webtoonHandler?.onTitleNameClick(item) }
                // These views are looked up on each bind because RowViewHolder does not hold them;
                // a layout without the view returns null and the row gets no listener.
                view.findViewById<View>(R.id.first_episode)?.setOnClickListener { webtoonHandler?.openFirstEpisode(item) }
                view.findViewById<View>(R.id.rate)?.setOnClickListener { webtoonHandler?.onRateClick(item) }
            }
            is ListItem.ProductHeader -> {
                // A missing discount notice becomes an empty string, so the format still has both
                // arguments.
                holder.title?.text = view.context.getString(R.string.episode_list_early_access, item.previewCount, item.discountNotice.orEmpty())
                view.setOnClickListener { webtoonHandler?.onProductHeaderClick(item) }
            }
            is ListItem.EpisodeItem -> {
                holder.bindEpisode(item.episodeTitle, item.thumbnailImageUrl, item.episodeSeq, item.exposureDate, item.likeItCount, item.read)
                // The first matching case wins, in this order: last read, read, paid episode,
                // update. For example, a product episode that was read shows "read", not the coin
                // label. policyPrice is passed to every label, and labels without a placeholder
                // ignore the extra argument.
                holder.bindStatus(
                    when {
                        item.lastRead -> R.string.episode_list_last_read
                        item.read -> R.string.episode_list_read
                        item.type() == ListItem.EpisodeType.PreviewProduct || item.type() == ListItem.EpisodeType.Product ->
                            R.string.episode_list_coins
                        item.isUpdate -> R.string.episode_list_up
                        else -> 0
                    }, item.policyPrice
                )
                // adapterPosition is read at tap time, not bind time, so it reflects any moves
                // made since the row was bound.
                view.setOnClickListener { webtoonHandler?.onEpisodeItemClick(item, holder.adapterPosition) }
            }
            is ChallengeTitleHeaderItem -> {
                holder.bindTitle(item.titleName, item.titleAuthorName)
                holder.bindGenre(null)
                // The star score is formatted with the app's number format before it goes into
                // episode_list_star.
                holder.score?.text = view.context.getString(R.string.episode_list_star, NumberFormatUtils.numberFormat().format(item.starScore))
                view.setOnClickListener { challengeHandler?.onTitleInfoClick(item) }
                view.findViewById<View>(R.id.first_episode)?.setOnClickListener { challengeHandler?.onClickFirstEpisode(item) }
                view.findViewById<View>(R.id.rate)?.setOnClickListener { challengeHandler?.onClickRate(item) }
                // The Patreon button is shown only when author data exists, but its listener is
                // set in both cases.
                view.findViewById<View>(R.id.patreon)?.apply {
                    visibility = if (item.patreonAuthorInfo != null) View.VISIBLE else View.GONE
                    setOnClickListener { challengeHandler?.onPatreonClick(item.patreonAuthorInfo) }
                }
            }
            is BaseEpisodeItem -> {
                // Only EpisodeItem carries a like count, so reward rows pass null and their meta
                // line shows no likes.
                val likes = (item as? EpisodeItem)?.let { NumberFormatUtils.formatCount(it.likeItCount.toLong()) }
                holder.bindEpisode(item.episodeTitle, item.thumbnail, item.episodeSeq, item.exposureDate, likes, item.read)
                holder.bindStatus(
                    when {
                        item.recent -> R.string.episode_list_last_read
                        item.read -> R.string.episode_list_read
                        item.isUpdated -> R.string.episode_list_up
                        else -> 0
                    }
                )
                // Reward rows go to the reward handler, and every other episode row is cast to
                // EpisodeItem for the normal handler.
                view.setOnClickListener {
                    if (item is RewardEpisodeItem) {
                        challengeHandler?.onClickRewardItem(item, holder.adapterPosition)
                    } else {
                        challengeHandler?.onClickNormalItem(item as EpisodeItem, holder.adapterPosition)
                    }
                }
            }
            else -> view.setOnClickListener(null)
        }
    }

    /**
     * A row's views, found by id; a row layout holds only the ones it shows.
     */
    class RowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Every view is nullable because each row layout contains only some of these ids.
         */
        val title: TextView? = view.findViewById(R.id.title)
        val subText: TextView? = view.findViewById(R.id.sub_text)
        val genre: TextView? = view.findViewById(R.id.genre)
        val score: TextView? = view.findViewById(R.id.score)
        val thumbnail: ImageView? = view.findViewById(R.id.thumbnail)
        val status: TextView? = view.findViewById(R.id.status)

        /**
         * This is the item whose change callback is currently registered; it is null when the
         * bound item is not Observable.
         */
        private var observed: Observable? = null

        // Items change in place (read marks, likes, scores); the row is bound again on the main thread.
        private val changeCallback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Posting defers the rebind out of the current call. The position is checked when
                // the post runs, because by then the row may have been recycled or removed.
                itemView.post {
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        bindingAdapter?.notifyItemChanged(bindingAdapterPosition)
                    }
                }
            }
        }

        /**
         * Handles items that are not Observable: the cast yields null, so nothing is registered.
         */
        fun observe(item: Any) {
            observed?.removeOnPropertyChangedCallback(changeCallback)
            observed = item as? Observable
            observed?.addOnPropertyChangedCallback(changeCallback)
        }

        fun bindTitle(name: String?, authors: String?) {
            title?.text = name
            subText?.text = authors
        }

        /** The header's genre line; none when there is no text. */
        fun bindGenre(text: String?) {
            genre?.text = text
            // An empty string hides the line as well as null does, e.g. the translated header when
            // it has neither a language nor a team.
            genre?.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        fun bindEpisode(name: String?, thumbnailUrl: String?, seq: Int, date: Date?, likes: String?, read: Boolean) {
            title?.text = name
            // A sold episode's preview holds neither its number nor its date: the line shows neither.
            val shown = date?.let { DateFormat.getDateInstance(DateFormat.MEDIUM).format(it) }
            // With seq 12 and a date, the meta text comes first; with seq 0 or no date that part
            // is empty. Likes are appended after two spaces, so a row with likes but no meta
            // starts with those spaces.
            subText?.text = (if (seq > 0 && shown != null) itemView.context.getString(R.string.episode_list_episode_meta, seq, shown) else "") +
                (likes?.let { "  " + itemView.context.getString(R.string.episode_list_likes, it) }.orEmpty())
            thumbnail?.let { ImageBindingUtils.loadImage(it, thumbnailUrl, R.drawable.thumbnail_default) }
            // Read rows are set to activated, so selectors in the layout that are keyed on
            // state_activated can style them.
            itemView.isActivated = read
        }

        /** The row's state label; 0 shows none. */
        fun bindStatus(textResId: Int, vararg args: Any) {
            // Arguments are formatted into the resource string; extra arguments that the string
            // does not use are ignored.
            status?.text = if (textResId == 0) "" else itemView.context.getString(textResId, *args)
        }
    }

    /**
     * These view type ids only need to be distinct; getItemViewType and onCreateViewHolder are the
     * only places that use them.
     */
    companion object {
        private const val TYPE_TITLE = 0
        private const val TYPE_NOTICE = 1
        private const val TYPE_PRODUCT_HEADER = 2
        private const val TYPE_EPISODE = 3
        private const val TYPE_EMPTY = 4
    }
}
