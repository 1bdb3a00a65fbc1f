/*
 * Drives the fan-translation episode viewer. It first checks the title, episode, team version and
 * language arguments. It then fetches the translated title info and, unless an age-grade notice
 * must be shown first, the episode details, publishing each stage through viewerState and failures
 * through errorLiveData. The fetched title is kept both in a field and in the SavedStateHandle, so
 * a recreated view model can skip straight to the episode request. Moving to a neighbouring
 * episode updates episodeNo, posts an event and runs the same loading path again.
 */
package com.naver.linewebtoon.episode.viewer.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.naver.linewebtoon.common.config.ApiConfig
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.nds.NdsScreen
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.network.ContentNotFoundException
import com.naver.linewebtoon.common.network.service.TranslationApi
import com.naver.linewebtoon.episode.viewer.model.ViewerDataFactory
import com.naver.linewebtoon.title.translation.model.TranslatedTitle
import io.reactivex.rxkotlin.subscribeBy
import com.naver.linewebtoon.common.logger.AppLogger

class FanTranslateViewerViewModel(
    stateHandle: SavedStateHandle
) : ViewerViewModel(stateHandle) {

    override fun getTitleType() = TitleType.TRANSLATE

    /**
     * Restored from saved state; null on a fresh start, which sends onEpisodeLoaded down the full
     * title request.
     */
    private var translatedTitle: TranslatedTitle? = stateHandle.get<TranslatedTitle?>("translatedTitle")

    override fun onEpisodeLoaded() {
        // A zero or negative title or episode number, a negative team version or a missing
        // language code ends loading with ContentNotFoundException before any request or loading
        // indicator starts.
        if (titleNo < 1 || episodeNo < 1 || teamVersion < 0 || languageCode == null) {
            errorLiveData.value = ContentNotFoundException()
            AppLogger.error("Invalid Viewer Arguments TitleNo($titleNo), EpisodeNo($episodeNo), teamVersion($teamVersion), languageCode($languageCode)")
            return
        }
        handleImageLoadingStart()
        // The title is already known once the viewer has left its initial state; only the episode is needed then
        if (viewerState.value != ViewerState.Init && translatedTitle != null) {
            requestTranslatedEpisodeDetail(episodeNo)
        } else {
            requestTranslatedWebtoon(episodeNo)
        }
    }

    override fun onTitleChanged(category: String) {
        // Does nothing when getViewerData gives null or the next episode number is 0 or below.
        val nextEpisodeNo = getViewerData()?.nextEpisodeNo ?: return
        if (nextEpisodeNo <= 0) {
            return
        }
        navigateToEpisode(nextEpisodeNo, category)
    }

    override fun onEpisodeChanged(category: String) {
        // Mirrors the method above, moving to the previous episode instead of the next.
        val previousEpisodeNo = getViewerData()?.previousEpisodeNo ?: return
        if (previousEpisodeNo <= 0) {
            return
        }
        navigateToEpisode(previousEpisodeNo, category)
    }

    private fun navigateToEpisode(episodeNo: Int, category: String) {
        GaTracker.logEvent("FanTranslationViewer", category)
        // episodeNo must be assigned before onEpisodeLoaded, which reads the property both for
        // validation and for the request.
        this.episodeNo = episodeNo
        postEvent(episodeNo)
        onEpisodeLoaded()
    }

    private fun requestTranslatedEpisodeDetail(episodeNo: Int) {
        TranslationApi.getTranslatedEpisode(
            titleNo,
            episodeNo,
            languageCode ?: "",
            teamVersion,
            ApiConfig.ApiEnvironment.current()
        ).subscribeBy(
            onError = {
                errorLiveData.value = it
            },
            onNext = { translatedEpisodeViewInfo ->
                val translatedTitle = translatedTitle ?: throw ContentNotFoundException()
                translatedEpisodeViewInfo.episodeNo = episodeNo
                val viewerData = ViewerDataFactory.createViewerData(translatedTitle, translatedEpisodeViewInfo)
                putViewerData(episodeNo, viewerData)
                viewerState.value = ViewerState.ViewerDataLoaded(viewerData)
            }
        ).disposeOnCleared()
    }

    private fun requestTranslatedWebtoon(episodeNo: Int) {
        TranslationApi.getTranslatedTitleInfo(
            5L,
            5L,
            titleNo,
            languageCode ?: "",
            teamVersion,
            ApiConfig.ApiEnvironment.current()
        ).subscribeBy(
            onError = {
                errorLiveData.value = it
            },
            onNext = { translatedTitle ->
                storeTranslatedTitle(translatedTitle)
                GaTracker.trackScreen(NdsScreen.TranslateViewer)
                val viewerData = ViewerDataFactory.createViewerData(translatedTitle)
                if (translatedTitle.isAgeGradeNotice()) {
                    viewerState.value = ViewerState.AgeGradeNotice(viewerData)
                } else {
                    viewerState.value = ViewerState.TitleLoaded(viewerData)
                    requestTranslatedEpisodeDetail(episodeNo)
                }
            }
        ).disposeOnCleared()
    }

    private fun storeTranslatedTitle(translatedTitle: TranslatedTitle) {
        // Writing to the SavedStateHandle lets the constructor read the title back after the view
        // model is recreated; the field serves the current instance.
        stateHandle["translatedTitle"] = translatedTitle
        this.translatedTitle = translatedTitle
    }
}
