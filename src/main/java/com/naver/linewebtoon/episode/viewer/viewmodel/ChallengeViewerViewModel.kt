/*
 * Drives the viewer for challenge titles: it checks the title and episode numbers, fetches the
 * title once and then each episode's info, and publishes the outcome through viewerState or
 * errorLiveData. Title and Patreon author info are kept in fields and mirrored into
 * SavedStateHandle, and requestChallengeEpisodeInfo needs the cached title, so it fails until
 * requestChallengeTitle has stored one. Moving to the previous or next episode, or opening a
 * reward-gated one, first asks RewardAdRepository. If the episode is not yet rewarded the state
 * becomes Reward, and handleRewardResult later completes or drops the move using the callback in
 * rewardCallback.
 */
package com.naver.linewebtoon.episode.viewer.viewmodel

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.nds.NdsScreen
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.network.ContentNotFoundException
import com.naver.linewebtoon.common.network.gak.GakRequest
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.episode.list.model.ExposureType
import com.naver.linewebtoon.episode.reward.repository.RewardAdRepository
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import com.naver.linewebtoon.episode.viewer.model.LoadingState
import com.naver.linewebtoon.episode.viewer.model.ViewerDataFactory
import com.naver.linewebtoon.title.challenge.model.ChallengeTitle
import com.naver.linewebtoon.title.challenge.model.PatreonAuthorInfo
import com.naver.linewebtoon.common.logger.AppLogger
import io.reactivex.rxkotlin.subscribeBy

