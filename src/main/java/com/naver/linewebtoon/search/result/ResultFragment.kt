/*
 * Base class for search result screens that keep one RecyclerView adapter per fragment and react
 * when its data changes. A subclass supplies createAdapter and onAdapterDataChanged.
 * initRecyclerView attaches the adapter to a list and registers an observer, so full changes,
 * inserts and removals all lead to onAdapterDataChanged. sendSearchTracking builds a search
 * analytics event from the hosting activity's current query and sends it through the application
 * tracker.
 */
package com.naver.linewebtoon.search.result

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.util.ContentFormatUtils
import com.naver.linewebtoon.search.SearchActivity

abstract class ResultFragment<T: RecyclerView.Adapter<RecyclerView.ViewHolder>>: Fragment() {
    private var viewCache: HashMap<*, *>? = null

    /**
     * Built on the first getAdapter call and kept for the fragment's lifetime, so every later call
     * returns the same instance.
     */
    private val adapterLazy: Lazy<T> = lazy {
        createAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    abstract fun createAdapter(): T

    fun getAdapter(): T = adapterLazy.value

    fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.setHasFixedSize(true)

        getAdapter().apply {
            // Only onChanged, inserts and removals are overridden, so range updates and moves do
            // not call onAdapterDataChanged.
            registerAdapterDataObserver(object: RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    onAdapterDataChanged()
                }

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    onAdapterDataChanged()
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    onAdapterDataChanged()
                }
            })

            recyclerView.adapter = this
        }
        recyclerView.itemAnimator = DefaultItemAnimator()
    }

    abstract fun onAdapterDataChanged()

    fun sendSearchTracking(type: String, titleName: String, logTrackingPageName: String?, logTrackingSubPageName: String?) {
        try {
            val currentActivity = activity
            currentActivity?.let {
                val searchActivity = it as SearchActivity
                val query = searchActivity.currentQuery
                // A blank query sends nothing; return@let leaves only the let block, not the
                // method.
                if (query.isEmpty()) return@let

                val extraField = ContentFormatUtils.joinWithDelimiter(logTrackingPageName, logTrackingSubPageName, "/")
                val event = GaTracker.buildSearchEvent(titleName, extraField, query, type)
                LineWebtoonApplication.getTracker().send(event)
            }
        } catch (e: Exception) {
            AppLogger.logError(e)
        }
    }
}
