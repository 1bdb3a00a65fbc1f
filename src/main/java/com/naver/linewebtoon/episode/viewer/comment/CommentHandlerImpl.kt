package com.naver.linewebtoon.episode.viewer.comment

import android.content.Intent
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.View
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.episode.viewer.model.CutInfo
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData

/**
 * Comment button of the cut viewer: the comments opened are those of the cut being shown.
 */
class CommentHandlerImpl(viewerData: EpisodeViewerData, titleType: TitleType) :
    CommentHandler(viewerData, titleType) {

    private var currentCut: CutInfo? = null

    /**
     * Comment counts of the cuts of each episode, by cut id.
     */
    private val cutCounts = SparseArray<SparseIntArray>()

    fun setCurrentCut(cutInfo: CutInfo) {
        currentCut = cutInfo
    }

    fun getCutCounts(episodeNo: Int): SparseIntArray =
        cutCounts[episodeNo] ?: SparseIntArray().also { cutCounts.put(episodeNo, it) }

    override fun createCommentIntent(view: View): Intent {
        val intent = super.createCommentIntent(view)
        val imageInfo = currentCut?.imageInfo ?: return intent
        intent.putExtra("cutId", imageInfo.cutId)
        imageInfo.url?.let { intent.putExtra("cutThumbnail", ApplicationPreferences.getInstance().imageBaseUrl + it) }
        return intent
    }
}
