/*
 * Builds the best-comments block at the foot of the vertical episode viewer and connects its
 * buttons to comment API calls. createViewHolder inflates the block and fills it with one row per
 * best comment. Tapping the title or the container opens the full comment screen. Vote and report
 * taps first require login and then a cbox object id. They send requests whose subscriptions go
 * into the shared CompositeDisposable, so the owner controls their lifetime. Results update the
 * tapped button or show a toast or dialog.
 */
package com.naver.linewebtoon.episode.viewer.vertical.footer

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.comment.CommentDateFormatter
import com.naver.linewebtoon.comment.CommentMessenger
import com.naver.linewebtoon.comment.CommentViewerActivity
import com.naver.linewebtoon.comment.exception.CommentApiException
import com.naver.linewebtoon.comment.model.Comment
import com.naver.linewebtoon.comment.model.CommentList
import com.naver.linewebtoon.comment.model.CommentReportResult
import com.naver.linewebtoon.comment.model.CommentSortOrder
import com.naver.linewebtoon.comment.model.CommentUtils
import com.naver.linewebtoon.comment.model.CommentVoteResult
import com.naver.linewebtoon.comment.model.TemplateType
import com.naver.linewebtoon.comment.model.VoteType
import com.naver.linewebtoon.comment.request.CommentResponseCode
import com.naver.linewebtoon.comment.request.SympathyStatus
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.network.service.CommentApi
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.toast.ToastHelper
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.util.ActivityUtils
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import com.naver.linewebtoon.event.ViewerBestCommentsBinding
import com.naver.linewebtoon.event.ViewerBestCommentsItemBinding
import com.naver.linewebtoon.episode.viewer.vertical.presenter.CommentPresenter
import com.naver.linewebtoon.util.IntentUtils
import com.naver.linewebtoon.util.setThrottledClickListener
import io.reactivex.disposables.CompositeDisposable
import com.naver.linewebtoon.common.logger.AppLogger
import com.tidee.ironservice.R

/**
 * All fields are fixed at construction. A null episodeData turns off navigation, voting and
 * reporting. A null commentList leaves the block without rows.
 */
