/*
 * Shows the canvas spotlight home by inflating the layout, attaching a CanvasHomeAdapter, and
 * zipping two API calls so that the adapter receives the home result and the genre list together.
 * The tab menu ViewModel is scoped to the activity and passed to the adapter, so selections made
 * in the genre list row reach other fragments of the same activity. Subscriptions go into the base
 * fragment's disposables, which the adapter's genre list holder also receives.
 */
package com.naver.linewebtoon.canvas.spotlight

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.canvas.model.CanvasTabMenuViewModel
import com.naver.linewebtoon.canvas.spotlight.model.ChallengeHomeResult
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.main.BaseFragment
import com.naver.linewebtoon.title.genre.model.ChallengeGenreResult
import com.nhncorp.nstatlog.ace.a as AceClient
import com.tidee.ironservice.R
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy
import com.naver.linewebtoon.common.logger.AppLogger
import java.util.HashMap

@TrackingScreen(value = "FeaturedFragment", ignore = true)
class SpotlightFragment : BaseFragment() {

    /**
     * activityViewModels returns the instance shared by all fragments of the hosting activity.
     */
    private val tabMenuViewModel: CanvasTabMenuViewModel by activityViewModels()

    /**
     * Reloads through the same request as the first load in onViewCreated.
     */
    override fun loadData() {
        requestData()
    }

    /**
     * Null until onViewCreated; a response that arrives while it is null is dropped by the safe
     * call.
     */
    private var adapter: CanvasHomeAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.discover_featured, container, false)
    }

    /**
     * zip waits for one item from each call and then passes both to setData once; if either call
     * fails, the error handler shows the load error and logs it, and setData is never called.
     */
    private fun requestData() {
        addDisposable(
            Observables.zip<ChallengeHomeResult, ChallengeGenreResult, Unit>(
                WebtoonAPI.challengeHome(),
                WebtoonAPI.challengeGenreList()
            ) { challengeHomeCollection, challengeTitleGenres ->
                adapter?.setData(
                    challengeHomeCollection,
                    challengeTitleGenres.genreList
                )
            }.subscribeBy(
                onError = {
                    handleLoadError()
                    AppLogger.logError(it)
                }
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recommendList = view.findViewById<RecyclerView>(R.id.recycler_view)
        // Without a context, no adapter is attached and no request is made.
        context?.let { _context ->
            adapter = CanvasHomeAdapter(_context, tabMenuViewModel, disposables)
            recommendList.adapter = adapter
            requestData()
        }
    }

    override fun onResume() {
        super.onResume()
        AceClient.a().l("Challenge Home")
    }

    private var viewCache: HashMap<Int, View>? = null
    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
