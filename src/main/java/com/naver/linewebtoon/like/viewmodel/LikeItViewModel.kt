package com.naver.linewebtoon.like.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import com.naver.linewebtoon.livedata.Event
import com.naver.linewebtoon.livedata.SingleLiveEvent
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable

/**
 * State of the like button below an episode. A tap likes or unlikes the episode for a logged-in
 * reader; the change is shown at once and reported to the server, and undone when reporting
 * fails.
 */
abstract class LikeItViewModel(viewerData: EpisodeViewerData) : ViewModel() {

    enum class UiEvent {
        REQUIRE_LOGIN,
        NETWORK_ERROR
    }

    protected var viewerData: EpisodeViewerData = viewerData
        private set

    val likeIt = MutableLiveData(viewerData.isLikeIt)

    val likeItCount = MutableLiveData(viewerData.likeItCount)

    private val _events = SingleLiveEvent<UiEvent>()
    val events: LiveData<Event<UiEvent>>
        get() = _events

    private val _bundles = SingleLiveEvent<Bundle>()

    /**
     * A like was added; the bundle names the episode.
     */
    val bundles: LiveData<Event<Bundle>>
        get() = _bundles

    private val disposables = CompositeDisposable()

    fun setViewerData(viewerData: EpisodeViewerData) {
        this.viewerData = viewerData
        likeIt.value = viewerData.isLikeIt
        likeItCount.value = viewerData.likeItCount
    }

    fun onLikeClick() {
        if (!LoginManager.isLoggedIn()) {
            _events.emit(UiEvent.REQUIRE_LOGIN)
            return
        }
        val liked = likeIt.value != true
        apply(liked)
        val data = viewerData
        disposables.add(requestLike(data, liked).subscribe({
            if (liked) {
                _bundles.post(Bundle().apply {
                    putInt("titleNo", data.titleNo)
                    putInt("episodeNo", data.episodeNo)
                })
            }
        }, {
            apply(!liked)
            _events.post(UiEvent.NETWORK_ERROR)
        }))
    }

    private fun apply(liked: Boolean) {
        val count = likeItCount.value ?: 0
        likeIt.postValue(liked)
        likeItCount.postValue((if (liked) count + 1 else count - 1).coerceAtLeast(0))
    }

    /**
     * Reports the like (true) or unlike (false) of the episode.
     */
    protected abstract fun requestLike(viewerData: EpisodeViewerData, liked: Boolean): Completable

    override fun onCleared() {
        disposables.clear()
    }
}
