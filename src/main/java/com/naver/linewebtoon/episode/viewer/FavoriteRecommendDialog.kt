package com.naver.linewebtoon.episode.viewer

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import com.naver.linewebtoon.base.CommonDialogs

/**
 * Suggests adding the title to the favorites. Arguments: "message", "stringPositive" and
 * "stringNegative" string ids, and "fromHtml" when the message holds markup. The answer goes to
 * the listener, which dismisses the dialog.
 */
class FavoriteRecommendDialog : DialogFragment() {

    private var dialogListener: CommonDialogs.DialogListener? = null

    fun setDialogListener(listener: CommonDialogs.DialogListener?) {
        dialogListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: Bundle()
        val messageText = args.getInt("message").takeIf { it != 0 }?.let { getString(it) }.orEmpty()
        val message: CharSequence = if (args.getBoolean("fromHtml")) {
            HtmlCompat.fromHtml(messageText, HtmlCompat.FROM_HTML_MODE_LEGACY)
        } else {
            messageText
        }
        val builder = AlertDialog.Builder(requireContext()).setMessage(message)
        args.getInt("stringPositive").takeIf { it != 0 }?.let { builder.setPositiveButton(it, null) }
        args.getInt("stringNegative").takeIf { it != 0 }?.let { builder.setNegativeButton(it, null) }
        val dialog = builder.create()
        // The buttons are wired after show so that the listener, not the builder, dismisses.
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
}
