/*
 * Loads a webtoon title's episodes page by page into one shared LiveData list as the user scrolls.
 * On creation it seeds an empty list and fetches the title together with the first page. After
 * that, throttled RecyclerView scroll events look two rows past each edge of the visible range,
 * and the subclass's shouldRequest decides whether that item's page must be fetched.
 * requestedPages blocks a second in-flight request for the same page key. A failure sets
 * errorState and stores retryPage so that retry() can repeat the call.
 */
package com.naver.linewebtoon.episode

import android.util.SparseBooleanArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.recyclerview.RecyclerViewScrollEvent
import com.jakewharton.rxbinding3.recyclerview.scrollEvents
import com.naver.linewebtoon.common.network.BlindContentException
import com.naver.linewebtoon.common.network.ContentNotFoundException
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import com.naver.linewebtoon.episode.list.model.EpisodeListResult
import com.naver.linewebtoon.episode.list.repository.EpisodeListRepository
import com.naver.linewebtoon.title.model.WebtoonTitle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.TimeUnit

abstract class EpisodeListBaseViewModel<T>(var titleNo: Int) : BaseViewModel() {
    protected val repository = EpisodeListRepository()

    private val listItems = MutableLiveData<MutableList<T>>()

    /**
     * Both getters return the same MutableLiveData, so subclasses and outside callers share one
     * list instance.
     */
    protected val listItemsLiveData
        get() = listItems

    val listLiveData
        get() = listItems

    // 페이지 단위 요청을 관리하기 위함
    private val requestedPages = SparseBooleanArray()

    // 실패 시 다시 요청할 위치 (-1: 없음)
    private var retryPage = -1

    /**
     * Starts at None and is reset to None after every successful load.
     */
    private val _errorState = MutableLiveData<ErrorState>(ErrorState.None)

    val errorState: LiveData<ErrorState>
        get() = _errorState

    /**
     * The empty list is set before loadInitial runs, so requestEdgePages sees an empty list and
     * returns instead of reading null.
     */
    init {
        listItems.value = ArrayList()
        loadInitial()
    }

    // ============ 외부 인터페이스 ================
    fun addRecyclerViewScrollEvent(
        recyclerView: RecyclerView,
        onInit: () -> Unit = {},
        onScrolled: (RecyclerViewScrollEvent) -> Unit = {}
    ) {
        // Only linear layout managers can report visible positions here; with any other manager,
        // no subscription is made.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
            ?: return

        // onInit runs on every raw scroll event before throttling, while onScrolled and page
        // checks run at most once per 150 ms window, using the last event.
        val disposable = recyclerView.scrollEvents()
            .doOnNext(InitAction(onInit))
            .throttleLast(150, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onScrolled(it)
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                requestEdgePages(first, last)
            }, ErrorLogger)

