/*
 * Shows a home-screen section listing best completed titles in a horizontal inner list that ends
 * with a "more" guide card. The outer holder sets up the inner RecyclerView and its adapter once,
 * and bindTitles then only replaces the adapter's data on each bind. The adapter shows at most
 * eight positions, and the last position is the guide card. Both the section header and the guide
 * card send GA events and open BestCompleteActivity. Tapping a title sends a ranked event with
 * custom dimensions and opens its episode list; binding a title looks up its genre display name in
 * the local database.
 */
package com.naver.linewebtoon.main.home.viewholder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.naver.linewebtoon.best.BestCompleteActivity
import com.naver.linewebtoon.best.model.BestCompleteTitle
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper
import com.naver.linewebtoon.common.db.room.migration.DatabaseDualRWHelper
import com.naver.linewebtoon.common.tracking.ga.CustomDimension
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent
import com.naver.linewebtoon.common.widget.ItemMarginDecoration
import com.naver.linewebtoon.common.widget.SimpleViewHolder
import com.naver.linewebtoon.databinding.BestCompleteItemBinding
import com.naver.linewebtoon.databinding.HomeSectionBestCompleteBinding
import com.naver.linewebtoon.episode.list.EpisodeListActivity
import com.naver.linewebtoon.episode.purchase.model.EpisodeProductType
import com.naver.linewebtoon.episode.viewer.ViewerType
import com.naver.linewebtoon.main.home.model.BestCompleteTitles
import com.naver.linewebtoon.util.IntentUtils
import com.naver.linewebtoon.util.loadImage
import com.naver.linewebtoon.util.setOnIntervalClickListener
import com.naver.linewebtoon.util.setOnSafeClickListener
import com.tidee.ironservice.R
import com.naver.linewebtoon.common.logger.AppLogger

