/*
 * Lays out the canvas home screen as a vertical RecyclerView of sections, with one row for each
 * section present in the loaded home result. setData stores the result and builds a code-to-genre
 * map. buildCollections then walks the result in a fixed order and records each present section's
 * type against the next row position in viewTypes, ending with a genre list row that is always
 * added. getItemViewType turns a row's type into its ordinal, onCreateViewHolder maps that ordinal
 * back to a holder and layout, and onBindViewHolder hands each holder its part of homeResult.
 * itemCount and viewTypes are rebuilt together on every setData, so positions run from 0 to
 * itemCount - 1 with no gaps.
 */
package com.naver.linewebtoon.canvas.spotlight

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.canvas.model.CanvasTabMenuViewModel
import com.naver.linewebtoon.canvas.spotlight.CanvasHomeAdapter.CollectionType.*
import com.naver.linewebtoon.canvas.spotlight.viewholder.BannerHolder
import com.naver.linewebtoon.canvas.spotlight.viewholder.ThemeRecommendHolder
import com.naver.linewebtoon.canvas.spotlight.model.ChallengeHomeResult
import com.naver.linewebtoon.common.view.ViewThrottle
import com.naver.linewebtoon.common.util.ListUtils
import com.naver.linewebtoon.discover.featured.viewholder.GenreHolder
import com.naver.linewebtoon.discover.featured.viewholder.GenreListHolder
import com.naver.linewebtoon.discover.featured.viewholder.GridHolder
import com.naver.linewebtoon.discover.featured.viewholder.RecommendHolder
import com.naver.linewebtoon.discover.featured.viewholder.WeeklyHotHolder
import com.naver.linewebtoon.title.challenge.model.ChallengeGenre
import com.naver.linewebtoon.title.genre.model.ChallengeGenreResult
import com.tidee.ironservice.R
import io.reactivex.disposables.CompositeDisposable
import java.util.HashMap