class CommentGroupItemHandler(
    private val context: Context,
    private val compositeDisposable: CompositeDisposable,
    private val titleType: TitleType,
    private val episodeData: EpisodeViewerData?,
    private val commentList: CommentList?
) {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Built from the title type and the viewer template type, and sent with every vote and report
     * request.
     */
    private val preferenceKey: String =
        AppPreferences.getPreferenceKey(titleType, TemplateType.VIEWER.type)

    /**
     * Null only when episodeData is null. Otherwise the episode's own id is preferred, with a
     * fallback built from the title type prefix, title number and episode number.
     */
    private val cboxObjectId: String? = episodeData?.let {
        it.cboxObjectId ?: CommentApi.makeCboxObjectId(
            titleType.getPrefix(),
            it.titleNo,
            it.episodeNo
        )
    }

    /**
     * An empty or missing best list returns before any listener is set, so the title and container
     * then stay inert.
     */
    private fun setCommentListView(viewHolder: CommentPresenter.BestCommentsViewHolder) {
        val comments = commentList?.bestList ?: emptyList<Comment>()
        if (comments.isEmpty()) {
            return
        }

        // Does nothing when episodeData is null. Otherwise it writes FAVORITE as the stored
        // comment sort order before launching the comment screen, then sends the tracking event.
        val onMoveCommentClick = { _: View ->
            episodeData?.let {
                AppPreferences.commentSortOrder =
                    CommentSortOrder.FAVORITE.name
                context.startActivity(
                    IntentUtils.createIntent(
                        context,
                        CommentViewerActivity::class.java,
                        "titleNo" to it.titleNo,
                        "episodeNo" to it.episodeNo,
                        "titleType" to titleType.name,
                        "languageCode" to it.translateLanguageCode,
                        "teamVersion" to it.translateTeamVersion,
                        "objectId" to it.cboxObjectId
                    )
                )
                GaTracker.sendEvent("WebtoonViewer", "BottomBestComment")
            }
        }
        // The throttled listener hands over a nullable view; let skips the shared lambda when it
        // is null.
        viewHolder.title.setThrottledClickListener(onClick = { it?.let(onMoveCommentClick) })
        viewHolder.container.setThrottledClickListener(onClick = { it?.let(onMoveCommentClick) })

        // One formatter, built with the content-language locale, is shared by every row instead of
        // being created per comment.
        val language = ApplicationPreferences.getInstance().contentLanguage
        val dateFormatter = CommentDateFormatter(context, language.locale)

        // The index is used as the insertion position, so rows keep best-list order ahead of any
        // existing children. For example, three comments go to positions 0, 1 and 2, and earlier
        // children shift behind them.
        comments.forEachIndexed { i, comment ->
            val commentItemBinding =
                ViewerBestCommentsItemBinding.inflate(
                    layoutInflater,
                    viewHolder.container,
                    false
                )
            commentItemBinding.commentWriter.text = comment.userName
            commentItemBinding.updateDate.text = dateFormatter.format(comment.modTimeGmt)
            // Contents go through CommentUtils.plainText before display, not shown raw.
            commentItemBinding.commentMessage.text = CommentUtils.plainText(comment.contents)

            // Count and selection reflect the comment as loaded. The click passes this same button
            // to sendVote so the server result can redraw it.
            commentItemBinding.sympathyButton.text = comment.sympathyCount.toString()
            commentItemBinding.sympathyButton.isSelected = comment.isSympathy
            commentItemBinding.sympathyButton.setThrottledClickListener(onClick = {
                sendVote(VoteType.SYMPATHY, comment, it as Button)
            })

            commentItemBinding.antipathyButton.text = comment.antipathyCount.toString()
            commentItemBinding.antipathyButton.isSelected = comment.isAntipathy
            commentItemBinding.antipathyButton.setThrottledClickListener(onClick = {
                sendVote(VoteType.ANTIPATHY, comment, it as Button)
            })

            commentItemBinding.commentReport.setThrottledClickListener(onClick = {
                showReportConfirm(comment)
            })

            // The row was inflated unattached, so this addView alone decides where it lands.
            viewHolder.container.addView(commentItemBinding.root, i)
        }
    }

    /**
     * A logged-out user is sent to login and the tap is dropped, so reporting needs a second tap
     * afterwards. Only the dialog's OK button reaches sendReport.
     */
    private fun showReportConfirm(comment: Comment) {
        if (!LoginManager.isLoggedIn()) {
            LoginManager.login(context)
            return
        }

        AlertDialog.Builder(context)
            .setMessage(R.string.comment_report_confirm)
            .setCancelable(true)
            .setNegativeButton(R.string.cancel, NegativeDismissListener)
            .setPositiveButton(R.string.ok) { _, _ -> sendReport(comment) }
            .show()
    }

    /**
     * A stateless singleton, so every confirm dialog reuses the same listener.
     */
    private object NegativeDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Login is checked before the object id. A missing id returns silently with no toast, and no
     * request is sent.
     */
    private fun sendVote(type: VoteType, comment: Comment, button: Button) {
        if (!LoginManager.isLoggedIn()) {
            LoginManager.login(context)
            return
        }
        if (cboxObjectId.isNullOrEmpty()) {
            return
        }
        compositeDisposable.add(
            CommentApi
                .voteComment(titleType, cboxObjectId, preferenceKey, comment.commentNo, type)
                .subscribe(
                    { result: CommentVoteResult ->
                        val status = SympathyStatus.findStatus(result.status)
                        val message: String = when (status) {
                            SympathyStatus.SYMPATHY,
                            SympathyStatus.SYMPATHY_CANCEL -> {
                                // Example: SYMPATHY_CANCEL deselects the button, sets its text to
                                // the returned sympathyCount and shows the like-cancel toast.
                                val text = if (status === SympathyStatus.SYMPATHY) {
                                    context.getString(R.string.comment_like)
                                } else {
                                    context.getString(R.string.comment_like_cancel)
                                }
                                // Selection and count come from the server result rather than a
                                // local increment, so the button matches the server even after
                                // repeated taps.
                                button.setSelected(status === SympathyStatus.SYMPATHY)
                                button.setText(result.comment.sympathyCount.toString())
                                text
                            }

                            SympathyStatus.ANTIPATHY,
                            SympathyStatus.ANTIPATHY_CANCEL -> {
                                val text = if (status === SympathyStatus.ANTIPATHY) {
                                    context.getString(R.string.comment_dislike)
                                } else {
                                    context.getString(R.string.comment_dislike_cancel)
                                }
                                button.setSelected(status === SympathyStatus.ANTIPATHY)
                                button.setText(
                                    result.comment.antipathyCount.toString()
                                )
                                text
                            }

                            else -> ""
                        }
                        if (message.isNotEmpty()) {
                            ToastHelper.show(
                                context,
                                R.layout.toast_default,
                                message,
                                Toast.LENGTH_SHORT
                            )
                        }
                    },
                    { e: Throwable ->
                        if (e is CommentApiException) {
                            var message: String
                            when (CommentResponseCode.findCode(e.code)) {
                                CommentResponseCode.COMMENT_ALREADY_LIKE ->
                                    message = context.getString(R.string.comment_already_like)
                                CommentResponseCode.COMMENT_UNABLE_LIKE ->
                                    message = context.getString(R.string.comment_unable_like_for_mine)
                                CommentResponseCode.COMMENT_ALREADY_DISLIKE ->
                                    message = context.getString(R.string.comment_already_dislike)
                                CommentResponseCode.COMMENT_UNABLE_DISLIKE ->
                                    message = context.getString(R.string.comment_unable_dislike_for_mine)
                                else ->
                                    message = e.message ?: ""
                            }
                            ToastHelper.show(
                                context,
                                R.layout.toast_default,
                                message,
                                Toast.LENGTH_SHORT
                            )
                            // Logged after the toast for API errors. Other throwables are logged
                            // and then passed to CommentMessenger.showError instead of a toast.
                            AppLogger.error(e.message)
                        } else {
                            AppLogger.error(e.message)
                            CommentMessenger.showError(context, e)
                        }
                    }
                )
        )
    }

    /**
     * No login check here; it relies on showReportConfirm having checked before the dialog. The
     * report result is ignored, and only a fixed completion toast is shown.
     */
    private fun sendReport(comment: Comment) {
        if (cboxObjectId.isNullOrEmpty()) {
            return
        }
        compositeDisposable.add(
            CommentApi.reportComment(
                titleType,
                cboxObjectId,
                preferenceKey,
                comment.commentNo
            ).subscribe(
                { commentReportResult: CommentReportResult ->
                    ToastHelper.show(
                        context,
                        R.layout.toast_default,
                        context.getString(R.string.comment_report_complete),
                        Toast.LENGTH_SHORT
                    )
                },
                { ex: Throwable ->
                    if (ActivityUtils.isActivityFinishing(context)) {
                        // Returns from the error lambda only, not from sendReport.
                        return@subscribe
                    }
                    // Errors without a message show nothing at all.
                    if (!ex.message.isNullOrEmpty()) {
                        AlertDialog.Builder(context)
                            .setMessage(ex.message).setCancelable(true)
                            .setPositiveButton(R.string.ok, ErrorDismissListener)
                            .show()
                    }
                }
            )
        )
    }

    /**
     * Same dismiss-only behavior as NegativeDismissListener, used for the report error dialog.
     */
    private object ErrorDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * The public entry point. Each call inflates a fresh binding that is not attached to the
     * parent and fills its rows at once, so two calls yield two independent blocks with their own
     * listeners.
     */
    fun createViewHolder(parent: ViewGroup): CommentPresenter.BestCommentsViewHolder {
        val binding = ViewerBestCommentsBinding.inflate(layoutInflater, parent, false)
        val viewHolder = CommentPresenter.BestCommentsViewHolder(binding.root)
        setCommentListView(viewHolder)
        return viewHolder
    }
}
