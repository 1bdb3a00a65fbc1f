package com.naver.linewebtoon.common.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.naver.linewebtoon.base.CommonDialogs
import com.tidee.ironservice.R

/**
 * A message dialog built from its arguments: "title" and "message" (string resources, title
 * optional), "stringPositive" (the button, OK when absent) and "stringNegative" (a second button,
 * none when absent). The dialog listener hears which button was pressed; without one a button
 * just closes the dialog.
 */
open class ErrorDialogFragment : DialogFragment() {

    private var dialogListener: CommonDialogs.DialogListener? = null
    private var onCancelListener: DialogInterface.OnCancelListener? = null

    fun setDialogListener(listener: CommonDialogs.DialogListener?) {
        dialogListener = listener
    }

    fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        onCancelListener = listener
    }

    fun setCancelableDialog(cancelable: Boolean) {
        isCancelable = cancelable
    }

    /**
     * The view shown in the dialog: the title and message texts.
     */
    open fun getContentView(): View {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_custom, null)
        val args = arguments ?: Bundle.EMPTY
        view.findViewById<TextView>(R.id.dialog_custom_title)?.let { titleView ->
            val title = args.getInt(ARG_TITLE)
            if (title != 0) titleView.setText(title) else titleView.visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.dialog_custom_message)?.let { messageView ->
            val message = args.getInt(ARG_MESSAGE)
            if (message != 0) messageView.setText(message)
        }
        return view
    }

    /**
     * Drops the views a subclass keeps, when the dialog's view is destroyed.
     */
    open fun clearViews() {
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: Bundle.EMPTY
        val positive = args.getInt(ARG_POSITIVE).takeIf { it != 0 } ?: android.R.string.ok
        val builder = AlertDialog.Builder(requireContext())
            .setView(getContentView())
            .setPositiveButton(positive) { dialog, _ -> onConfirm(dialog as Dialog) }
        val negative = args.getInt(ARG_NEGATIVE)
        if (negative != 0) {
            builder.setNegativeButton(negative) { dialog, _ -> onCancelClick(dialog as Dialog) }
        }
        return builder.create()
    }

    protected open fun onConfirm(dialog: Dialog) {
        dialogListener?.onDialogConfirm(dialog, tag) ?: dismissAllowingStateLoss()
    }

    protected open fun onCancelClick(dialog: Dialog) {
        dialogListener?.onDialogCancel(dialog, tag) ?: dismissAllowingStateLoss()
        onCancelListener?.onCancel(dialog)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancelListener?.onCancel(dialog)
    }

    companion object {
        const val ARG_TITLE = "title"
        const val ARG_MESSAGE = "message"
        const val ARG_POSITIVE = "stringPositive"
        const val ARG_NEGATIVE = "stringNegative"
    }
}
