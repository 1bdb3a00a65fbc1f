/*
 * Binds one sponsored item row and reports its clicks and its first impression to the server.
 * bindItem must run first: it records the row's adapter position, which onVisibleRangeChanged then
 * tests against the visible range. Both requests are added to the shared CompositeDisposable, so
 * disposing it cancels any that are still in flight. Results and errors are ignored by the
 * companion consumers.
 */
package com.naver.linewebtoon.episode.viewer.vertical.footer

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.naver.linewebtoon.ad.model.PplInfo
import com.naver.linewebtoon.common.glide.GlideImageLoader
import com.naver.linewebtoon.common.network.gak.GakRequest
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import com.naver.linewebtoon.util.setOnThrottleClickListener
import com.naver.linewebtoon.common.logger.AppLogger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

class PplItemHandler(
    private val context: Context,
    private val compositeDisposable: CompositeDisposable,
    private val viewerData: EpisodeViewerData,
    private val pplInfo: PplInfo
) {

    /**
     * Set after the first impression request, so each handler instance reports at most one
     * impression.
     */
    private var requested = false

    /**
     * Stays -1 until bindItem runs, and a visible range starting at 0 or above never contains -1,
     * so no impression is sent before binding.
     */
    private var position: Int = -1

    fun bindItem(itemViewHolder: PplItemViewHolder) {
        // If the holder has no position yet, this is -1 as well, which again blocks impressions.
        position = itemViewHolder.adapterPosition
        GlideImageLoader.loadImage(context, pplInfo.imageUrl).into(itemViewHolder.pplImage())
        // Passing the source size lets the image view reserve the correct aspect ratio before the
        // image arrives.
        itemViewHolder.pplImage().setSourceSize(pplInfo.width, pplInfo.height)
        itemViewHolder.pplImage().setOnThrottleClickListener {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(pplInfo.linkUrl)
                // These flags reuse an existing instance of the target activity instead of
                // stacking a new copy.
                flags =
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            try {
                // The click log follows startActivity inside the try, so it is sent only when the
                // launch does not throw; a bad or unhandled link URL is logged and otherwise
                // ignored.
                context.startActivity(intent)
                sendClickLog()
            } catch (e: Exception) {
                AppLogger.error(e, "PPL click error")
            }
        }
        pplInfo.run {
            // The title is only ever made visible here and never hidden again.
            if (isShowPplTitle) {
                itemViewHolder.pplTitle().visibility = View.VISIBLE
            }
        }
    }

    fun onVisibleRangeChanged(first: Int, last: Int) {
        // Both ends are inclusive: with first = 3 and last = 7, a row at position 5 or 7 counts as
        // visible, while 8 does not.
        if (first <= position && last >= position) {
            sendImpressionLog()
        }
    }

    private fun sendClickLog() {
        compositeDisposable.add(
            GakRequest.requestPplClick(
                pplInfo.pplNo, viewerData.titleNo, viewerData.episodeNo
            ).subscribe(PplLoadSuccessConsumer, PplLoadErrorConsumer)
        )
    }

    private fun sendImpressionLog() {
        if (requested) return
        compositeDisposable.add(
            GakRequest.requestPplImpression(
                pplInfo.pplNo, viewerData.titleNo, viewerData.episodeNo
            ).subscribe(PplExposeSuccessConsumer, PplExposeErrorConsumer)
        )
        requested = true
    }

    companion object {
        /**
         * Giving an explicit error consumer to each subscribe keeps RxJava from sending failures
         * to its global error handler; the bodies are simply discarded.
         */
        private object PplLoadSuccessConsumer : Consumer<ResponseBody> {
            override fun accept(responseBody: ResponseBody) { /* do nothing */
            }
        }

        private object PplLoadErrorConsumer : Consumer<Throwable> {
            override fun accept(responseBody: Throwable) { /* do nothing */
            }
        }

        private object PplExposeSuccessConsumer : Consumer<ResponseBody> {
            override fun accept(responseBody: ResponseBody) { /* do nothing */
            }
        }

        private object PplExposeErrorConsumer : Consumer<Throwable> {
            override fun accept(responseBody: Throwable) { /* do nothing */
            }
        }
    }
}
