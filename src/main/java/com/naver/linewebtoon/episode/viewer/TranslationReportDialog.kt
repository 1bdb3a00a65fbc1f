/*
 * Builds a report dialog with a single-choice list of every TranslationReportType and an EditText
 * for an optional comment. selectedIndex and reportEditText record the current choice and text,
 * and getReportType and getReportText expose them to the listener. onSaveInstanceState stores
 * both, and onCreateDialog restores them from that state.
 */
package com.naver.linewebtoon.episode.viewer

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.naver.linewebtoon.base.CommonDialogs
import com.naver.linewebtoon.episode.viewer.model.TranslationReportType
import com.tidee.ironservice.R

/**
 * Asks for the reason of a fan translation report and an optional comment. The choice survives
 * recreation; the listener sends the report and dismisses the dialog.
 */
class TranslationReportDialog : DialogFragment() {

    private var dialogListener: CommonDialogs.DialogListener? = null
    /**
     * Index into TranslationReportType.values(). The list items are built in the same order, so a
     * clicked position maps straight to a type.
     */
    private var selectedIndex = 0
    /**
     * Null until onCreateDialog runs. Until then, getReportText returns an empty string.
     */
    private var reportEditText: EditText? = null

    fun setDialogListener(listener: CommonDialogs.DialogListener?) {
        dialogListener = listener
    }

    fun getReportType(): TranslationReportType = TranslationReportType.values()[selectedIndex]

    fun getReportText(): String = reportEditText?.text?.toString().orEmpty()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Restores the choice after recreation. The first type is the default.
        selectedIndex = savedInstanceState?.getInt(KEY_SELECTED, 0) ?: 0
        val context = requireContext()
        // One label per enum constant, in declaration order, to match selectedIndex.
        val labels = TranslationReportType.values().map { getString(labelOf(it)) }.toTypedArray<CharSequence>()
        val editText = EditText(context).apply {
            setHint(R.string.translation_report_hint)
            // Puts back any comment typed before recreation.
            savedInstanceState?.getString(KEY_TEXT)?.let { setText(it) }
        }
        reportEditText = editText
        val container = LinearLayout(context).apply {
            // 20dp converted to pixels: a density of 3.0 gives 60px of side padding.
            val padding = (resources.displayMetrics.density * 20).toInt()
            setPadding(padding, 0, padding, 0)
            addView(editText, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.report)
            .setSingleChoiceItems(labels, selectedIndex) { _, which -> selectedIndex = which }
            .setView(container)
            .setPositiveButton(R.string.report, null)
            .setNegativeButton(R.string.cancel, null)
            .create()
        // The buttons are wired after the dialog is shown, which keeps AlertDialog from dismissing
        // on click. The listener decides, and without a listener the dialog simply dismisses.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
                dialogListener?.onDialogConfirm(dialog, tag) ?: dialog.dismiss()
            }
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setOnClickListener {
                dialogListener?.onDialogCancel(dialog, tag) ?: dialog.dismiss()
            }
        }
        return dialog
    }

    /**
     * Saves the choice and the current text under the keys that onCreateDialog reads.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_SELECTED, selectedIndex)
        outState.putString(KEY_TEXT, getReportText())
    }

    /**
     * The when is exhaustive over the enum, so a new TranslationReportType will not compile until
     * it has a label here.
     */
    private fun labelOf(type: TranslationReportType): Int = when (type) {
        TranslationReportType.POOR_TRANSLATION -> R.string.translation_report_poor_translation
        TranslationReportType.INAPPROPRIATE_CONTENT -> R.string.translation_report_inappropriate_content
        TranslationReportType.SPAM -> R.string.translation_report_spam
        TranslationReportType.ETC -> R.string.translation_report_etc
    }

    companion object {
        private const val KEY_SELECTED = "selectedReportType"
        private const val KEY_TEXT = "reportText"
    }
}
