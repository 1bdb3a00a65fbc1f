/*
 * Renders an episode's best comments as one block in the toon viewer and handles liking, disliking
 * and reporting each of them. createViewHolder inflates the block, and initializeViewHolder adds
 * one row per comment to its container and sets up the click handlers. Taps on the title or
 * container open the full comment screen. Taps on a row's buttons go through sendVote or
 * showReportDialog to CommentApi, and each call's subscription is added to the shared
 * compositeDisposable. The consumer classes at the bottom turn results into button updates and
 * toasts, and turn errors into toasts or dialogs. Voting and reporting start a login instead when
 * the user is not logged in.
 */
package com.naver.linewebtoon.episode.viewer.vertical.presenter

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.comment.CommentDateFormatter
import com.naver.linewebtoon.comment.CommentMessenger
import com.naver.linewebtoon.comment.CommentViewerActivity
import com.naver.linewebtoon.comment.exception.CommentApiException
import com.naver.linewebtoon.comment.model.Comment
import com.naver.linewebtoon.comment.model.CommentReportResult
import com.naver.linewebtoon.comment.model.CommentSortOrder
import com.naver.linewebtoon.comment.model.CommentUtils
import com.naver.linewebtoon.comment.model.CommentVoteResult
import com.naver.linewebtoon.comment.model.TemplateType
import com.naver.linewebtoon.comment.model.VoteType
import com.naver.linewebtoon.comment.request.CommentResponseCode
import com.naver.linewebtoon.comment.request.SympathyStatus
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.toast.ToastHelper
import com.naver.linewebtoon.common.network.service.CommentApi
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.util.ActivityUtils
import com.naver.linewebtoon.common.widget.CommentTextView
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import com.naver.linewebtoon.util.IntentUtils
import com.naver.linewebtoon.util.ViewClickUtils
import com.naver.webtoon.toonviewer.ToonPresenter
import com.naver.webtoon.toonviewer.ToonViewHolder
import com.naver.webtoon.toonviewer.model.ToonData
import com.tidee.ironservice.R

/**
 * The composite disposable belongs to the caller, so disposing it drops every pending vote and
 * report callback. The comments are fixed at construction and are only read when a view holder is
 * created.
 */
