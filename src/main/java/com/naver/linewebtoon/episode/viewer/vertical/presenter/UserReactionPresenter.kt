/*
 * Builds the reaction footer of the viewer, with a subscribe action and a share action.
 * createViewHolder builds a subscribe handler that logs an event, then toggles the title's
 * subscription through SubscriptionManager. It passes that handler to the holder along with the
 * reaction set, an empty handler and the caller's share handler. onBind passes the current
 * subscription state, the reaction set and the showReactions flag each time, so the holder always
 * draws from live manager state.
 */
package com.naver.linewebtoon.episode.viewer.vertical.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.tracking.event.params.GaEventParams
import com.naver.linewebtoon.databinding.UserReactionBinding
import com.naver.linewebtoon.episode.list.subscription.SubscriptionManager
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import com.naver.linewebtoon.episode.viewer.model.UserReaction
import com.naver.linewebtoon.episode.viewer.vertical.footer.UserReactionViewHolder
import com.naver.webtoon.toonviewer.ToonPresenter
import com.naver.webtoon.toonviewer.model.ToonData
import java.util.EnumSet

class UserReactionPresenter(
    private val userReaction: EnumSet<UserReaction>,
    private val titleSubscription: SubscriptionManager,
    private val viewerData: EpisodeViewerData,
    private val titleType: TitleType,
    private val onShareClick: (View) -> Unit,
    private val showReactions: Boolean,
) : ToonPresenter<UserReactionViewHolder, ToonData>() {

    override fun createViewHolder(
        parent: ViewGroup,
        toonView: RecyclerView?
    ): UserReactionViewHolder {
        // Unlike the banner presenter, this handler sends only the category event, with action
        // Subscribe or Unsubscribe chosen before the toggle.
        val onSubscribeClick: (View) -> Unit = {
            val category: String = when (titleType) {
                // This when has no else, so a new TitleType value will not compile until it is
                // given a category here.
                TitleType.WEBTOON -> "WebtoonViewer"
                TitleType.CHALLENGE -> "DiscoverViewer"
                TitleType.TRANSLATE -> "FanTranslationViewer"
            }
            GaTracker.sendEvent(category, if (titleSubscription.isSubscribed) "Unsubscribe" else "Subscribe")
            titleSubscription.toggleSubscribe(
                viewerData.titleNo,
                titleType.name,
                viewerData.titleName,
                null,
                GaEventParams.create()
            )
        }
        // The arguments are positional. The empty lambda fills the slot after onSubscribeClick, so
        // a click routed to that slot does nothing here.
        return UserReactionViewHolder(
            UserReactionBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            userReaction,
            onSubscribeClick,
            { },
            onShareClick
        )
    }

    override fun onBind(viewHolder: UserReactionViewHolder, data: ToonData, toonView: RecyclerView?) {
        with(viewHolder) {
            // The same userReaction set given to the constructor is passed again at bind time,
            // together with showReactions.
            bindReactions(titleSubscription.isSubscribed, userReaction, showReactions)
        }
    }
}
