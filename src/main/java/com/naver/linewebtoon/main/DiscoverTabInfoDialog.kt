/*
 * Dialog that introduces one main tab, with its title and text taken from that tab's resources.
 * The tab travels by name in the arguments, so it survives recreation; a missing or unknown name
 * shows the canvas tab. Dismissing the dialog, by the button or otherwise, records that tab info
 * has been shown.
 */
package com.naver.linewebtoon.main

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.naver.linewebtoon.common.preference.AppPreferences
import com.tidee.ironservice.R

/**
 * One-time introduction of a main tab. Once it has been seen it is not offered again.
 */
class DiscoverTabInfoDialog : DialogFragment() {

    private val tab: Tab
        get() = arguments?.getString(ARG_TAB)?.let { name -> Tab.values().firstOrNull { it.name == name } }
            ?: Tab.CANVAS

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(tab.titleResId)
            .setMessage(tab.descriptionResId)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The flag takes no tab, so one dismissal marks tab info as shown for every tab.
        AppPreferences.setTabInfoShown(true)
    }

    companion object {
        const val TAG = "DiscoverTabInfoDialog"
        private const val ARG_TAB = "tab"

        @JvmStatic
        fun newInstance(tab: Tab): DiscoverTabInfoDialog = DiscoverTabInfoDialog().apply {
            arguments = Bundle().apply { putString(ARG_TAB, tab.name) }
        }
    }
}