class BestCompleteTitlesViewHolder constructor(binding: HomeSectionBestCompleteBinding) :
    RecyclerView.ViewHolder(binding.getRoot()) {

    private val recyclerView: RecyclerView = binding.recyclerView
    private val adapter: BestCompleteRecyclerViewAdapter = BestCompleteRecyclerViewAdapter()

    init {
        // The inner list's size does not depend on its contents, so RecyclerView can skip
        // re-measuring itself when the adapter changes.
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(
            ItemMarginDecoration(
                recyclerView.getContext(),
                R.dimen.webtoon_title_item_margin
            )
        )
        // The adapter is created once per holder and reused across binds; bindTitles only swaps
        // its data.
        recyclerView.setAdapter(adapter)

        // Both GA events are sent before navigating, so they are logged even when the view or its
        // context is null and no screen opens.
        binding.collectionTitle.setOnSafeClickListener(
            block = {
                GaTracker.trackEvent(
                    GaTracker.category,
                    "BestCompletedTitle"
                )
                GaTracker.send(
                    GaTracker.createEvent(
                        GaCustomEvent.HOME_BEST_COMPLETED,
                        "title_more"
                    )
                )

                it?.context?.let { context ->
                    context.startActivity(
                        IntentUtils.createIntent(
                            context,
                            BestCompleteActivity::class.java
                        )
                    )
                }
            }
        )
    }

    /**
     * Replaces the adapter's whole list with the model's list for the given isNewVersion flag, and
     * every item is redrawn.
     */
    fun bindTitles(isNewVersion: Boolean, bestCompleteTitle: BestCompleteTitles) {
        adapter.submitList(bestCompleteTitle.getTitleList(isNewVersion))
    }

    private class BestCompleteItemViewHolder constructor(val binding: BestCompleteItemBinding) :
        RecyclerView.ViewHolder(binding.getRoot())

    private class BestCompleteRecyclerViewAdapter constructor() :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Owned by the adapter and changed only through submitList; click and bind code index into
         * it by adapter position.
         */
        private val titles = mutableListOf<BestCompleteTitle>()

        /**
         * One slot is added for the guide card, and the total is capped at 8. For example, 3
         * titles give 4 items, while 12 titles give 8 items, so only the first 7 titles appear.
         */
        override fun getItemCount() = minOf(titles.size + 1, 8)

        override fun getItemViewType(position: Int): Int {
            // Only the last position is type 1 (guide card); every earlier position is a title
            // item. With 3 titles, positions 0–2 are type 0 and position 3 is type 1. With an
            // empty list, the count is 1, so position 0 is the guide card.
            return when (position < itemCount - 1) {
                true -> 0
                false -> 1
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                0 -> BestCompleteItemViewHolder(
                    BestCompleteItemBinding.inflate(
                        LayoutInflater.from(parent.getContext()),
                        parent,
                        false
                    )
                ).apply {
                    // The listener is attached once at creation, so it reads adapterPosition at
                    // click time. If that position is NO_POSITION (-1) or lies past the list,
                    // getOrNull returns null and the click does nothing.
                    itemView.setOnIntervalClickListener(
                        1000L,
                        block = { view ->
                            titles.getOrNull(adapterPosition)?.let { title ->
                                val selectedTitleRank: String =
                                    "list_" + (adapterPosition + 1).toString()
                                GaTracker.trackEvent(
                                    GaTracker.category,
                                    "BestCompletedContent"
                                )
                                GaTracker.send(
                                    GaTracker.createEvent(
                                        GaCustomEvent.HOME_BEST_COMPLETED,
                                        selectedTitleRank,
                                        buildCustomDimensions(title)
                                    )
                                )

                                // Opens the episode list using the title's number and theme; this
                                // is skipped when the view or its context is null.
                                view?.context?.let { context ->
                                    EpisodeListActivity.startWithTheme(
                                        context,
                                        title.serviceTitle.titleNo,
                                        title.serviceTitle.theme
                                    )
                                }
                            }
                        }
                    )
                }

                else -> SimpleViewHolder(
                    LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_section_best_complete_guide, parent, false)
                ).also {
                    // Opens the same screen as the header but sends "list_more" instead of
                    // "title_more", so the two entry points can be told apart in tracking.
                    it.itemView.setOnIntervalClickListener(
                        1000L,
                        block = {
                            GaTracker.trackEvent(
                                GaTracker.category,
                                "BestCompletedMorecard"
                            )
                            GaTracker.send(
                                GaTracker.createEvent(
                                    GaCustomEvent.HOME_BEST_COMPLETED,
                                    "list_more"
                                )
                            )

                            it?.context?.let { context ->
                                context.startActivity(
                                    IntentUtils.createIntent(
                                        context,
                                        BestCompleteActivity::class.java
                                    )
                                )
                            }
                        }
                    )
                }
            }
        }

        /**
         * Only title items get data bound; the guide card's layout stays as inflated.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is BestCompleteItemViewHolder) {
                titles.getOrNull(position)?.serviceTitle?.let { serviceTitle ->
                    with(holder.binding) {
                        titleName.setText(serviceTitle.titleName)
                        genreName.setText(
                            getGenreName(
                                holder.itemView.getContext(),
                                serviceTitle.representGenre
                            )
                        )
                        thumbnail.loadImage(serviceTitle.thumbnail, R.drawable.thumbnail_default)
                        iconDailyPass.setVisibility(
                            when (titles[position].dailyPassTitle) {
                                true -> View.VISIBLE
                                false -> View.GONE
                            }
                        )
                        iconSlidingView.setVisibility(
                            when (TextUtils.equals(serviceTitle.viewer, ViewerType.CUT.name)) {
                                true -> View.VISIBLE
                                false -> View.GONE
                            }
                        )
                    }
                }
            }
        }

        /**
         * The passed elements are copied into the adapter's own list, so later changes to the
         * caller's list have no effect until the next submit.
         */
        fun submitList(list: List<BestCompleteTitle>) {
            titles.clear()
            titles.addAll(list)
            notifyDataSetChanged()
        }

        /**
         * Title name and genre are always included, keyed by their dimension index; the product
         * type is added only when it resolves to a non-null value.
         */
        private fun buildCustomDimensions(title: BestCompleteTitle): HashMap<Int, String> {
            return hashMapOf(
                CustomDimension.TITLE_NAME.index to title.serviceTitle.titleName,
                CustomDimension.GENRE.index to title.serviceTitle.representGenre
            ).also { map ->
                EpisodeProductType.resolve(title).getCustomDimensionValue()?.let {
                    map.put(CustomDimension.PRODUCT_TYPE.index, it)
                }
            }
        }

        // Looks up the display name of the genre in the local database
        private fun getGenreName(context: Context, genre: String?): String? {
            // OpenHelperManager.getHelper is paired with releaseHelper in the finally block, so
            // the helper's reference count stays balanced even when the query throws.
            return try {
                val helper = DatabaseDualRWHelper.GenreListRequest.genreList(
                    OpenHelperManager.getHelper(
                        context,
                        OrmLiteOpenHelper::class.java
                    ), genre
                ).execute()
                // An empty result, or a first entry with no name, yields null, and genreName then
                // shows no text.
                if (helper.isEmpty()) {
                    null
                } else {
                    helper
                }?.firstOrNull()?.name
            } catch (exception: Exception) {
                // Any failure is logged and treated as having no genre name.
                AppLogger.logException(exception)
                null
            } finally {
                OpenHelperManager.releaseHelper()
            }
        }

    }

}
