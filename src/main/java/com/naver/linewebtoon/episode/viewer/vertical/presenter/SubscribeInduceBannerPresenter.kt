/*
 * Shows a banner in the viewer that asks the reader to subscribe and toggles the subscription when
 * tapped. createViewHolder builds the click handler and gives it to the holder. onBind only
 * redraws from the manager's current isSubscribed and the episode thumbnail. On a tap,
 * isSubscribed is read for the event labels before toggleSubscribe runs, so the labels describe
 * the action being taken.
 */
package com.naver.linewebtoon.episode.viewer.vertical.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent
import com.naver.linewebtoon.common.tracking.event.params.GaEventParams
import com.naver.linewebtoon.databinding.SubscribeInduceBannerBinding
import com.naver.linewebtoon.episode.list.subscription.SubscriptionManager
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import com.naver.linewebtoon.episode.viewer.vertical.footer.SubscribeInduceBannerViewHolder
import com.naver.webtoon.toonviewer.ToonPresenter
import com.naver.webtoon.toonviewer.model.ToonData

class SubscribeInduceBannerPresenter(
    private val titleSubscription: SubscriptionManager,
    private val viewerData: EpisodeViewerData,
    private val titleType: TitleType,
) : ToonPresenter<SubscribeInduceBannerViewHolder, ToonData>() {

    override fun createViewHolder(parent: ViewGroup, toonView: RecyclerView?): SubscribeInduceBannerViewHolder {

        val onSubscribeClick: (View) -> Unit = {
            val category: String = when (titleType) {
                // This when has no else, so a new TitleType value will not compile until it is
                // given a category here.
                TitleType.WEBTOON -> "WebtoonViewer"
                TitleType.CHALLENGE -> "DiscoverViewer"
                TitleType.TRANSLATE -> "FanTranslationViewer"
            }
            GaTracker.sendEvent(category, if (titleSubscription.isSubscribed) "UnsubscribeBanner" else "SubscribeBanner")

            val map = GaTracker.createEvent(GaCustomEvent.VIEWER_CLICK, "subscribe_banner")
            GaTracker.send(map)

            titleSubscription.toggleSubscribe(
                viewerData.titleNo,
                titleType.name,
                viewerData.titleName,
                null,
                GaEventParams.create()
            )
        }

        // The binding is inflated without attaching to the parent, and the parent supplies its
        // layout params.
        return SubscribeInduceBannerViewHolder(
            SubscribeInduceBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            onSubscribeClick
        )
    }

    override fun onBind(viewHolder: SubscribeInduceBannerViewHolder, data: ToonData, toonView: RecyclerView?) {
        with(viewHolder) {
            // Subscription state is read from the manager at each bind and is never cached in the
            // presenter.
            bindBanner(titleSubscription.isSubscribed, viewerData.titleThumbnail)
        }
    }
}