        addDisposable(disposable)
    }

    private fun setRetryPage(page: Int) {
        retryPage = page
    }

    private fun requestEdgePages(first: Int, last: Int) {
        val items = listItems.value ?: return
        if (items.isEmpty()) return
        // For example, first=0, last=5 and 100 items give firstIndex=clamp(-2)=0 and lastIndex=7;
        // with 3 items, last=2 gives lastIndex=clamp(4, 2)=2.
        val firstIndex = (first - 2).clamp(items.size - 1)
        val lastIndex = (last + 2).clamp(items.size - 1)

        val shouldRequestFirst =
            shouldRequest(items[firstIndex])
        if (shouldRequestFirst) {
                e.f.b.a.a.a.b("request by firstIndex $firstIndex")
                // If both edges fall in the same page, the second request is dropped by the
                // requestedPages check.
                requestEpisodeList(firstIndex)

        }
        val shouldRequestLast =
            shouldRequest(items[lastIndex])
        if (shouldRequestLast) {
            e.f.b.a.a.a.b("request by lastIndex $lastIndex")
            requestEpisodeList(lastIndex)
        }
    }

    /**
     * Maps a list position to the key used both for the repository call and for the requestedPages
     * flags.
     */
    protected abstract fun getPageKey(page: Int): Int

    enum class ErrorState {
        Network, BlindContent, ContentsNotFound, Unknown, None
    }

    // ============ 내부 로직 ================
    protected abstract fun shouldRequest(item: T): Boolean
    protected abstract fun onEpisodeListLoaded(episodeList: EpisodeListResult, pageKey: Int)
    protected abstract fun onTitleLoaded(
        webtoonTitle: WebtoonTitle,
        episodeListResult: EpisodeListResult
    )


    /**
     * The flag is set before subscribing and cleared on both success and failure, so a failed page
     * can be asked for again by later scrolling.
     */
    protected fun requestEpisodeList(page: Int) {
        val pageKey = getPageKey(page)
        e.f.b.a.a.a.b("requestEpisodeList $page -> $pageKey already Requested : ${requestedPages[pageKey, false]}")
        if (requestedPages.get(pageKey, false)) {
            return
        }
        requestedPages.put(pageKey, true)
        e.f.b.a.a.a.b("requestEpisodeList $page ($pageKey)request")
        val disposable = repository.getEpisodeList(
            titleNo, pageKey, 30
        ).observeOn(AndroidSchedulers.mainThread()).subscribe({
            e.f.b.a.a.a.b("requestEpisodeList $page($pageKey) done Size : ${it.episodeList?.count}")
            onEpisodeListLoaded(it, pageKey)
            requestedPages.put(pageKey, false)
            _errorState.postValue(ErrorState.None)
        }, { throwable ->
            requestedPages.put(pageKey, false)
            _errorState.postValue(classifyError(throwable))
            // The list position is stored, not the page key, so retry() maps it through getPageKey
            // again.
            setRetryPage(page)
            e.f.b.a.a.a.f(throwable)
        })
        addDisposable(disposable)
    }

    private fun classifyError(e: Throwable?): ErrorState {
        // Only the throwable's cause is inspected, so an exception with a null cause maps to
        // Unknown.
        return when (e?.cause) {
            is IOException -> {
                ErrorState.Network
            }
            is BlindContentException -> {
                ErrorState.BlindContent
            }
            is ContentNotFoundException -> {
                ErrorState.ContentsNotFound
            }
            else -> {
                ErrorState.Unknown
            }
        }
    }

    protected fun loadInitial() {

        // 한방에 제목 정보 + 첫 페이지 에피소드 목록을 요청하기 위함.
        requestedPages.put(0, true)
        // zip emits only when both the title and page 0 succeed; either failure goes to the error
        // handler with retryPage 0.
        val disposable = Observable.zip(
            repository.getWebtoonTitle(titleNo),
            repository.getEpisodeList(
                titleNo, 0, 30
            )
        ) { webtoonTitle: WebtoonTitle, episodeListResult: EpisodeListResult ->
            onTitleLoaded(webtoonTitle, episodeListResult)
            Unit
        }.subscribeOn(Schedulers.io())
            .subscribe({
                _errorState.postValue(ErrorState.None)
            }, {
                e.f.b.a.a.a.n(it)
                _errorState.postValue(classifyError(it))
                setRetryPage(0)
            })

        addDisposable(disposable)
    }

    fun retry() {
        // 0 repeats the combined title-and-first-page load, -1 means nothing failed, and any other
        // position re-requests its page.
        when (retryPage) {
            0 -> {
                loadInitial()
            }
            -1 -> { /*do nothing*/
            }
            else -> {
                this.requestEpisodeList(retryPage)
            }
        }
    }

    // ====== 유틸성 확장 함수 ==============
    protected fun Int.floorToPageStart(): Int {
        // Integer division rounds down to a multiple of 30: 47 gives 30, 29 gives 0, and -5 gives
        // 0 because division truncates toward zero.
        return (this / 30) * 30
    }

    /**
     * Limits the value to the range 0..max, so -2 gives 0 and 105 with max 99 gives 99.
     */
    protected fun Int.clamp(max: Int) = Math.min(Math.max(0, this), max)


    // Rx 함수들
    private class InitAction(
        private val onInit: () -> Unit
    ) : Consumer<RecyclerViewScrollEvent> {
        override fun accept(t: RecyclerViewScrollEvent) {
            onInit()
        }
    }

    /**
     * Error handler for the scroll subscription, so a stream error is not raised as an unhandled
     * Rx error.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            e.f.b.a.a.a.c(t)
        }
    }
}