class CanvasHomeAdapter(
        context: Context,
        private val canvasTabMenuViewModel: CanvasTabMenuViewModel,
        private val compositeDisposable: CompositeDisposable
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Created once from the constructor context and reused for every holder.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Number of rows built so far, which is also the key of the next row, so RecyclerView reads it
     * directly as the row count.
     */
    private var itemCount = 0
    /**
     * Null until setData runs, which is why bindings read its fields with safe calls.
     */
    private var homeResult: ChallengeHomeResult? = null

    /**
     * Maps row position to section type; keys are appended in increasing order, the case
     * SparseArray.append handles cheaply.
     */
    private val viewTypes = SparseArray<CollectionType>(0)
    /**
     * Returns the current count and then increments it, so successive rows get keys 0, 1, 2 and so
     * on.
     */
    private fun nextPosition(): Int {
        return itemCount++
    }

    /**
     * Example: a result with recommend titles and a first banner but nothing else gives
     * HOME_RECOMMEND at 0, FIRST_BANNER at 1, GENRE_LIST at 2, and itemCount 3.
     */
    private fun buildCollections(homeResult: ChallengeHomeResult) {
        // Clearing first keeps a repeated setData from appending after stale rows.
        reset()
        if (!ListUtils.isEmpty(homeResult.challengeHomeRecommendTitleList)) {
            viewTypes.append(nextPosition(), HOME_RECOMMEND)
        }
        if (homeResult.themeRecommend != null) {
            viewTypes.append(nextPosition(), THEME_RECOMMEND)
        }
        if (homeResult.firstBanner != null) {
            viewTypes.append(nextPosition(), FIRST_BANNER)
        }
        if (!ListUtils.isEmpty(homeResult.weeklyHotByGenreList)) {
            viewTypes.append(nextPosition(), WEEKLY_HOT_BY_GENRE)
        }
        if (!ListUtils.isEmpty(homeResult.freshPicksTitleList)) {
            viewTypes.append(nextPosition(), FRESH_PICKS)
        }
        if (homeResult.secondBanner != null) {
            viewTypes.append(nextPosition(), SECOND_BANNER)
        }
        // Added unconditionally, so even a result with no sections shows one row.
        viewTypes.append(nextPosition(), GENRE_LIST)
        // A full refresh is used because any position may now hold a different type.
        notifyDataSetChanged()
    }

    private fun reset() {
        itemCount = 0
        viewTypes.clear()
    }

    fun setData(challengeHomeCollection: ChallengeHomeResult, genreList: ChallengeGenreResult.ChallengeGenreList) {
        homeResult = challengeHomeCollection
        // The map is rebuilt from scratch; a later genre with a duplicate code replaces the
        // earlier one.
        genreMap.clear()
        for (genre in genreList.genres) {
            genreMap[genre.code] = genre
        }
        // homeResult was assigned just above, so the block always runs with the new result.
        homeResult?.apply {
            buildCollections(this)
        }
    }

    /**
     * Although declared below setData, it is initialized during construction, before setData can
     * be called.
     */
    private val genreMap = HashMap<String, ChallengeGenre>()

    override fun getItemCount(): Int {
        return itemCount
    }

    /**
     * Each constant's ordinal serves as the RecyclerView view type; the order of rows comes from
     * buildCollections, not from this declaration order.
     */
    enum class CollectionType {
        HOME_RECOMMEND,
        WEEKLY_HOT_BY_GENRE,
        FRESH_PICKS,
        THEME_RECOMMEND,
        GENRE_LIST,
        FIRST_BANNER,
        SECOND_BANNER
        ;

        companion object {
            /**
             * An ordinal outside 0..6 throws ArrayIndexOutOfBoundsException.
             */
            fun fromOrdinal(ordinal: Int): CollectionType {
                return values()[ordinal]
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // RecyclerView only asks for positions below itemCount, and buildCollections filled each
        // of them.
        return viewTypes[position].ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any holder that is a GenreHolder receives the genre map before its section-specific bind
        // below.
        if (holder is GenreHolder) {
            holder.bindGenres(genreMap)
        }
        // Each cast matches the holder that onCreateViewHolder creates for the same type.
        when (CollectionType.fromOrdinal(getItemViewType(position))) {
            HOME_RECOMMEND -> (holder as RecommendHolder).bindTitles(
                homeResult?.challengeHomeRecommendTitleList
            )
            THEME_RECOMMEND -> (holder as ThemeRecommendHolder).bindRecommend(
                homeResult?.themeRecommend
            )
            // The label tells apart the two banner rows, which share BannerHolder and its layout.
            FIRST_BANNER -> (holder as BannerHolder).bindBanner(homeResult?.firstBanner,"banner1")
            WEEKLY_HOT_BY_GENRE ->
                (holder as WeeklyHotHolder).bindTitles(homeResult?.weeklyHotByGenreList)
            FRESH_PICKS -> (holder as GridHolder).bindTitles(homeResult?.freshPicksTitleList)
            SECOND_BANNER -> (holder as BannerHolder).bindBanner(homeResult?.secondBanner,"banner2")
            // Receives null here; genre data reaches holders only through bindGenres above.
            GENRE_LIST -> (holder as GenreListHolder).bind(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both recommend types share one horizontal list layout, and both banner types inflate
        // canvas_banner through data binding.
        val holder: RecyclerView.ViewHolder = when (CollectionType.fromOrdinal(viewType)) {
            HOME_RECOMMEND -> RecommendHolder(inflater.inflate(R.layout.discover_featured_horizontal_recycler_view, parent, false))
            THEME_RECOMMEND -> ThemeRecommendHolder(inflater.inflate(R.layout.discover_featured_horizontal_recycler_view, parent, false))
            FIRST_BANNER -> BannerHolder(DataBindingUtil.inflate(inflater, R.layout.canvas_banner, parent, false))
            SECOND_BANNER -> BannerHolder(DataBindingUtil.inflate(inflater, R.layout.canvas_banner, parent, false))
            WEEKLY_HOT_BY_GENRE -> WeeklyHotHolder(inflater.inflate(R.layout.discover_featured_weekly_hot, parent, false))
            FRESH_PICKS -> GridHolder(inflater.inflate(R.layout.discover_featured_grid_recycler_view, parent, false))
            // This is the only holder given the tab menu ViewModel and the shared disposables.
            GENRE_LIST -> GenreListHolder(
                inflater.inflate(R.layout.discover_featured_genre_list, parent, false), canvasTabMenuViewModel, compositeDisposable)
        }
        // Applies a 350 ms throttle to every row's item view.
        ViewThrottle.throttle(holder.itemView, 350L)
        return holder
    }
}
