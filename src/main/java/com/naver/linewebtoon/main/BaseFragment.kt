package com.naver.linewebtoon.main

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.tidee.ironservice.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base of the fragments shown as main tabs (and of the fragments they host). Subscriptions added
 * through addDisposable end with the fragment.
 */
abstract class BaseFragment : Fragment() {

    val disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * Whether the host shows a back button for this fragment; tab roots return false.
     */
    open fun shouldShowBackButton(): Boolean = true

    /**
     * Called by MainPagerManager each time this tab comes to the front.
     */
    open fun onTabShown() {
    }

    /**
     * Loads (or reloads) the fragment's content.
     */
    open fun loadData() {
    }

    /**
     * A failed load tells the user and leaves the current content in place.
     */
    open fun handleLoadError() {
        context?.let { Toast.makeText(it, R.string.error_desc_network, Toast.LENGTH_SHORT).show() }
    }

    open fun clearCache() {
    }

    open fun clearViewCache() {
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }
}
