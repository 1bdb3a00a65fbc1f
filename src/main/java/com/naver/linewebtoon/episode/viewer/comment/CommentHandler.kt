package com.naver.linewebtoon.episode.viewer.comment

import android.content.Intent
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.naver.linewebtoon.comment.CommentViewerActivity
import com.naver.linewebtoon.comment.model.TemplateType
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.network.service.CommentApi
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import io.reactivex.disposables.Disposable

/**
 * Model of the comment button below an episode: it shows the comment count of the episode and
 * opens its comments.
 */
open class CommentHandler(
    viewerData: EpisodeViewerData,
    protected val titleType: TitleType
) {
    protected var viewerData: EpisodeViewerData = viewerData
        private set

    /**
     * Comment count of the episode; null until it has been loaded.
     */
    val commentCount = MutableLiveData<Int>()

    private var countDisposable: Disposable? = null

    /**
     * Another episode is shown: its count is loaded.
     */
    open fun setEpisodeData(viewerData: EpisodeViewerData) {
        this.viewerData = viewerData
        commentCount.value = null
        resume()
    }

    /**
     * Loads the count again, e.g. after the reader came back from writing a comment.
     */
    fun resume() {
        countDisposable?.dispose()
        val type = TemplateType.VIEWER
        countDisposable = CommentApi.getComments(
            titleType,
            objectId(),
            null,
            1,
            1,
            null,
            null,
            null,
            AppPreferences.getCommentSort(titleType, type.type),
            AppPreferences.getCommentOrder(type.type)
        ).subscribe({ commentList ->
            commentCount.postValue(commentList.count?.total ?: 0)
        }, {
            commentCount.postValue(null)
        })
    }

    protected fun objectId(): String =
        viewerData.cboxObjectId
            ?: CommentApi.getCboxObjectId(titleType.prefix, viewerData.titleNo, viewerData.episodeNo)

    open fun onClick(view: View) {
        view.context.startActivity(createCommentIntent(view))
    }

    protected open fun createCommentIntent(view: View): Intent =
        CommentViewerActivity.createIntent(view.context, viewerData.titleNo, viewerData.episodeNo, titleType.name, 0).apply {
            putExtra("languageCode", viewerData.translateLanguageCode)
            putExtra("teamVersion", viewerData.translateTeamVersion)
            putExtra("objectId", viewerData.cboxObjectId)
            putExtra("isProduct", viewerData.isProduct)
        }

    fun release() {
        countDisposable?.dispose()
        countDisposable = null
    }
}
