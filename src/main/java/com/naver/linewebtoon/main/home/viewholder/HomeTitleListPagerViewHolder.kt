/*
 * Renders a home section that pages through a collection of titles, with the selected title's
 * name, a count and a description below the pager from the base class. bindCollection picks the
 * new-visit or revisit collection info, stores it, chooses which count to show, and passes its
 * titles to updateItems. A null collection hides the pager and description block instead.
 * onChangedPage fills the text views for the selected position.
 */
package com.naver.linewebtoon.main.home.viewholder

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.util.ContentFormatUtils
import com.naver.linewebtoon.common.util.ListUtils
import com.naver.linewebtoon.common.util.NumberFormatUtils
import com.naver.linewebtoon.common.util.StringUtils
import com.naver.linewebtoon.common.web.CollectionDetailActivity
import com.naver.linewebtoon.episode.list.ChallengeEpisodeListActivity
import com.naver.linewebtoon.episode.list.EpisodeListActivity
import com.naver.linewebtoon.main.model.HomeDescriptionTitle
import com.naver.linewebtoon.main.model.TitleListCollection
import com.naver.linewebtoon.main.model.TitleListCollectionInfo
import com.naver.linewebtoon.util.ViewClickUtils
import com.tidee.ironservice.R
import com.naver.linewebtoon.common.logger.AppLogger

class HomeTitleListPagerViewHolder(view: View) :
    BaseTitlePagerViewHolder<HomeDescriptionTitle>(view) {
    /**
     * Used by onChangedPage for both the count text and its icon.
     */
    private var numberType = NumberType.FAVORITE
    private val titleView: TextView? = view.findViewById(R.id.section_title)
    private val layoutDesc: ConstraintLayout = view.findViewById(R.id.layout_desc)

    private var collectionInfo: TitleListCollectionInfo? = null

    init {
        // The preference is read once, at construction, and when it is off no listener is
        // attached. The listener reads collectionInfo when clicked, so a click before
        // bindCollection, or after a bind whose chosen info was null, does nothing.
        titleView?.takeIf { ApplicationPreferences.getInstance().isCollectionLinkEnabled }
            ?.setOnClickListener { titleView ->
                collectionInfo?.let { collectionInfo ->
                    GaTracker.sendEvent(GaTracker.category, "ListCollTitle")
                    ContextCompat.startActivity(
                        titleView.context,
                        CollectionDetailActivity.createIntent(
                            titleView.context,
                            collectionInfo.collectionNo
                        ),
                        null
                    )
                }
            }
    }

    override fun getThumbnailUrl(position: Int): String = list[position].thumbnailUrl

    override fun getTitleNo(position: Int): Int = list[position].titleNo

    override fun getTitleType(position: Int): TitleType =
        TitleType.findTitleType(list[position].titleType)

    override fun onChangedPage(position: Int) {
        if (ListUtils.isEmpty(list) || list[position] == null) {
            return
        }
        val item = list[position]
        this.titleName.text = StringUtils.normalize(item.titleName)
        ViewClickUtils.setOnThrottledClickListener(this.titleName, 1000) { view ->
            view ?: return@setOnThrottledClickListener
            // Only webtoon and challenge titles open an episode list; any other type is just
            // logged.
            when (TitleType.findTitleType(item.titleType)) {
                TitleType.WEBTOON -> EpisodeListActivity.start(
                    view.context,
                    item.titleNo
                )
                TitleType.CHALLENGE -> ChallengeEpisodeListActivity.start(
                    view.context,
                    item.titleNo
                )
                else -> AppLogger.logError("[ServiceOperator Error] ${item.titleName}")
            }
        }

        // With FAVORITE and favoriteCount 1234 the text comes from formatLongCount(1234). STAR
        // formats the average score as a double. DEFAULT leaves the text empty, while the icon
        // below is still taken from numberType.
        val countString = when (numberType) {
            NumberType.FAVORITE -> NumberFormatUtils.formatLongCount(
                item.favoriteCount.toLong()
            )
            NumberType.LIKE -> ContentFormatUtils.formatLikeCount(
                itemView.context.resources,
                item.likeitCount.toLong()
            )
            NumberType.STAR -> NumberFormatUtils.getTitleScoreFormat()
                .format(item.starScoreAverage.toDouble())
            NumberType.DEFAULT -> ""
        }
        subscribeCount.apply {
            text = countString
            setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    subscribeCount.context, numberType.iconResId
                ),
                null,
                null,
                null
            )
        }
        this.description.text = StringUtils.normalize(item.description)
    }

    fun bindCollection(isNewVisit: Boolean, collection: TitleListCollection?) {
        if (collection != null) {
            collectionInfo = if (isNewVisit) {
                collection.newVisitCollectionInfo
            } else {
                collection.revisitCollectionInfo
            }
            // A null chosen info leaves collectionInfo null, and numberType and the pager items
            // keep their earlier values.
            collectionInfo ?: return

            if (!isNewVisit) {
                // Only revisits replace the section title, and a null revisitTitle clears it.
                titleView?.text = collectionInfo!!.revisitTitle ?: ""
            }
            // Set before updateItems so any page drawn from the new list uses the new count type.
            numberType = NumberType.find(collectionInfo!!.userActionType)
            super.updateItems(collectionInfo!!.titleList)
        } else {
            recyclerView.visibility = View.GONE
            layoutDesc.visibility = View.GONE
        }
    }
}
