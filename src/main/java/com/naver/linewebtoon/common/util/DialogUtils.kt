package com.naver.linewebtoon.common.util

import androidx.fragment.app.FragmentActivity
import com.naver.linewebtoon.base.CommonDialog
import com.naver.linewebtoon.base.DialogFragmentWithListener
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.util.DialogShowHelper
import com.tidee.ironservice.R

/**
 * The dialogs that stand between a user and a title: age-graded titles ask for confirmation, and
 * users the age gate found to be children are blocked from them. Each dialog has its tag, so a
 * dialog restored after recreation gets its listener back (the "restored" calls).
 */
object DialogUtils {

    private const val TAG_AGE_GRADE = "age_grade_dialog"
    private const val TAG_BLOCKED = "age_grade_block_dialog"
    private const val TAG_CAUTION = "caution_dialog"
    private const val TAG_CONTENT_NOT_FOUND = "content_not_found_dialog"
    private const val TAG_CONTENT_NOT_AVAILABLE = "content_not_available_dialog"
    private const val TAG_ERROR = "errorDialog"
    private const val TAG_UNKNOWN_ERROR = "unknown_error_dialog"

    /**
     * Age-graded titles are closed to a user the age gate found to be a child.
     */
    @JvmStatic
    fun isAgeGradeBlocked(): Boolean = AppPreferences.isUnder13()

    @JvmStatic
    fun isAdultBlocked(): Boolean = isAgeGradeBlocked()

    private fun dialog(activity: FragmentActivity, tag: String, restored: Boolean, create: () -> CommonDialog): CommonDialog? {
        val existing = activity.supportFragmentManager.findFragmentByTag(tag) as? CommonDialog
        if (existing != null || restored) return existing
        val created = create()
        DialogShowHelper.show(activity.supportFragmentManager, created, tag)
        return created
    }

    /**
     * A message whose button (or back) closes the screen.
     */
    private fun closingDialog(activity: FragmentActivity, tag: String, messageRes: Int, restored: Boolean) {
        dialog(activity, tag, restored) {
            CommonDialog.newInstance(activity, messageRes).apply { setDialogCancelable(false) }
        }?.setButtonListener(object : CommonDialog.ButtonListener {
            override fun onPositiveClick() {
                activity.finish()
            }
        })
    }

    /**
     * Blocked users are told so and leave the title; everyone else confirms the age-grade notice
     * (onConfirm) or leaves.
     */
    @JvmStatic
    fun showAgeGradeDialog(
        activity: FragmentActivity, titleNo: Int, titleType: TitleType?, restored: Boolean, onConfirm: () -> Unit
    ) {
        if (isAgeGradeBlocked()) {
            closingDialog(activity, TAG_BLOCKED, R.string.age_grade_block_message, restored)
            return
        }
        dialog(activity, TAG_AGE_GRADE, restored) {
            CommonDialog.newInstance(activity, R.string.age_grade_notice_message).apply {
                setDialogCancelable(false)
                setPositiveButton(R.string.ok)
                setNegativeButton(R.string.cancel)
            }
        }?.setButtonListener(object : CommonDialog.ButtonListener {
            override fun onPositiveClick() = onConfirm()

            override fun onNegativeClick() {
                activity.finish()
            }
        })
    }

    /**
     * Blocks a child from an age-graded title; restored gives a shown block dialog its listener
     * back.
     */
    @JvmStatic
    fun handleAgeGradeDialog(activity: FragmentActivity, restored: Boolean) {
        if (restored) {
            closingDialog(activity, TAG_BLOCKED, R.string.age_grade_block_message, true)
        } else if (isAgeGradeBlocked()) {
            closingDialog(activity, TAG_BLOCKED, R.string.age_grade_block_message, false)
        }
    }

    @JvmStatic
    fun handleTitleDialog(
        activity: FragmentActivity, titleNo: Int, titleType: TitleType?, restored: Boolean, onConfirm: (() -> Unit)?
    ) = showAgeGradeDialog(activity, titleNo, titleType, restored) { onConfirm?.invoke() }

    /**
     * The caution before downloading an age-graded title.
     */
    @JvmStatic
    fun showCautionDialog(
        activity: FragmentActivity, titleNo: Int, titleType: TitleType?, restored: Boolean, onConfirm: () -> Unit
    ) {
        dialog(activity, TAG_CAUTION, restored) {
            CommonDialog.newInstance(activity, R.string.age_grade_notice_message).apply {
                setDialogCancelable(false)
                setPositiveButton(R.string.ok)
                setNegativeButton(R.string.cancel)
            }
        }?.setButtonListener(object : CommonDialog.ButtonListener {
            override fun onPositiveClick() = onConfirm()

            override fun onNegativeClick() {
                activity.finish()
            }
        })
    }

    /**
     * Shows the block dialog when the user may not see age-graded titles; true when it was shown.
     */
    @JvmStatic
    fun showRatingDialog(activity: FragmentActivity, restored: Boolean): Boolean {
        if (!isAgeGradeBlocked()) return false
        closingDialog(activity, TAG_BLOCKED, R.string.age_grade_block_message, restored)
        return true
    }

    @JvmStatic
    fun showContentNotFoundDialog(activity: FragmentActivity) =
        closingDialog(activity, TAG_CONTENT_NOT_FOUND, R.string.cant_load_info_msg, false)

    @JvmStatic
    fun restoreContentNotFoundDialog(activity: FragmentActivity) =
        closingDialog(activity, TAG_CONTENT_NOT_FOUND, R.string.cant_load_info_msg, true)

    @JvmStatic
    fun showContentNotAvailableDialog(activity: FragmentActivity) =
        closingDialog(activity, TAG_CONTENT_NOT_AVAILABLE, R.string.download_impossible, false)

    @JvmStatic
    fun showUnknownErrorDialog(activity: FragmentActivity) =
        closingDialog(activity, TAG_UNKNOWN_ERROR, R.string.unknown_error, false)

    /**
     * An error the user can retry; the host gives it its retry listener (tag "errorDialog").
     */
    @JvmStatic
    fun showErrorDialog(activity: FragmentActivity, messageRes: Int) {
        val fragmentManager = activity.supportFragmentManager
        if (fragmentManager.findFragmentByTag(TAG_ERROR) != null) return
        val dialog = DialogFragmentWithListener.newInstance(activity, messageRes).apply {
            setPositiveButton(R.string.retry)
            setNegativeButton(R.string.close)
        }
        DialogShowHelper.show(fragmentManager, dialog, TAG_ERROR)
    }
}
