/*
 * Sets the base dialog's buttons in init, and sets the cancel question as the message once the
 * dialog is built.
 */
package com.naver.linewebtoon.download

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.naver.linewebtoon.base.CommonDialog
import com.tidee.ironservice.R

/**
 * Asks whether to cancel the title's download: yes cancels, no keeps it.
 */
class CancelDialogFragment : CommonDialog() {

    init {
        setPositiveButton(R.string.yes)
        setNegativeButton(R.string.no)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        (super.onCreateDialog(savedInstanceState) as AlertDialog).apply {
            // The message is set here because getString needs the fragment attached, which init
            // cannot count on.
            setMessage(getString(R.string.download_cancel_message))
        }
}
