/*
 * Adds a DialogFragment through a fragment transaction and returns whether it was added.
 * showDialog and showDialogFragment both forward to show. The three scope helpers and the two
 * top-level functions all return the fragment's lifecycleScope, which ends with the fragment and
 * not with its view.
 */
package com.naver.linewebtoon.util

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

/**
 * Shows dialog fragments safely: not after the manager is destroyed, not twice under one tag, and
 * also after the state was saved.
 */
object DialogShowHelper {

    @JvmStatic
    fun isShowing(fragmentManager: FragmentManager, tag: String): Boolean =
        fragmentManager.findFragmentByTag(tag) != null

    @JvmStatic
    fun show(fragmentManager: FragmentManager?, dialog: DialogFragment, tag: String?): Boolean {
        // Returns false without adding anything when there is no manager or the manager is
        // destroyed.
        if (fragmentManager == null || fragmentManager.isDestroyed) return false
        // A null tag skips the duplicate check, so untagged dialogs can be stacked.
        if (tag != null && isShowing(fragmentManager, tag)) return false
        // commitAllowingStateLoss lets the dialog be added after onSaveInstanceState, at the cost
        // that it may not be restored from the saved state.
        fragmentManager.beginTransaction().add(dialog, tag).commitAllowingStateLoss()
        return true
    }

    @JvmStatic
    fun showDialog(fragmentManager: FragmentManager?, dialog: DialogFragment, tag: String?): Boolean =
        show(fragmentManager, dialog, tag)

    @JvmStatic
    fun showDialogFragment(fragmentManager: FragmentManager?, dialog: DialogFragment, tag: String?): Boolean =
        show(fragmentManager, dialog, tag)

    /**
     * A scope ending with the fragment's lifetime.
     */
    @JvmStatic
    fun getCoroutineScope(fragment: Fragment): CoroutineScope = fragment.lifecycleScope

    @JvmStatic
    fun scopeOf(fragment: Fragment): CoroutineScope = fragment.lifecycleScope
}

fun coroutineScopeOf(fragment: Fragment): CoroutineScope = fragment.lifecycleScope

fun Fragment.fragmentScope(): CoroutineScope = lifecycleScope