class CommentPresenter(
    private val compositeDisposable: io.reactivex.disposables.CompositeDisposable,
    private val viewerData: EpisodeViewerData,
    private val titleType: TitleType,
    private val commentList: List<Comment>,
) : ToonPresenter<CommentPresenter.BestCommentsViewHolder, ToonData>() {

    /**
     * Worked out once from the title type and the viewer template type, then sent with every
     * report and vote request.
     */
    private val preferenceKey = AppPreferences.getCommentTemplateId(titleType, TemplateType.VIEWER.type)

    /**
     * Called only from createViewHolder, so each holder gets its rows exactly once. Each row is
     * added at its list index, so three comments land at positions 0, 1 and 2 in list order, ahead
     * of any children the layout already had.
     */
    private fun initializeViewHolder(viewHolder: BestCommentsViewHolder) {
        // 베스트 댓글 영역 클릭 리스너
        val onClickListener: (View) -> Unit = { view ->
            AppPreferences.setCommentSortOrder(CommentSortOrder.FAVORITE.name)
            val context = view.context
            context.startActivity(
                IntentUtils.createIntent(
                    context,
                    CommentViewerActivity::class.java,
                    "titleNo" to viewerData.titleNo,
                    "episodeNo" to viewerData.episodeNo,
                    "titleType" to titleType.name,
                    "languageCode" to viewerData.translateLanguageCode,
                    "teamVersion" to viewerData.translateTeamVersion,
                    "objectId" to viewerData.cboxObjectId,
                )
            )
            GaTracker.sendEvent("WebtoonViewer", "BottomBestComment")
        }
        // Both the title and the container use the same handler. Before starting the comment
        // screen it stores FAVORITE as the comment sort order preference and sends a tracking
        // event, so the screen opens with that sort. A null view does nothing.
        ViewClickUtils.setClickListener(viewHolder.title, onClick = { it?.let(onClickListener) })
        ViewClickUtils.setClickListener(viewHolder.container, onClick = { it?.let(onClickListener) })
        // 베스트 댓글 리스트 Layout
        val language = ApplicationPreferences.getInstance().contentLanguage
        val context = viewHolder.itemView.context
        val locale = language.locale
        // One formatter, built from the content language's locale, formats the date on every row.
        val dateFormatter = CommentDateFormatter(context, locale)
        commentList.forEachIndexed { index, comment ->
            val commentItem = LayoutInflater.from(viewHolder.itemView.context)
                    .inflate(R.layout.viewer_best_comments_item, viewHolder.container, false)

            // writer
            commentItem.findViewById<TextView>(R.id.commentWriter).text = comment.userName

            // date
            commentItem.findViewById<TextView>(R.id.updateDate).text = dateFormatter.format(comment.modTimeGmt)

            // message
            commentItem.findViewById<CommentTextView>(R.id.commentMessage).text = CommentUtils.plainText(
                    comment.contents)

            // likeBtn
            val likeBtn = commentItem.findViewById<Button>(R.id.sympathyButton)
            // The like button starts from the comment's own count and flag. Afterwards only
            // VoteResultConsumer changes it, using the server's reply.
            likeBtn.text = comment.sympathyCount.toString()
            likeBtn.isSelected = comment.isSympathy
            likeBtn.setOnClickListener(
                SympathyClickListener(
                    comment,
                    this,
                    viewHolder,
                    dateFormatter
                )
            )

            // dislikeBtn
            val dislikeBtn = commentItem.findViewById<Button>(R.id.antipathyButton)
            dislikeBtn.text = comment.antipathyCount.toString()
            dislikeBtn.isSelected = comment.isAntipathy
            // The dislike button has its own listener and consumer. A vote on one button never
            // changes the other button's text or selection.
            dislikeBtn.setOnClickListener(AntipathyClickListener(comment, this, viewHolder, dateFormatter))

            // reportBtn
            val reportBtn = commentItem.findViewById<TextView>(R.id.reportButton)
            // The report button opens a confirmation dialog; it does not send anything right away.
            reportBtn.setOnClickListener(ReportClickListener(comment, this, viewHolder, dateFormatter))

            // Add comment Item
            viewHolder.container.addView(commentItem, index)
        }
    }

    /**
     * There is no login check here because it is only reached from the OK button of
     * showReportDialog, which checks login first. Success shows a toast and failure shows a
     * dialog.
     */
    private fun sendReport(context: Context, comment: Comment) {
        compositeDisposable.add(CommentApi.reportComment(titleType, resolveObjectId(), preferenceKey, comment.commentNo)
                .subscribe(ReportResultConsumer(context), ReportErrorConsumer(context)))
    }

    /**
     * When the user is not logged in, it starts a login and returns without sending the vote.
     */
    private fun sendVote(button: Button, voteType: VoteType, comment: Comment) {
        if (!LoginManager.isLoggedIn()) {
            LoginManager.login(button.context)
            return
        }
        // The tapped button goes to both consumers, so the reply updates only that button.
        compositeDisposable.add(CommentApi.voteComment(titleType, resolveObjectId(), preferenceKey, comment.commentNo, voteType)
                .subscribe(
                    VoteResultConsumer(
                        button
                    ), VoteErrorConsumer(button)
                ))
    }

    /**
     * The login check runs before the dialog opens. Cancel only dismisses it, while OK sends the
     * report with the same context and comment.
     */
    private fun showReportDialog(context: Context, comment: Comment) {
        if (!LoginManager.isLoggedIn()) {
            LoginManager.login(context)
            return
        }
        AlertDialog.Builder(context)
                .setMessage(R.string.comment_report_confirm)
                .setCancelable(true)
                .setNegativeButton(R.string.cancel, DismissClickListener)
                .setPositiveButton(R.string.ok, { _, _ ->
                    sendReport(context, comment)
                })
                .show()
    }

    // Falls back to an object id built from the title and episode when the viewer data has none
    private fun resolveObjectId() = viewerData.cboxObjectId ?: CommentApi.createObjectId(titleType.prefix,
            viewerData.titleNo, viewerData.episodeNo)

    /**
     * Rows are built here rather than in onBind, so every holder shows commentList as it was when
     * the presenter was built.
     */
    override fun createViewHolder(parent: ViewGroup,
                                  recyclerView: RecyclerView?) = BestCommentsViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.viewer_best_comments, parent, false)
    ).apply {
        initializeViewHolder(this)
    }

    /**
     * Rebinding does not rebuild the rows; it only hands the data to the holder's own bind.
     */
    override fun onBind(viewHolder: BestCommentsViewHolder, data: ToonData,
                        recyclerView: RecyclerView?) {
        viewHolder.bind(data, recyclerView)
    }

    /**
     * Only the comment and presenter are kept. A tap hands the view's context to showReportDialog.
     */
    private class ReportClickListener(private val comment: Comment,
                                      private val presenter: CommentPresenter, viewHolder: CommentPresenter.BestCommentsViewHolder, dateFormatter: CommentDateFormatter) : View.OnClickListener {

        override fun onClick(view: View) {
            presenter.showReportDialog(view.context, comment)
        }
    }

    /**
     * Stateless and shared by every report dialog; it closes the dialog without further action.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private class AntipathyClickListener(private val comment: Comment,
                                         private val presenter: CommentPresenter, viewHolder: CommentPresenter.BestCommentsViewHolder, dateFormatter: CommentDateFormatter) : View.OnClickListener {

        /**
         * The cast holds because this listener is set only on the dislike Button in
         * initializeViewHolder.
         */
        override fun onClick(view: View?) {
            presenter.sendVote(view as Button, VoteType.ANTIPATHY, comment)
        }
    }

    private class SympathyClickListener(private val comment: Comment,
                                        private val presenter: CommentPresenter, viewHolder: CommentPresenter.BestCommentsViewHolder, dateFormatter: CommentDateFormatter) : View.OnClickListener {

        override fun onClick(view: View?) {
            presenter.sendVote(view as Button, VoteType.SYMPATHY, comment)
        }
    }

    /**
     * Shows the same short confirmation toast for every successful result without reading its
     * fields.
     */
    private class ReportResultConsumer(private val context: Context) :
            io.reactivex.functions.Consumer<CommentReportResult> {

        override fun accept(t: CommentReportResult) {
            ToastHelper.show(
                context,
                R.layout.toast_default,
                context.getString(R.string.comment_report_complete),
                Toast.LENGTH_SHORT
            )
        }
    }

    private object ErrorDismissClickListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private class ReportErrorConsumer(private val context: Context) : io.reactivex.functions.Consumer<Throwable> {

        override fun accept(e: Throwable) {
            // Nothing is shown when the activity is finishing, or when the error has no message,
            // since there would be no text for the dialog.
            if (!ActivityUtils.isFinishing(context)) {
                val reason = e.message ?: return
                AlertDialog.Builder(context)
                        .setMessage(reason)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ok, ErrorDismissClickListener)
                        .show()
            }
        }
    }

    private class VoteErrorConsumer(private val button: Button) : io.reactivex.functions.Consumer<Throwable> {

        override fun accept(throwable: Throwable) {
            // A CommentApiException shows its reason and is logged; any other error shows the
            // network or unknown-error message.
            if (throwable is CommentApiException) {
                // Four known response codes map to local strings: already liked, cannot like own,
                // already disliked, cannot dislike own. Any other code shows the exception's
                // message, or an empty string when it has none.
                val message = when (CommentResponseCode.findCode(throwable.code)) {
                    CommentResponseCode.COMMENT_ALREADY_LIKE ->
                        button.context.getString(R.string.comment_already_like)
                    CommentResponseCode.COMMENT_UNABLE_LIKE ->
                        button.context.getString(R.string.comment_unable_like_for_mine)
                    CommentResponseCode.COMMENT_ALREADY_DISLIKE ->
                        button.context.getString(R.string.comment_already_dislike)
                    CommentResponseCode.COMMENT_UNABLE_DISLIKE ->
                        button.context.getString(R.string.comment_unable_dislike_for_mine)
                    else -> throwable.message ?: ""
                }
                ToastHelper.show(button.context, R.layout.toast_default, message, Toast.LENGTH_SHORT)
                // Only API errors are logged; other errors go to CommentMessenger instead.
                AppLogger.log(throwable.message)
            } else {
                // Non-API failures, such as network errors, get their message chosen by
                // CommentMessenger.
                CommentMessenger.showError(button.context, throwable)
            }
        }
    }

    private class VoteResultConsumer(private val button: Button) : io.reactivex.functions.Consumer<CommentVoteResult> {

        override fun accept(commentVoteResult: CommentVoteResult) {
            // The reply's status decides which count to show and whether the button is selected.
            // For example, SYMPATHY with a returned sympathyCount of 12 selects the like button
            // and shows "12". SYMPATHY_CANCEL deselects it and shows the returned count. Any
            // status outside the four handled ones throws NoWhenBranchMatchedException.
            when (SympathyStatus.findStatus(commentVoteResult.status)) {
                SympathyStatus.SYMPATHY, SympathyStatus.SYMPATHY_CANCEL -> {
                    val message = button.context.getString(
                        when (SympathyStatus.findStatus(
                            commentVoteResult.status
                        )) {
                            SympathyStatus.SYMPATHY -> R.string.comment_like
                            SympathyStatus.SYMPATHY_CANCEL -> R.string.comment_like_cancel
                            else -> error("")
                        }
                    )
                    // The button is selected only for the plain like status and is cleared when
                    // the like is cancelled.
                    button.isSelected =
                        (SympathyStatus.findStatus(commentVoteResult.status) == SympathyStatus.SYMPATHY)
                    // The count comes from the comment returned by the server, not from a local
                    // increment, so it also reflects other users' votes.
                    button.text = commentVoteResult.comment.sympathyCount.toString()
                    ToastHelper.show(
                        button.context,
                        R.layout.toast_default,
                        message,
                        Toast.LENGTH_SHORT
                    )
                }
                SympathyStatus.ANTIPATHY, SympathyStatus.ANTIPATHY_CANCEL -> {
                    val message = button.context.getString(
                        when (SympathyStatus.findStatus(
                            commentVoteResult.status
                        )) {
                            SympathyStatus.ANTIPATHY -> R.string.comment_dislike
                            SympathyStatus.ANTIPATHY_CANCEL -> R.string.comment_dislike_cancel
                            else -> error("")
                        }
                    )
                    // Same rule for dislikes: the button is selected only for ANTIPATHY and
                    // cleared for ANTIPATHY_CANCEL.
                    button.isSelected =
                        (SympathyStatus.findStatus(commentVoteResult.status) == SympathyStatus.ANTIPATHY)
                    // The dislike count is likewise taken from the returned comment.
                    button.text = commentVoteResult.comment.antipathyCount.toString()
                    ToastHelper.show(
                        button.context,
                        R.layout.toast_default,
                        message,
                        Toast.LENGTH_SHORT
                    )
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }

    /**
     * The title and container are looked up once when the holder is created. initializeViewHolder
     * fills the container, and both views open the comment screen.
     */
    class BestCommentsViewHolder(view: View) : ToonViewHolder<ToonData>(view) {

        val title = view.findViewById<TextView>(R.id.viewer_best_comments_title)
        val container = view.findViewById<ViewGroup>(R.id.viewer_best_comments_container)
    }
}
