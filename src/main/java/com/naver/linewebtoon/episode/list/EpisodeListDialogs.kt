/*
 * Most dialogs here are built on one themed AlertDialog.Builder; the share and product dialogs are
 * fragments shown through the activity's FragmentManager instead. Most public functions are alias
 * names that forward to a few shared shapes: a one-button message, an OK/Cancel pair, the
 * retry/cancel network dialog and the ten-step score picker. The object keeps no state between
 * calls, so each call builds and shows a new dialog.
 */
package com.naver.linewebtoon.episode.list

import android.content.Context
import android.view.ContextThemeWrapper
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.episode.purchase.dialog.BundlePriceCalculator
import com.naver.linewebtoon.episode.purchase.model.RentalHistory
import com.naver.linewebtoon.sns.ShareContent
import com.naver.linewebtoon.sns.ShareDialogFragment
import com.tidee.ironservice.R

/**
 * The dialogs of the episode lists and of the purchase flow. Each takes the screen it shows on
 * and the actions its buttons run; a dialog closed with back runs the cancel action, or the OK
 * action when it has a single button.
 */
object EpisodeListDialogs {

    /**
     * The same dialogs, for callers that reach them through a holder.
     */
    val holder: EpisodeListDialogs
        get() = this

    /**
     * A second self-reference, like holder; both properties return this same object.
     */
    val dialogs: EpisodeListDialogs
        get() = this

    // ===== generic =====

    fun showAlertDialog(context: Context, title: String?, message: String, onConfirm: () -> Unit) {
        // Back also runs onConfirm here, because singleButton has no separate cancel action.
        singleButton(context, title, message, onConfirm)
    }

    fun showConfirmDialog(context: Context, title: String?, message: String, onConfirm: () -> Unit) {
        singleButton(context, title, message, onConfirm)
    }

    fun showSingleButtonDialog(context: Context, title: String?, message: String, onConfirm: () -> Unit) {
        singleButton(context, title, message, onConfirm)
    }

    fun showSelectDialog(
        context: Context, title: String?, message: String, onConfirm: () -> Unit, onCancel: () -> Unit = {}
    ) {
        // onCancel defaults to doing nothing, so Cancel or back only closes the dialog.
        twoButtons(context, title, message, onConfirm, onCancel)
    }

    fun showTwoButtonDialog(
        context: Context, title: String?, message: String, onConfirm: () -> Unit, onCancel: () -> Unit = {}
    ) {
        twoButtons(context, title, message, onConfirm, onCancel)
    }

    fun showMessageDialog(context: Context, @StringRes messageResId: Int, onConfirm: () -> Unit = {}) {
        // The message comes from a string resource, and setTitle(null) in singleButton leaves the
        // dialog without a title.
        singleButton(context, null, context.getString(messageResId), onConfirm)
    }

    // ===== errors =====

    fun showErrorDialog(context: Context, onConfirm: () -> Unit = {}) {
        // This is the shared text for errors that have no specific message.
        showMessageDialog(context, R.string.unknown_error, onConfirm)
    }

    fun showUnknownError(context: Context, onConfirm: () -> Unit = {}) {
        showErrorDialog(context, onConfirm)
    }

    fun showContentError(context: Context, @StringRes messageResId: Int, onConfirm: () -> Unit = {}) {
        showMessageDialog(context, messageResId, onConfirm)
    }

    fun showUnavailableDialog(context: Context, onConfirm: () -> Unit = {}) {
        showMessageDialog(context, R.string.unavailable_fan_translation_title, onConfirm)
    }

    fun showNetworkError(context: Context) {
        showMessageDialog(context, R.string.error_desc_network)
    }

    fun showNetworkErrorDialog(context: Context) {
        showNetworkError(context)
    }

    fun showNetworkErrorDialog(context: Context, onRetry: () -> Unit) {
        // The one-action form passes an empty cancel, so Cancel or back only dismisses the dialog.
        showNetworkErrorDialog(context, onRetry, {})
    }

    fun showNetworkErrorDialog(context: Context, onRetry: () -> Unit, onCancel: () -> Unit) {
        // This is built directly rather than through twoButtons so that the positive button reads
        // "retry"; back and Cancel both run onCancel.
        builder(context)
            .setMessage(R.string.error_desc_network)
            .setPositiveButton(R.string.retry) { _, _ -> onRetry() }
            .setNegativeButton(R.string.cancel) { _, _ -> onCancel() }
            .setOnCancelListener { onCancel() }
            .show()
    }

    fun showNetworkRetryDialog(context: Context, onRetry: () -> Unit) {
        showNetworkErrorDialog(context, onRetry)
    }

    fun showNetworkErrorWithRetry(context: Context, onRetry: () -> Unit) {
        showNetworkErrorDialog(context, onRetry)
    }

    // ===== age grade =====

    fun showAgeGradeBlockDialog(context: Context, onDismiss: () -> Unit = {}) {
        showMessageDialog(context, R.string.age_grade_block_message, onDismiss)
    }

    fun showAdultBlockedDialog(context: Context, onDismiss: () -> Unit = {}) {
        showAgeGradeBlockDialog(context, onDismiss)
    }