class ChallengeViewerViewModel(
    stateHandle: SavedStateHandle
) : ViewerViewModel(stateHandle) {

    private val rewardAdRepository = RewardAdRepository()

    /**
     * Restored from the saved state so the title survives process recreation; the key matches the
     * one written in saveChallengeTitle.
     */
    private var challengeTitle: ChallengeTitle? =
        stateHandle.get("challengeTitle")

    /**
     * Restored the same way, under the key written in savePatreonAuthorInfo.
     */
    private var patreonAuthorInfo: PatreonAuthorInfo? =
        stateHandle.get("patreonAuthorInfo")

    // Runs the pending episode move once the reward ad for it has been completed
    private var rewardCallback: (() -> Unit)? = null

    override fun getTitleType() = TitleType.CHALLENGE

    override fun onEpisodeLoaded() {
        // Rejects non-positive numbers before any request. For example, titleNo 0 posts
        // ContentNotFoundException and logs both numbers.
        if (titleNo < 1 || episodeNo < 1) {
            errorLiveData.value = ContentNotFoundException()
            AppLogger.logMessage("Invalid Viewer Arguments TitleNo($titleNo), EpisodeNo($episodeNo)")
            return
        }

        handleImageLoadingStart()

        // The title is fetched on the first load or when none is cached. Otherwise only episode
        // info is fetched, because the title is already known.
        if (viewerState.value == ViewerState.Init || challengeTitle == null) {
            requestChallengeTitle(episodeNo)
        } else {
            requestChallengeEpisodeInfo(episodeNo)
        }
    }

    override fun onTitleChanged(category: String) {
        // Moves to nextEpisodeNo, and only when it is positive. A reward-gated episode stores the
        // move in rewardCallback so handleRewardResult can run it after the ad.
        getViewerData()?.takeIf { it.nextEpisodeNo > 0 }?.let { data ->
            if (data.isNextEpisodeRewardAd) {
                rewardCallback = {
                    loadEpisode(data.nextEpisodeNo, category)
                }

                processRewardEpisode(data, RewardType.NEXT, category)
                trackRewardAdRequest(data.titleNo, data.nextEpisodeNo)
            } else {
                loadEpisode(data.nextEpisodeNo, category)
            }
        }
    }

    override fun onEpisodeChanged(category: String) {
        // Mirrors the branch above, but targets previousEpisodeNo.
        getViewerData()?.takeIf { it.previousEpisodeNo > 0 }?.let { data ->
            if (data.isPreviousEpisodeRewardAd) {
                rewardCallback = {
                    loadEpisode(data.previousEpisodeNo, category)
                }

                processRewardEpisode(data, RewardType.PREV, category)
                trackRewardAdRequest(data.titleNo, data.previousEpisodeNo)
            } else {
                loadEpisode(data.previousEpisodeNo, category)
            }
        }
    }

    private fun loadEpisode(episodeNo: Int, category: String) {
        GaTracker.logEvent("DiscoverViewer", category)
        // Set before onEpisodeLoaded, which reads this.episodeNo for its check and its requests.
        this.episodeNo = episodeNo
        postEvent(episodeNo)
        onEpisodeLoaded()
    }

    private fun processRewardEpisode(
        data: EpisodeViewerData,
        type: RewardType,
        category: String = ""
    ) {
        val episodeNo = type.getEpisodeNo(data)
        // The check uses the view model's current titleNo with the target episode. Errors are only
        // logged, so the viewer state stays as it was.
        rewardAdRepository.checkRewardAvailable(titleNo, episodeNo)
            .subscribeBy(
                onError = AppLogger::warn,
                onNext = { isRewarded ->
                    if (isRewarded) {
                        // An already rewarded current episode is shown at once and reported as
                        // complete. An already rewarded previous or next episode is loaded
                        // directly, without the ad.
                        if (type == RewardType.CURRENT) {
                            viewerState.value = ViewerState.ViewerDataLoaded(data)
                            trackRewardComplete(data.titleNo, data.episodeNo)
                        } else {
                            loadEpisode(episodeNo, category)
                        }
                    } else {
                        // Not yet rewarded: the Reward state carries the data and type, and the
                        // ad's result comes back through handleRewardResult.
                        viewerState.value = ViewerState.Reward(data, type)
                    }
                }
            ).disposeOnCleared()
    }

    private fun requestChallengeEpisodeInfo(episodeNo: Int) {
        WebtoonAPI.challengeEpisodeInfo(
            titleNo = titleNo,
            episodeNo = episodeNo,
            isLoggedIn = LoginManager.isLoggedIn()
        ).subscribeBy(
                onError = {
                    AppLogger.logException(it)
                    errorLiveData.value = it
                },
                onNext = {
                    val title = challengeTitle ?: throw ContentNotFoundException()
                    val episodeInfo = it.episodeInfo ?: throw ContentNotFoundException()
                    episodeInfo.episodeNo = episodeNo
                    val viewerData = ViewerDataFactory.createViewerDataForChallenge(
                        title,
                        episodeInfo
                    )
                    viewerData.patreonAuthorInfo = it.patreonAuthorInfo ?: patreonAuthorInfo
                    putViewerData(episodeNo, viewerData)

                    if (viewerData.isRewardAd) {
                        // A reward-gated episode is cached first but shown only after
                        // processRewardEpisode confirms the reward.
                        processRewardEpisode(viewerData, RewardType.CURRENT)
                    } else {
                        viewerState.value = ViewerState.ViewerDataLoaded(viewerData)
                    }
                }
            ).disposeOnCleared()
    }

    private fun requestChallengeTitle(episodeNo: Int) {
        WebtoonAPI.challengeTitleInfo(
            titleNo
        ).subscribeBy(
                onError = {
                    AppLogger.logException(it)
                    errorLiveData.value = it
                },
                onNext = {
                    val titleInfo = it.titleInfo ?: throw ContentNotFoundException()
                    saveChallengeTitle(titleInfo)
                    savePatreonAuthorInfo(it.patreonAuthorInfo)
                    GaTracker.trackScreen(NdsScreen.ChallengeViewer)

                    val viewerData = ViewerDataFactory.createViewerData(titleInfo)
                    if (titleInfo.isAgeGradeNotice) {
                        // Stops here; episode info is not requested while the age notice is shown.
                        viewerState.value = ViewerState.AgeGradeNotice(viewerData)
                    } else {
                        viewerState.value = ViewerState.TitleLoaded(viewerData)
                        requestChallengeEpisodeInfo(episodeNo)
                    }
                }
            ).disposeOnCleared()
    }

    private fun trackRewardAdRequest(titleNo: Int, episodeNo: Int) {
        // Reports a reward ad exposure. The response and any error are swallowed by the no-op
        // consumers.
        GakRequest.requestExposure(
            titleNo,
            episodeNo,
            ExposureType.REWARD_AD.name
        ).subscribe(
            ExposureResponseConsumer,
            ExposureErrorConsumer
        ).disposeOnCleared()
    }

    private fun trackRewardComplete(titleNo: Int, episodeNo: Int) {
        // Reports a finished reward with the same swallowing consumers.
        GakRequest.sendRewardComplete(
            titleNo,
            episodeNo,
            ExposureType.REWARD_AD.name
        ).subscribe(
            RewardResponseConsumer,
            RewardErrorConsumer
        ).disposeOnCleared()
    }

    private fun savePatreonAuthorInfo(authorInfo: PatreonAuthorInfo?) {
        stateHandle.set("patreonAuthorInfo", authorInfo)
        patreonAuthorInfo = authorInfo
    }

    private fun saveChallengeTitle(title: ChallengeTitle) {
        stateHandle.set("challengeTitle", title)
        challengeTitle = title
    }

    // Handles the result of the reward ad screen for one of the RewardType request codes
    fun handleRewardResult(requestCode: Int, resultCode: Int) {
        // Results for other request codes are ignored and leave rewardCallback untouched.
        if (!RewardType.containsReqCode(requestCode)) {
            return
        }

        val data = getViewerData()
        if (data == null) {
            // With no viewer data to show or move from, the viewer is closed.
            viewerState.value = ViewerState.Finish
            return
        }

        if (resultCode == Activity.RESULT_OK) {
            // For example, requestCode 1701 with RESULT_OK shows the current episode, while 1700
            // or 1702 runs the stored move to the previous or next episode.
            if (requestCode == RewardType.CURRENT.reqCode) {
                viewerState.value = ViewerState.ViewerDataLoaded(data)
                trackRewardComplete(data.titleNo, data.episodeNo)
            } else if (
                requestCode == RewardType.PREV.reqCode ||
                requestCode == RewardType.NEXT.reqCode
            ) {
                rewardCallback?.invoke()
            }
        } else {
            // Cancelled or failed ad: loading stops. With no pending move, the gated episode was
            // the current one, so the viewer closes; otherwise it stays on the current episode.
            setLoadingState(LoadingState.TERMINATE)
            if (rewardCallback == null) {
                viewerState.value = ViewerState.Finish
            }
        }

        // Always cleared, so an earlier move cannot run on a later result.
        rewardCallback = null
    }

    /**
     * Each value carries the request code used for the reward ad screen. The request code is
     * matched in handleRewardResult and checked by containsReqCode.
     */
    enum class RewardType(val reqCode: Int) : Parcelable {
        PREV(1700), CURRENT(1701), NEXT(1702);

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<RewardType> {
                // Reads back the name written by writeToParcel. valueOf throws for an unknown
                // name, and a null string fails on the non-null assertion.
                override fun createFromParcel(source: Parcel) =
                    RewardType.valueOf(source.readString()!!)

                override fun newArray(size: Int) = arrayOfNulls<RewardType>(size)
            }

            /**
             * True only for 1700, 1701 or 1702; for example, 1703 returns false.
             */
            fun containsReqCode(requestCode: Int) = RewardType.values().any {
                it.reqCode == requestCode
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(this.name)
        }

        /**
         * Maps the type to the matching episode fields of the viewer data, as the two functions
         * below also do.
         */
        fun getEpisodeNo(viewerData: EpisodeViewerData): Int {
            return when (this) {
                PREV -> viewerData.previousEpisodeNo
                CURRENT -> viewerData.episodeNo
                NEXT -> viewerData.nextEpisodeNo
            }
        }

        fun getEpisodeThumbnail(viewerData: EpisodeViewerData): String {
            return when (this) {
                PREV -> viewerData.previousEpisodeThumbnailUrl
                CURRENT -> viewerData.episodeThumbnail
                NEXT -> viewerData.nextEpisodeThumbnailUrl
            }
        }

        fun getEpisodeTitle(viewerData: EpisodeViewerData): String {
            return when (this) {
                PREV -> viewerData.previousEpisodeTitle
                CURRENT -> viewerData.episodeTitle
                NEXT -> viewerData.nextEpisodeTitle
            }
        }
    }
}
