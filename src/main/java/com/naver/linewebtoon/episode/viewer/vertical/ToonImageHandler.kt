/*
 * Loads each episode image of a vertical viewer into its view holder with Glide and handles
 * retries when a load fails. bind finds the image for the holder's adapter position, sizes the
 * view, wires the retry button and calls bindImage. The request listener in bindImage moves the
 * retry view between a disabled, animating loading state and an enabled retry state, and records
 * failures in isExceptionOccured. Retrying a secure-token image first stores a fresh token cookie
 * and then rebinds.
 */
package com.naver.linewebtoon.episode.viewer.vertical

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import com.naver.linewebtoon.common.logger.AppLogger
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.glide.GlideApp
import com.naver.linewebtoon.common.glide.GlideImageLoader
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.util.isFanWorks
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import com.naver.linewebtoon.episode.viewer.model.ImageInfo
import com.naver.linewebtoon.episode.viewer.model.ImageSecureTokenResult
import com.naver.linewebtoon.image.transformation.EpisodeImageTransformation
import com.naver.linewebtoon.util.onClick
import com.tidee.ironservice.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlin.random.Random

class ToonImageHandler(
        context: Context,
        titleType: TitleType,
        private val viewerData: EpisodeViewerData,
        private val compositeDisposable: CompositeDisposable,
        private val listener: ToonImageListener?
) {
    private val glideRequests = GlideApp.with(context)
    /**
     * Screen name used only as the category of the retry event sent to GaTracker.
     */
    private val viewerName = when (titleType) {
        TitleType.WEBTOON -> "WebtoonViewer"
        TitleType.TRANSLATE -> "FanTranslationViewer"
        TitleType.CHALLENGE -> "DiscoverViewer"
    }

    /**
     * Error handler for the secure token request: it only logs, so a failed fetch leaves the image
     * unbound and the retry view unchanged.
     */
    private object ErrorLogConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            AppLogger.logThrowable(throwable)
        }
    }

    private inner class SecureTokenCallback(
            private val itemViewHolder: ToonImageViewHolder,
            private val imageInfo: ImageInfo
    ) : Consumer<ImageSecureTokenResult> {

        override fun accept(imageSecureTokenResult: ImageSecureTokenResult?) {
            val secureToken = imageSecureTokenResult?.secureToken
            // The cookie is stored as name=value only when both parts are non-empty; otherwise
            // preferences are left untouched, and the image is rebound either way.
            if (secureToken != null && !secureToken.cookieName.isNullOrEmpty() && !secureToken.cookieValue.isNullOrEmpty()) {
                ApplicationPreferences.getInstance().setImageSecureTokenCookie("${secureToken.cookieName}=${secureToken.cookieValue}")
            }

            bindImage(itemViewHolder, imageInfo)
        }
    }

    /**
     * Acts only when the retry view's drawable is a StateListDrawable whose current state drawable
     * is an AnimationDrawable. That drawable follows the enabled state, so callers disable the
     * view before starting the animation and stop it before re-enabling the view.
     */
    private fun toggleAnimation(viewHolder: ToonImageViewHolder, shouldStart: Boolean) {
        (viewHolder.retryView.drawable as? StateListDrawable)
                ?.current?.let { drawable ->
                    if (drawable is AnimationDrawable) {
                        if (shouldStart) {
                            drawable.start()
                        } else {
                            drawable.stop()
                        }
                    }
                }
    }

    private fun bindImage(
            viewHolder: ToonImageViewHolder,
            imageInfo: ImageInfo) {
        // A previous failure means this is a retry: the retry view is shown disabled, with its
        // animation running as a loading indicator, until the listener below settles it.
        if (imageInfo.isExceptionOccured) {
            viewHolder.retryView.visibility = View.VISIBLE
            viewHolder.retryView.isEnabled = false
            toggleAnimation(viewHolder, true)
        }

        try {
            GlideImageLoader.load(glideRequests, imageInfo)
                    .let { requestManager ->
                        if (isFanWorks(imageInfo)) {
                            requestManager.transform(
                                    EpisodeImageTransformation(viewerData.episodeNo, imageInfo)
                            )
                        } else requestManager
                    }
                    .override(
                            imageInfo.width,
                            imageInfo.height
                    )
                    .listener(object: RequestListener<Drawable> {
                        // Logs the sortOrder of the failing image, or -1 when the model is not an
                        // ImageInfo. The URL is logged as well only when nextInt(1000) returns 1,
                        // about once per thousand failures.
                        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                            AppLogger.logError(e, (if (model is ImageInfo) model.sortOrder else -1).toString())
                            if (Random.nextInt(1000) == 1) {
                                AppLogger.logError(e, "Toon Image Handler imageInfo url : ${imageInfo.url}")
                            }

                            // Marks the image so the next bindImage starts in the loading state.
                            // Returning false lets Glide go on with its own failure handling for
                            // the target.
                            imageInfo.isExceptionOccured = true
                            viewHolder.imageView.setBackgroundResource(R.drawable.bg_divider)
                            viewHolder.retryView.visibility = View.VISIBLE
                            toggleAnimation(viewHolder, false)
                            viewHolder.retryView.isEnabled = true
                            listener?.onLoadFinished()
                            return false
                        }

                        // On success, the divider background left by an earlier failure is cleared
                        // and the retry view is hidden. Both outcomes notify the listener.
                        override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            toggleAnimation(viewHolder, false)
                            viewHolder.retryView.visibility = View.GONE
                            viewHolder.imageView.background = null
                            listener?.onLoadFinished()
                            return false
                        }
                    })
                    .into(viewHolder.imageView)
        } catch (e: Exception) {
            // Exceptions thrown while building or starting the request are only logged, and the
            // view stays as it was.
            AppLogger.warn(e, "glide error")
        }
    }

    fun bind(itemViewHolder: ToonImageViewHolder) {
        // The holder's adapterPosition indexes imageInfoList directly. A null entry is logged with
        // its title, episode and index, and the holder is left unbound.
        val imageInfo = viewerData.imageInfoList[itemViewHolder.adapterPosition]

        if (imageInfo == null) {
            AppLogger.logMessage("titleNo:${viewerData.titleNo} episodeNo:${viewerData.episodeNo} imageIndex:${itemViewHolder.adapterPosition} is null")
            return
        }

        itemViewHolder.imageView.setSourceSize(imageInfo.width, imageInfo.height)

        // Secure-token images fetch a token before rebinding and send no retry event. The
        // subscription is added to the caller's CompositeDisposable so it can be disposed along
        // with it.
        itemViewHolder.retryView.onClick {
            if (imageInfo.useSecureToken) {
                val disposable = WebtoonAPI
                        .getImageSecureToken()
                        .subscribe(SecureTokenCallback(itemViewHolder, imageInfo), ErrorLogConsumer)

                compositeDisposable.add(disposable)
            } else {
                bindImage(itemViewHolder, imageInfo)
                GaTracker.sendEvent(viewerName, "Retry")
            }
        }

        bindImage(itemViewHolder, imageInfo)
    }

    fun recycle(imageViewHolder: ToonImageViewHolder) {
        // Cancels the holder's pending load and clears its image, so a recycled holder does not
        // receive a result meant for an earlier position.
        glideRequests.clear(imageViewHolder.imageView)
    }
}
