/*
 * When the Lottie progress animation finishes loading, sizes it to a square of the configured
 * dimension and sets it on the holder's progress view.
 */
package com.naver.linewebtoon.download

import android.content.Context
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener
import com.tidee.ironservice.R

class ProgressCompositionListener(private val holder: EpisodeDownloadItemViewHolder, private val context: Context) : LottieListener<LottieComposition> {
    override fun onResult(composition: LottieComposition) {
        val decoratedBoundsSize = context.resources.getDimensionPixelSize(R.dimen.download_item_progress_status_view_size)
        // Example: a dimension resolving to 48 px gives bounds of 0, 0, 48, 48.
        composition.bounds.set(0, 0, decoratedBoundsSize, decoratedBoundsSize)
        holder.binding.progressView.setComposition(composition)
    }
}
