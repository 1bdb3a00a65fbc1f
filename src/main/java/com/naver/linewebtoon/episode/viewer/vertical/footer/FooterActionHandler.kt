package com.naver.linewebtoon.episode.viewer.vertical.footer

import android.content.Context
import android.view.View
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.util.ContentFormatUtils
import com.naver.linewebtoon.episode.list.subscription.SubscriptionManager
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData

/**
 * Actions of the footer rows of the vertical viewer: the title info and the subscribe buttons.
 */
class FooterActionHandler(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val titleType: TitleType,
    private val viewerData: EpisodeViewerData
) {
    /**
     * Must be set before a subscribe button can be tapped.
     */
    lateinit var subscriptionManager: SubscriptionManager

    private val screenName: String = when (titleType) {
        TitleType.WEBTOON -> "WebtoonViewer"
        TitleType.CHALLENGE -> "DiscoverViewer"
        TitleType.TRANSLATE -> "FanTranslationViewer"
    }

    /**
     * A subscribe button was tapped: the title is added to or removed from the favorites. The
     * label is chosen before the toggle, so it names the action the tap performs.
     */
    fun onClick(view: View) {
        GaTracker.sendEvent(screenName, if (subscriptionManager.isSubscribed) "Unsubscribe" else "Subscribe")
        subscriptionManager.toggleSubscribe(viewerData.titleNo, titleType.name, viewerData.titleName, null, null)
    }

    fun bindTitleInfo(holder: TitleInfoViewHolder) {
        holder.titleName.text = viewerData.titleName
        holder.authorName.text = ContentFormatUtils.formatArtistNames(
            viewerData.pictureAuthorName,
            viewerData.writingAuthorName
        )
        val creatorNote = viewerData.creatorNote
        holder.creatorNote.text = creatorNote
        holder.creatorNote.visibility = if (creatorNote.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
