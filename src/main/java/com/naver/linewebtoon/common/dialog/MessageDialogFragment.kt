package com.naver.linewebtoon.common.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.naver.linewebtoon.util.DialogShowHelper

/**
 * A message dialog with a title: one button, or a confirming button and a cancelling one.
 */
class MessageDialogFragment : ErrorDialogFragment() {

    private var onPositive: (() -> Unit)? = null

    /**
     * One button only (true), or a cancel button besides it.
     */
    fun setSingleButton(singleButton: Boolean) {
        val args = arguments ?: Bundle().also { arguments = it }
        if (singleButton) args.remove(ARG_NEGATIVE) else args.putInt(ARG_NEGATIVE, android.R.string.cancel)
    }

    override fun onConfirm(dialog: Dialog) {
        onPositive?.invoke()
        super.onConfirm(dialog)
    }

    companion object {

        @JvmStatic
        @JvmOverloads
        fun newInstance(
            titleResId: Int,
            messageResId: Int,
            positiveButtonResId: Int,
            singleButton: Boolean,
            onPositive: (() -> Unit)? = null
        ): MessageDialogFragment = MessageDialogFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_TITLE, titleResId)
                putInt(ARG_MESSAGE, messageResId)
                putInt(ARG_POSITIVE, positiveButtonResId)
            }
            setSingleButton(singleButton)
            this.onPositive = onPositive
        }

        /**
         * Shows a one-button dialog; onPositive runs when its button is pressed.
         */
        @JvmStatic
        fun show(
            fragmentManager: FragmentManager,
            titleResId: Int,
            messageResId: Int,
            positiveButtonResId: Int,
            onPositive: (() -> Unit)? = null
        ) {
            DialogShowHelper.show(
                fragmentManager,
                newInstance(titleResId, messageResId, positiveButtonResId, true, onPositive),
                MessageDialogFragment::class.java.simpleName
            )
        }

        /**
         * Gives the dialog with this title that the system re-created (after a rotation or in a
         * restored process) its button's callback again, which can't be saved with the dialog.
         */
        @JvmStatic
        fun reattach(fragmentManager: FragmentManager, titleResId: Int, onPositive: () -> Unit) {
            (fragmentManager.findFragmentByTag(MessageDialogFragment::class.java.simpleName) as? MessageDialogFragment)
                ?.takeIf { it.arguments?.getInt(ARG_TITLE) == titleResId }?.onPositive = onPositive
        }
    }
}