    /**
     * Age-graded titles open only after the reader confirms the notice.
     */
    fun showAgeGradeNoticeDialog(
        context: Context, titleNo: Int, titleType: TitleType, onConfirm: () -> Unit, onCancel: () -> Unit
    ) {
        twoButtons(context, null, context.getString(R.string.age_grade_notice_message), onConfirm, onCancel)
    }

    fun showAgeGradeNoticeDialog(context: Context, titleNo: Int, titleType: TitleType, onConfirm: () -> Unit) {
        showAgeGradeNoticeDialog(context, titleNo, titleType, onConfirm, {})
    }

    fun showAdultConfirmDialog(
        context: Context, titleNo: Int, titleType: TitleType, onConfirm: () -> Unit, onCancel: () -> Unit
    ) {
        showAgeGradeNoticeDialog(context, titleNo, titleType, onConfirm, onCancel)
    }

    /**
     * The notice is shown on every call, and proceed runs only when OK is pressed.
     */
    fun checkAgeAndProceed(context: Context, titleNo: Int, titleType: TitleType, proceed: () -> Unit) {
        showAgeGradeNoticeDialog(context, titleNo, titleType, proceed)
    }

    // ===== rating =====

    /**
     * Shown when the reader already rated the title; OK opens the score editor.
     */
    fun showAlreadyRatedDialog(context: Context, onConfirm: () -> Unit) {
        // The cancel action is empty: Cancel or back just closes the dialog.
        twoButtons(context, null, context.getString(R.string.already_rated), onConfirm, {})
    }

    fun showRateDialog(context: Context, onConfirm: () -> Unit) {
        showAlreadyRatedDialog(context, onConfirm)
    }

    /**
     * Score editor: ten steps, starting at the reader's current score; OK sends the chosen score.
     */
    fun showRateDialog(context: Context, gaCategory: String, myStarScore: Int, onRate: (Int) -> Unit) {
        // Choice labels are "1" through "10", and the label at index i stands for score i + 1.
        val scores = (1..MAX_STAR_SCORE).map { it.toString() }.toTypedArray()
        // Clamps the current score into 1..10 and converts it to a list index: 0 becomes index 0,
        // 7 becomes index 6, and 15 becomes index 9. The listener writes to this captured var, so
        // OK sends the last choice made.
        var selected = (myStarScore.coerceIn(1, MAX_STAR_SCORE)) - 1
        // Cancel has a null listener and only closes the dialog; onRate runs only on OK, with the
        // index converted back to a score (index 6 sends 7).
        builder(context)
            .setTitle(R.string.rate_title)
            .setSingleChoiceItems(scores, selected) { _, which -> selected = which }
            .setPositiveButton(android.R.string.ok) { _, _ -> onRate(selected + 1) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    fun showScoreEdit(context: Context, gaCategory: String, myStarScore: Int, onRate: (Int) -> Unit) {
        showRateDialog(context, gaCategory, myStarScore, onRate)
    }

    // ===== share =====

    fun showShareDialog(context: FragmentActivity, content: ShareContent, customScope: String) {
        // The fragment is shown under the tag "shareDialogFragment" in the given activity's
        // FragmentManager.
        ShareDialogFragment.newInstance(content, true, true, customScope, null)
            .show(context.supportFragmentManager, "shareDialogFragment")
    }

    // ===== purchase =====

    fun showProductDialog(
        activity: FragmentActivity, dialog: BundlePriceCalculator, onConfirm: () -> Unit, onCancel: () -> Unit
    ) {
        // The actions are stored on the dialog instance before show, so they are in place by the
        // time a button can be pressed.
        dialog.onPositive = onConfirm
        dialog.onCancel = onCancel
        // The tag comes from the dialog itself, so each product dialog kind is registered under
        // its own tag.
        dialog.show(activity.supportFragmentManager, dialog.getDialogTag())
    }

    fun showBundleDialog(
        activity: FragmentActivity, dialog: BundlePriceCalculator, onConfirm: () -> Unit, onCancel: () -> Unit
    ) {
        showProductDialog(activity, dialog, onConfirm, onCancel)
    }

    /**
     * Shown when the reader bought or rented the episode before; OK buys again.
     */
    fun showRePurchase(
        context: Context, history: RentalHistory, bundleSelected: Boolean, onConfirm: () -> Unit, onCancel: () -> Unit
    ) {
        twoButtons(context, null, context.getString(R.string.repurchase_confirm_message), onConfirm, onCancel)
    }

    private fun singleButton(context: Context, title: String?, message: String, onConfirm: () -> Unit) {
        // The single OK button and a back press both end in onConfirm.
        builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
            .setOnCancelListener { onConfirm() }
            .show()
    }

    private fun twoButtons(
        context: Context, title: String?, message: String, onConfirm: () -> Unit, onCancel: () -> Unit
    ) {
        builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.cancel) { _, _ -> onCancel() }
            .setOnCancelListener { onCancel() }
            .show()
    }

    /**
     * The list styles colour the texts for the list's background; the dialogs take the app's theme
     * back, so their texts read on the dialog's panel.
     */
    private fun builder(context: Context) = AlertDialog.Builder(ContextThemeWrapper(context, R.style.ComicTheme))

    /**
     * This is the number of score steps, and also the upper bound of the clamp in showRateDialog.
     */
    private const val MAX_STAR_SCORE = 10
}
