/*
 * Turns comment outcomes into short toasts in the default toast layout. A like or dislike result
 * becomes its confirmation message. A failure gets a message chosen by its type and, for comment
 * server refusals, by the response code.
 */
package com.naver.linewebtoon.comment

import android.content.Context
import android.widget.Toast
import com.naver.linewebtoon.comment.exception.CommentApiException
import com.naver.linewebtoon.comment.request.CommentResponseCode
import com.naver.linewebtoon.comment.request.SympathyStatus
import com.naver.linewebtoon.common.network.NetworkException
import com.naver.linewebtoon.common.toast.ToastHelper
import com.tidee.ironservice.R

/**
 * Toasts of the comment screen.
 */
object CommentMessenger {

    /**
     * NONE shows nothing.
     */
    @JvmStatic
    fun showSympathyResult(context: Context, status: SympathyStatus) {
        // This when is exhaustive over SympathyStatus, so a new status must be mapped here for the
        // code to compile.
        val messageId = when (status) {
            SympathyStatus.SYMPATHY -> R.string.comment_like
            SympathyStatus.SYMPATHY_CANCEL -> R.string.comment_like_cancel
            SympathyStatus.ANTIPATHY -> R.string.comment_dislike
            SympathyStatus.ANTIPATHY_CANCEL -> R.string.comment_dislike_cancel
            SympathyStatus.NONE -> return
        }
        ToastHelper.show(context, R.layout.toast_default, context.getString(messageId), Toast.LENGTH_SHORT)
    }

    /**
     * A refusal of the comment server shows its reason; a connection failure the network message;
     * anything else the unknown-error message.
     */
    @JvmStatic
    fun showError(context: Context, e: Throwable) {
        val message = when {
            // The inner when also covers null, so a new response code constant must get a message
            // here. A null from findCode shows the exception's message, or the unknown-error text
            // when that is null.
            e is CommentApiException -> when (CommentResponseCode.findCode(e.code)) {
                CommentResponseCode.COMMENT_ALREADY_LIKE -> context.getString(R.string.comment_already_like)
                CommentResponseCode.COMMENT_UNABLE_LIKE -> context.getString(R.string.comment_unable_like_for_mine)
                CommentResponseCode.COMMENT_ALREADY_DISLIKE -> context.getString(R.string.comment_already_dislike)
                CommentResponseCode.COMMENT_UNABLE_DISLIKE -> context.getString(R.string.comment_unable_dislike_for_mine)
                null -> e.message ?: context.getString(R.string.unknown_error)
            }
            e is NetworkException -> context.getString(R.string.error_desc_network)
            else -> context.getString(R.string.unknown_error)
        }
        ToastHelper.show(context, R.layout.toast_default, message, Toast.LENGTH_SHORT)
    }
}
