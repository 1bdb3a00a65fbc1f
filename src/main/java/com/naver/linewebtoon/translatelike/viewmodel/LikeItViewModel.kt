/*
 * Holds the like count and the liked flag of one fan-translated episode in likeIt. load seeds both
 * from the viewer data and, for a logged-in reader, corrects only the flag from the server. reload
 * sends the request opposite to the current state and updates the count locally on success.
 * One-shot results go out through uiEvent and parametersEvent, and every request is kept in
 * disposables until the model is cleared.
 */
package com.naver.linewebtoon.translatelike.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import com.naver.linewebtoon.likeit.model.LikeIt
import com.naver.linewebtoon.livedata.Event
import com.naver.linewebtoon.livedata.SingleLiveEvent
import io.reactivex.disposables.CompositeDisposable

/**
 * Like of a fan-translated episode. load reads whether the reader likes it; a tap (reload) likes
 * or unlikes it for a logged-in reader.
 */
class LikeItViewModel(data: EpisodeViewerData) : ViewModel() {

    enum class UiEvent {
        REQUIRE_LOGIN,
        NETWORK_ERROR
    }

    /**
     * Replaced by each load, so reload acts on the episode that was loaded last.
     */
    private var viewerData: EpisodeViewerData = data

    val likeIt = MutableLiveData<LikeIt>()

    private val _uiEvent = SingleLiveEvent<UiEvent>()
    val uiEvent: LiveData<Event<UiEvent>>
        get() = _uiEvent

    private val _parametersEvent = SingleLiveEvent<Bundle>()

    /**
     * A like was added; the bundle names the episode.
     */
    val parametersEvent: LiveData<Event<Bundle>>
        get() = _parametersEvent

    private val disposables = CompositeDisposable()

    fun load(data: EpisodeViewerData) {
        viewerData = data
        // Set from the viewer data first, so the count shows even when the reader is logged out or
        // the request fails.
        likeIt.value = LikeIt(data.likeItCount, if (data.isLikeIt) "Y" else "N")
        if (!LoginManager.isLoggedIn()) return
        disposables.add(
            WebtoonAPI.translateIsFavorite(data.titleNo, TitleType.TRANSLATE.name, data.episodeNo)
                .subscribe({ liked ->
                    val current = likeIt.value ?: LikeIt()
                    // Keeps the count and replaces only the flag, and a null answer counts as not
                    // liked. Errors are ignored, which leaves the seeded value.
                    likeIt.postValue(current.copy(likeItContentsYn = if (liked == true) "Y" else "N"))
                }, { })
        )
    }

    fun reload() {
        if (!LoginManager.isLoggedIn()) {
            _uiEvent.emit(UiEvent.REQUIRE_LOGIN)
            return
        }
        val data = viewerData
        val current = likeIt.value ?: LikeIt()
        // The request is the opposite of the current state: "Y" leads to an unlike, and anything
        // else, including null, leads to a like.
        val liked = current.likeItContentsYn != "Y"
        val request = if (liked) {
            WebtoonAPI.translateFavorite(data.titleNo, TitleType.TRANSLATE.name, data.episodeNo)
        } else {
            WebtoonAPI.translateRemoveFavorite(data.titleNo, TitleType.TRANSLATE.name, data.episodeNo)
        }
        disposables.add(request.subscribe({
            // The count changes locally instead of being fetched again and never drops below zero:
            // unliking at 0 stays 0, and liking at 4 gives 5.
            val count = (current.likeItCount + if (liked) 1 else -1).coerceAtLeast(0)
            likeIt.postValue(LikeIt(count, if (liked) "Y" else "N"))
            if (liked) {
                _parametersEvent.post(Bundle().apply {
                    putInt("titleNo", data.titleNo)
                    putInt("episodeNo", data.episodeNo)
                })
            }
        }, {
            _uiEvent.post(UiEvent.NETWORK_ERROR)
        }))
    }

    override fun onCleared() {
        // Stops pending requests so their callbacks no longer update a cleared model.
        disposables.clear()
    }
}
