/*
 * Configures the vertical viewer for challenge titles: it uses the activity-scoped
 * ChallengeViewerViewModel as its viewer model and offers the report reaction as its only
 * reaction.
 */
package com.naver.linewebtoon.episode.viewer.vertical

import androidx.fragment.app.activityViewModels
import com.naver.linewebtoon.episode.viewer.model.UserReaction
import com.naver.linewebtoon.episode.viewer.viewmodel.ChallengeViewerViewModel
import com.naver.linewebtoon.episode.viewer.viewmodel.ViewerViewModel
import java.util.EnumSet

class ChallengeVerticalViewerFragment : VerticalViewerFragment() {
    private val viewModel: ChallengeViewerViewModel by activityViewModels()
    private val supportedReactions: EnumSet<UserReaction> = EnumSet.of(UserReaction.REPORT)

    override val viewerViewModel: ViewerViewModel
        get() = viewModel

    override val userReactions: EnumSet<UserReaction>
        get() = supportedReactions

    override fun shouldShowSubscribe(isPromotion: Boolean, isCanSubscribe: Boolean,
                                     isWorkSubscribed: Boolean, completed: Boolean): Boolean {
        // The subscribe prompt appears only for non-promotion episodes whose work is already
        // subscribed; isCanSubscribe and completed are ignored.
        return !isPromotion && isWorkSubscribed
    }
}
