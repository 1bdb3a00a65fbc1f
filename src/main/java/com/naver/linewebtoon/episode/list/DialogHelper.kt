package com.naver.linewebtoon.episode.list

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * Dialog handling shared by the episode list screens.
 */
object DialogHelper {

    object StateRestorer {

        /**
         * Dialogs restored with a recreated screen have lost their button actions, so they are
         * closed instead of left without effect.
         */
        fun restore(activity: FragmentActivity) {
            activity.supportFragmentManager.fragments
                .filterIsInstance<DialogFragment>()
                .forEach { it.dismissAllowingStateLoss() }
        }
    }
}
