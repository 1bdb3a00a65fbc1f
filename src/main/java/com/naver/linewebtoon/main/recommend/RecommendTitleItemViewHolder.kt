/*
 * Shows one recommended title card and handles taps on it. bindTitle stores the title and fills
 * the data-binding fields. The click listener set up once in init reads that stored title, sends
 * screen and recommendation events, fires a click-log request for the title's type and opens that
 * type's episode list. The log requests' responses and errors go to consumer objects that ignore
 * them.
 */
package com.naver.linewebtoon.main.recommend

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.network.gak.GakRequest
import com.naver.linewebtoon.common.util.ContentFormatUtils
import com.naver.linewebtoon.common.util.StringUtils
import com.naver.linewebtoon.databinding.RecommendTitleItemBinding
import com.naver.linewebtoon.episode.list.ChallengeEpisodeListActivity
import com.naver.linewebtoon.episode.list.EpisodeListActivity
import com.naver.linewebtoon.main.model.WebtoonType
import com.naver.linewebtoon.main.recommend.model.SimpleCardView
import com.naver.linewebtoon.util.ImageBindingUtils
import com.naver.linewebtoon.util.ViewClickUtils
import com.tidee.ironservice.R

/**
 * ViewHolder for [RecommendTitleItemBinding]
 */
class RecommendTitleItemViewHolder(
    itemView: View,
    // decides the screen name reported on click
    val titleType: TitleType? = null,
    val recommendType: RecommendSectionType,
    val category: String?
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Bound to itemView, so itemView must be the root of a RecommendTitleItemBinding layout.
     */
    private val binding: RecommendTitleItemBinding = RecommendTitleItemBinding.bind(itemView)
    /**
     * Set only by bindTitle, and stays null until the first bind.
     */
    var currentTitle: SimpleCardView? = null
        private set


    init {
        ViewClickUtils.setOnThrottledClickListener(itemView, 1000L) { clickedView: View? ->
            val pos = adapterPosition
            // adapterPosition is negative when the holder has no adapter position, for example
            // while it is being removed. Such clicks, and clicks before any bind, are ignored.
            if (pos < 0 || clickedView == null || currentTitle == null) {
                return@setOnThrottledClickListener
            }
            currentTitle?.run {
                AppLogger.debug(this)
                // A null titleType, or any type other than WEBTOON or CHALLENGE, reports under
                // GaTracker.CATEGORY.
                val trackerScreen = when (titleType) {
                    TitleType.WEBTOON -> "WebtoonViewer"
                    TitleType.CHALLENGE -> "DiscoverViewer"
                    else -> GaTracker.CATEGORY
                }
                GaTracker.sendEvent(trackerScreen, recommendType.nClickCategory)
                // The label uses a 1-based position: pos 0 is sent as "list_1".
                LineWebtoonApplication.getTracker().send(
                    GaTracker.createRecommendTitleEvent(
                        recommendType.gaCategory,
                        "list_" + (pos + 1),
                        this
                    )
                )
                // Any result other than WEBTOON or CHALLENGE still sends the events above but
                // opens no screen.
                val type = WebtoonType.fromValue(webtoonType)
                when (type) {
                    WebtoonType.WEBTOON -> {
                        // A null category is sent as an empty string. The request's outcome is
                        // ignored by both consumers, so the episode list opens regardless of it.
                        GakRequest.requestWebtoonClickLog(titleNo, category.orEmpty(), recommendType.gakCategory)
                            .subscribe(WebtoonBodyConsumer, WebtoonErrorConsumer)
                        EpisodeListActivity.start(clickedView.context, titleNo)
                    }
                    WebtoonType.CHALLENGE -> {
                        // The same as the webtoon branch, but it logs against the Challenge click
                        // endpoint and opens the challenge episode list.
                        GakRequest.requestChallengeClickLog(titleNo, category.orEmpty(), recommendType.gakCategory)
                            .subscribe(ChallengeBodyConsumer, ChallengeErrorConsumer)
                        ChallengeEpisodeListActivity.start(clickedView.context, titleNo)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    fun bindTitle(recommendTitle: SimpleCardView) {
        this.currentTitle = recommendTitle

        ImageBindingUtils.loadThumbnail(
            binding.titleThumbnail,
            recommendTitle.thumbnail,
            R.drawable.thumbnail_default
        )
        binding.genreDisplayName = recommendTitle.genreDisplayName
        binding.authorNames = ContentFormatUtils.formatArtistNames(recommendTitle.pictureAuthorName, recommendTitle.writingAuthorName)
        binding.title = StringUtils.formatText(recommendTitle.title)
        // Applies the new values right away rather than on the next frame, so a recycled holder
        // does not briefly show the previous title.
        binding.executePendingBindings()
    }
}
